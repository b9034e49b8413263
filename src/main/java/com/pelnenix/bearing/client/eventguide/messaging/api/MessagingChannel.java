/*
 * Wraps a stored messaging channel row and turns its users and blocked_by columns, held as JSON
 * text, into lists.
 */
package com.pelnenix.bearing.client.eventguide.messaging.api;

import com.pelnenix.bearing.client.model.SyncObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: a row of messaging_channels (users and blocked_by are JSON arrays of user oids).
 */
public class MessagingChannel extends SyncObject {

	public static final Creator<MessagingChannel> CREATOR = new SyncObject.ObjectCreator<MessagingChannel>(MessagingChannel.class);

	@Override
	public String getTableName() {
		return "messaging_channels";
	}

	public String getName() {
		return getString("name");
	}

	public List<MessagingUser> getUsers() {
		List<MessagingUser> users = new ArrayList<MessagingUser>();
		// One MessagingUser per oid, in array order; duplicates are kept.
		for (String oid : oids("users"))
			users.add(new MessagingUser(oid));
		return users;
	}

	public boolean isBlockedBy(String userOid) {
		// Parses the column again on each call and matches by exact string equality.
		return oids("blocked_by").contains(userOid);
	}

	/**
	 * A null column reads as an empty array, and text that is not a JSON array gives no oids. An
	 * element that cannot be read ends the list at that point.
	 */
	private List<String> oids(String column) {
		List<String> oids = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(getString(column) == null ? "[]" : getString(column));
			for (int i = 0; i < array.length(); i++)
				oids.add(array.getString(i));
		} catch (JSONException e) {
			// a malformed list has no oids
		}
		return oids;
	}
}
