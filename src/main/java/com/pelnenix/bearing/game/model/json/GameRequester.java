/*
 * Builds one requester per call, with a URL made from the hub base URL and a path, and hands it to
 * the JSONRequester base to perform the blocking request. loadGame replaces the event's stored
 * game tables from the server's data object and seeds player_progress, loadLeaderboard returns the
 * raw data array, and registerPlayer posts the signed-in user and stores the returned player.
 * Failures come back as false or null rather than as exceptions.
 */
package com.pelnenix.bearing.game.model.json;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.model.Achievement;
import com.pelnenix.bearing.game.model.Player;
import com.pelnenix.util.CCLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the game's server (the hub): the game data, the leaderboard and player
 * registration. Each call blocks, so call them off the main thread.
 */
public class GameRequester extends JSONRequester {

    private final String url;

    private GameRequester(String path, Map<String, String> headers) {
        super(headers);
        // The path is appended as is, e.g. /game/{eventOid}/leaderboard directly after the hub
        // base URL.
        url = ApplicationSettings.getHubBaseUrl() + path;
    }

    @Override
    public String getUrl() {
        return url;
    }

    private static Map<String, String> playerHeaders(ContentResolver resolver, String eventOid) {
        Map<String, String> headers = new HashMap<String, String>();
        setAccessTokenHeader(resolver, eventOid, headers);
        return headers;
    }

    public static boolean isGameLoaded(ContentResolver resolver, String eventOid) {
        Cursor cursor = resolver.query(GameContentProvider.getUri("game_info"), new String[]{"_id"},
                "event_oid = ?", new String[]{eventOid}, null);
        try {
            // Any game_info row for the event counts as loaded; the other tables are not checked.
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * GET /game/{eventOid}: replaces the event's game info, categories, achievements and rule
     * actions, and adds an empty progress row for each achievement a rule counts for and that has
     * none yet. Returns false when the request or the data fails.
     */
    public static boolean loadGame(ContentResolver resolver, String eventOid) {
        JSONObject json = new GameRequester("/game/" + eventOid, playerHeaders(resolver, eventOid)).requestJson();
        if (json == null) {
            return false;
        }
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray rules = data.getJSONArray("rule_actions");
            // All four row sets are parsed before anything is deleted, so a missing key or bad
            // element throws here and leaves the stored game untouched.
            ContentValues[][] rows = {
                    parse(eventOid, new JSONArray().put(data.getJSONObject("game_info")), "title", "description"),
                    parse(eventOid, data.getJSONArray("categories"), "uid", "name", "position"),
                    Achievement.parse(eventOid, data.getJSONArray("achievements")),
                    parse(eventOid, rules, "achievement_uid", "trigger_name", "total", "description")};
            // Same order as rows: each table's rows for the event are deleted, then replaced with
            // the parsed ones.
            String[] tables = {"game_info", "categories", "achievements", "rule_actions"};
            for (int i = 0; i < tables.length; i++) {
                Uri uri = GameContentProvider.getUri(tables[i]);
                resolver.delete(uri, "event_oid = ?", new String[]{eventOid});
                resolver.bulkInsert(uri, rows[i]);
            }
            // Progress rows are never deleted here, so the player's counts survive a reload; only
            // achievements without a row get a new one.
            for (ContentValues rule : rows[3]) {
                addProgress(resolver, eventOid, rule);
            }
            return true;
        } catch (JSONException e) {
            // Logged with the event id so a malformed response can be traced.
            CCLogger.error(TAG, "loadGame", "Unable to read the game of event " + eventOid, e);
            return false;
        }
    }

    private static void addProgress(ContentResolver resolver, String eventOid, ContentValues rule) {
        Uri uri = GameContentProvider.getUri("player_progress");
        String uid = rule.getAsString("achievement_uid");
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, "event_oid = ? AND achievement_uid = ?",
                new String[]{eventOid, uid}, null);
        try {
            // A row already exists: two rules for the same achievement give one row, whose total
            // comes from the first rule seen.
            if (cursor != null && cursor.moveToFirst()) {
                return;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        ContentValues progress = new ContentValues(4);
        progress.put("event_oid", eventOid);
        progress.put("achievement_uid", uid);
        progress.put("completed", 0);
        // total was stored from the JSON as a string; getAsInteger converts it and gives null if
        // it is not a number.
        progress.put("total", rule.getAsInteger("total"));
        resolver.insert(uri, progress);
    }

    /** One row per element, with the given keys as columns (SQLite converts numbers by column type). */
    private static ContentValues[] parse(String eventOid, JSONArray json, String... columns) throws JSONException {
        ContentValues[] rows = new ContentValues[json.length()];
        for (int i = 0; i < json.length(); i++) {
            JSONObject element = json.getJSONObject(i);
            rows[i] = new ContentValues(columns.length + 1);
            rows[i].put("event_oid", eventOid);
            for (String column : columns) {
                // getString throws when a key is missing and turns numbers into text, e.g.
                // position 2 becomes "2"; the INTEGER column affinity stores it back as a number.
                rows[i].put(column, element.getString(column));
            }
        }
        return rows;
    }

    /** GET /game/{eventOid}/leaderboard: [{"name","score","rank"}], or null on failure. */
    public static JSONArray loadLeaderboard(ContentResolver resolver, String eventOid) {
        JSONObject json = new GameRequester("/game/" + eventOid + "/leaderboard", playerHeaders(resolver, eventOid)).requestJson();
        // A failed request gives null, and so does a response without a data array.
        return json == null ? null : json.optJSONArray("data");
    }

    /**
     * POST /game/{eventOid}/player with the signed-in user's access token: stores the player the
     * server returns and makes it the current player. Returns false on failure.
     */
    public static boolean registerPlayer(ContentResolver resolver, String eventOid) {
        Map<String, String> headers = new HashMap<String, String>();
        // Sends the signed-in user's token rather than a stored player's.
        headers.put("Access-Token", AuthenticationHelper.getLocalAccessToken());
        JSONObject json;
        try {
            String userOid = User.getInstance().getOid();
            JSONObject body = new JSONObject().put("user_oid", userOid);
            // the leaderboard shows the user's name from the attendee list
            Attendee attendee = SyncObject.findFirstByOid(Attendee.class, userOid);
            if (attendee != null) {
                // Without an attendee record the body carries only user_oid.
                body.put("name", attendee.getOrderedDisplayName(Attendee.AttendeeDisplayOrder.fnln));
            }
            json = new GameRequester("/game/" + eventOid + "/player", headers).requestJson(body);
        } catch (JSONException e) {
            CCLogger.error(TAG, "registerPlayer", "Unable to build the request", e);
            return false;
        }
        // A null response or one without a data object is a failure and stores nothing.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return false;
        }
        ContentValues player = new ContentValues(4);
        player.put("event_oid", eventOid);
        player.put("name", data.optString("name"));
        player.put("access_token", data.optString("access_token"));
        player.put("score", data.optInt("score"));
        resolver.insert(GameContentProvider.getUri("player"), player);
        // Success means the player row can be read back and is now cached as the current player.
        return Player.loadCurrentPlayer(resolver, eventOid) != null;
    }
}
