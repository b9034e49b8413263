/*
 * Runs hub writes off the main thread. doCreate sends a JSON body as POST and doDelete sends
 * DELETE without a body. Both go through request, which calls CompassHttpClient synchronously on
 * AsyncTask's thread pool. didStartRequest fires before the call, then exactly one of
 * didFinishRequest or didFinishWithError.
 */
package com.pelnenix.bearing.net.queue;

import android.os.AsyncTask;

import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.CompassHttpResult;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;

import org.json.JSONObject;

public class CompassHubHandler {

	public void doCreate(String url, JSONObject body, HttpClientResultCallback callback) {
		// A null body throws here, before any callback; the bytes use the platform default
		// charset.
		request("POST", url, body.toString().getBytes(), callback);
	}

	public void doDelete(String url, HttpClientResultCallback callback) {
		request("DELETE", url, null, callback);
	}

	private void request(final String method, final String url, final byte[] body, final HttpClientResultCallback callback) {
		new AsyncTask<Void, Void, CompassHttpResult>() {
			@Override
			protected void onPreExecute() {
				callback.didStartRequest();
			}

			@Override
			protected CompassHttpResult doInBackground(Void... params) {
				return CompassHttpClient.getInstance().synchronousRequest(method, url, body, "application/json");
			}

			@Override
			protected void onPostExecute(CompassHttpResult result) {
				// A null error counts as success whatever the status; the body text, not parsed
				// JSON, is passed on.
				if (result.getError() == null) {
					callback.didFinishRequest(result.getResult().getStatusCode(), result.getHeaders(), result.getResult().toString());
				} else {
					callback.didFinishWithError(result.getError());
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
