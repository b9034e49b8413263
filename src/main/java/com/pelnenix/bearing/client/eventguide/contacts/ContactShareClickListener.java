/*
 * Click listener shared by the accept and ignore buttons of pending-contact rows. It reads the
 * contact oid stored in the clicked button's tag and starts a ContactShareTask on the thread pool,
 * passing itself, the view and the oid. A ContactShareListenerCallback is kept in a
 * package-visible field.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;

public class ContactShareClickListener implements View.OnClickListener {
    private static final String TAG = ContactShareClickListener.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_CONTACT_LIST;

    ContactShareListenerCallback callback;

    public ContactShareClickListener(ContactShareListenerCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if(DEBUG) {
            // The debug log assumes the clicked view is a Button, because it casts the view to
            // read its text.
            CCLogger.log(ContactsDataSourceAdapter.TAG, "onClick", String.format("view = %s, ", ((Button) v).getText()));
        }
        String contactOid = (String) v.getTag();
        // Views with no oid tag do nothing; PendingContactView sets these tags when it binds a
        // row.
        if(!TextUtils.isEmpty(contactOid)) {
            if (v.getId() == R.id.cc_my_contact_pending_contact_accept_button) {
                // Only the accept button is disabled, so a second tap on it cannot start another
                // task; ignore stays clickable.
                v.setClickable(false);//disable clicking
            }
            new ContactShareTask(this, v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contactOid);
        }
    }

    public interface ContactShareListenerCallback {
        public void onPendingContactClick(Contact contact, int clickedButtonId);
    }

}
