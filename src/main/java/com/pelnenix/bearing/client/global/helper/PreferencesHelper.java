/*
 * Remembers, per event, which banner index was shown last. The index is an int in the private
 * "banners" preferences, keyed by the event oid, and is 0 until set; apply writes it
 * asynchronously.
 */
package com.pelnenix.bearing.client.global.helper;

import com.pelnenix.bearing.client.ApplicationDelegate;

public class PreferencesHelper {

	public static int getCurrentBannerIndexForEvent(String eventOid) {
		return ApplicationDelegate.getContext().getSharedPreferences("banners", 0).getInt(eventOid, 0);
	}

	public static void setCurrentBannerIndexForEvent(String eventOid, int index) {
		ApplicationDelegate.getContext().getSharedPreferences("banners", 0).edit().putInt(eventOid, index).apply();
	}
}
