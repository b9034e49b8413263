package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.util.FullName;

/** A contact of the user: pending (asks the user), requested (asked by the user), accepted or ignored. */
public class Contact extends SyncObject {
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

	public String getFirstName() {
		return getString("first_name");
	}

	public String getLastName() {
		return getString("last_name");
	}

	public String getSuffix() {
		return getString("suffix");
	}

	public String getJobTitle() {
		return getString("job_title");
	}

	public String getOrganizationName() {
		return getString("organization_name");
	}

	public String getAvatarUrl() {
		return getString("avatar_url");
	}
}
