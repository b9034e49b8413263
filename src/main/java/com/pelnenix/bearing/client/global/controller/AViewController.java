/*
 * Colours the support action bar of each screen that extends this activity. onCreate paints the
 * background from the action_bar_background colour resource, and the getters resolve the
 * background and title colours through ContextCompat, so subclasses and fragments read the same
 * values.
 */
package com.pelnenix.bearing.client.global.controller;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pelnenix.appL8Ge7vJrvd.R;

/**
 * Base of the app's screens: the theme colours of the action bar, which themed fragments reuse.
 */
public class AViewController extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so the colour is only
        // set when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getActionBarBackgroundColor()));
        }
    }

    public int getActionBarBackgroundColor() {
        return ContextCompat.getColor(this, R.color.action_bar_background);
    }

    public int getActionBarTitleColor() {
        return ContextCompat.getColor(this, R.color.action_bar_title);
    }
}
