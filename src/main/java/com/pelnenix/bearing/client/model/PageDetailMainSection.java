/*
 * Carries a page's name, image URL and description between screens as a Parcelable. The parcel
 * holds the three strings as one array in that order, and the creator reads them back through the
 * Builder.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data of a page's main row: name, image and description.
 */
public class PageDetailMainSection implements Parcelable {

	public String name, imageUrl, description;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { name, imageUrl, description });
	}

	public static final Creator<PageDetailMainSection> CREATOR = new Creator<PageDetailMainSection>() {
		@Override
		public PageDetailMainSection createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			// These indexes follow the order written in writeToParcel, so a change to one side
			// needs the same change on the other.
			return new Builder().name(s[0]).imageUrl(s[1]).description(s[2]).build();
		}

		@Override
		public PageDetailMainSection[] newArray(int size) {
			return new PageDetailMainSection[size];
		}
	};

	public static class Builder {
		private final PageDetailMainSection s = new PageDetailMainSection();

		public Builder name(String v) { s.name = v; return this; }
		public Builder imageUrl(String v) { s.imageUrl = v; return this; }
		public Builder description(String v) { s.description = v; return this; }

		/**
		 * Returns the instance being filled, not a copy, so later setter calls on this builder
		 * still change it.
		 */
		public PageDetailMainSection build() { return s; }
	}
}
