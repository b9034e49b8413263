/*
 * Wraps an Android Uri.Builder so callers can chain appendPath and appendQueryParameter and then
 * call build or toString. The UrlType constructor starts from the hub base URL followed by the
 * type's path.
 */
package com.pelnenix.bearing.client.global.service;

import android.net.Uri;

import com.pelnenix.bearing.client.ApplicationSettings;

/** Builds app (nx://) and hub URLs; a UrlType starts from the hub base URL. */
public class CompassUriBuilder {

	public enum UrlType {
		V3_SOCIAL_FEED_COMMENT_POST("/feed_items");

		private final String path;

		UrlType(String path) {
			this.path = path;
		}
	}

	private final Uri.Builder builder;

	public CompassUriBuilder(String baseUrl) {
		builder = Uri.parse(baseUrl).buildUpon();
	}

	public CompassUriBuilder(UrlType type) {
		// The path is joined as plain text before parsing, so V3_SOCIAL_FEED_COMMENT_POST yields
		// the hub base URL plus /feed_items.
		this(ApplicationSettings.getHubBaseUrl() + type.path);
	}

	public CompassUriBuilder appendPath(String segment) {
		// Uri.Builder encodes the segment, so a slash inside it stays part of one segment.
		builder.appendPath(segment);
		return this;
	}

	public CompassUriBuilder appendQueryParameter(String key, String value) {
		builder.appendQueryParameter(key, value);
		return this;
	}

	public Uri build() {
		return builder.build();
	}

	@Override
	public String toString() {
		return build().toString();
	}
}
