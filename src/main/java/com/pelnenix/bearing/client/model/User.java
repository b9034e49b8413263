/*
 * A single shared object whose oid is read from the "account" preferences on every call, or ""
 * when none is stored.
 */
package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.ApplicationDelegate;

public class User {
	private static final User INSTANCE = new User();

	public static User getInstance() {
		return INSTANCE;
	}

	public String getOid() {
		return ApplicationDelegate.getContext().getSharedPreferences("account", 0).getString("user_oid", "");
	}
}
