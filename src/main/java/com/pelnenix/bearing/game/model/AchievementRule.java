package com.pelnenix.bearing.game.model;

import android.database.Cursor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An achievement with the player's progress towards it, as the My progress list shows it.
 */
public class AchievementRule {

    private final String name;
    private final int points;
    private final int completed;
    private final int total;

    private AchievementRule(String name, int points, int completed, int total) {
        this.name = name;
        this.points = points;
        this.completed = completed;
        this.total = total;
    }

    /**
     * Joins the achievements to their player_progress rows by achievement uid and groups them by
     * category uid, in the achievements cursor's order. Both cursors stay open.
     */
    public static Map<String, List<AchievementRule>> loadForAchievementsList(Cursor achievementsCursor, Cursor playerProgressCursor) {
        Map<String, int[]> progress = new HashMap<String, int[]>();
        playerProgressCursor.moveToPosition(-1);
        while (playerProgressCursor.moveToNext()) {
            progress.put(getString(playerProgressCursor, "achievement_uid"), new int[]{
                    getInt(playerProgressCursor, "completed"), getInt(playerProgressCursor, "total")});
        }

        Map<String, List<AchievementRule>> rules = new HashMap<String, List<AchievementRule>>();
        achievementsCursor.moveToPosition(-1);
        while (achievementsCursor.moveToNext()) {
            // An achievement that no rule counts for has no progress row: it shows 0/1.
            int[] count = progress.get(getString(achievementsCursor, "uid"));
            if (count == null) {
                count = new int[]{0, 1};
            }
            String categoryUid = getString(achievementsCursor, "category_uid");
            List<AchievementRule> list = rules.get(categoryUid);
            if (list == null) {
                list = new ArrayList<AchievementRule>();
                rules.put(categoryUid, list);
            }
            list.add(new AchievementRule(getString(achievementsCursor, "name"),
                    getInt(achievementsCursor, "points"), count[0], count[1]));
        }
        return rules;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed >= total;
    }

    public String getDisplayableProgress() {
        return completed + "/" + total;
    }

    public String getDisplayablePoints() {
        return "+" + NumberFormat.getInstance().format(points);
    }
}
