/*
 * Reads the stored messaging channels and creates new ones by posting to the hub, then storing the
 * hub's reply as a local channel row. Both methods run their database or network call on the
 * calling thread. createNewConversation turns the hub's user objects into the oid array that
 * MessagingChannel reads back.
 */
package com.pelnenix.bearing.client.eventguide.messaging.api;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.CompassHttpResult;
import com.pelnenix.util.CCLogger;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messaging channels: stored ones, and new ones made through the hub. Blocking; call off
 * the main thread.
 */
public class MessagingSubscriptions {

	private static final String TAG = "MessagingSubscriptions";

	/** The stored channels by name. */
	public Map<String, MessagingChannel> readChannels() {
		Map<String, MessagingChannel> channels = new LinkedHashMap<String, MessagingChannel>();
		// Rows come in _id order. If two rows share a name, the later row's channel replaces the
		// earlier one, but the key keeps the earlier row's position.
		for (MessagingChannel channel : SyncObject.findAll(MessagingChannel.class, null, null, "_id ASC"))
			channels.put(channel.getName(), channel);
		return channels;
	}

	/** Creates a channel with the participants on the hub and stores it; null on any failure. */
	public MessagingChannel createNewConversation(List<String> participantOids) {
		try {
			// The body is {"participants": [oids]} in list order.
			JSONObject body = new JSONObject().put("participants", new JSONArray(participantOids));
			CompassHttpResult result = CompassHttpClient.getInstance().synchronousPostOrPut("/messaging/channels",
					new ByteArrayEntity(body.toString().getBytes("UTF-8")), "application/json");
			// A transport error and an unsuccessful hub result both give null, and nothing is
			// stored.
			if (result.getError() != null || !result.getResult().isSuccess()) {
				CCLogger.warn(TAG, "createNewConversation", "hub refused: " + result.getResult());
				return null;
			}
			// Needs data.name, data.users as objects that each carry an oid, and data.blocked_by;
			// a missing piece throws and ends in the catch below.
			JSONObject data = result.getResult().getJsonData().getJSONObject("data");
			JSONArray users = new JSONArray();
			JSONArray userObjects = data.getJSONArray("users");
			for (int i = 0; i < userObjects.length(); i++)
				users.put(userObjects.getJSONObject(i).getString("oid"));

			MessagingChannel channel = new MessagingChannel();
			// The hub's channel name is stored as both the oid and the name.
			channel.put("oid", data.getString("name"));
			channel.put("event_oid", Event.getSelectedEventOid());
			channel.put("name", data.getString("name"));
			channel.put("users", users.toString());
			channel.put("blocked_by", data.getJSONArray("blocked_by").toString());
			// Saved only after every field has been read, so a reply that lacks a field stores no
			// row.
			channel.save();
			return channel;
		} catch (Exception e) {
			CCLogger.error(TAG, "createNewConversation", "could not create the channel", e);
			return null;
		}
	}
}
