package com.pelnenix.bearing.client.navigation.access;

/**
 * Thrown when no Intent can be built for a URL.
 */
public class NullIntentException extends Exception {

    public NullIntentException(String url) {
        super("No intent for URL: " + url);
    }
}
