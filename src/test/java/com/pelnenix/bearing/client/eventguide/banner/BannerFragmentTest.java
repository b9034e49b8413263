/*
 * Robolectric test of the banner strip under a GuideActivity screen. It seeds banner and
 * group-restriction rows, opens the attendees screen and steps the main looper. It checks rotation
 * by position, resuming after stop, live pick-up of new rows, restrictions and user changes, and
 * hiding when there are no banners.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.widget.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {
    private ActivityController<GuideActivity> controller;

    @Before
    public void setUp() {
        // Robolectric then runs BannerService as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // The opened event and signed-in user decide which banner rows apply, so both are set
        // before the activity starts.
        TestData.openEvent("e1");
        TestData.signIn("u1", "token");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private TextView start() {
        controller = Robolectric.buildActivity(GuideActivity.class, new IntentBuilder().buildBaseActivityIntentFromNxUrl(
                RuntimeEnvironment.getApplication(), "nx://attendees")).setup();
        return (TextView) controller.get().findViewById(R.id.banner_name);
    }

    private String tick() {
        // Each call advances six seconds of looper time, one rotation step in the assertions
        // below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        return ((TextView) controller.get().findViewById(R.id.banner_name)).getText().toString();
    }

    private void banner(String oid, int position, String groupOid) {
        // Position fixes rotation order; an empty group_oid shows the banner to everyone, while a
        // group oid needs a restriction tying that group to the user.
        TestData.insert("banners", "e1", "oid", oid, "name", "Banner " + position, "position", position, "group_oid", groupOid);
    }

    @Test
    public void rotatesReloadsAndResumesAfterRebind() {
        // Inserted out of order to show that rotation follows position, not insertion.
        for (int i : new int[]{3, 1, 2}) {
            banner("b" + i, i, "");
        }
        banner("b5", 5, "g1");
        banner("b6", 6, "g2");
        // r2 ties g2 to u2, not the signed-in u1, so b6 stays hidden for now.
        TestData.insert("group-restrictions", "e1", "oid", "r2", "group_oid", "g2", "attendee_oid", "u2");
        // Another event's row; at position 0 it would come first if it leaked into e1.
        TestData.insert("banners", "e2", "oid", "x1", "name", "Other event", "position", 0);
        final TextView name = start();
        TestData.waitFor(() -> "Banner 1".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, ((View) name.getParent()).getVisibility());
        // Rotation wraps after 3, and b5 and b6 are skipped because their groups don't apply to
        // u1.
        assertEquals("Banner 2", tick());
        assertEquals("Banner 3", tick());
        assertEquals("Banner 1", tick());

        // The service is destroyed on unbind; bound again, it goes on with banner 2.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        controller.start().resume();
        TestData.waitFor(() -> "Banner 2".equals(name.getText().toString()));

        banner("b4", 4, "");
        TestData.waitFor(() -> "Banner 4".equals(tick()));
        TestData.insert("group-restrictions", "e1", "oid", "r1", "group_oid", "g1", "attendee_oid", "u1");
        // r1 ties g1 to u1, which makes b5 eligible.
        TestData.waitFor(() -> "Banner 5".equals(tick()));
        // After the switch to u2, the broadcast makes the banner re-read restrictions, so r2 now
        // applies and b6 shows.
        TestData.signIn("u2", "token");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.pelnenix.userUpdated"));
        TestData.waitFor(() -> "Banner 6".equals(tick()));
    }

    @Test
    public void showsNothingWithoutBanners() {
        TextView name = start();
        tick();
        tick();
        // With no banner rows the strip is hidden and its text stays empty.
        assertEquals(View.GONE, ((View) name.getParent()).getVisibility());
        assertEquals("", name.getText().toString());
    }
}
