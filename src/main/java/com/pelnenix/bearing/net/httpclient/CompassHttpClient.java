/*
 * Sends blocking HTTP requests to the hub and wraps each outcome in a CompassHttpResult holding
 * the status and body, a HubError for anything outside 2xx, and the response headers. GET and POST
 * share synchronousRequest; network failures become NETWORK_ERROR results instead of exceptions.
 */
package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.net.response.Result;
import com.pelnenix.util.CCLogger;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the hub over HttpURLConnection; never on the main thread. A URL starting with "/"
 * is a path on the hub. A signed-in user's token goes in the "Access-Token" header.
 */
public class CompassHttpClient {
	private static final String TAG = CompassHttpClient.class.getSimpleName();
	private static CompassHttpClient instance;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized CompassHttpClient getInstance() {
		if (instance == null) {
			instance = new CompassHttpClient();
		}
		return instance;
	}

	public static String resolveUrl(String url) {
		// E.g. /game/7 becomes the hub base URL followed by /game/7; an absolute URL is used
		// unchanged.
		return url.startsWith("/") ? ApplicationSettings.getHubBaseUrl() + url : url;
	}

	public CompassHttpResult synchronousGet(String url) {
		return synchronousRequest("GET", url, null, null);
	}

	public CompassHttpResult synchronousPostOrPut(String url, HttpEntity entity, String contentType) {
		// The entity is copied into memory first; a failure while copying returns a NETWORK_ERROR
		// result with no response or headers.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			entity.writeTo(body);
		} catch (IOException e) {
			return new CompassHttpResult(null, new HubError(HubError.HubErrorCode.NETWORK_ERROR, e.getMessage()), null);
		}
		return synchronousRequest("POST", url, body.toByteArray(), contentType);
	}

	public CompassHttpResult synchronousRequest(String method, String url, byte[] body, String contentType) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
			connection.setRequestMethod(method);
			// 15 seconds each for connecting and for reading; a timeout surfaces as an IOException
			// and so as a NETWORK_ERROR result.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (AuthenticationHelper.isAuthenticated()) {
				connection.setRequestProperty("Access-Token", AuthenticationHelper.getLocalAccessToken());
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// For statuses of 400 and above the body is on the error stream; HttpURLConnection
			// throws from getInputStream for those.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = read(in);
			// 3xx responses also get a HubError, since only 200 to 299 count as success.
			HubError error = status >= 200 && status < 300 ? null : HubError.fromResponse(status, text);
			return new CompassHttpResult(new Result(status, text), error, new HttpHeaders(connection.getHeaderFields()));
		} catch (IOException e) {
			CCLogger.warn(TAG, "synchronousRequest", method + " " + url + " failed: " + e);
			return new CompassHttpResult(null, new HubError(HubError.HubErrorCode.NETWORK_ERROR, e.getMessage()), null);
		} finally {
			if (connection != null) {
				// Runs on every path, including failures.
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			// The error stream can be null, e.g. when there is no body; that reads as an empty
			// string.
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return buffer.toString("UTF-8");
	}
}
