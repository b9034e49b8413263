/*
 * Wraps a row of the activities table. Times are read as longs and flags go through SyncObject's
 * 0/1 storage, where a missing column reads as 0 or false.
 */
package com.pelnenix.bearing.client.model;

/** An agenda item (table "activities"). Items with the same group_oid are one session's sub-sessions. */
public class Session extends SyncObject {
	public static final Creator<Session> CREATOR = new SyncObject.ObjectCreator<Session>(Session.class);

	@Override
	public String getTableName() {
		return "activities";
	}

	public String getName() {
		return getString("name");
	}

	public long getStartTime() {
		return getLong("start_time");
	}

	public long getEndTime() {
		return getLong("end_time");
	}

	public String getLocationName() {
		return getString("location_name");
	}

	public String getGroupOid() {
		return getString("group_oid");
	}

	public boolean isScheduled() {
		return getBoolean("is_scheduled");
	}

	/**
	 * Changes only the in-memory values; save() writes them to the database.
	 */
	public void setScheduled(boolean scheduled) {
		put("is_scheduled", scheduled);
	}

	public boolean isBookmarked() {
		return getBoolean("is_bookmarked");
	}

	public void setBookmarked(boolean bookmarked) {
		put("is_bookmarked", bookmarked);
	}
}
