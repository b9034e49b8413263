/*
 * Holds one set of column values at a time: setValues drops every earlier key before copying the
 * new ones, and the getters return null for absent keys.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentValues;

/**
 * Key/value store keyed by the game provider's column names.
 */
public class ValueStore {

    private final ContentValues values = new ContentValues();

    public void setValues(ContentValues newValues) {
        values.clear();
        values.putAll(newValues);
    }

    public String getAsString(String key) {
        return values.getAsString(key);
    }

    public Integer getAsInteger(String key) {
        return values.getAsInteger(key);
    }
}
