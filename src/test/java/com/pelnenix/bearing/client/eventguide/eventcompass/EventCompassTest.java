/*
 * Tests the event compass screen under Robolectric. GuideActivity's container holds an
 * ActivityFeedFragment with a slider of smart-content cards and tabbed social walls. setUp stores
 * event e1, a running activity a1, an upcoming activity a2 and feed items F1 to F3. launch() sets
 * the activity and compass fields that every helper reads, so it must come first. card() lays the
 * window out so the pager creates the page, then finds its fragment by the pager's tag, and row()
 * waits for a wall's row count and builds one row view. tearDown stops any stub hub and clears the
 * hub.url property that some tests set.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.eventguide.controller.ActivityFeedFragment;
import com.pelnenix.bearing.client.eventguide.controller.CommentListActivity;
import com.pelnenix.bearing.client.eventguide.detail.DetailActivity;
import com.pelnenix.bearing.client.eventguide.sync.SynchronizationClient;
import com.pelnenix.bearing.client.global.service.HubResource;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.net.queue.QueuedShareItem;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventCompassTest {
    /**
     * One hour in milliseconds. Times are offsets from the current clock, so the cards always see
     * one running activity and one upcoming activity.
     */
    private static final long HOUR = 3600000L;
    /**
     * F1 targets session a1, which gives its row "Shared from Keynote". Its counts of 2 comments
     * and 1 like, not yet liked by the user, set the button labels the tests start from.
     */
    private static final String F1 = "{'oid':'f1','published':'2024-05-02T10:00:00Z','commentable':true,'event_post_item':true,"
            + "'actor':{'display_name':'Ann Lee','remote_image':'','ident':'u2'},'target':{'object_type':'session','oid':'a1'},"
            + "'object':{'oid':'f1','object_type':'POST','content':'Great keynote','likes_url':'/feed_items/f1/likes',"
            + "'comments_total_count':2,'likes_total_count':1,'likes_includes_you':false}}";
    /**
     * F2 and F3 are published one and two hours before F1.
     */
    private static final String F2 = "{'oid':'f2','published':'2024-05-02T09:00:00Z','event_post_item':true,"
            + "'actor':{'display_name':'Bo Chen'},'object':{'oid':'f2','object_type':'PHOTO','content':'Stage',"
            + "'remote_image':'http://localhost:1/e1/p.png'}}";
    private static final String F3 = "{'oid':'f3','published':'2024-05-02T08:00:00Z','social_wall_item':true,"
            + "'actor':{'display_name':'@expo'},'object':{'oid':'f3','object_type':'TWEET','content':'See you',"
            + "'link':'https://example.com/t/3'}}";

    private HubServer hub;
    private GuideActivity activity;
    private ActivityFeedFragment compass;

    @Before
    public void setUp() {
        TestData.openEvent("e1");
        // The event began 100 hours ago and ends in 50, so it is running.
        event(50 * HOUR, false);
        long now = System.currentTimeMillis();
        // a1 started an hour ago and ends in one hour, so it is the "Happening now" card. a2
        // starts in two hours and is "Upcoming".
        TestData.insert("activities", "e1", "oid", "a1", "name", "Keynote", "start_time", now - HOUR,
                "end_time", now + HOUR, "location_name", "Hall A");
        TestData.insert("activities", "e1", "oid", "a2", "name", "Workshop", "start_time", now + 2 * HOUR,
                "end_time", now + 3 * HOUR, "location_name", "Room 2");
        for (String item : new String[]{F1, F2, F3}) {
            post("activity_feed_items", item);
        }
    }

    @After
    public void tearDown() {
        if (hub != null) hub.stop();
        System.clearProperty("hub.url");
    }

    /**
     * Tests call this again to store e1 as ended or with sharing turned off.
     */
    private static void event(long endsIn, boolean sharingDisabled) {
        long now = System.currentTimeMillis();
        TestData.insert("events", "e1", "oid", "e1", "name", "Expo", "start_time", now - 100 * HOUR,
                "end_time", now + endsIn, "sharing_disabled", sharingDisabled);
    }

    private static void post(String table, String json) {
        // The JSON is parsed with the transport Gson to fill the oid and published columns, and it
        // is stored whole, in double-quoted form, in the json column.
        FeedItem item = HubResource.generateTransportGson().fromJson(json.replace('\'', '"'), FeedItem.class);
        TestData.insert(table, "e1", "oid", item.getOid(), "published", item.getPublished(), "json", json.replace('\'', '"'));
    }

    private ActivityController<GuideActivity> launch() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        activity = controller.get();
        compass = (ActivityFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return controller;
    }

    /**
     * An exact 480 by 800 measure and layout gives the views a size, and idling the main looper
     * runs whatever that posts.
     */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(activity.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SocialWallFragment wall(String tag) {
        return (SocialWallFragment) compass.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits until the wall's adapter reports count rows, then builds the view at position anew,
     * with no recycled view. The all-activity wall has 5 rows for its 3 posts, with F1 at position
     * 2.
     */
    private View row(final SocialWallFragment wall, int position, final int count) {
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wall.getListAdapter().getCount() == count;
            }
        });
        ListView list = wall.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Selecting the page and laying out makes the pager add its fragment, which is then found
     * under the "android:switcher:<pager id>:<position>" tag.
     */
    private View card(int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.smart_content_slider);
        pager.setCurrentItem(position);
        layout();
        return compass.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.smart_content_slider + ":" + position).getView();
    }

    // The badge counts the my-compass posts; the chosen tab comes back after recreation.
    @Test
    public void badgeShowsMyCompassCountAndTabIsRestored() {
        // There are two my-compass posts, so the badge is expected to read 2.
        post("my_compass_feed_items", F1);
        post("my_compass_feed_items", F2);
        ActivityController<GuideActivity> controller = launch();
        final TextView badge = (TextView) activity.findViewById(R.id.notifications_badge_count);
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString());
            }
        });
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        controller.recreate();
        activity = controller.get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(1, tabs.getCurrentTab());
    }

    // Starting card loading then loaded, item cards now/upcoming, also after recreation; a tap opens the detail.
    @Test
    public void sliderShowsStartingAndItemCardsAndOpensDetail() {
        // Async tasks wait in this executor until runAll, so the first card is caught while still
        // loading.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<GuideActivity> controller = launch();
        layout();
        assertEquals("Loading what's on…", text(card(0), R.id.smart_content_text));
        // Running the tasks and idling the looper finishes the load, after which the starting card
        // shows the swipe hint.
        background.runAll();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Swipe to see what's on now and next", text(card(0), R.id.smart_content_text));

        View now = card(1);
        assertEquals("Happening now", text(now, R.id.smart_content_header));
        assertEquals("Keynote", text(now, R.id.smart_content_title));
        assertEquals("Hall A", text(now, R.id.smart_content_location));
        View upcoming = card(2);
        assertEquals("Upcoming", text(upcoming, R.id.smart_content_header));
        assertEquals("Room 2", text(upcoming, R.id.smart_content_location));
        // The upcoming card's date shows a range joined by " - ".
        assertEquals(true, text(upcoming, R.id.smart_content_date).contains(" - "));

        // After recreation the fields are read again from the new activity, and the new load waits
        // in the same executor until runAll.
        controller.recreate();
        activity = controller.get();
        compass = (ActivityFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        background.runAll();
        layout();
        assertEquals("Upcoming", text(card(2), R.id.smart_content_header));
        now = card(1);
        assertEquals("Keynote", text(now, R.id.smart_content_title));
        // Tapping the running card starts DetailActivity on a1's detail URL.
        now.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("nx://detail/activities/a1", detail.getDataString());
    }

    @Test
    public void endedEventShowsEventOverCard() {
        // The event ended an hour ago, so the starting card shows the event-over text.
        event(-HOUR, false);
        launch();
        layout();
        assertEquals("This event is over. Thanks for coming!", text(card(0), R.id.smart_content_text));
    }

    // Post rows, the empty wall's texts, the comments screen's result merged.
    @Test
    public void wallsShowPostsEmptyTextsAndMergeCommentsResult() {
        launch();
        SocialWallFragment all = wall("all_activity");
        View post = row(all, 2, 5);
        assertEquals("Ann Lee", text(post, R.id.cc_social_feed_attendee_name));
        assertEquals("Great keynote", text(post, R.id.cc_social_feed_caption));
        assertEquals("Shared from Keynote", text(post, R.id.cc_social_feed_shared_from_session));
        assertEquals("2 comments", text(post, R.id.cc_social_feed_comment_button));
        // Position 1 is not the empty-wall row, since the wall has posts.
        assertNull(row(all, 1, 5).findViewById(R.id.empty_view_text));
        // Without an activity a post gets the fallback row, which may come back for that position.
        SocialWallAdapter plain = new SocialWallAdapter(((SocialWallAdapter) all.getListAdapter()).getModel(),
                activity.getApplicationContext());
        // The first view is passed back as the convert view for the same position.
        plain.getView(2, plain.getView(2, null, all.getListView()), all.getListView());

        post.findViewById(R.id.cc_social_feed_comment_button).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // Mimics the comments screen's result: code 4632 and F1 with 5 comments, which the wall
        // merges into row 2.
        String merged = F1.replace("'comments_total_count':2", "'comments_total_count':5").replace('\'', '"');
        shadowOf(activity).receiveResult(comments, 4632, new Intent()
                .putExtra("feed_item", HubResource.generateTransportGson().fromJson(merged, FeedItem.class)));
        assertEquals("5 comments", text(row(all, 2, 5), R.id.cc_social_feed_comment_button));

        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(activity.getMainLooper()).idle();
        SocialWallFragment mine = wall("my_compass");
        // My Compass has no posts here, so its 2 rows include the empty text at position 1.
        assertEquals("Nothing in My Compass yet.", text(row(mine, 1, 2), R.id.empty_view_text));
        // Storing e1 again with sharing off changes the empty text without a relaunch.
        event(50 * HOUR, true);
        assertEquals("Social sharing is not enabled for this event.", text(row(mine, 1, 2), R.id.empty_view_text));
    }

    // A like changes the count at once, reaches the hub and the item is saved with the hub's counts.
    @Test
    public void likeChangesCountAndReachesHub() throws Exception {
        // The hub holds F1 with 4 likes while the local copy has 1. The tap shows 2 likes at once
        // (1 + 1), the hub then records 5 (4 + 1) with likes_includes_you true, and the stored
        // item takes the hub's 5.
        hub = TestData.startHub("{\"feed_items\":[" + F1.replace("'likes_total_count':1", "'likes_total_count':4").replace('\'', '"') + "]}");
        TestData.signIn("u1", "token1");
        launch();
        final TextView like = (TextView) row(wall("all_activity"), 2, 5).findViewById(R.id.cc_social_feed_like_button);
        assertEquals("1 like", like.getText().toString());
        like.performClick();
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2 likes".equals(like.getText().toString());
            }
        });
        // The stub hub reports its state at /state. The \A delimiter reads the whole body as one
        // token.
        final URL state = new URL(System.getProperty("hub.url") + "/state");
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String body = new Scanner(state.openStream(), "UTF-8").useDelimiter("\\A").next();
                return body.contains("\"likes_total_count\":5,\"likes_includes_you\":true");
            }
        });
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first item of the all-activity type is expected to be F1.
                FeedItem.FeedItemObject saved = FeedItem.findAllForType(SocialWallModel.Type.ALL).get(0).getObject();
                return saved.getLikesTotalCount() == 5 && saved.getLikesIncludesYou();
            }
        });
    }

    // A like the hub never answered (hub down) is queued for a retry.
    @Test
    public void failedLikeIsQueued() {
        // tearDown clears this property again after the test.
        System.setProperty("hub.url", "http://localhost:1");
        TestData.signIn("u1", "token1");
        launch();
        row(wall("all_activity"), 2, 5).findViewById(R.id.cc_social_feed_like_button).performClick();
        TestData.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SynchronizationClient.getInstance().getQueuedItems().size() == 1;
            }
        });
        List<QueuedShareItem> queued = SynchronizationClient.getInstance().getQueuedItems();
        // The queued item is a POST for feed item f1.
        assertEquals(QueuedShareItem.Method.POST, queued.get(0).getMethod());
        assertEquals("f1", queued.get(0).getFeedItemOid());
    }
}
