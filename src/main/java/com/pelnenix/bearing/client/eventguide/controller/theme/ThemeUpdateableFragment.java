package com.pelnenix.bearing.client.eventguide.controller.theme;

import android.support.v4.app.Fragment;

/**
 * A fragment that re-applies the host screen's theme colours each time it resumes.
 */
public abstract class ThemeUpdateableFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        updateTheme();
    }

    protected abstract void updateTheme();
}
