/*
 * Builds the Gson used for hub JSON, which maps camelCase fields to snake_case keys, e.g.
 * remoteImage to remote_image.
 */
package com.pelnenix.bearing.client.global.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class HubResource {

	public static Gson generateTransportGson() {
		return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	}
}
