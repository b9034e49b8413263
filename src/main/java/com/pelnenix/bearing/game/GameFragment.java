/*
 * Shows the game screen as a pager of tabs and, on first creation, loads the game in the
 * background. The background task fetches the game data, then registers the signed-in user as a
 * player when none exists yet. A successful registration fires the LOG_IN player action once the
 * result is back on the main thread. The log-in button is shown only to a guest and is rechecked
 * on every resume.
 */
package com.pelnenix.bearing.game;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.game.model.Player;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.game.model.json.GameRequester;

/**
 * The game screen: tabs over My progress, Leaderboard and Rules, and a log-in button for a guest.
 * It loads the game's data, and registers a signed-in user who is not a player yet.
 */
public class GameFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where saved state exists, so a rotation does not load or register
        // again.
        if (savedInstanceState == null) {
            loadGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_fragment, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.game_pager);
        pager.setAdapter(new GamePagerAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.game_tabs)).setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, because signing in can happen on another screen.
        getView().findViewById(R.id.game_log_in).setVisibility(AuthenticationHelper.isAuthenticated() ? View.GONE : View.VISIBLE);
    }

    private void loadGame() {
        // The resolver and event oid are read on the main thread, before the fragment can lose its
        // activity while the task runs.
        final ContentResolver resolver = getActivity().getContentResolver();
        final String eventOid = PlayerActionProcessor.currentEventOid();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                GameRequester.loadGame(resolver, eventOid);
                // Short-circuits, so guests and existing players return false without a
                // registration call; the result is true only when registerPlayer succeeds.
                return AuthenticationHelper.isAuthenticated() && Player.loadCurrentPlayer(resolver, eventOid) == null
                        && GameRequester.registerPlayer(resolver, eventOid);
            }

            @Override
            protected void onPostExecute(Boolean registered) {
                FragmentActivity activity = getActivity();
                // The fragment may have been detached while the task ran, which leaves no
                // activity.
                if (registered && activity != null) {
                    PlayerActionProcessor.process(activity, PlayerAction.TriggerName.LOG_IN);
                }
            }
        }.execute();
    }
}
