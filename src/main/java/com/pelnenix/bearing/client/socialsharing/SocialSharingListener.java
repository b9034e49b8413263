package com.pelnenix.bearing.client.socialsharing;

/**
 * Listens for photos being shared from a detail screen. The detail screens have none (they return
 * null), so it declares nothing yet.
 */
public interface SocialSharingListener {
}
