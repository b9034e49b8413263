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
 * Decides whether the user may perform an action, and otherwise shows why. The host activity keeps
 * one instance under the tag "access_handler".
 */
public class AccessHandler extends Fragment {
    public static final String TAG = "access_handler";

    private FragmentActivity host;
    /** The user's own attendee, when the host already looked it up. */
    private Attendee attendee;

    /** Null: the host's FragmentManager keeps the handler across recreation, and getInstance finds it. */
    public static AccessHandler restoreInstance(Attendee attendee, Bundle savedInstanceState) {
        return null;
    }

    /** The handler registered in the activity, or a new one. The checks here need no event. */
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

    /** Registers this handler under "access_handler" when the host has none yet. */
    public void setHost(FragmentActivity activity) {
        host = activity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction().add(this, TAG).commitNow();
        }
    }

    /**
     * Guests are sent to sign in; in an invite-only event, users not on the attendee list are told
     * to ask for access. Other rules (messaging only from the attendee list) stay with the callers.
     */
    public AuthenticationAction handleAccess(SyncableAction action, Object item, String returnNxUrl, Bundle args) {
        if (!AuthenticationHelper.isAuthenticated()) {
            redirectToLoginPage(true, null, returnNxUrl, args);
            return AuthenticationAction.REDIRECT_TO_LOGIN;
        }
        if (NavigationAccessController.isEventInviteOnly() && attendee == null
                && !NavigationAccessController.isUserOnAttendeeList()) {
            showIWasInvitedOrRequestAccessDialog();
            return AuthenticationAction.REDIRECT_TO_JOIN;
        }
        return AuthenticationAction.PROCEED_TO_CONTENT;
    }

    /**
     * The sign-in stand-in: signing in is not available, so nobody is signed in and the destination
     * is never opened. An optional sign-in can be dismissed by tapping outside.
     */
    public void redirectToLoginPage(boolean optional, String message, String destinationNxUrl, Bundle args) {
        show("login_dialog", R.string.access_sign_in_title,
                message != null ? message : host.getString(R.string.access_sign_in_unavailable), android.R.string.ok, null, null)
                .setCancelable(optional);
    }

    public void showJoinAttendeeListDialog(String nxUrl, Bundle args, AlertDialogFragment.DialogOnClickListener listener) {
        show("join_dialog", R.string.access_join_title, host.getString(R.string.access_join_message),
                R.string.access_join, host.getString(R.string.access_not_now), listener);
    }

    public void showIWasInvitedOrRequestAccessDialog() {
        show("invite_only_dialog", R.string.access_invite_only_title,
                host.getString(R.string.access_invite_only_message), android.R.string.ok, null, null);
    }

    /**
     * Shows the dialog at once, unless one with that tag is showing already (a text watcher may ask
     * on every change).
     */
    private AlertDialogFragment show(String tag, int title, String message, int positive, String negative,
                                     AlertDialogFragment.DialogOnClickListener listener) {
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        AlertDialogFragment dialog = (AlertDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = AlertDialogFragment.newInstance(host.getString(title), message,
                    host.getString(positive), negative, listener);
            dialog.show(fragmentManager, tag);
            fragmentManager.executePendingTransactions();
        }
        return dialog;
    }
}
