package com.pelnenix.bearing.game.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of achievements, a row of the categories table.
 */
public class Category {

    private final String uid;
    private final String name;

    private Category(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    /** Reads every row of the cursor (which stays open) in its order. */
    public static List<Category> loadForAchievementsList(Cursor cursor) {
        List<Category> categories = new ArrayList<Category>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(cursor.getColumnIndexOrThrow("uid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name"))));
        }
        return categories;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
