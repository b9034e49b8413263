/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context can
 * reach resources, preferences and the tablet check.
 */
package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;

public class ApplicationDelegate extends Application {
	private static ApplicationDelegate instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	public static boolean isTablet() {
		return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
