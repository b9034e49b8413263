package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingSubscriptions;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingUser;
import com.pelnenix.bearing.client.eventguide.messaging.controller.SendMessageFragment;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;

import java.util.Arrays;

/**
 * Finds the stored channel that has the shown item as a participant, or makes one through the hub,
 * then opens SendMessageFragment for it (a toast when none could be made).
 */
class DetailFragment$17$1 extends AsyncTask<Void, Void, MessagingChannel> {

	final DetailFragment$17 listener;
	private final SyncObject item;

	DetailFragment$17$1(DetailFragment$17 listener) {
		this.listener = listener;
		item = listener.fragment.builder.getModelObject();
	}

	@Override
	protected MessagingChannel doInBackground(Void... params) {
		MessagingSubscriptions subscriptions = new MessagingSubscriptions();
		for (MessagingChannel channel : subscriptions.readChannels().values())
			for (MessagingUser user : channel.getUsers())
				if (user.getOid().equals(item.getOid()))
					return channel;
		return subscriptions.createNewConversation(Arrays.asList(User.getInstance().getOid(), item.getOid()));
	}

	@Override
	protected void onPostExecute(MessagingChannel channel) {
		DetailFragment fragment = listener.fragment;
		if (!fragment.isAdded())
			return;
		if (channel == null) {
			Toast.makeText(fragment.getActivity(), R.string.detail_channel_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle data = new Bundle();
		data.putString("messaging_channel", channel.getName());
		data.putString("messaging_user", item.getOid());
		data.putBoolean("messaging_blocked", channel.isBlockedBy(item.getOid()));
		data.putBoolean("messaging_blocking", channel.isBlockedBy(User.getInstance().getOid()));
		Bundle args = new Bundle();
		args.putBundle("com.pelnenix.extraData", data);
		SendMessageFragment screen = new SendMessageFragment();
		screen.setArguments(args);
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), screen).addToBackStack(null).commit();
	}
}
