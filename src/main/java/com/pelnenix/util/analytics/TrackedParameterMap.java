package com.pelnenix.util.analytics;

import java.util.LinkedHashMap;

/**
 * Parameters of one tracked page view or action; values are Strings or TrackedParameterValues.
 */
public class TrackedParameterMap extends LinkedHashMap<TrackedParameterType, Object> {
}
