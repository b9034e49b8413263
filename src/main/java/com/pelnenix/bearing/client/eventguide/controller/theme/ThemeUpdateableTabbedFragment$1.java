package com.pelnenix.bearing.client.eventguide.controller.theme;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

/**
 * Reads the notifications count off the main thread and shows it on the badge; the badge is hidden
 * when there is no count or it is "0".
 */
class ThemeUpdateableTabbedFragment$1 extends AsyncTask<Void, Void, String> {
    private final ThemeUpdateableTabbedFragment fragment;

    ThemeUpdateableTabbedFragment$1(ThemeUpdateableTabbedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fragment.getNotificationsCount();
    }

    @Override
    protected void onPostExecute(String count) {
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            fragment.notificationsCountView.setVisibility(View.GONE);
        } else {
            fragment.notificationsCountView.setText(count);
            fragment.notificationsCountView.setVisibility(View.VISIBLE);
        }
    }
}
