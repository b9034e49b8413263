/*
 * Exposes the game's SQLite tables through a ContentProvider. A static UriMatcher maps paths such
 * as game/player/, game/player/# and game/update/player/ to codes, and getTableName turns each
 * code into its table name. Each operation resolves the table, runs against the helper's database
 * and then notifies observers when rows changed. The item URIs only select the table; the rows
 * affected come from the selection arguments alone. For update URIs, getType returns marker
 * strings that update uses to choose an arithmetic SQL update instead of a plain one.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnenix.bearing.game.db.GameDatabaseHelper;

import java.util.ConcurrentModificationException;

public class GameContentProvider extends ContentProvider {

    /**
     * List codes are 10x, item codes 20x and update codes 30x, with the last digit shared by each
     * table.
     */
    private static final int GAMES = 100;
    private static final int GAME_ID = 200;
    private static final int CATEGORIES = 101;
    private static final int CATEGORY_ID = 201;
    private static final int GAME_INFO = 102;
    private static final int GAME_INFO_ID = 202;
    private static final int RULE_ACTIONS = 103;
    private static final int RULE_ACTION_ID = 203;
    private static final int PROGRESS = 104;
    private static final int PROGRESS_ID = 204;
    private static final int PROGRESS_UPDATE = 304;
    private static final int PLAYER = 105;
    private static final int PLAYER_ID = 205;
    private static final int PLAYER_UPDATE = 305;
    private static final int PLAYER_ACTIONS = 106;
    private static final int PLAYER_ACTION_ID = 206;

    private static final String PROVIDER_NAME = "com.pelnenix.appL8Ge7vJrvd.game.provider";
    /**
     * A URI that matches none of the registered patterns yields NO_MATCH, which getTableName
     * rejects with an IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static and assigned in onCreate, so it must be set before any query or write runs.
     */
    private static GameDatabaseHelper database;

    /**
     * Internal markers returned by getType and compared in update; they are not real MIME types.
     */
    private static final String progressUpdateType =
            "playerProgressUpdateType";
    private static final String playerUpdateType =
            "playerUpdateType";

    static {
        // For example, "achievements" registers game/achievements/ for the list and
        // game/achievements/# for one row, where # matches a numeric segment.
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("achievements"), GAMES);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("achievements"), GAME_ID);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("categories"), CATEGORIES);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("categories"), CATEGORY_ID);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("game_info"), GAME_INFO);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("game_info"), GAME_INFO_ID);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("rule_actions"), RULE_ACTIONS);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("rule_actions"), RULE_ACTION_ID);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("player_progress"), PROGRESS);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("player_progress"), PROGRESS_ID);
        // Update paths carry an extra update segment, so game/update/player cannot match the
        // numeric item pattern game/player/#.
        uriMatcher.addURI(PROVIDER_NAME, getUpdateBasePath("player_progress"), PROGRESS_UPDATE);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("player"), PLAYER);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("player"), PLAYER_ID);
        uriMatcher.addURI(PROVIDER_NAME, getUpdateBasePath("player"), PLAYER_UPDATE);
        uriMatcher.addURI(PROVIDER_NAME, getBasePath("player_actions"), PLAYER_ACTIONS);
        uriMatcher.addURI(PROVIDER_NAME, getItemBasePath("player_actions"), PLAYER_ACTION_ID);
    }

    private static String getBasePath(String table) {
        return "game/" + table + "/";
    }

    private static String getItemBasePath(String table) {
        return getBasePath(table) + "#";
    }

    private static String getUpdateBasePath(String table) {
        return "game/update/" + table + "/";
    }

    public static Uri getUri(String table) {
        return Uri.parse("content://" + PROVIDER_NAME + "/" + getBasePath(table));
    }

    public static Uri getUpdateUri(String table) {
        return Uri.parse("content://" + PROVIDER_NAME + "/" + getUpdateBasePath(table));
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; each operation obtains its database from it when
        // called.
        database = new GameDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

        if (c != null) {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                // Binds the cursor to the request URI so a later notifyChange on that URI tells
                // its observers to requery.
                c.setNotificationUri(contentResolver, uri);
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String uriType = null;
        // Every URI that is not an update URI gets null.
        switch (uriMatcher.match(uri)) {
            case PROGRESS_UPDATE:
                uriType = progressUpdateType;
                break;
            case PLAYER_UPDATE:
                uriType = playerUpdateType;
                break;
        }
        return uriType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        SQLiteDatabase db = database.getWritableDatabase();
        long id = db.insert(tableName, null, values);
        // A failed insert, signalled by an id of -1, returns Uri.EMPTY instead of null, and
        // observers are not notified.
        Uri newUri = Uri.EMPTY;
        if (id >= 0) {
            // Rebuilds the URI from the table name, so inserting row 7 into player gives
            // .../game/player/7 whatever URI form was used.
            newUri = ContentUris.withAppendedId(getUri(tableName), id);
            notifyChange(uri);
        }
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = sqlDB.delete(tableName, selection, selectionArgs);
        // Observers are notified only when at least one row was removed.
        if (rowsDeleted > 0) {
            notifyChange(uri);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        // The marker type decides which of the three update modes runs.
        String type = getType(uri);

        if (progressUpdateType.equals(type)) {
            // Increments the completed count, capped at the total; the values are not used.
            String sql = "UPDATE " + tableName
                    + " SET completed = completed + 1"
                    + " WHERE (" + selection + ")"
                    + " AND completed < total";
            // The selection arguments fill the ? placeholders in the pasted selection.
            Object[] bindArgs = selectionArgs != null ? selectionArgs : new Object[0];
            sqlDB.execSQL(sql, bindArgs);
            // execSQL returns no row count, so the count is read back with changes().
            rowsUpdated = getUpdated(sqlDB);
        }
        else if (playerUpdateType.equals(type)) {
            // Adds the "pointsToAdd" value to the current score.
            if (values != null) {
                String sql = "UPDATE " + tableName
                        + " SET score = score + ?"
                        + " WHERE (" + selection + ")";
                // The points value goes first because the score placeholder comes before those in
                // the selection; for example, pointsToAdd 10 with selection "_id = ?" and args
                // {"3"} binds {10, "3"}.
                Object[] bindArgs = prependArg(values.getAsInteger("pointsToAdd"), selectionArgs);
                sqlDB.execSQL(sql, bindArgs);
                rowsUpdated = getUpdated(sqlDB);
            }
        } else {
            // Any other URI gets an ordinary column update from the given values.
            rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
        }
        if (rowsUpdated > 0) {
            // Notifies the table's list URI rather than the request URI, so observers of
            // game/player/ see updates made through game/update/player/.
            notifyChange(getUri(tableName));
        }
        return rowsUpdated;
    }

    private static Object[] prependArg(Object first, String[] args) {
        // A null args array counts as empty; for example, first 10 with {"3", "4"} gives {10, "3",
        // "4"}.
        int count = args == null ? 0 : args.length;
        Object[] result = new Object[count + 1];
        result[0] = first;
        if (count > 0) {
            System.arraycopy(args, 0, result, 1, count);
        }
        return result;
    }

    private int getUpdated(SQLiteDatabase sqlDB) {
        int updated = 0;
        Cursor cursor = null;
        try {
            // changes() counts the rows touched by the most recent statement on this connection,
            // so it must run right after the execSQL it measures.
            cursor = sqlDB.rawQuery("select changes()", null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                updated = (int) cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        String tableName = getTableName(uri);
        int totalInserted = 0;
        SQLiteDatabase db = database.getWritableDatabase();
        // All rows go in one transaction; if insertOrThrow throws, the commit flag is never set
        // and every insert from this call is rolled back.
        db.beginTransaction();
        try {
            for (ContentValues cv : contentValues) {
                long id = db.insertOrThrow(tableName, null, cv);
                if (id < 0)
                    break;

                totalInserted++;
            }
            // Commits the rows inserted before any break and notifies observers of the request
            // URI.
            if (totalInserted >= 0) {
                db.setTransactionSuccessful();
                notifyChange(uri);
            }
        } finally {
            // Ends the transaction even on an exception; without the success flag this rolls back.
            db.endTransaction();
        }
        return totalInserted;
    }

    private String getTableName(Uri uri) {
        String tableName;
        // List, item and update URIs of one table all map to the same table name.
        switch (uriMatcher.match(uri)){
            case PLAYER:
            case PLAYER_UPDATE:
            case PLAYER_ID:
                tableName = "player";
                break;
            case PROGRESS:
            case PROGRESS_UPDATE:
            case PROGRESS_ID:
                tableName = "player_progress";
                break;
            case CATEGORIES:
            case CATEGORY_ID:
                tableName = "categories";
                break;
            case GAMES:
            case GAME_ID:
                tableName = "achievements";
                break;
            case RULE_ACTIONS:
            case RULE_ACTION_ID:
                tableName = "rule_actions";
                break;
            case GAME_INFO:
            case GAME_INFO_ID:
                tableName = "game_info";
                break;
            case PLAYER_ACTIONS:
            case PLAYER_ACTION_ID:
                tableName = "player_actions";
                break;
            default:
                // Unknown URIs fail here, before any database work, in every operation that
                // resolves a table.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return tableName;
    }

    private ContentResolver getContentResolver() {
        Context context = getContext();
        // getContext() can return null before the provider is attached, and callers then skip
        // setting the notification URI or notifying.
        return context == null ? null : context.getContentResolver();
    }

    /**
     * Notifies observers of a change at the given URI, if a ContentResolver is available.
     * @param uri the provider URI.
     */
    private void notifyChange(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            try {
                // A ConcurrentModificationException here is swallowed, so the database change that
                // already happened is still reported to the caller.
                contentResolver.notifyChange(uri, null);
            } catch (ConcurrentModificationException e) {
                // ignored
            }
        }
    }
}
