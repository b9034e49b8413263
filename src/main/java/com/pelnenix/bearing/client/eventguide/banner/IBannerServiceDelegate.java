package com.pelnenix.bearing.client.eventguide.banner;

/**
 * Shows BannerService's banners: called every 6 s, and after a reload asked to jump to the next banner.
 */
public interface IBannerServiceDelegate {
    void bannerTimerFired();
}
