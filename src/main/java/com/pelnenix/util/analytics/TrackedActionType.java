/*
 * Kinds of tracked analytics events: a page view or a social action.
 */
package com.pelnenix.util.analytics;

public enum TrackedActionType {
    EVENT_PAGE_VIEWED,
    EVENT_SOCIAL_ACTION
}
