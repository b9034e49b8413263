/*
 * Shows the selected event's game title and description from game_info and lists the rule_actions
 * descriptions, using two cursor loaders started once the activity exists. Loader 0 fills the two
 * text views from the first row; loader 1 hands its cursor to the list adapter.
 */
package com.pelnenix.bearing.game;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.game.content.GameContentProvider;

/**
 * The game's rules: its title and description (game_info) and what counts (rule_actions).
 */
public class RulesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String TITLE = "Rules";

    private TextView title;
    private TextView description;
    private SimpleCursorAdapter actions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_rules, container, false);
        title = (TextView) view.findViewById(R.id.rules_title);
        description = (TextView) view.findViewById(R.id.rules_description);
        // Starts with no cursor; the rule_actions cursor is swapped in when loader 1 finishes, and
        // each row shows its description column.
        actions = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{"description"}, new int[]{android.R.id.text1}, 0);
        ((ListView) view.findViewById(R.id.rules_list)).setAdapter(actions);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders filter by the event selected when they are created; rows come in the
        // provider's default order.
        return new CursorLoader(getActivity(), GameContentProvider.getUri(id == 0 ? "game_info" : "rule_actions"), null,
                "event_oid = ?", new String[]{PlayerActionProcessor.currentEventOid()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            actions.swapCursor(cursor);
        } else if (cursor.moveToFirst()) {
            title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            description.setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the adapter holds a cursor; the text views keep copied strings, so loader 0 has
        // nothing to release.
        if (loader.getId() == 1) {
            actions.swapCursor(null);
        }
    }
}
