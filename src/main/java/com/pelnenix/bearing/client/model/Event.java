/*
 * A synced events row with flags and a feature list. Static methods give the event the user has
 * open, whose oid is kept in the "events" preferences under opened_event_oid.
 */
package com.pelnenix.bearing.client.model;

import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationDelegate;

import java.util.Arrays;

public class Event extends SyncObject {
	public static final Creator<Event> CREATOR = new SyncObject.ObjectCreator<Event>(Event.class);

	public enum Feature {MESSAGING, SOCIAL_SHARING, GAME}

	@Override
	public String getTableName() {
		return "events";
	}

	public String getName() {
		return getString("name");
	}

	public boolean hasEnded() {
		// An end_time of 0 or less counts as never ended; any other value is compared with the
		// current time in epoch milliseconds.
		long end = getLong("end_time");
		return end > 0 && end < System.currentTimeMillis();
	}

	public boolean isInviteOnly() {
		return getBoolean("invite_only");
	}

	public boolean isSharingDisabled() {
		return getBoolean("sharing_disabled");
	}

	/** The "features" column is a comma list of Feature names. */
	public boolean isFeatureEnabled(Feature feature) {
		String features = getString("features");
		// Splitting on commas with any spaces around them turns "MESSAGING, GAME" into MESSAGING
		// and GAME; the names must match the enum's case.
		return !TextUtils.isEmpty(features) && Arrays.asList(features.split("\\s*,\\s*")).contains(feature.name());
	}

	/** The oid of the event the user has open, or null. */
	public static String getSelectedEventOid() {
		return ApplicationDelegate.getContext().getSharedPreferences("events", 0).getString("opened_event_oid", null);
	}

	public static Event getSelectedEvent() {
		String oid = getSelectedEventOid();
		return oid == null ? null : findFirstByOid(Event.class, oid);
	}
}
