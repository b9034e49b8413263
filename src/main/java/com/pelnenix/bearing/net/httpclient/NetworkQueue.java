package com.pelnenix.bearing.net.httpclient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ExecutorDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The app's Volley queue. Answers are delivered on a background thread, so a caller may block on a
 * RequestFuture (off the main thread) without waiting for the main looper.
 */
public class NetworkQueue {
	private static NetworkQueue instance;
	private final RequestQueue queue;

	private NetworkQueue() {
		queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
				new ExecutorDelivery(Executors.newSingleThreadExecutor()));
		queue.start();
	}

	public static synchronized NetworkQueue getInstance() {
		if (instance == null) {
			instance = new NetworkQueue();
		}
		return instance;
	}

	public <T> Request<T> addToRequestQueue(Request<T> request) {
		return queue.add(request);
	}

	/** A JSON request with extra headers; a URL starting with "/" is a path on the hub. */
	public static class CCJsonObjectRequest extends JsonObjectRequest {
		private final Map<String, String> headers = new HashMap<String, String>();

		public CCJsonObjectRequest(int method, String url, JSONObject jsonRequest,
								   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(method, CompassHttpClient.resolveUrl(url), jsonRequest, listener, errorListener);
		}

		public CCJsonObjectRequest(String url, JSONObject jsonRequest,
								   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(CompassHttpClient.resolveUrl(url), jsonRequest, listener, errorListener);
		}

		public CCJsonObjectRequest addAllHeaders(Map<String, String> extraHeaders) {
			headers.putAll(extraHeaders);
			return this;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return headers;
		}
	}
}
