package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.util.FullName;

/** An attendee among the user's contacts: pending (asks the user), requested (asked by the user), accepted or ignored. */
public class Contact extends Attendee {
	public static final Creator<Contact> CREATOR = new SyncObject.ObjectCreator<Contact>(Contact.class);

	public enum Status {pending, accepted, requested, ignored}

	@Override
	public String getTableName() {
		return "contacts";
	}

	/** The status; a missing or unknown one counts as ignored. */
	public Status getStatusEnum() {
		String status = getString("status");
		for (Status value : Status.values()) {
			if (value.name().equals(status)) {
				return value;
			}
		}
		return Status.ignored;
	}

	public void setStatus(Status status) {
		put("status", status.name());
	}

	public String fullNameWithSuffix() {
		return new FullName(getFirstName(), getLastName(), getSuffix(), 0).toString();
	}
}
