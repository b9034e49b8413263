/*
 * Describes a failed hub call as a HubErrorCode plus a message. fromResponse maps HTTP 404, 401
 * and 400 to their own codes, so NETWORK_ERROR only ever comes from the plain constructor.
 */
package com.pelnenix.bearing.client.global.service;

import org.json.JSONException;
import org.json.JSONObject;

public class HubError {

	public enum HubErrorCode {ITEM_NOT_FOUND, UNAUTHORIZED, BAD_REQUEST, SERVER_ERROR, NETWORK_ERROR}

	private final HubErrorCode statusCode;
	private final String message;

	public HubError(HubErrorCode statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	/** The error of a non-2xx answer; the message is error.message of {"error":{...}} or the body. */
	public static HubError fromResponse(int httpStatus, String body) {
		// SERVER_ERROR is the default, so statuses such as 403 or 503 also count as server errors.
		HubErrorCode code = HubErrorCode.SERVER_ERROR;
		if (httpStatus == 404) {
			code = HubErrorCode.ITEM_NOT_FOUND;
		} else if (httpStatus == 401) {
			code = HubErrorCode.UNAUTHORIZED;
		} else if (httpStatus == 400) {
			code = HubErrorCode.BAD_REQUEST;
		}
		String message = body;
		try {
			// For {"error":{"message":"Denied"}} the message becomes Denied. A body that is not
			// JSON, or lacks error.message, makes this throw, and the catch keeps the body.
			message = new JSONObject(body).getJSONObject("error").getString("message");
		} catch (JSONException | NullPointerException e) {
			// not the hub's error format: keep the body
		}
		return new HubError(code, message);
	}

	public HubErrorCode getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return statusCode + ": " + message;
	}
}
