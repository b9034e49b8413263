package com.pelnenix.bearing.client.eventguide.messaging.api;

/**
 * A participant of a messaging channel.
 */
public class MessagingUser {

	private final String oid;

	public MessagingUser(String oid) {
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}
}
