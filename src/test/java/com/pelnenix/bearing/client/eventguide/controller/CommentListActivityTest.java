/*
 * Tests the comments screen under Robolectric against a stub hub seeded with HUB. setUp starts the
 * hub, opens event e1 and stores the post as an activity feed row, and tearDown stops the hub.
 * open() builds the intent a post row would send, with the create URL taken from
 * SocialPostViewHolder for the given oid. It then waits until the access handler is set, both hub
 * comments are in the adapter and the list is shown. The tests post as a signed-in user, post to
 * an oid the hub lacks, act as a guest, and act as a user off an invite-only event's list.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.global.controller.list.CommentListAdapter;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.socialsharing.SocialPostViewHolder;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    /**
     * Written with single quotes for easy reading; each use swaps them for double quotes first.
     * The count of 2 matches the two comments HUB keeps for f1.
     */
    static final String POST = "{'oid':'f1','published':'2024-05-01T10:00:00Z','commentable':true,'event_post_item':true,"
            + "'actor':{'display_name':'Ann Lee','ident':'a1'},'object':{'oid':'p1','object_type':'POST',"
            + "'content':'Great keynote','comment_url':'/feed_items/f1/comments','comments_total_count':2}}";
    /**
     * The hub state holds the feed items and, keyed by feed item oid, their comments.
     */
    static final String HUB = ("{'feed_items':[" + POST + "],'comments':{'f1':["
            + "{'oid':'c1','comment':'First','published':'2024-05-01T10:05:00Z','actor':{'display_name':'Bo'}},"
            + "{'oid':'c2','comment':'Second','published':'2024-05-01T10:06:00Z','actor':{'display_name':'Cy'}}]}}")
            .replace('\'', '"');

    private HubServer hub;

    @Before
    public void setUp() {
        hub = TestData.startHub(HUB);
        TestData.openEvent("e1");
        TestData.insert("activity_feed_items", "e1", "oid", "f1", "published", "2024-05-01T10:00:00Z",
                "json", POST.replace('\'', '"'));
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Opens the comments of the stored post the way its row does, posting to postOid (the row gives its object's). */
    private CommentListActivity open(String postOid) {
        // setUp stores only f1, so the first item found is that post.
        FeedItem item = FeedItem.findAllForType(null).get(0);
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(RuntimeEnvironment.getApplication(),
                "nx://commentList")
                .putExtra("table_name", "activity_feed_items")
                .putExtra("feed_item_oid", postOid)
                .putExtra("comment_create_url", new SocialPostViewHolder(null, null, null).getCommentPostUrl(postOid).toString())
                .putExtra("feed_item", item);
        final CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // The comment count alone could be reached before the list is on screen, so the wait
        // covers all three conditions.
        TestData.waitFor(() -> activity.getAccessHandler() != null && comments(activity).getCount() == 2
                && activity.findViewById(android.R.id.list).isShown());
        return activity;
    }

    /**
     * The list carries header views, so its adapter is a HeaderViewListAdapter with the comments
     * adapter inside it. Returns null while the list or its adapter is still missing.
     */
    private static CommentListAdapter comments(CommentListActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        return list == null || list.getAdapter() == null ? null
                : (CommentListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsPostAndCommentsPostsOneAndReturnsTheItem() {
        TestData.signIn("u1", "T1");
        CommentListActivity activity = open("p1");
        CommentListAdapter comments = comments(activity);
        assertEquals("Great keynote", ((TextView) activity.findViewById(R.id.cc_social_feed_caption)).getText().toString());
        // Comments keep the hub's order, so index 1 is c2.
        assertEquals("Second", comments.getItem(1).getComment());

        Button post = (Button) activity.findViewById(R.id.comment_submit_button);
        EditText field = (EditText) activity.findViewById(R.id.comment_text);
        // The submit button stays disabled while the field is empty and turns on once the field
        // has text.
        assertFalse(post.isEnabled());
        field.setText("Me too");
        assertTrue(post.isEnabled());
        post.performClick();
        TestData.waitFor(() -> comments.getCount() == 3);
        assertEquals("Me too", comments.getItem(2).getComment());
        // A successful post clears the field.
        assertEquals("", field.getText().toString());
        // Reading the comments URL back from the stub hub shows that the new comment reached it,
        // not only the local list.
        assertTrue(CompassHttpClient.getInstance().synchronousGet("/feed_items/f1/comments").getResult().toString()
                .contains("\"Me too\""));

        // A new intent with no extras arrives before back, and the result still carries the post.
        // The result has code 4632 and a feed item with 3 comments: the 2 it had plus the one just
        // posted.
        activity.onNewIntent(new Intent());
        activity.onBackPressed();
        assertEquals(4632, shadowOf(activity).getResultCode());
        FeedItem returned = (FeedItem) shadowOf(activity).getResultIntent().getSerializableExtra("feed_item");
        assertEquals("f1", returned.getOid());
        assertEquals(3, returned.getObject().getCommentsTotalCount());
    }

    @Test
    public void failingPostShowsTheHubsError() {
        TestData.signIn("u1", "T1");
        // The create URL is built from "gone", an oid the hub has no item for. The post fails with
        // the hub's message in the progress text, and the list keeps its 2 comments.
        CommentListActivity activity = open("gone");
        ((EditText) activity.findViewById(R.id.comment_text)).setText("Hello");
        activity.findViewById(R.id.comment_submit_button).performClick();
        TestData.waitFor(() -> {
            TextView error = (TextView) activity.findViewById(R.id.spinning_progress_text);
            return error != null && error.isShown() && error.getText().toString().contains("No feed item gone");
        });
        assertEquals(2, comments(activity).getCount());
    }

    @Test
    public void guestIsSentToSignInAndCannotType() {
        // There is no sign-in here. Focusing the field opens the login dialog and drops the focus,
        // typed text is thrown away, and submit stays off.
        CommentListActivity activity = open("f1");
        EditText field = (EditText) activity.findViewById(R.id.comment_text);
        field.requestFocus();
        TestData.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_dialog") != null);
        assertFalse(field.hasFocus());
        field.setText("Hi");
        assertEquals("", field.getText().toString());
        assertFalse(activity.findViewById(R.id.comment_submit_button).isEnabled());
    }

    @Test
    public void userOffTheListOfAnInviteOnlyEventIsAskedToRequestAccess() {
        // No attendee rows are stored, so u9 is not on this invite-only event's list, and focusing
        // the field brings up the invite-only dialog.
        TestData.insert("events", "e1", "oid", "e1", "name", "Summit", "invite_only", true);
        TestData.signIn("u9", "T9");
        CommentListActivity activity = open("f1");
        activity.findViewById(R.id.comment_text).requestFocus();
        TestData.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("invite_only_dialog") != null);
    }
}
