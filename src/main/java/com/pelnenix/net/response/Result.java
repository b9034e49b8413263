/*
 * Holds an HTTP status code and the raw body text, which toString returns; 200 to 299 counts as
 * success, and only other statuses give a HubError from getMessage.
 */
package com.pelnenix.net.response;

import com.pelnenix.bearing.client.global.service.HubError;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private final int statusCode;
	private final String body;

	public Result(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public JSONObject getJsonData() {
		try {
			return new JSONObject(body);
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}

	public HubError getMessage() {
		return isSuccess() ? null : HubError.fromResponse(statusCode, body);
	}

	@Override
	public String toString() {
		return body;
	}
}
