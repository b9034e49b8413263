package com.pelnenix.bearing.game.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.pelnenix.bearing.game.content.GameContentProvider;

/**
 * Something the player did that the game's rules may count (rule_actions.trigger_name).
 */
public class PlayerAction {

    public enum TriggerName {
        VIEW_ATTENDEE_PROFILE,
        LOG_IN
    }

    /** Records the action in the player_actions table. Blocking. */
    public static void record(ContentResolver contentResolver, String eventOid, TriggerName trigger) {
        ContentValues values = new ContentValues(3);
        values.put("event_oid", eventOid);
        values.put("trigger_name", trigger.name());
        values.put("created", System.currentTimeMillis());
        contentResolver.insert(GameContentProvider.getUri("player_actions"), values);
    }
}
