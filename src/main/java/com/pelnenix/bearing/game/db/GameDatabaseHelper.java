/*
 * Creates the game database's seven tables from the TABLES list, each starting with an
 * autoincrement _id and an event_oid column ahead of its own columns, so every row belongs to one
 * event.
 */
package com.pelnenix.bearing.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game's tables, one set of rows per event (event_oid). Achievements and player progress are
 * linked by the achievement uid; rule actions say which trigger counts for which achievement.
 */
public class GameDatabaseHelper extends SQLiteOpenHelper {

    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, event_oid TEXT, ";
    private static final String[][] TABLES = {
            {"game_info", "title TEXT, description TEXT"},
            {"categories", "uid TEXT, name TEXT, position INTEGER"},
            {"achievements", "uid TEXT, category_uid TEXT, name TEXT, completion_title TEXT, completion_text TEXT, points INTEGER, position INTEGER"},
            {"rule_actions", "achievement_uid TEXT, trigger_name TEXT, total INTEGER, description TEXT"},
            {"player_progress", "achievement_uid TEXT, completed INTEGER DEFAULT 0, total INTEGER"},
            {"player", "name TEXT, access_token TEXT, score INTEGER DEFAULT 0"},
            {"player_actions", "trigger_name TEXT, created INTEGER"}};

    public GameDatabaseHelper(Context context) {
        super(context, "game.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            // E.g. the player entry becomes CREATE TABLE player (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, event_oid TEXT, name TEXT, access_token TEXT, score INTEGER DEFAULT
            // 0).
            db.execSQL("CREATE TABLE " + table[0] + " (" + ID + table[1] + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every table and recreates it empty, so stored games, progress,
        // players and recorded actions are lost.
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        onCreate(db);
    }
}
