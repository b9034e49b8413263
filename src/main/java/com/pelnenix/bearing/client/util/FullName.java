/*
 * Formats a person's name either as upper-case initials or as first and last name with an optional
 * suffix.
 */
package com.pelnenix.bearing.client.util;

import android.text.TextUtils;

/** A person's name in a display format: FORMAT_INITIALS gives "JD", any other format "John Doe, Jr.". */
public class FullName {
	public static final int FORMAT_INITIALS = 202;

	private final String first;
	private final String last;
	private final String suffix;
	private final int format;

	public FullName(String first, String last, String suffix, int format) {
		// First and last names are trimmed and null becomes "", so toString never joins in "null";
		// the suffix is kept as given.
		this.first = first == null ? "" : first.trim();
		this.last = last == null ? "" : last.trim();
		this.suffix = suffix;
		this.format = format;
	}

	@Override
	public String toString() {
		if (format == FORMAT_INITIALS) {
			// For example, "john" and "doe" give "JD"; an empty part adds nothing.
			return (initial(first) + initial(last)).toUpperCase();
		}
		// Trimming drops the space when one part is empty, so "John" alone gives "John".
		String name = (first + " " + last).trim();
		return TextUtils.isEmpty(suffix) ? name : name + ", " + suffix;
	}

	private static String initial(String name) {
		return name.isEmpty() ? "" : name.substring(0, 1);
	}
}
