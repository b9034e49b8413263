package com.pelnenix.bearing.client.eventguide.detail;

/**
 * A user action that needs an access check (signed in, on the attendee list) before it runs.
 */
public enum SyncableAction {
    ACTIVITY_FEED,
    SEND_MESSAGE,
    BOOKMARK,
    NOTE,
    LIKE,
    SCHEDULE
}
