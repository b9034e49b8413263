/*
 * Shows one row chosen by the "table" and "oid" arguments and lets the user schedule, bookmark or
 * message it. onCreateView wires one listener per button and starts Builder, which loads the row
 * off the main thread, stores itself in the fragment's builder field and calls showItem; every
 * listener then reads the row through that field. Schedule and bookmark clicks on a session with a
 * group ask, through SubsessionHelper's dialog, whether the whole group or only this session
 * changes, and run the matching group or single Runnable. Changes are stored by background tasks,
 * and a message first passes the access handler before ShowMessagesTask finds or creates a
 * channel.
 */
package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingSubscriptions;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingUser;
import com.pelnenix.bearing.client.eventguide.messaging.controller.SendMessageFragment;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

import java.util.Arrays;

/**
 * Detail screen of an activity (session) or another row (arguments "table" and "oid"): title,
 * description, schedule, bookmark and send-message buttons, handled by the click listeners below.
 */
public class DetailFragment extends Fragment {

	/**
	 * Gates the verbose logs of the group and single Runnables; while false they log nothing.
	 */
	static boolean DEBUG = false;
	static String TAG = "DetailFragment";

	/** Set once the row is loaded. */
	Builder builder;
	boolean sendMessageTapped;
	/**
	 * Found once in onCreateView; showItem and setupScheduleButtonVisibility only change their
	 * visibility and selection.
	 */
	private View addButton, removeButton, bookmarkButton, sendButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		addButton = view.findViewById(R.id.detail_add_schedule_button);
		removeButton = view.findViewById(R.id.detail_remove_schedule_button);
		bookmarkButton = view.findViewById(R.id.detail_bookmark_button);
		sendButton = view.findViewById(R.id.detail_send_message_button);
		addButton.setOnClickListener(new AddToScheduleClickListener(this));
		removeButton.setOnClickListener(new RemoveFromScheduleClickListener(this));
		bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		// The pool executor lets the load run beside tasks started with execute(), such as
		// SaveTask, which share one serial queue. The listeners above are already live while
		// builder is still null.
		new Builder(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	/** Shows the loaded row; the buttons stay hidden when there is none. */
	void showItem() {
		SyncObject item = builder.getModelObject();
		// getView() is null when the view was destroyed before the load ended; a null row means a
		// table other than "activities" or an oid with no stored session.
		if (getView() == null || item == null)
			return;
		getActivity().setTitle(item.getString("name"));
		((TextView) getView().findViewById(R.id.detail_title)).setText(item.getString("name"));
		((TextView) getView().findViewById(R.id.detail_description)).setText(item.getString("description"));
		// Bookmarking needs a Session, so other rows hide the button; the selection mirrors the
		// stored bookmark state.
		bookmarkButton.setVisibility(item instanceof Session ? View.VISIBLE : View.GONE);
		bookmarkButton.setSelected(item instanceof Session && ((Session) item).isBookmarked());
		// messaging was read in Builder's background step from the opened event's MESSAGING
		// feature.
		sendButton.setVisibility(builder.messaging ? View.VISIBLE : View.GONE);
		setupScheduleButtonVisibility();
	}

	/** Shows add or remove by the session's schedule state; neither for other rows. */
	void setupScheduleButtonVisibility() {
		// Also runs before the load ends or for rows that are not sessions: item is then null or
		// not a Session and both buttons are hidden. Example: a scheduled session gives add GONE
		// and remove VISIBLE; an unscheduled one the reverse.
		SyncObject item = builder == null ? null : builder.getModelObject();
		boolean scheduled = item instanceof Session && ((Session) item).isScheduled();
		addButton.setVisibility(item instanceof Session && !scheduled ? View.VISIBLE : View.GONE);
		removeButton.setVisibility(scheduled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reached only from the add button or its single Runnable, which are shown for a Session
	 * alone, so the cast holds; the shown session changes in memory at once and SaveTask stores it
	 * in the background.
	 */
	void addToSchedule(View view) {
		((Session) builder.getModelObject()).setScheduled(true);
		new SaveTask().execute(builder.getModelObject());
	}

	void removeFromSchedule(View view) {
		((Session) builder.getModelObject()).setScheduled(false);
		new SaveTask().execute(builder.getModelObject());
	}

	/**
	 * Flips the session, then sets the button from the new state rather than flipping it, so
	 * button and session agree.
	 */
	void toggleBookmark(View view) {
		Session session = (Session) builder.getModelObject();
		session.setBookmarked(!session.isBookmarked());
		view.setSelected(session.isBookmarked());
		new SaveTask().execute(session);
	}

	/** True when the access handler redirected the user (log-in or join dialog) instead of the action. */
	boolean actionRedirected(SyncableAction action, View view) {
		// Expects a fragment tagged "access_handler" in the activity; the URL names this screen so
		// the handler can bring the user back to it.
		AccessHandler handler = (AccessHandler) getActivity().getSupportFragmentManager().findFragmentByTag("access_handler");
		String url = NavigatorUrl.detailUrlWithTableNameAndOid(getArguments().getString("table"), getArguments().getString("oid"));
		// Any answer other than PROCEED_TO_CONTENT counts as redirected.
		return handler.handleAccess(action, null, url, getArguments()) != NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
	}

	/** Loads and holds the row of the fragment's arguments. */
	static class Builder extends AsyncTask<Void, Void, SyncObject> {

		private final DetailFragment fragment;
		private final String table, oid;
		private SyncObject modelObject;
		private boolean messaging;

		Builder(DetailFragment fragment) {
			this.fragment = fragment;
			table = fragment.getArguments().getString("table");
			oid = fragment.getArguments().getString("oid");
		}

		SyncObject getModelObject() {
			return modelObject;
		}

		@Override
		protected SyncObject doInBackground(Void... params) {
			// Read here so showItem can decide the send button without reading storage on the main
			// thread.
			messaging = new OpenedEvent().isFeatureEnabled(Event.Feature.MESSAGING);
			// Only the "activities" table is loaded, as a Session; any other table yields null,
			// which showItem treats as nothing to show.
			return "activities".equals(table) ? SyncObject.findFirstByOid(Session.class, oid) : null;
		}

		@Override
		protected void onPostExecute(SyncObject result) {
			// The fragment's builder is set only here, after the row is loaded; every listener
			// reads the row through it.
			modelObject = result;
			fragment.builder = this;
			fragment.showItem();
		}
	}

	static class SaveTask extends AsyncTask<SyncObject, Void, Void> {
		@Override
		protected Void doInBackground(SyncObject... items) {
			// Stores only the first row passed; each caller passes one.
			items[0].save();
			return null;
		}
	}

	static class AddToScheduleClickListener implements View.OnClickListener
	{

		final DetailFragment fragment;

		AddToScheduleClickListener(DetailFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View view)
		{
			// Dialog type 1 carries the add-to-schedule title; its positive button runs the group
			// Runnable, the negative one the single one. Only the other branch reports to
			// analytics.
			if(SubsessionHelper.isSubsession(fragment.builder.getModelObject()))
			{
				final SyncObject item = fragment.builder.getModelObject();

				SubsessionHelper.showSubsessionDialog(1, fragment.getActivity(), new ScheduleGroupRunnable(this, item), new ScheduleSingleRunnable(this, view));
			}
			else
			{
				// The analytics parameters are read from the row in the constructor, on the main
				// thread, before the schedule state changes.
				ScheduleAnalyticsTask scheduleTask = new ScheduleAnalyticsTask(this);
				scheduleTask.execute();

				// addToSchedule changes the shown Session in memory before saving, so the refresh
				// right after already sees it scheduled.
				fragment.addToSchedule(view);
				fragment.setupScheduleButtonVisibility();
			}
		}

	}

	static class ScheduleGroupRunnable implements Runnable
	{

		final AddToScheduleClickListener listener;
		final SyncObject item;

		ScheduleGroupRunnable(AddToScheduleClickListener listener, SyncObject item)
		{
			this.listener = listener;
			this.item = item;
		}

		@Override
		public void run()
		{
			if(DetailFragment.DEBUG)
			{
				CCLogger.verbose(DetailFragment.TAG, "run: ", "all schedule");
			}
			if(item instanceof Session)
			{
				// updateGroup saves each session of the group on this thread and uses the shown
				// Session in place of its stored copy, so the refresh below reflects the new
				// state.
				SubsessionHelper.scheduleGroup(item);
			}
			listener.fragment.setupScheduleButtonVisibility();
		}

	}

	static class ScheduleSingleRunnable implements Runnable
	{

		final AddToScheduleClickListener listener;
		final View view;

		ScheduleSingleRunnable(AddToScheduleClickListener listener, View view)
		{
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run()
		{
			if(DetailFragment.DEBUG)
			{
				CCLogger.verbose(DetailFragment.TAG, "run: ", "single schedule");
			}
			listener.fragment.addToSchedule(view);
			listener.fragment.setupScheduleButtonVisibility();
		}

	}

	/**
	 * Reports a schedule change of the shown item to analytics in the background.
	 */
	static class ScheduleAnalyticsTask extends AsyncTask<Void, Void, Void> {

		private final TrackedParameterMap params = new TrackedParameterMap();

		ScheduleAnalyticsTask(AddToScheduleClickListener listener) {
			// Example: an add click on a session with oid X reports its table name, X and
			// "schedule_add" as EVENT_SOCIAL_ACTION.
			this(listener.fragment, "schedule_add");
		}

		ScheduleAnalyticsTask(DetailFragment fragment, String action) {
			// Needs a loaded row: builder and its row are dereferenced here, at construction.
			SyncObject item = fragment.builder.getModelObject();
			params.put(TrackedParameterType.ENTITY_TABLE_NAME, item.getTableName());
			params.put(TrackedParameterType.ENTITY_RECORD_OID, item.getOid());
			params.put(TrackedParameterType.ACTION, action);
		}

		@Override
		protected Void doInBackground(Void... none) {
			AnalyticsEngine.logAction(TrackedActionType.EVENT_SOCIAL_ACTION, params);
			return null;
		}
	}

	static class RemoveFromScheduleClickListener implements View.OnClickListener
	{

		final DetailFragment fragment;

		RemoveFromScheduleClickListener(DetailFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View view)
		{
			if(SubsessionHelper.isSubsession(fragment.builder.getModelObject()))
			{
				final SyncObject item = fragment.builder.getModelObject();

				// Type 3 carries the remove-from-schedule title.
				SubsessionHelper.showSubsessionDialog(3, fragment.getActivity(), new UnscheduleGroupRunnable(this, item), new UnscheduleSingleRunnable(this, view));
			}
			else
			{
				UnscheduleAnalyticsTask unscheduleTask = new UnscheduleAnalyticsTask(this);
				unscheduleTask.execute();

				fragment.removeFromSchedule(view);
				fragment.setupScheduleButtonVisibility();
			}
		}

	}

	static class UnscheduleGroupRunnable implements Runnable
	{

		final RemoveFromScheduleClickListener listener;
		final SyncObject item;

		UnscheduleGroupRunnable(RemoveFromScheduleClickListener listener, SyncObject item)
		{
			this.listener = listener;
			this.item = item;
		}

		@Override
		public void run()
		{
			if(DetailFragment.DEBUG)
			{
				CCLogger.verbose(DetailFragment.TAG, "run: ", "all schedule");
			}
			if(item instanceof Session)
			{
				// The same in-place group update as scheduling, with scheduled set to false for
				// every session of the group.
				SubsessionHelper.unScheduleGroup(item);
			}
			listener.fragment.setupScheduleButtonVisibility();
		}

	}

	static class UnscheduleSingleRunnable implements Runnable
	{

		final RemoveFromScheduleClickListener listener;
		final View view;

		UnscheduleSingleRunnable(RemoveFromScheduleClickListener listener, View view)
		{
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run()
		{
			if(DetailFragment.DEBUG)
			{
				CCLogger.verbose(DetailFragment.TAG, "run: ", "single schedule");
			}
			listener.fragment.removeFromSchedule(view);
			listener.fragment.setupScheduleButtonVisibility();
		}

	}

	/**
	 * Reports "removed from schedule" for the shown item in the background.
	 */
	static class UnscheduleAnalyticsTask extends ScheduleAnalyticsTask {

		UnscheduleAnalyticsTask(RemoveFromScheduleClickListener listener) {
			// Shares the parent's background logging; only the action value differs.
			super(listener.fragment, "schedule_remove");
		}
	}

	static class SendMessageClickListener implements View.OnClickListener {

		final DetailFragment fragment;

		SendMessageClickListener(DetailFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// A redirected click stops here; the attendee check runs only for users the handler
			// let through.
			if(!fragment.actionRedirected(SyncableAction.SEND_MESSAGE, view)){
				// messaging is disabled for users not on the attendee list
				if(!NavigationAccessController.isUserOnAttendeeList()){
					Toast.makeText(fragment.getActivity(), com.pelnenix.bearing.R.string.messaging_not_on_attendee_list, Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.sendMessageTapped = true;
				AsyncTask<Void, Void, MessagingChannel> showMessagesTask = new ShowMessagesTask(this);
				showMessagesTask.execute();
			}		
		}

	}

	/**
	 * Finds the stored channel that has the shown item as a participant, or makes one through the hub,
	 * then opens SendMessageFragment for it (a toast when none could be made).
	 */
	static class ShowMessagesTask extends AsyncTask<Void, Void, MessagingChannel> {

		final SendMessageClickListener listener;
		private final SyncObject item;

		ShowMessagesTask(SendMessageClickListener listener) {
			this.listener = listener;
			item = listener.fragment.builder.getModelObject();
		}

		@Override
		protected MessagingChannel doInBackground(Void... params) {
			MessagingSubscriptions subscriptions = new MessagingSubscriptions();
			// Scans every stored channel and returns the first one holding a user whose oid equals
			// the item's oid, so an existing conversation is reused.
			for (MessagingChannel channel : subscriptions.readChannels().values())
				for (MessagingUser user : channel.getUsers())
					if (user.getOid().equals(item.getOid()))
						return channel;
			// Falls back to a new conversation of the current user and the item; onPostExecute
			// treats a null result as failure.
			return subscriptions.createNewConversation(Arrays.asList(User.getInstance().getOid(), item.getOid()));
		}

		@Override
		protected void onPostExecute(MessagingChannel channel) {
			DetailFragment fragment = listener.fragment;
			// The user may have left the screen while the task ran; then neither a toast nor a
			// transaction follows.
			if (!fragment.isAdded())
				return;
			if (channel == null) {
				Toast.makeText(fragment.getActivity(), com.pelnenix.bearing.R.string.detail_channel_error, Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle data = new Bundle();
			data.putString("messaging_channel", channel.getName());
			data.putString("messaging_user", item.getOid());
			// messaging_blocked tells whether the item's user blocked the channel,
			// messaging_blocking whether the current user did.
			data.putBoolean("messaging_blocked", channel.isBlockedBy(item.getOid()));
			data.putBoolean("messaging_blocking", channel.isBlockedBy(User.getInstance().getOid()));
			Bundle args = new Bundle();
			// SendMessageFragment receives these values nested under this key.
			args.putBundle("com.pelnenix.extraData", data);
			SendMessageFragment screen = new SendMessageFragment();
			screen.setArguments(args);
			// Replaces this fragment in its own container and keeps it on the back stack, so Back
			// returns to the detail.
			fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), screen).addToBackStack(null).commit();
		}
	}

	static class BookmarkClickListener implements View.OnClickListener {

		final DetailFragment fragment;

		BookmarkClickListener(DetailFragment fragment)

		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			if (!fragment.actionRedirected(SyncableAction.BOOKMARK, view))
				if (SubsessionHelper.isSubsession(fragment.builder.getModelObject())) {
					// Type 0 asks about adding a bookmark, 2 about removing it; a selected button
					// means the session is bookmarked.
					int dialogType = 0;

					if (view.isSelected())
						dialogType = 2;

					SubsessionHelper.showSubsessionDialog(dialogType, fragment.getActivity(),
							new BookmarkGroupRunnable(this, view), new BookmarkSingleRunnable(this, view));
				} else {
					// The button flips first; BookmarkTask then flips the session in onPreExecute
					// on the main thread and saves it in the background.
					view.setSelected(!view.isSelected());

					BookmarkTask bookmarkTask = new BookmarkTask(this);

					bookmarkTask.execute();
				}
		}
	}

	static class BookmarkGroupRunnable implements Runnable {

		final BookmarkClickListener listener;
		final View view;

		BookmarkGroupRunnable(BookmarkClickListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run() {
			if (DetailFragment.DEBUG)
				CCLogger.verbose(DetailFragment.TAG, "run: ", "all bookmarks");

			// The selection still shows the state before the change, so selected means the whole
			// group is being unbookmarked; the button flips only after the group was saved.
			if (view.isSelected())
				SubsessionHelper.unBookmarkGroup(listener.fragment.builder.getModelObject());
			else {
				SubsessionHelper.bookmarkGroup(listener.fragment.builder.getModelObject());
			}

			view.setSelected(!view.isSelected());
		}

	}

	static class BookmarkSingleRunnable implements Runnable {

		final BookmarkClickListener listener;
		final View view;

		BookmarkSingleRunnable(BookmarkClickListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run() {
			if (DetailFragment.DEBUG)
				CCLogger.verbose(DetailFragment.TAG, "run: ", "single bookmark");

			// toggleBookmark flips the session and sets the button from its new state.
			listener.fragment.toggleBookmark(view);
		}

	}

	/**
	 * Toggles and stores the bookmark of the shown session, whose button the listener already flipped.
	 */
	static class BookmarkTask extends AsyncTask<Void, Void, Void> {

		private final Session session;

		BookmarkTask(BookmarkClickListener listener) {
			// Read at construction, so the task works on the session shown when the button was
			// clicked.
			session = (Session) listener.fragment.builder.getModelObject();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the flip is done before save
			// stores it.
			session.setBookmarked(!session.isBookmarked());
		}

		@Override
		protected Void doInBackground(Void... params) {
			session.save();
			return null;
		}
	}
}
