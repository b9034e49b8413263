/*
 * Immutable holder pairing a hub call's Result with its HubError and response headers;
 * CompassHubHandler treats a null error as success and then reads the result's status and body.
 */
package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.net.response.Result;

public class CompassHttpResult {
	private final Result result;
	private final HubError error;
	private final HttpHeaders headers;

	public CompassHttpResult(Result result, HubError error, HttpHeaders headers) {
		this.result = result;
		this.error = error;
		this.headers = headers;
	}

	public Result getResult() {
		return result;
	}

	public HubError getError() {
		return error;
	}

	public HttpHeaders getHeaders() {
		return headers;
	}
}
