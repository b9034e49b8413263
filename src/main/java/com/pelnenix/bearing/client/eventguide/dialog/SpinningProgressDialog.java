package com.pelnenix.bearing.client.eventguide.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;

/**
 * A spinner with a message, laid over the whole window root. On failure it shows the error title
 * and message with the latest text instead of the spinner.
 */
public class SpinningProgressDialog {
    static final long FAIL_DISPLAY_MILLIS = 3000;

    private final ViewGroup root;
    private final View overlay;
    private final View spinner;
    private final TextView title;
    private final TextView text;
    private final String errorTitle;
    private final String errorMessage;
    private final boolean cancelable;
    private final boolean dismissOnFail;

    private final Runnable dismissAction = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * @param root the window's root view; a ViewGroup
     * @param modal whether touches on the screen below are blocked while it shows
     * @param cancelable whether a tap closes it while the spinner turns
     * @param dismissOnFail whether the error closes by itself after a few seconds
     */
    public SpinningProgressDialog(View root, String errorTitle, String errorMessage, String message,
                                  boolean modal, boolean cancelable, boolean dismissOnFail) {
        this.root = (ViewGroup) root;
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
        this.cancelable = cancelable;
        this.dismissOnFail = dismissOnFail;
        overlay = LayoutInflater.from(root.getContext()).inflate(R.layout.view_spinning_progress, this.root, false);
        overlay.setClickable(modal);
        spinner = overlay.findViewById(R.id.spinning_progress_spinner);
        title = (TextView) overlay.findViewById(R.id.spinning_progress_title);
        text = (TextView) overlay.findViewById(R.id.spinning_progress_text);
        text.setText(message);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpinningProgressDialog.this.cancelable || spinner.getVisibility() != View.VISIBLE) {
                    dismiss();
                }
            }
        });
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

    /**
     * Shows the error (title, message and the current text); a tap closes it, and with
     * dismissOnFail it also closes by itself after FAIL_DISPLAY_MILLIS.
     */
    public void failAfterDelay() {
        spinner.setVisibility(View.GONE);
        title.setText(errorTitle);
        title.setVisibility(TextUtils.isEmpty(errorTitle) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            text.setText(errorMessage + "\n" + text.getText());
        }
        show();
        if (dismissOnFail) {
            overlay.postDelayed(dismissAction, FAIL_DISPLAY_MILLIS);
        }
    }
}
