/*
 * Hosts a GameFragment in the container view, passing along the launching intent's extras as the
 * fragment's arguments.
 */
package com.pelnenix.bearing.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.widget.GuideActivity;

public class GameActivity extends GuideActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if(savedInstanceState == null) {
            Fragment fragment = new GameFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "game_fragment_tag").commit();
        }
    }

    /**
     * Takes a View so that it has the signature of a layout click handler; it forwards to the
     * inherited logIn().
     */
    public void logIn(View view) {
        logIn();
    }
}
