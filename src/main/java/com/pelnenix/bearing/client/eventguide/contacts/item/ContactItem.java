/*
 * Wraps one Contact as a row of the contacts list; SectionsQueryTask reads it back through
 * getContact.
 */
package com.pelnenix.bearing.client.eventguide.contacts.item;

import com.pelnenix.bearing.client.model.Contact;

public class ContactItem implements IContactItem {
    private final Contact contact;

    public ContactItem(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
