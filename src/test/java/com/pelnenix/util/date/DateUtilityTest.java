/*
 * Checks DateUtility.getElapsedTimeInSmartFormat on ISO-8601 timestamps built relative to the
 * current time. It is expected to report the age in its largest whole unit, and to give an empty
 * string for text it cannot parse.
 */
package com.pelnenix.util.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilityTest {

	/**
	 * Formats the current time minus millis in the given zone and pattern; Locale.US keeps the
	 * digits ASCII.
	 */
	private static String isoAgo(long millis, String zone, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void elapsedTimeUsesTheLargestWholeUnit() {
		String utc = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		assertEquals("now", DateUtility.getElapsedTimeInSmartFormat(isoAgo(10000L, "UTC", utc)));
		// 5 min 5 s old gives "5m"; the spare seconds are dropped.
		assertEquals("5m", DateUtility.getElapsedTimeInSmartFormat(isoAgo(5 * 60000L + 5000L, "UTC", utc)));
		// 150 minutes is 2.5 hours, which gives "2h"; the +02:00 offset with milliseconds must
		// parse to the same instant as the UTC form.
		assertEquals("2h", DateUtility.getElapsedTimeInSmartFormat(isoAgo(150 * 60000L, "GMT+02:00", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")));
		// 3 days and 1 minute gives "3d", so days take over from hours here.
		assertEquals("3d", DateUtility.getElapsedTimeInSmartFormat(isoAgo(3 * 86400000L + 60000L, "UTC", utc)));
		assertEquals("", DateUtility.getElapsedTimeInSmartFormat("yesterday"));
	}
}
