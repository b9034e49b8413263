package com.pelnenix.bearing.client.navigation.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.contacts.MyContactsFragment;
import com.pelnenix.bearing.client.eventguide.controller.ActivityFeedFragment;
import com.pelnenix.bearing.client.eventguide.controller.AttendeeListFragment;
import com.pelnenix.bearing.client.eventguide.controller.CommentListActivity;
import com.pelnenix.bearing.client.eventguide.detail.DetailActivity;
import com.pelnenix.bearing.game.GameActivity;
import com.pelnenix.bearing.widget.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final IntentBuilder builder = new IntentBuilder();

    /**
     * Checks three things per link: the target activity's class name, the "fragment" extra, and
     * the data string. The extra must be absent, and so read as null, when no fragment is given.
     */
    private void assertScreen(String url, Class<?> activity, Class<?> fragment) {
        Intent intent = builder.buildBaseActivityIntentFromNxUrl(context, url);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(fragment == null ? null : fragment.getName(), intent.getStringExtra("fragment"));
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void mapsNxUrlsToScreens() {
        assertScreen("nx://eventCompass", GuideActivity.class, ActivityFeedFragment.class);
        assertScreen("nx://attendees", GuideActivity.class, AttendeeListFragment.class);
        assertScreen("nx://contacts", GuideActivity.class, MyContactsFragment.class);
        assertScreen("nx://commentList", CommentListActivity.class, null);
        // Only the activity is checked for a link with a path; the path "attendees/a1" stays
        // available through the intent's data string.
        assertScreen("nx://detail/attendees/a1", DetailActivity.class, null);
        assertScreen("nx://game", GameActivity.class, null);

        // An nx link with no mapping gets no component, so it stays an implicit view intent for
        // the system to resolve.
        Intent other = builder.buildBaseActivityIntentFromNxUrl(context, "nx://somewhere/else");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertNull(other.getComponent());
    }

    @Test(expected = NullIntentException.class)
    public void webLinkWithoutSchemeHasNoIntent() throws NullIntentException {
        // Without a scheme the builder is expected to throw instead of returning an intent; the
        // expected attribute on the annotation makes the throw the passing case.
        builder.buildIntentFromUrl(context, "www.example.com");
    }

    @Test
    public void launcherOpensTheEventCompass() {
        // setup() drives the activity through create, start and resume, so its initial fragment is
        // in place before the container is inspected.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityFeedFragment);
    }
}
