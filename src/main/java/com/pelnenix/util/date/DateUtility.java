package com.pelnenix.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

	/** Parses an ISO-8601 time such as "2024-05-01T10:00:00Z", "...T10:00:00.123+02:00"; null if unreadable. */
	public static Date parseIsoDate(String iso) {
		if (iso == null) {
			return null;
		}
		String s = iso.trim().replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
				.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Time since the given ISO time: "now" under a minute, then "5m", "2h", "3d"; "" if unreadable. */
	public static String getElapsedTimeInSmartFormat(String iso) {
		Date date = parseIsoDate(iso);
		if (date == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
		if (minutes < 1) {
			return "now";
		} else if (minutes < 60) {
			return minutes + "m";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "h";
		}
		return (minutes / (24 * 60)) + "d";
	}
}
