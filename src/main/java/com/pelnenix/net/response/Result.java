package com.pelnenix.net.response;

import com.pelnenix.bearing.client.global.service.HubError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub's answer to a call: HTTP status and raw body.
 */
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

    /** The body as JSON, or null when it is not a JSON object. */
    public JSONObject getJsonData() {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The error of a failed answer, null on success. */
    public HubError getMessage() {
        return isSuccess() ? null : HubError.fromResponse(statusCode, body);
    }

    @Override
    public String toString() {
        return body;
    }
}
