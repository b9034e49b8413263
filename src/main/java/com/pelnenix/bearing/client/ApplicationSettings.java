package com.pelnenix.bearing.client;

public class ApplicationSettings {

	/** The hub's base URL: System property "hub.url", else http://localhost:8089. */
	public static String getHubBaseUrl() {
		return System.getProperty("hub.url", "http://localhost:8089");
	}

	/** Features are on unless switched off in the "settings" preferences. */
	public static boolean isFeatureEnabled(String featureKey) {
		return ApplicationDelegate.getContext().getSharedPreferences("settings", 0).getBoolean(featureKey, true);
	}
}
