/*
 * Fixed values stored in a TrackedParameterMap; here it marks a share action.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterValue {
    EVENT_SOCIAL_ACTION_SHARE
}
