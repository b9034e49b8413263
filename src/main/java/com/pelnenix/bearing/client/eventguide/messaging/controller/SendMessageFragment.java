package com.pelnenix.bearing.client.eventguide.messaging.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;

/**
 * The send-message screen of one channel: its name and a message box, closed while either side blocks.
 * Arguments: bundle "com.pelnenix.extraData" with "messaging_channel", "messaging_user",
 * "messaging_blocked", "messaging_blocking".
 */
public class SendMessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_message, container, false);
		Bundle channel = getArguments().getBundle("com.pelnenix.extraData");
		((TextView) view.findViewById(R.id.send_message_channel)).setText(channel.getString("messaging_channel"));
		view.findViewById(R.id.send_message_text).setEnabled(
				!channel.getBoolean("messaging_blocked") && !channel.getBoolean("messaging_blocking"));
		return view;
	}
}
