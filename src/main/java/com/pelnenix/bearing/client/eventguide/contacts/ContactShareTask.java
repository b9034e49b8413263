/*
 * Posts an accept or ignore for one contact to the hub in the background and, on success, saves
 * the new status locally before calling the listener's callback on the main thread. Which of the
 * two it sends is fixed at construction from the clicked view's id. Each failure path returns
 * null, which onPostExecute turns into making the clicked view clickable again.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.CompassHttpResult;
import com.pelnenix.util.CCLogger;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Accepts (the accept button) or ignores (any other button) the pending contact of the given oid on the
 * hub, stores the new status and tells the listener's callback. A failure makes the button clickable again.
 */
class ContactShareTask extends AsyncTask<String, Void, Contact> {
    private static final String TAG = ContactShareTask.class.getSimpleName();

    private final ContactShareClickListener listener;
    private final View clickedView;
    private final boolean accept;

    ContactShareTask(ContactShareClickListener listener, View clickedView) {
        this.listener = listener;
        this.clickedView = clickedView;
        // Any button id other than the accept button's means ignore.
        this.accept = clickedView.getId() == R.id.cc_my_contact_pending_contact_accept_button;
    }

    @Override
    protected Contact doInBackground(String... oids) {
        // Looked up first, so a contact missing from the local store never reaches the network.
        Contact contact = SyncObject.findFirstByOid(Contact.class, oids[0]);
        if (contact == null) {
            CCLogger.warn(TAG, "doInBackground", "no contact " + oids[0]);
            return null;
        }
        // The oid is encoded as one path segment; oid "a/b" accepted gives /contacts/a%2Fb/accept.
        String url = "/contacts/" + Uri.encode(oids[0]) + (accept ? "/accept" : "/ignore");
        // The body is an empty JSON object; the URL alone carries the action.
        CompassHttpResult result = CompassHttpClient.getInstance()
                .synchronousPostOrPut(url, new ByteArrayEntity("{}".getBytes()), "application/json");
        if (result.getError() != null) {
            CCLogger.warn(TAG, "doInBackground", url + " failed: " + result.getError().getMessage());
            return null;
        }
        // The local status changes only after the hub call returned without error.
        contact.setStatus(accept ? Contact.Status.accepted : Contact.Status.ignored);
        contact.save();
        return contact;
    }

    @Override
    protected void onPostExecute(Contact contact) {
        if (contact == null) {
            // Clickable again so the user can retry; no callback follows a failure.
            clickedView.setClickable(true);
        } else if (listener.callback != null) {
            listener.callback.onPendingContactClick(contact, clickedView.getId());
        }
    }
}
