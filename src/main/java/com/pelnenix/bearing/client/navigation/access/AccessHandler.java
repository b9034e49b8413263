package com.pelnenix.bearing.client.navigation.access;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.NavigationAccessController.AuthenticationAction;

/**
 * Decides whether the user may perform an action, and otherwise shows the dialog that explains
 * why. The host activity keeps one instance under the tag "access_handler".
 */
public class AccessHandler extends Fragment {
    public static final String TAG = "access_handler";
    static final String LOGIN_DIALOG = "login_dialog";

    private FragmentActivity host;
    /** The user's own attendee, when the host already looked it up. */
    private Attendee attendee;

    /**
     * The host's FragmentManager keeps the registered handler across recreation, and getInstance
     * finds it there, so nothing is restored from the saved state itself.
     */
    public static AccessHandler restoreInstance(Attendee attendee, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The handler registered in the activity, or a new one. The event is not needed by the checks
     * made here.
     */
    public static AccessHandler getInstance(Event activeEvent, Attendee attendee, FragmentActivity activity) {
        AccessHandler handler = (AccessHandler) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (handler == null) {
            handler = new AccessHandler();
        }
        handler.host = activity;
        if (attendee != null) {
            handler.attendee = attendee;
        }
        return handler;
    }

    /**
     * Registers this handler under "access_handler" when the host has none yet.
     */
    public void setHost(FragmentActivity activity) {
        host = activity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction().add(this, TAG).commitNow();
        }
    }

    /**
     * Guests are sent to sign in; sending a message or writing a note also needs the user on the
     * attendee list.
     */
    public AuthenticationAction handleAccess(SyncableAction action, Object item, String returnNxUrl, Bundle args) {
        if (!AuthenticationHelper.isAuthenticated()) {
            redirectToLoginPage(true, null, returnNxUrl, args);
            return AuthenticationAction.REDIRECT_TO_LOGIN;
        }
        if ((action == SyncableAction.SEND_MESSAGE || action == SyncableAction.NOTE)
                && attendee == null && !NavigationAccessController.isUserOnAttendeeList()) {
            showJoinAttendeeListDialog(returnNxUrl, args, null);
            return AuthenticationAction.REDIRECT_TO_JOIN;
        }
        return AuthenticationAction.PROCEED_TO_CONTENT;
    }

    /**
     * Shows the sign-in stand-in: signing in is not available, so nobody is signed in and the
     * destination is never opened. An optional sign-in can be dismissed by tapping outside.
     */
    public void redirectToLoginPage(boolean optional, String message, String destinationNxUrl, Bundle args) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(host.getString(R.string.access_sign_in_title),
                message != null ? message : host.getString(R.string.access_sign_in_unavailable),
                host.getString(android.R.string.ok), null, null);
        dialog.setCancelable(optional);
        show(dialog, LOGIN_DIALOG);
    }

    public void showJoinAttendeeListDialog(String nxUrl, Bundle args, AlertDialogFragment.DialogOnClickListener listener) {
        show(AlertDialogFragment.newInstance(host.getString(R.string.access_join_title),
                host.getString(R.string.access_join_message), host.getString(R.string.access_join),
                host.getString(R.string.access_not_now), listener), "join_dialog");
    }

    public void showIWasInvitedOrRequestAccessDialog() {
        show(AlertDialogFragment.newInstance(host.getString(R.string.access_invite_only_title),
                host.getString(R.string.access_invite_only_message), host.getString(android.R.string.ok), null, null),
                "invite_only_dialog");
    }

    /**
     * Shows the dialog at once, unless one with that tag is already showing (a text watcher can ask
     * again for every change).
     */
    private void show(AlertDialogFragment dialog, String tag) {
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialog.show(fragmentManager, tag);
            fragmentManager.executePendingTransactions();
        }
    }
}
