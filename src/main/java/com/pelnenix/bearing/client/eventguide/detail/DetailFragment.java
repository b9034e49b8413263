package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;

/**
 * Detail screen of an activity (session) or another row (arguments "table" and "oid"): title,
 * description, schedule, bookmark and send-message buttons, handled by the DetailFragment$N classes.
 */
public class DetailFragment extends Fragment {

	static boolean DEBUG = false;
	static String TAG = "DetailFragment";

	/** Set once the row is loaded. */
	Builder builder;
	boolean sendMessageTapped;
	private View addButton, removeButton, bookmarkButton, sendButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		addButton = view.findViewById(R.id.detail_add_schedule_button);
		removeButton = view.findViewById(R.id.detail_remove_schedule_button);
		bookmarkButton = view.findViewById(R.id.detail_bookmark_button);
		sendButton = view.findViewById(R.id.detail_send_message_button);
		addButton.setOnClickListener(new DetailFragment$4(this));
		removeButton.setOnClickListener(new DetailFragment$5(this));
		bookmarkButton.setOnClickListener(new DetailFragment$19(this));
		sendButton.setOnClickListener(new DetailFragment$17(this));
		new Builder(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	/** Shows the loaded row; the buttons stay hidden when there is none. */
	void showItem() {
		SyncObject item = builder.getModelObject();
		if (getView() == null || item == null)
			return;
		getActivity().setTitle(item.getString("name"));
		((TextView) getView().findViewById(R.id.detail_title)).setText(item.getString("name"));
		((TextView) getView().findViewById(R.id.detail_description)).setText(item.getString("description"));
		bookmarkButton.setVisibility(item instanceof Session ? View.VISIBLE : View.GONE);
		bookmarkButton.setSelected(item instanceof Session && ((Session) item).isBookmarked());
		sendButton.setVisibility(builder.messaging ? View.VISIBLE : View.GONE);
		setupScheduleButtonVisibility();
	}

	/** Shows add or remove by the session's schedule state; neither for other rows. */
	void setupScheduleButtonVisibility() {
		SyncObject item = builder == null ? null : builder.getModelObject();
		boolean scheduled = item instanceof Session && ((Session) item).isScheduled();
		addButton.setVisibility(item instanceof Session && !scheduled ? View.VISIBLE : View.GONE);
		removeButton.setVisibility(scheduled ? View.VISIBLE : View.GONE);
	}

	void addToSchedule(View view) {
		((Session) builder.getModelObject()).setScheduled(true);
		new SaveTask().execute(builder.getModelObject());
	}

	void removeFromSchedule(View view) {
		((Session) builder.getModelObject()).setScheduled(false);
		new SaveTask().execute(builder.getModelObject());
	}

	void toggleBookmark(View view) {
		Session session = (Session) builder.getModelObject();
		session.setBookmarked(!session.isBookmarked());
		view.setSelected(session.isBookmarked());
		new SaveTask().execute(session);
	}

	/** True when the access handler redirected the user (log-in or join dialog) instead of the action. */
	boolean actionRedirected(SyncableAction action, View view) {
		AccessHandler handler = (AccessHandler) getActivity().getSupportFragmentManager().findFragmentByTag("access_handler");
		String url = NavigatorUrl.detailUrlWithTableNameAndOid(getArguments().getString("table"), getArguments().getString("oid"));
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
			messaging = new OpenedEvent().isFeatureEnabled(Event.Feature.MESSAGING);
			return "activities".equals(table) ? SyncObject.findFirstByOid(Session.class, oid) : null;
		}

		@Override
		protected void onPostExecute(SyncObject result) {
			modelObject = result;
			fragment.builder = this;
			fragment.showItem();
		}
	}

	static class SaveTask extends AsyncTask<SyncObject, Void, Void> {
		@Override
		protected Void doInBackground(SyncObject... items) {
			items[0].save();
			return null;
		}
	}
}
