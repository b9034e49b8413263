/*
 * Builds an alert dialog from strings kept in the fragment's arguments and passes button clicks to
 * an optional listener. newInstance stores the title, message and button labels in the argument
 * bundle and keeps the listener in a field. onCreateDialog reads the bundle back and gives both
 * buttons one click handler, which tells them apart by the button pressed.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A title, a message and one or two buttons. The click listener is not kept across recreation;
 * a recreated dialog's buttons only close it.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Both methods receive the fragment itself, so one listener can serve several dialogs and tell
     * them apart.
     */
    public interface DialogOnClickListener {
        void doPositiveClick(AlertDialogFragment dialog);

        void doNegativeClick(AlertDialogFragment dialog);
    }

    private DialogOnClickListener listener;

    /**
     * negative may be null for a dialog with one button.
     */
    public static AlertDialogFragment newInstance(String title, String message, String positive, String negative,
                                                  DialogOnClickListener listener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        dialog.setArguments(args);
        // Only the strings go into the arguments; the listener lives in this field, so a fragment
        // rebuilt from its arguments has a null listener.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener the handler returns at once, and the button only closes the
                // dialog, which AlertDialog does itself after onClick.
                if (listener == null) {
                    return;
                }
                // Any button other than the positive one is reported as a negative click; here
                // that can only be the negative button.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.doPositiveClick(AlertDialogFragment.this);
                } else {
                    listener.doNegativeClick(AlertDialogFragment.this);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), onClick);
        // The negative button is added only for a non-null label, while the positive button is
        // always set.
        if (args.getString("negative") != null) {
            builder.setNegativeButton(args.getString("negative"), onClick);
        }
        return builder.create();
    }
}
