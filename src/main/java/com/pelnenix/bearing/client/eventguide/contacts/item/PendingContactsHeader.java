package com.pelnenix.bearing.client.eventguide.contacts.item;

/**
 * Header row telling how many contact requests wait for the user's answer.
 */
public class PendingContactsHeader implements IContactItem {
    private final int pendingCount;

    public PendingContactsHeader(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /** The count as text (a TextView shows it). */
    public String getPendingCount() {
        return String.valueOf(pendingCount);
    }
}
