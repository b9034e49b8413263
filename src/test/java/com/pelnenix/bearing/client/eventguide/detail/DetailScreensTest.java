package com.pelnenix.bearing.client.eventguide.detail;

import static com.pelnenix.bearing.TestData.insert;
import static com.pelnenix.bearing.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.eventguide.detail.fragment.AttendeeDetailFragment;
import com.pelnenix.bearing.client.eventguide.detail.fragment.EditNoteFragment;
import com.pelnenix.bearing.client.eventguide.detail.fragment.PageDetailFragment;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingSubscriptions;
import com.pelnenix.bearing.client.eventguide.messaging.controller.SendMessageFragment;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Detail routing, attendee profile, page detail, item actions. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	/**
	 * Set by open(). A second open() in one test replaces it, and the helpers then see the newer
	 * screen.
	 */
	private ActivityController<DetailActivity> controller;

	@Before
	public void setUp() {
		TestData.openEvent("e1");
		insert("events", "e1", "oid", "e1", "name", "Expo", "features", "MESSAGING");
		insert("attendees", "e1", "oid", "u1", "first_name", "Me");
		insert("attendees", "e1", "oid", "a2", "first_name", "Jane", "last_name", "Doe", "suffix", "Jr.",
				"job_title", "CTO", "organization_name", "Acme", "messaging_id", "m2");
		insert("compass_items", "e1", "oid", "n1", "entity_table_name", "attendees", "entity_oid", "a2", "note", "Met");
		insert("pages", "e1", "oid", "p1", "name", "Venue", "description", "Hall A");
		// Each asset gets its position, 0 to 2, in the order of this table.
		String[][] assets = { { "IMAGE_DETAIL", "Photo" }, { "DOCUMENT", "Map" }, { "HTML_AD", "Ad" } };
		for (int i = 0; i < assets.length; i++)
			insert("assets", "e1", "oid", "as" + i, "entity_table", "pages", "entity_oid", "p1", "asset_type",
					assets[i][0], "name", assets[i][1], "asset_url", "http://localhost:1/" + i, "position", i);
		// The tags are inserted out of order and in mixed case; the page test expects them as
		// apple, Banana, cherry.
		String[] tags = { "cherry", "apple", "Banana" };
		for (int i = 0; i < tags.length; i++) {
			insert("tags", "e1", "oid", "t" + i, "name", tags[i]);
			insert("entity_tags", "e1", "oid", "et" + i, "tag_oid", "t" + i, "entity_table", "pages", "entity_oid", "p1");
		}
		// s1 has an empty group, while g1 to g3 share group G. For those three, schedule and
		// bookmark ask whether to include the whole group.
		insert("activities", "e1", "oid", "s1", "name", "Keynote", "group_oid", "");
		for (int i = 1; i <= 3; i++)
			insert("activities", "e1", "oid", "g" + i, "name", "Track " + i, "group_oid", "G");
	}

	private DetailActivity open(String url) {
		controller = Robolectric.buildActivity(DetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
		return controller.get();
	}

	private Fragment shown() {
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Binds every row of the shown detail list. */
	private List<View> rows() {
		// Waits until the fragment has a view and its recycler is visible, since the screen's load
		// may still be running.
		waitFor(() -> shown() != null && shown().getView() != null
				&& shown().getView().findViewById(R.id.view_detail_main_recyclerview).getVisibility() == View.VISIBLE);
		RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.view_detail_main_recyclerview);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Holders are created and bound straight from the adapter, so every position yields a
			// row, including rows a laid-out list would not show.
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
			list.getAdapter().bindViewHolder(holder, i);
			rows.add(holder.itemView);
		}
		return rows;
	}

	/** The visible texts of a row, joined by "|". */
	private static String text(View view) {
		// A hidden view gives "", a TextView gives its text, and a group joins its children's
		// texts with "|", skipping empty ones. For example, children "JD", "" and "Jane Doe, Jr."
		// give "JD|Jane Doe, Jr.". Any other visible view gives "".
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = text(((ViewGroup) view).getChildAt(i));
			text += text.isEmpty() || child.isEmpty() ? child : "|" + child;
		}
		return text;
	}

	private static Session stored(String oid) {
		// Reads the activity back from storage, so the checks see what was persisted rather than
		// what the screen shows.
		return SyncObject.findFirstByOid(Session.class, oid);
	}

	private View button(int id) {
		// The wait holds until the shown fragment's builder field is set; the cast expects a
		// DetailFragment to be on screen.
		waitFor(() -> shown() != null && shown().getView() != null && ((DetailFragment) shown()).builder != null);
		return shown().getView().findViewById(id);
	}

	private void answerDialog(int which) {
		// Clicks the button on the latest alert and idles the main looper so the click's work
		// runs, then checks that the dialog closed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** Taps the button and returns the channel the send-message screen shows. */
	private String channelOpenedBy(View messageButton) {
		messageButton.performClick();
		waitFor(() -> shown() instanceof SendMessageFragment && shown().getView() != null);
		return ((TextView) shown().getView().findViewById(R.id.send_message_channel)).getText().toString();
	}

	/** The only stored channel, which must have the participant. */
	private static String storedChannelWith(String participant) {
		// Takes the first stored channel, so a test using this must leave just one. The
		// participant is expected as the channel's second user.
		MessagingChannel channel = new MessagingSubscriptions().readChannels().values().iterator().next();
		assertTrue(channel.getUsers().get(1).getOid().equals(participant));
		return channel.getName();
	}

	@Test
	public void sameUrlStacksNothingAnotherUrlStacks() throws Exception {
		open("nx://detail/pages/p1");
		rows();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nx://detail/pages/p1")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW));
		// The pause and idle give any delayed fragment change time to run before the count is
		// read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nx://detail/attendees/a2")));
		waitFor(() -> shown() instanceof AttendeeDetailFragment);
		assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void attendeeProfileShowsNoteAndKeepsStateAcrossRecreation() {
		TestData.signIn("u1", "t1");
		open("nx://detail/attendees/a2");
		for (int pass = 0; pass < 2; pass++) {
			View main = rows().get(0);
			// Initials, the name with its suffix, title and company, then the Note and Message
			// labels. The note button is selected because note n1 exists for a2.
			assertEquals("JD|Jane Doe, Jr.|CTO|Acme|Note|Message", text(main));
			assertTrue(main.findViewById(R.id.detail_attendee_note_button).isSelected());
			// Each pass after the first runs on the recreated activity, so the row and the note
			// button's state must survive recreation.
			controller.recreate();
		}
	}

	@Test
	public void noteButtonOpensTheEditorWhichSavesTheNote() {
		TestData.signIn("u1", "t1");
		open("nx://detail/attendees/a2");
		// The editor opens with the stored note "Met". Saving returns to the profile and stores
		// the new text.
		rows().get(0).findViewById(R.id.detail_attendee_note_button).performClick();
		waitFor(() -> shown() instanceof EditNoteFragment
				&& "Met".equals(((TextView) shown().getView().findViewById(R.id.edit_note_text)).getText().toString()));
		((TextView) shown().getView().findViewById(R.id.edit_note_text)).setText("Met twice");
		shown().getView().findViewById(R.id.edit_note_save_button).performClick();
		waitFor(() -> shown() instanceof AttendeeDetailFragment);
		assertEquals("Met twice", CompassItem.NoteFactory.findWithEntityTableNameAndEntityOid("attendees", "a2").getNote());
	}

	@Test
	public void messageWithoutChannelCreatesOneOnTheHub() {
		// The stub hub starts with no state, so the channel has to be created there. The check
		// then takes the single stored channel, with a2's messaging id m2, and compares it to the
		// one shown.
		HubServer hub = TestData.startHub(null);
		try {
			TestData.signIn("u1", "t1");
			open("nx://detail/attendees/a2");
			String shownChannel = channelOpenedBy(rows().get(0).findViewById(R.id.detail_attendee_message_button));
			assertEquals(storedChannelWith("m2"), shownChannel);
		} finally {
			hub.stop();
		}
	}

	@Test
	public void messageThenLeavingMakesTheChannelAndOpensNothing() {
		HubServer hub = TestData.startHub(null);
		try {
			TestData.signIn("u1", "t1");
			open("nx://detail/attendees/a2");
			View message = rows().get(0).findViewById(R.id.detail_attendee_message_button);
			// Async tasks go into this list instead of running, so the click only queues the
			// channel task.
			List<Runnable> tasks = new ArrayList<Runnable>();
			ShadowPausedAsyncTask.overrideExecutor(tasks::add);
			message.performClick();
			// The screen is destroyed before the queued task runs. Running the task afterwards
			// must still store the channel with m2 and must not throw.
			controller.pause().stop().destroy();
			tasks.get(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			storedChannelWith("m2");
		} finally {
			hub.stop();
		}
	}

	@Test
	public void messageWithStoredChannelOpensItDirectly() {
		// A channel between u1 and m2 is already stored, so the message button opens it by name;
		// no hub is started.
		insert("messaging_channels", "e1", "oid", "c1", "name", "Jane chat", "users", "[\"u1\",\"m2\"]", "blocked_by", "[]");
		TestData.signIn("u1", "t1");
		open("nx://detail/attendees/a2");
		assertEquals("Jane chat", channelOpenedBy(rows().get(0).findViewById(R.id.detail_attendee_message_button)));
	}

	@Test
	public void userNotOnAttendeeListGetsToast() {
		// u9 has no attendee row, so the message button shows a toast instead of a channel.
		TestData.signIn("u9", "t9");
		open("nx://detail/attendees/a2");
		rows().get(0).findViewById(R.id.detail_attendee_message_button).performClick();
		assertEquals(controller.get().getString(com.pelnenix.bearing.R.string.messaging_not_on_attendee_list),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageShowsSectionsAndKeepsStateAcrossRecreation() {
		open("nx://detail/pages/p1");
		for (int pass = 0; pass < 2; pass++) {
			List<String> texts = new ArrayList<String>();
			for (View row : rows())
				texts.add(text(row));
			// A header row with the name and description, then the Photos section, a row after it
			// with no visible text, the Documents section with Map, and then the tags. No row
			// shows the ad asset's name.
			assertEquals("[Venue|Hall A, Photos, , Documents, Map, apple, Banana, cherry]", texts.toString());
			// The second pass checks the same rows after recreation.
			controller.recreate();
		}
	}

	@Test
	public void backWhileLoadingBuildsNothing() {
		// The routing runs, the screen's load waits until the screen is gone, then runs here,
		// where a throw fails the test.
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		open("nx://detail/pages/p1");
		// The first queued task is the routing. Running it shows the page fragment, which queues
		// exactly one more task, its load.
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown() instanceof PageDetailFragment && tasks.size() == 1);
		controller.pause().stop().destroy();
		tasks.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scheduleAddRemoveSwapsButtonsAndPersists() {
		open("nx://detail/activities/s1");
		button(R.id.detail_add_schedule_button).performClick();
		// The add button hides at once, before storage is written, so persistence is waited for
		// separately.
		assertEquals(View.GONE, button(R.id.detail_add_schedule_button).getVisibility());
		waitFor(() -> stored("s1").isScheduled());
		button(R.id.detail_remove_schedule_button).performClick();
		assertEquals(View.VISIBLE, button(R.id.detail_add_schedule_button).getVisibility());
		waitFor(() -> !stored("s1").isScheduled());
	}

	@Test
	public void subsessionDialogGroupChangesAllSingleOnlyThis() {
		open("nx://detail/activities/g1");
		button(R.id.detail_add_schedule_button).performClick();
		// The positive answer takes in the whole group: all three are scheduled by the time the
		// dialog has closed, which is checked without a wait.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(stored("g1").isScheduled() && stored("g2").isScheduled() && stored("g3").isScheduled());
		button(R.id.detail_remove_schedule_button).performClick();
		// The negative answer removes only g1, the activity on screen, and leaves g2 and g3
		// scheduled.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> !stored("g1").isScheduled());
		assertTrue(stored("g2").isScheduled() && stored("g3").isScheduled());
		assertEquals(View.VISIBLE, button(R.id.detail_add_schedule_button).getVisibility());
	}

	@Test
	public void bookmarkTogglesAndPersistsAlsoForTheGroup() {
		TestData.signIn("u1", "t1");
		open("nx://detail/activities/s1");
		// The bookmark shows as selected at once, and storage is waited for.
		button(R.id.detail_bookmark_button).performClick();
		assertTrue(button(R.id.detail_bookmark_button).isSelected());
		waitFor(() -> stored("s1").isBookmarked());
		button(R.id.detail_bookmark_button).performClick();
		waitFor(() -> !stored("s1").isBookmarked());
		// Opens a new screen on g2, replacing the controller. Its bookmark asks about the group,
		// and the positive answer bookmarks g1 to g3.
		open("nx://detail/activities/g2");
		button(R.id.detail_bookmark_button).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(stored("g1").isBookmarked() && stored("g2").isBookmarked() && stored("g3").isBookmarked());
		assertTrue(button(R.id.detail_bookmark_button).isSelected());
	}

	@Test
	public void guestIsRedirected() throws Exception {
		open("nx://detail/activities/s1");
		// Without a sign-in, the bookmark tap opens the login dialog. The pause and idle let
		// pending work finish before the check that neither the button nor storage changed.
		button(R.id.detail_bookmark_button).performClick();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("login_dialog") != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(button(R.id.detail_bookmark_button).isSelected() || stored("s1").isBookmarked());
	}

	@Test
	public void sendMessageOpensTheScreen() {
		HubServer hub = TestData.startHub(null);
		try {
			TestData.signIn("u1", "t1");
			open("nx://detail/activities/s1");
			// From an activity screen, the participant checked is s1, the activity's oid.
			String shownChannel = channelOpenedBy(button(R.id.detail_send_message_button));
			assertEquals(storedChannelWith("s1"), shownChannel);
		} finally {
			hub.stop();
		}
	}
}
