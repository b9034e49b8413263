package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.detail.adapter.AttendeeDetailMainCallback;
import com.pelnenix.bearing.client.eventguide.detail.adapter.AttendeeMainSectionDataBinder;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingSubscriptions;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingUser;
import com.pelnenix.bearing.client.eventguide.messaging.controller.SendMessageFragment;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.AttendeeDetailMainSection;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.socialsharing.SocialSharingListener;
import com.pelnenix.bearing.client.util.FullName;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.widget.GuideActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for one attendee. The list holds a single row, the main section, whose bottom bar
 * opens the note editor or the send-message screen. Everything built here is carried across
 * recreation through the saved-state keys.
 */
public class AttendeeDetailFragment extends DetailFragment<Attendee> implements AttendeeDetailMainCallback {
	
	// Main Detail data set
	private AttendeeDetailMainSection relatedMainData;
	
	// metadata from a syncable action
	protected boolean editNoteTapped = false;
	/**
	 * These flags are set when the user leaves for the note editor or the message screen. onResume
	 * consumes them to refresh the buttons of row 0, and they are saved so the refresh still
	 * happens after recreation.
	 */
	protected boolean sendMessageTapped = false;
	
	// Data for RecyclerView
	RecyclerViewListBindAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * This holds the scroll position, captured in onPause and reapplied once the list is attached
	 * again.
	 */
	private Parcelable listState;
	
	// data needed to send messaging tab
	Bundle channelBundle;
	
	// Important Android Fragment Methods
	//------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Restored values are reused as they are. buildOtherObjects only builds relatedMainData
		// when it is still null.
		if (savedInstanceState != null) {
			this.listState = savedInstanceState.getParcelable("recycler_layout_position");
			this.relatedMainData = savedInstanceState.getParcelable("attendee_main_data");	
			
			// send message tab data
			channelBundle = savedInstanceState.getBundle("messaging_channel_bundle_data"); 
			
			// metadata from a syncable action
			editNoteTapped = savedInstanceState.getBoolean("edit_note_tapped");
			sendMessageTapped = savedInstanceState.getBoolean("send_message_tapped");
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_detail_main_list, container, false);
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read back in onCreate.
		outState.putParcelable("recycler_layout_position", listState);
		outState.putParcelable("attendee_main_data", relatedMainData);
		
		// send message tab data
		outState.putBundle("messaging_channel_bundle_data", channelBundle); 
		
		// metadata from a syncable action
		outState.putBoolean("edit_note_tapped", editNoteTapped);
		outState.putBoolean("send_message_tapped", sendMessageTapped);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// save RecyclerView state
		// TODO: potentially remove this if statement, since assuming both will be non null or null
		if (recyclerView != null) {
			// The position is taken while the list is still attached, so a later save or rebuild
			// reuses the last position the user saw.
			listState = recyclerView.getLayoutManager().onSaveInstanceState();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Row 0 is always the AttendeeMainSectionDataBinder, the only binder buildOtherObjects
		// adds.
		if (sendMessageTapped) {
			// notify the adapter to show the send message icon
			AttendeeMainSectionDataBinder binder = (AttendeeMainSectionDataBinder)adapter.getBinderList().get(0);
			binder.getData().setFillMessagingIcon(true);
			adapter.notifyBinderItemChanged(binder, 0);
			
			this.sendMessageTapped = false;
		}
		
		// The note lookup runs off the UI thread. The binder update and the flag reset happen in
		// onPostExecute on the UI thread. Until then the flag stays true, so another resume in
		// between starts a second lookup.
		if (editNoteTapped) {
			// refresh the note button once the note lookup is done
			AsyncTask<Void, Void, Boolean> backgroundTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					return hasNotes();
				}

				@Override
				protected void onPostExecute(Boolean noteExists) {
					AttendeeMainSectionDataBinder binder = (AttendeeMainSectionDataBinder)adapter.getBinderList().get(0);
					binder.getData().setFillNoteButton(noteExists);
					adapter.notifyBinderItemChanged(binder, 0);
					editNoteTapped = false;
				}
			
			};
			
			// With the thread pool the lookup does not wait behind other AsyncTasks on the default
			// serial executor.
			backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Only a GuideActivity host records the profile-view action; other hosts skip it.
		if(getActivity() instanceof GuideActivity){
			((GuideActivity)getActivity()).registerPlayerAction(PlayerAction.TriggerName.VIEW_ATTENDEE_PROFILE );
		}
	}


	// Abstract Method Implementations and Overrides
	//------------------------------------------------------------------------------

	@Override
	protected String getTableName() {
		return "attendees";
	}
	
	@Override
	Class getDataModelClass() {
		return Attendee.class;
	}

	/**
	 * When detached this returns null and sets no title. Without a data model the title is set to
	 * an empty string.
	 */
	@Override
	protected String setupTitleBarText() {
		String title = null;
		
		if (getActivity() == null) {
			return title;
		}
		
		if (getDataModel() != null) {
			title = getDataModel().getOrderedDisplayName(Attendee.AttendeeDisplayOrder.fnln);
		} else {
			title = "";
		}
		
		getActivity().setTitle(title);
		return title;
	}
	
	@Override
	protected void onOptionalLoginIgnored(AlertDialogFragment loginDialog) {
		// do nothing
	}

	@Override
	protected void buildOtherObjects(Bundle savedInstanceState) {
		// Without a data model no adapter is built and this.adapter keeps its previous value.
		if (getDataModel() == null) {
			return; // skip building the RecyclerView
		}
		
		List<RecyclerViewDataBinder> binderList = new ArrayList<RecyclerViewDataBinder>();
		final RecyclerViewListBindAdapter adapter = new RecyclerViewListBindAdapter();
		
		// set up the main data section
		if (relatedMainData == null) {
			relatedMainData = buildMainSection();
		}
		// The callback is attached even to a section restored from saved state, so bottom-bar
		// clicks reach this fragment after recreation.
		relatedMainData.setCallback(this);
		binderList.add(new AttendeeMainSectionDataBinder(adapter, relatedMainData));
		
		// add the binder list to the adapter
		adapter.addAllBinder(binderList);
			
		this.adapter =  adapter;
	}
	
	private AttendeeDetailMainSection buildMainSection() {
		// determine whether or not to show messaging icons
		boolean addMessagingIcon = false;
		// The messaging icon shows only when the event has messaging enabled and the profile is
		// not the viewer's own.
		OpenedEvent evt = new OpenedEvent();
		// NOTE: this checks to see if the profile being viewed is your own. If it is, then
		// do not display the messaging button.
		if (evt.isFeatureEnabled(Event.Feature.MESSAGING) && !this.isThisAttendeesOwnProfile()) {
			addMessagingIcon = true;
		}
		
		String initials = new FullName(getDataModel().getFirstName(), getDataModel().getLastName(), null,
		        FullName.FORMAT_INITIALS).toString();
		// The suffix follows a comma, for example "Jane Doe" with suffix "Jr." becomes "Jane Doe,
		// Jr.".
		String suffix = !TextUtils.isEmpty(getDataModel().getSuffix()) ? ", " + getDataModel().getSuffix() : "";
		return new AttendeeDetailMainSection.Builder()
			.name(getDataModel().getOrderedDisplayName(Attendee.AttendeeDisplayOrder.fnln) + suffix) 
			.initials(initials)
			.jobTitle(getDataModel().getJobTitle())
			.company(getDataModel().getOrganizationName())
			.imageUrl(getDataModel().getAvatarUrl())
			.fillNoteButton(hasNotes())
			.addMessagingIcon(addMessagingIcon)
			.fillMessagingIcon(hasMessages(addMessagingIcon))
			.build();
	}
	
	/**
	 * Returns true if this Attendee Profile encapsulates the current logged-in Attendee's profile.
	 */
	private boolean isThisAttendeesOwnProfile() {
		String loggedInAttendeeOid = User.getInstance().getOid();
		// An empty logged-in oid never matches, so the profile then counts as someone else's.
		if (!TextUtils.isEmpty(loggedInAttendeeOid) && (loggedInAttendeeOid.equals(getDataModel().getMessagingId()))) {
			return true;
		}
		
		return false;
	}

	/**
	 * hasExchangedMessages can also fill channelBundle, so building the main section may leave a
	 * ready channel for the send-message button.
	 */
	private boolean hasMessages(boolean addMessagingIcon) {
		// in order to have "exchanged" or "initiated" messages, the user must be authenticated
		if (AuthenticationHelper.isAuthenticated() && addMessagingIcon) {
			return hasExchangedMessages();
		}
		
		return false;
	}

	final boolean hasNotes() {
		// A note exists when the lookup by table name and attendee oid returns a record.
		if (CompassItem.NoteFactory.findWithEntityTableNameAndEntityOid(getTableName(), getDataModel().getOid()) == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Searches through all of the logged-in user's available MessagingChannel objects. 
	 * If any one of these channels contains this attendee, the channel bundle is set up from it.
	 * @return A boolean value telling whether or not both the logged-in user and this user's path 
	 * has intersected with one another (i.e. have they sent one another messages at some point in the past?). 
	 */
	private boolean hasExchangedMessages() {
		// The first channel found that contains the attendee wins. If several qualify, the map's
		// iteration order decides which one.
		MessagingSubscriptions msgSubs = new MessagingSubscriptions();
		Map<String, MessagingChannel> channels = msgSubs.readChannels();
		for (String key : channels.keySet()) {
			MessagingChannel channel = channels.get(key);
			if (this.channelContainsAttendee(channel)) {
				// bundle up everything needed about this channel for later...
				this.setupChannelBundle(channel);
				return true;
			}
		}
		
		
		
		return false;
	}

	final void setupChannelBundle(MessagingChannel channel) {
		this.channelBundle = new Bundle();
		this.channelBundle.putString("messaging_channel", channel.getName());
		this.channelBundle.putString("messaging_user", this.getDataModel().getMessagingId());
		this.channelBundle.putBoolean("messaging_blocked", channel.isBlockedBy(this.getDataModel().getMessagingId()));
		// "blocked" asks about the attendee's messaging id and "blocking" about the logged-in
		// user's oid.
		this.channelBundle.putBoolean("messaging_blocking", channel.isBlockedBy(User.getInstance().getOid()));
	}

	private boolean channelContainsAttendee(MessagingChannel channel) {
		List<MessagingUser> users = channel.getUsers();
		
		for (MessagingUser user : users) {
			String userOid = user.getOid();
			String msgId = this.getDataModel().getMessagingId();
			// Channel users are matched against the attendee's messaging id, not its record oid.
			if (userOid.equals(msgId)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	protected void onFinishFetchingAllRelatedObjects() {
		final View view = getView();
		
		// The view can be gone when fetching ends after the fragment was torn down; nothing is set
		// up then.
		if (view ==  null) {
			return;
		}
		
		
		// set up the RecyclerView
		this.recyclerView = (RecyclerView)view.findViewById(R.id.view_detail_main_recyclerview);
		
		// disable change animations
		final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		// Without change animations, notifyBinderItemChanged redraws row 0 in place instead of
		// cross-fading it.
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
		}
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.setVisibility(View.VISIBLE);
		
		// restore the state if it exists
		if (listState != null) {
			// The position is restored after the adapter is set so it applies to the populated
			// list.
			recyclerView.getLayoutManager().onRestoreInstanceState(listState);
		}
		
		// hide the loading progress bar
		((ProgressBar) view.findViewById(R.id.view_detail_main_progressbar)).setVisibility(View.GONE);
	}
	

	@Override
	protected SocialSharingListener getPhotoSharingListener() {
		return null;
	}

	@Override
	protected String getDetailContentTitle() {
		// TODO: see if there is an expressive title to return, such as the attendee name
		return null;
	}


	// Callback methods
	//---------------------------------
	
	/**
	 * Callback called from the main detail bottom bar. Opens the note editor or the send message screen.
	 */
	@Override
	public void bottomButtonClicked(int buttonNum) {
		// Button 0 is the note button and 1 the message button; any other value is ignored.
		switch (buttonNum) {
		case 0:
			if (!actionRedirected(SyncableAction.NOTE)) {
				// TODO: we need to differentiate between showDetail...NoteFragment and showDetail...NoteDialog, which one do we want/need?
				showDetailEditNotesFragment();
				// This flag makes onResume refresh the note button when the user returns from the
				// editor.
				editNoteTapped = true;
			}
			break;
		case 1:
			if (!actionRedirected(SyncableAction.SEND_MESSAGE)) {
				// prevent user from initiating a dialog with other users unless if they themselves have an attendee profile of their own in the guide.
				if (!NavigationAccessController.isUserOnAttendeeList()) {
					Toast.makeText(this.getActivity(), com.pelnenix.bearing.R.string.messaging_not_on_attendee_list, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A null bundle means no existing channel was found with this attendee, so one is
				// created before the message screen opens.
				if (this.channelBundle == null) {
					this.generateChannel();
				} else {
					this.showSendMessageFragment();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void generateChannel() {
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				final MessagingSubscriptions msgSubs = new MessagingSubscriptions();

				final List<String> participants = new ArrayList<String>();
				participants.add(User.getInstance().getOid());
				participants.add(getDataModel().getMessagingId());

				final MessagingChannel newChannel = msgSubs.createNewConversation(participants); 
				// On null the task ends without opening a screen and channelBundle stays as it
				// was, so the next tap tries again.
				if (null == newChannel) {
					// transport or server error
					return null;
				}



				// The bundle is filled on the background thread before the screen is posted.
				setupChannelBundle(newChannel);

				// Fragment transactions have to run on the UI thread, not in doInBackground. The
				// screen may have been left meanwhile; then there is no activity and nothing opens.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null)
							showSendMessageFragment();
					}

				});

				return null;
			}

		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void showSendMessageFragment() {
		Bundle bundle = new Bundle();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		//marshall bundle and transaction
		Fragment frag = new SendMessageFragment();
		bundle.putBundle("com.pelnenix.extraData", channelBundle);
		frag.setArguments(bundle);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// This replaces this fragment in its own container and puts the transaction on the back
		// stack, so Back returns to the profile.
		ft.replace(getId(), frag, "send_message_fragment_tag");
		ft.addToBackStack(null);
		ft.commit();
		
		// keep track of data
		sendMessageTapped = true;
	}
	
} // end class
