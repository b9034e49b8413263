package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.global.service.HubError;

/** Callbacks of an asynchronous hub call, on the main thread. */
public interface HttpClientResultCallback {

	void didStartRequest();

	/** A 2xx answer; result is the body text. */
	void didFinishRequest(int statusCode, HttpHeaders headers, Object result);

	void didFinishWithError(HubError error);
}
