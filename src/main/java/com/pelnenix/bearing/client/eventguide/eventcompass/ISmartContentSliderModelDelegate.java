package com.pelnenix.bearing.client.eventguide.eventcompass;

/** Told by SmartContentSliderModel when a load starts and when it has finished. */
public interface ISmartContentSliderModelDelegate {
    void onDelayedLoad();

    void onStartLoad();
}
