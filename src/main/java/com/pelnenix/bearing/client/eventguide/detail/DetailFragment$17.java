package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

/**
 * Click handler for sending a message from the detail screen.
 */
class DetailFragment$17 implements android.view.View.OnClickListener {

	final DetailFragment fragment;
	
	DetailFragment$17(DetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// When actionRedirected returns true, nothing else happens on this click.
		if(!fragment.actionRedirected(SyncableAction.SEND_MESSAGE, view)){
			// messaging is disabled for users not on the attendee list
			if(!NavigationAccessController.isUserOnAttendeeList()){
				Toast.makeText(fragment.getActivity(), R.string.messaging_not_on_attendee_list, Toast.LENGTH_SHORT).show();
				return;
			}
			// Set only after the attendee check passes, and before the task starts.
			fragment.sendMessageTapped = true;
			AsyncTask<Void, Void, MessagingChannel> showMessagesTask = new DetailFragment$17$1(this);
			AsyncTaskInstrumentation.execute(showMessagesTask);
		}		
	}
	
}
