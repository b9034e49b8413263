/*
 * Reports whether the application context's connectivity manager has an active network that is
 * connected; no active network counts as unavailable.
 */
package com.pelnenix.bearing.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnenix.bearing.client.ApplicationDelegate;

public class NetworkAvailabilityCheck {

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationDelegate.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
