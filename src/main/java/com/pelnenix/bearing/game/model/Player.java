package com.pelnenix.bearing.game.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.game.content.GameContentProvider;

/**
 * The player of an event's game: a row of the player table, made when a signed-in user registers
 * with the game. The current player is cached for the selected event.
 */
public class Player {

    private static Player currentPlayer;

    private final String eventOid;
    private final String accessToken;

    private Player(String eventOid, String accessToken) {
        this.eventOid = eventOid;
        this.accessToken = accessToken;
    }

    public static Player getCurrentPlayer() {
        Player player = currentPlayer;
        return player != null && player.eventOid.equals(Event.getSelectedEventOid()) ? player : null;
    }

    public static Player loadCurrentPlayer(ContentResolver contentResolver, String eventUid) {
        Player player = null;
        Cursor cursor = contentResolver.query(GameContentProvider.getUri("player"), new String[]{"access_token"},
                "event_oid = ?", new String[]{eventUid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    player = new Player(eventUid, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        currentPlayer = player;
        return player;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
