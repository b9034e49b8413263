/*
 * Builds a ListView at once and fills it when a background task has fetched the event's
 * leaderboard from the hub, one text row per player formatted from the game_leaderboard_row string
 * with rank, name and score.
 */
package com.pelnenix.bearing.game;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.game.model.json.GameRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The players and scores of the game's leaderboard, fetched from the game's server.
 */
public class LeaderboardFragment extends Fragment {

    static final String TITLE = "Leaderboard";

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        final ContentResolver resolver = getActivity().getContentResolver();
        // Read on the main thread before the task starts, so the request uses the event selected
        // when the view was created.
        final String eventOid = PlayerActionProcessor.currentEventOid();
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                return GameRequester.loadLeaderboard(resolver, eventOid);
            }

            @Override
            protected void onPostExecute(JSONArray players) {
                // A failed request gives null and leaves the list empty; a detached fragment has
                // no activity to build strings or the adapter from.
                if (players == null || getActivity() == null) {
                    return;
                }
                List<String> rows = new ArrayList<String>();
                for (int i = 0; i < players.length(); i++) {
                    JSONObject player = players.optJSONObject(i);
                    // optInt and optString give 0 and an empty string when a key is missing,
                    // rather than throwing.
                    rows.add(getString(R.string.game_leaderboard_row, player.optInt("rank"), player.optString("name"), player.optInt("score")));
                }
                list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
        return list;
    }
}
