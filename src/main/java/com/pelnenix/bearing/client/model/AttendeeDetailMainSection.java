/*
 * Carries the texts and button states of the attendee profile's main row so they can travel in a
 * Parcel. writeToParcel packs the five strings into one array and the three booleans into another,
 * and CREATOR reads them back in the same order and rebuilds the section through the Builder.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.eventguide.detail.adapter.AttendeeDetailMainCallback;

/**
 * Data of the attendee profile's main row. The callback is not parcelled; the fragment sets it again.
 */
public class AttendeeDetailMainSection implements Parcelable {

	public String name, initials, jobTitle, company, imageUrl;
	public boolean fillNoteButton, addMessagingIcon, fillMessagingIcon;
	public AttendeeDetailMainCallback callback;

	public void setCallback(AttendeeDetailMainCallback callback) { this.callback = callback; }
	public void setFillNoteButton(boolean fill) { fillNoteButton = fill; }
	public void setFillMessagingIcon(boolean fill) { fillMessagingIcon = fill; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order fixes the indexes createFromParcel reads: 0 name, 1 initials, 2 jobTitle, 3
		// company, 4 imageUrl. Adding a field means changing both places.
		dest.writeStringArray(new String[] { name, initials, jobTitle, company, imageUrl });
		// Read back as 0 fillNoteButton, 1 addMessagingIcon, 2 fillMessagingIcon.
		dest.writeBooleanArray(new boolean[] { fillNoteButton, addMessagingIcon, fillMessagingIcon });
	}

	public static final Creator<AttendeeDetailMainSection> CREATOR = new Creator<AttendeeDetailMainSection>() {
		@Override
		public AttendeeDetailMainSection createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			boolean[] b = in.createBooleanArray();
			return new Builder().name(s[0]).initials(s[1]).jobTitle(s[2]).company(s[3]).imageUrl(s[4])
					.fillNoteButton(b[0]).addMessagingIcon(b[1]).fillMessagingIcon(b[2]).build();
		}

		@Override
		public AttendeeDetailMainSection[] newArray(int size) {
			return new AttendeeDetailMainSection[size];
		}
	};

	public static class Builder {
		/**
		 * Each Builder fills one instance, so build returns that same object every time, and
		 * setter calls made after build change it too.
		 */
		private final AttendeeDetailMainSection s = new AttendeeDetailMainSection();

		public Builder name(String v) { s.name = v; return this; }
		public Builder initials(String v) { s.initials = v; return this; }
		public Builder jobTitle(String v) { s.jobTitle = v; return this; }
		public Builder company(String v) { s.company = v; return this; }
		public Builder imageUrl(String v) { s.imageUrl = v; return this; }
		public Builder fillNoteButton(boolean v) { s.fillNoteButton = v; return this; }
		public Builder addMessagingIcon(boolean v) { s.addMessagingIcon = v; return this; }
		public Builder fillMessagingIcon(boolean v) { s.fillMessagingIcon = v; return this; }

		public AttendeeDetailMainSection build() { return s; }
	}
}
