package com.pelnenix.bearing.game.model.json;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.pelnenix.bearing.game.model.Player;
import com.pelnenix.bearing.net.NetworkAvailabilityCheck;
import com.pelnenix.bearing.net.httpclient.NetworkQueue;
import com.pelnenix.util.CCLogger;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Abstract class that handles fetching and using JSON for different url
 * fetchers.
 */
public abstract class JSONRequester {
    public static final String TAG = JSONRequester.class.getSimpleName();
    private Map<String, String> headers;

    public JSONRequester() {
    }

    public JSONRequester(Map<String, String> headers) {
        this.headers = headers;
    }

    public abstract String getUrl();

    /**
     * Defaults to no payload and a null method, which selects the request constructor without an
     * explicit method.
     */
    public JSONObject requestJson() {
        return requestJson(null, null);
    }

    public JSONObject requestJson(JSONObject jsonPayload) {
        return requestJson(jsonPayload, null);
    }

    public JSONObject requestJson(Integer method) {
        return requestJson(null, method);
    }

    /**
     * Blocks the calling thread for up to 8 seconds waiting on the queued request. It returns the
     * response object on success and null when the url is empty, the network is unavailable, or
     * the wait is interrupted, fails or times out; each case is logged.
     */
    public JSONObject requestJson(JSONObject jsonPayload, Integer method) {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            CCLogger.warn(TAG, "requestJson", "Unable to request json - url is not defined.");
        } else if (NetworkAvailabilityCheck.isNetworkAvailable()) {
            // The future is both the success and the error listener, so a Volley error surfaces as
            // the ExecutionException below.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            NetworkQueue.CCJsonObjectRequest request;
            if (method != null) {
                request = new NetworkQueue.CCJsonObjectRequest(method, url, jsonPayload, future, future);
            } else {
                request = new NetworkQueue.CCJsonObjectRequest(url, jsonPayload, future, future);
            }
            // Headers are copied onto the request only when a non-empty map was given at
            // construction.
            if (headers != null && !headers.isEmpty()) {
                request.addAllHeaders(headers);
            }
            NetworkQueue.getInstance().addToRequestQueue(request);
            try {
                return future.get(8, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                CCLogger.error(TAG, "requestJson", "Unable to request json from " + url + " - request was interrupted.", e);
            } catch (ExecutionException e) {
                CCLogger.error(TAG, "requestJson", "Unable to request json from " + url + " - error during execution.", e);
            } catch (TimeoutException e) {
                CCLogger.error(TAG, "requestJson", "Unable to request json from " + url + " - network request timed out after 8 seconds.", e);
            }
        } else {
            CCLogger.warn(TAG, "requestJson", "Unable to request json from " + url + " - network is not available.");
        }

        return null;
    }

    /**
     * Mutates the caller's map. It returns true and sets Access-Token when a current player
     * exists, loading it from the content resolver if none is cached. Otherwise it removes any
     * stale Access-Token entry and returns false.
     */
    protected static boolean setAccessTokenHeader(ContentResolver contentResolver, String eventUid, Map<String, String> headers) {
        boolean accessTokenSet = true;
        Player player = Player.getCurrentPlayer();
        if (player == null) {
            Player.loadCurrentPlayer(contentResolver, eventUid);
            player = Player.getCurrentPlayer();
        }

        // Checked again after the load, because loading may still leave no current player.
        if (player == null) {
            headers.remove("Access-Token");
            accessTokenSet = false;
        } else {
            String accessToken = player.getAccessToken();
            headers.put("Access-Token", accessToken);
        }

        return accessTokenSet;
    }
}
