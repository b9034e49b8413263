package com.pelnenix.bearing.client.account;

import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationDelegate;

/** The stored account. Sign-in itself is not part of this app: without a token the user is a guest. */
public class AuthenticationHelper {

	/** The stored access token, "" for a guest. */
	public static String getLocalAccessToken() {
		return ApplicationDelegate.getContext().getSharedPreferences("account", 0).getString("access_token", "");
	}

	public static boolean isAuthenticated() {
		return !TextUtils.isEmpty(getLocalAccessToken());
	}
}
