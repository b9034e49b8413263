package com.pelnenix.bearing.analytics;

import android.os.Bundle;

import com.pelnenix.util.CCLogger;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

/**
 * Stand-in for the analytics service: records page views and actions in the log only.
 */
public class AnalyticsEngine {
    static final String TAG = AnalyticsEngine.class.getSimpleName();

    public static void pageViewed(TrackedActionType action, TrackedParameterType viewType, String viewSubtype,
                                  Bundle savedInstanceState, TrackedParameterMap params) {
        // A screen recreated from saved state is not a new page view.
        if (savedInstanceState == null) {
            CCLogger.log(TAG, "pageViewed", action + " " + viewType + " " + viewSubtype + " " + params);
        }
    }

    public static void logAction(TrackedActionType action, TrackedParameterMap params) {
        CCLogger.log(TAG, "logAction", action + " " + params);
    }
}
