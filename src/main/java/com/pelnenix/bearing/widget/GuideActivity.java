package com.pelnenix.bearing.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.banner.BannerFragment;
import com.pelnenix.bearing.client.eventguide.sync.SynchronizationClient;
import com.pelnenix.bearing.client.global.controller.AViewController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.game.PlayerActionProcessor;
import com.pelnenix.bearing.game.model.PlayerAction;

/**
 * The base screen: a fragment container with the banner below it. It hosts the fragment named by
 * the intent's "fragment" extra; the launcher (no data, no fragment) opens nx://eventCompass.
 */
public class GuideActivity extends AViewController {
    public static final String EXTRA_FRAGMENT = "fragment";
    static final String LAUNCHER_URL = "nx://eventCompass";

    private AccessHandler accessHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        accessHandler = AccessHandler.getInstance(null, null, this);
        accessHandler.setHost(this);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (getClass() == GuideActivity.class && intent.getData() == null && !intent.hasExtra(EXTRA_FRAGMENT)) {
                intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(this, LAUNCHER_URL);
                setIntent(intent);
                // the app starts: retry the likes that could not be sent before
                SynchronizationClient.getInstance().replayQueuedItems();
            }
            String fragmentName = intent.getStringExtra(EXTRA_FRAGMENT);
            if (fragmentName != null) {
                Bundle args = intent.getExtras();
                args.putString("nx_url", intent.getDataString());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, Fragment.instantiate(this, fragmentName, args)).commit();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.banner_container, new BannerFragment()).commit();
        }
    }

    /**
     * Results of screens the activity itself started (a post row opens the comments screen) also go
     * to the hosted fragment; results of fragment-started screens (request index above 16 bits) are
     * delivered by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (requestCode >> 16 == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerPlayerAction(PlayerAction.TriggerName trigger) {
        PlayerActionProcessor.process(this, trigger);
    }

    /**
     * Shows the sign-in stand-in; it never signs anybody in.
     */
    protected void logIn() {
        accessHandler.redirectToLoginPage(true, null, null, null);
    }
}
