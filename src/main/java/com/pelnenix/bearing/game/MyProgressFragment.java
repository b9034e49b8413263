/*
 * Shows the player's score, a stats line and an expandable list of achievements grouped by
 * category for the selected event, fed by four cursor loaders over the categories, achievements,
 * player_progress and player tables. Each loader's cursor goes to the shared adapter or to the
 * score view as it arrives, in any order, and the stats line is recomputed from the adapter after
 * every load.
 */
package com.pelnenix.bearing.game;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.widget.ExpandableAchievementsAdapter;

/**
 * The player's score, the stats and the achievements by category, reloaded when the tables change.
 */
public class MyProgressFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String TITLE = "My Progress";

    // Loader ids are the indexes of these tables.
    private static final String[] TABLES = {"categories", "achievements", "player_progress", "player"};

    private ExpandableAchievementsAdapter adapter;
    private ExpandableListView list;
    private TextView score;
    private TextView stats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_my_progress, container, false);
        score = (TextView) view.findViewById(R.id.my_progress_score);
        stats = (TextView) view.findViewById(R.id.my_progress_stats);
        list = (ExpandableListView) view.findViewById(R.id.my_progress_list);
        adapter = new ExpandableAchievementsAdapter(getActivity());
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started only once the activity exists, since the loaders use it as their context; ids 0
        // to 3 map straight onto TABLES.
        for (int id = 0; id < TABLES.length; id++) {
            getLoaderManager().initLoader(id, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ids 0 and 1 (categories and achievements) are sorted by position so groups and children
        // keep the stored order; progress and player rows are matched by uid or read singly and
        // need no order.
        return new CursorLoader(getActivity(), GameContentProvider.getUri(TABLES[id]), null, "event_oid = ?",
                new String[]{PlayerActionProcessor.currentEventOid()}, id < 2 ? "position" : null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                adapter.setCategoriesCursor(cursor);
                // Done after the categories arrive, because the group count comes from that
                // cursor; with no categories the loop does nothing.
                for (int group = 0; group < adapter.getGroupCount(); group++) {
                    list.expandGroup(group);
                }
                break;
            case 1:
                adapter.setAchievementsCursor(cursor);
                break;
            case 2:
                adapter.setPlayerProgressCursor(cursor);
                break;
            default:
                // Id 3, the player table: the first row's score, or 0 when the event has no player
                // row yet.
                score.setText(getString(R.string.game_score, cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("score")) : 0));
        }
        ExpandableAchievementsAdapter.Stats current = adapter.getStats();
        // Runs after every load, so the line reflects whichever cursor came last.
        stats.setText(getString(R.string.game_stats, current.getCategoriesStats(), current.getAchievementsStats()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter keeps only what it read from the cursors, so it needs no reset.
    }
}
