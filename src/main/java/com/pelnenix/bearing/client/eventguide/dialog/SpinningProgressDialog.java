package com.pelnenix.bearing.client.eventguide.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;

/**
 * A spinner with a message over the whole window root. On failure it shows the error title and
 * message above the latest text instead; a tap then closes it.
 */
public class SpinningProgressDialog {
    static final long FAIL_DISPLAY_MILLIS = 3000;

    private final ViewGroup root;
    private final View overlay;
    private final TextView text;
    private final String errorTitle;
    private final String errorMessage;
    private final boolean dismissOnFail;
    private final Dismiss dismissAction = new Dismiss();

    /**
     * @param root the window's root view (a ViewGroup)
     * @param modal whether touches on the screen below are blocked while it shows
     * @param cancelable whether a tap closes it while the spinner turns
     * @param dismissOnFail whether the error closes by itself after FAIL_DISPLAY_MILLIS
     */
    public SpinningProgressDialog(View root, String errorTitle, String errorMessage, String message,
                                  boolean modal, boolean cancelable, boolean dismissOnFail) {
        this.root = (ViewGroup) root;
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
        this.dismissOnFail = dismissOnFail;
        overlay = LayoutInflater.from(root.getContext()).inflate(R.layout.view_spinning_progress, this.root, false);
        overlay.setClickable(modal);
        if (cancelable) {
            overlay.setOnClickListener(dismissAction);
        }
        text = (TextView) overlay.findViewById(R.id.spinning_progress_text);
        text.setText(message);
    }

    public void show() {
        if (overlay.getParent() == null) {
            root.addView(overlay);
        }
    }

    public void dismiss() {
        overlay.removeCallbacks(dismissAction);
        root.removeView(overlay);
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void failAfterDelay() {
        overlay.findViewById(R.id.spinning_progress_spinner).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorMessage)) {
            text.setText(errorTitle + "\n" + errorMessage + "\n" + text.getText());
        }
        overlay.setOnClickListener(dismissAction);
        show();
        if (dismissOnFail) {
            overlay.postDelayed(dismissAction, FAIL_DISPLAY_MILLIS);
        }
    }

    private class Dismiss implements Runnable, View.OnClickListener {
        @Override
        public void run() {
            dismiss();
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
