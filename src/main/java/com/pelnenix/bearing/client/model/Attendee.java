/*
 * A synced attendees row that exposes its name, job, organization, avatar and messaging columns.
 * It also builds a display name in a chosen order and an ILoadable for the avatar.
 */
package com.pelnenix.bearing.client.model;

import android.text.TextUtils;

import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

public class Attendee extends SyncObject {
	public static final Creator<Attendee> CREATOR = new SyncObject.ObjectCreator<Attendee>(Attendee.class);

	/** fnln = "First Last", lnfn = "Last, First". */
	public enum AttendeeDisplayOrder {fnln, lnfn}

	@Override
	public String getTableName() {
		return "attendees";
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

	public String getMessagingId() {
		return getString("messaging_id");
	}

	/**
	 * Null names count as empty. For Ann Lee, lnfn gives "Lee, Ann" and fnln gives "Ann Lee". With
	 * only the last name Lee it returns "Lee" in either order. With neither name it falls back to
	 * the stored ordered_display_name column.
	 */
	public String getOrderedDisplayName(AttendeeDisplayOrder order) {
		String first = getFirstName() == null ? "" : getFirstName();
		String last = getLastName() == null ? "" : getLastName();
		if (first.isEmpty() && last.isEmpty()) {
			return getString("ordered_display_name");
		} else if (first.isEmpty() || last.isEmpty()) {
			return first + last;
		}
		return order == AttendeeDisplayOrder.lnfn ? last + ", " + first : first + " " + last;
	}

	/** The avatar to load, or null when the attendee has none. */
	public ILoadable getIcon() {
		final String url = getAvatarUrl();
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// This ILoadable only carries the captured URL.
		return new ILoadable() {
			@Override
			public String getUrl() {
				return url;
			}
		};
	}
}
