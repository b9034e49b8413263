/*
 * Drives GameActivity under Robolectric against a HubServer loaded from the game_hub.json fixture,
 * with event e1 open. The tests cover a guest's tabs and progress, a signed-in player whose
 * actions complete achievements and raise the score, the leaderboard and rules pages, and a
 * leaderboard request to an unreachable address. Instead of asserting once, the tests poll through
 * TestData.waitFor until the expected texts or values appear; waitShows lays out the window on
 * each poll and searches its visible TextViews.
 */
package com.pelnenix.bearing.game;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.game.model.json.GameRequester;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Created in setUp and stopped in tearDown, so each test talks to a hub of its own.
     */
    private HubServer hub;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole resource as
     * one string; package visibility lets GameDataTest read the same fixture.
     */
    static String hubData() {
        return new Scanner(GameScreenTest.class.getResourceAsStream("game_hub.json"), "UTF-8").useDelimiter("\\A").next();
    }

    @Before
    public void setUp() {
        hub = TestData.startHub(hubData());
        TestData.openEvent("e1");
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    @Test
    public void guestSeesTabsLogInButtonAndMyProgress() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A guest is expected to see a zero score, no completed categories or achievements, and
        // the log-in button.
        waitShows(game, "My Progress", "Leaderboard", "Rules", "Log in to join the leaderboard", "Score: 0 points",
                "Categories 0/3 · Achievements 0/3", "Networking", "Sessions", "Getting started", "View two profiles", "+500", "0/5");
        game.findViewById(R.id.game_log_in).performClick();
        // Clicking the log-in button must not by itself sign the user in.
        assertFalse(AuthenticationHelper.isAuthenticated());
    }

    @Test
    public void playerActionsCompleteAchievements() throws Exception {
        // The user is signed in before the activity is built, so the activity starts as a
        // registered player.
        TestData.signIn("u1", "t1");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Registering as a player completes the log-in achievement, shown as a toast.
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // Only the end of the toast text is compared, so the points figure at its start is left
        // out.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().endsWith(" points   You made it! Welcome! Check out the schedule."));
        // The score after the log-in award is the base for the +500 expected below.
        int score = query("player", "score", "event_oid = ?", "e1");
        // Three profile views: "View two profiles" needs two, so it completes once and its
        // progress stays at 2, while the five-view achievement reaches 3/5; with the log-in award
        // this makes 2 of 3 achievements.
        for (int i = 0; i < 3; i++) {
            game.registerPlayerAction(PlayerAction.TriggerName.VIEW_ATTENDEE_PROFILE);
        }
        waitShows(game, "+500 points   Say hello! Now send a message.", "Categories 1/3 · Achievements 2/3", "3/5",
                "Score: " + (score + 500) + " points");
        assertEquals(score + 500, query("player", "score", "event_oid = ?", "e1"));
        assertEquals(2, query("player_progress", "completed", "achievement_uid = ?", "a1"));
    }

    @Test
    public void leaderboardAndRulesShowTheServersData() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ((ViewPager) game.findViewById(R.id.game_pager)).setCurrentItem(2);
        waitShows(game, "1. Ann Lee: 3500 points", "2. Bo Chen: 1200 points", "Compass Quest",
                "Explore the event to earn points.", "View 2 attendee profiles", "View 5 attendee profiles");
    }

    @Test
    public void requestToUnreachableServerReturnsNull() throws Exception {
        // Points the hub address at port 1 of the local machine, where nothing is expected to
        // listen, so the connection fails.
        System.setProperty("hub.url", "http://127.0.0.1:1");
        // The slot starts as "pending", so a null after the thread ends proves the call returned
        // null rather than never running.
        final Object[] result = {"pending"};
        final Thread request = new Thread() {
            public void run() {
                result[0] = GameRequester.loadLeaderboard(resolver, "e1");
            }
        };
        request.start();
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !request.isAlive();
            }
        });
        assertNull(result[0]);
    }

    /**
     * Returns the first matching row's column as an int and assumes at least one row matches.
     */
    private int query(String table, String column, String selection, String... args) {
        Cursor cursor = resolver.query(GameContentProvider.getUri(table), new String[]{column}, selection, args, null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    private static void waitShows(final Activity activity, final String... texts) {
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View root = activity.getWindow().getDecorView();
                // Measuring on every poll lets the ViewPager create the pages around its current
                // item, and layout places them, so texts on newly shown pages can be found.
                root.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(2400, EXACTLY));
                root.layout(0, 0, 1080, 2400);
                for (String text : texts) {
                    // Every text must be found in the same poll; returning false makes waitFor try
                    // again.
                    if (!shows(root, text)) return false;
                }
                return true;
            }
        });
    }

    private static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there; contains
        // rather than equals lets "+500" match a longer line.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
