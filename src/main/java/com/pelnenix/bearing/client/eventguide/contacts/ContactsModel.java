/*
 * Reads contacts with status pending, accepted or requested from the local store on the thread
 * pool, sorts them by full name ignoring case and wraps each in a ContactItem. When at least one
 * is pending, a PendingContactsHeader with their count goes first, so row 0 is then not a contact.
 * The finished list replaces items on the main thread, and IModel.loadFinished tells the delegate,
 * marking only the first load as first.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.eventguide.contacts.item.ContactItem;
import com.pelnenix.bearing.client.eventguide.contacts.item.IContactItem;
import com.pelnenix.bearing.client.eventguide.contacts.item.PendingContactsHeader;
import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.model.SyncObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's pending, accepted and requested contacts sorted by name, led by a PendingContactsHeader
 * when any are pending. Ignored contacts are left out.
 */
public class ContactsModel implements IModel {
    /** Replaced, never changed, so a background task may read a list it was given. */
    private List<IContactItem> items = new ArrayList<IContactItem>();
    /**
     * False until the first load returns.
     */
    private boolean loaded;
    private Delegate delegate;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the list itself, not a copy, for SectionsQueryTask to scan.
     */
    List<IContactItem> getItems() {
        return items;
    }

    @Override
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void load() {
        new AsyncTask<Void, Void, List<IContactItem>>() {
            @Override
            protected List<IContactItem> doInBackground(Void... params) {
                List<Contact> contacts = SyncObject.findAll(Contact.class, "status IN (?, ?, ?)",
                        new String[]{Contact.Status.pending.name(), Contact.Status.accepted.name(), Contact.Status.requested.name()},
                        null);
                Collections.sort(contacts, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact a, Contact b) {
                        // Case is ignored, so "adam" and "Adam" sort together and "Bea" comes
                        // after both.
                        return a.fullNameWithSuffix().compareToIgnoreCase(b.fullNameWithSuffix());
                    }
                });
                List<IContactItem> list = new ArrayList<IContactItem>();
                int pending = 0;
                for (Contact contact : contacts) {
                    // Pending contacts stay in name order among the others; only their count is
                    // collected for the header.
                    if (contact.getStatusEnum() == Contact.Status.pending) {
                        pending++;
                    }
                    list.add(new ContactItem(contact));
                }
                if (pending > 0) {
                    // Inserted after the loop, once the count is known; 2 pending among 5 contacts
                    // give 6 rows with the header at position 0.
                    list.add(0, new PendingContactsHeader(pending));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<IContactItem> list) {
                // Swapped on the main thread before the delegate is told, so the adapter never
                // sees a half-built list.
                items = list;
                boolean first = !loaded;
                loaded = true;
                IModel.loadFinished(ContactsModel.this, delegate, first);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
