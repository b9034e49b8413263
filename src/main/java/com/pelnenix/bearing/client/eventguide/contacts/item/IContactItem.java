package com.pelnenix.bearing.client.eventguide.contacts.item;

/**
 * A row of the contacts list: a ContactItem or the PendingContactsHeader.
 */
public interface IContactItem {
}
