/*
 * Turns a player action into game progress: process captures the event on the main thread, then
 * record stores the action, loads the game from the hub if the event has no game rows yet, and
 * updates the player_progress row of each achievement that a rule for that trigger points to.
 * Achievements found complete add their points to the player row and are returned to the main
 * thread, where each is shown as a toast or a snackbar according to its display type.
 */
package com.pelnenix.bearing.game;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.model.Achievement;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.game.model.json.GameRequester;
import com.pelnenix.bearing.game.widget.AchievementCustomToast;
import com.pelnenix.bearing.game.widget.AchievementSnackbarBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Records player actions of the selected event's game and shows the achievements they complete.
 */
public class PlayerActionProcessor {

    static String currentEventOid() {
        String eventOid = Event.getSelectedEventOid();
        // Gives an empty id instead of null when no event is selected, so every selection argument
        // built from it is non-null.
        return eventOid == null ? "" : eventOid;
    }

    /**
     * The database work runs on AsyncTask's serial executor, so actions are counted one after
     * the other; completed achievements are shown on the main thread.
     */
    public static void process(final FragmentActivity activity, final PlayerAction.TriggerName trigger) {
        final ContentResolver resolver = activity.getContentResolver();
        final String eventOid = currentEventOid();
        new AsyncTask<Void, Void, List<Achievement>>() {
            @Override
            protected List<Achievement> doInBackground(Void... params) {
                return record(resolver, eventOid, trigger);
            }

            @Override
            protected void onPostExecute(List<Achievement> completed) {
                for (Achievement achievement : completed) {
                    // Display type 0 uses the custom toast; any other value shows a snackbar on
                    // the activity's content view.
                    if (achievement.getDisplayType() == 0) {
                        new AchievementCustomToast(achievement).showForDuration();
                    } else {
                        new AchievementSnackbarBuilder(achievement).show(activity.findViewById(android.R.id.content));
                    }
                }
            }
        }.execute();
    }

    /**
     * Adds one to the progress of every achievement the trigger counts for (capped at its total);
     * each one that reaches its total adds its points to the player's score. Returns those.
     */
    static List<Achievement> record(ContentResolver resolver, String eventOid, PlayerAction.TriggerName trigger) {
        List<Achievement> completed = new ArrayList<Achievement>();
        // The action is stored before the game check, so it is kept even when loading the game
        // fails.
        PlayerAction.record(resolver, eventOid, trigger);
        // Without game rows there are no rule_actions to match, so the first action of an event
        // fetches them; a failed fetch just leaves the query below empty.
        if (!GameRequester.isGameLoaded(resolver, eventOid)) {
            GameRequester.loadGame(resolver, eventOid);
        }
        Cursor rules = resolver.query(GameContentProvider.getUri("rule_actions"), new String[]{"achievement_uid"},
                "event_oid = ? AND trigger_name = ?", new String[]{eventOid, trigger.name()}, null);
        if (rules == null) {
            return completed;
        }
        try {
            while (rules.moveToNext()) {
                String[] args = {eventOid, rules.getString(0)};
                // An update count of 0 means no progress row exists for that achievement, so it is
                // neither checked nor scored.
                if (resolver.update(GameContentProvider.getUpdateUri("player_progress"), null,
                        "event_oid = ? AND achievement_uid = ?", args) > 0 && isCompleted(resolver, args)) {
                    Achievement achievement = Achievement.load(resolver, eventOid, args[1]);
                    // An achievement missing from the achievements table is skipped, so no points
                    // are added for it.
                    if (achievement != null) {
                        ContentValues points = new ContentValues(1);
                        points.put("pointsToAdd", achievement.getPoints());
                        resolver.update(GameContentProvider.getUpdateUri("player"), points, "event_oid = ?", new String[]{eventOid});
                        completed.add(achievement);
                    }
                }
            }
        } finally {
            rules.close();
        }
        return completed;
    }

    private static boolean isCompleted(ContentResolver resolver, String[] args) {
        Cursor cursor = resolver.query(GameContentProvider.getUri("player_progress"), new String[]{"completed", "total"},
                "event_oid = ? AND achievement_uid = ?", args, null);
        try {
            // True once completed reaches total, e.g. 3 of 3; false when no row matches.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) >= cursor.getInt(1);
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
