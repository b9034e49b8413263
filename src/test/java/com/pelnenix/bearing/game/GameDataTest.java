/*
 * Tests the game's data layer without any UI. First, GameContentProvider's player_progress and
 * player tables are used for insert, bulk insert, plain update and delete, along with separate
 * update URIs whose updates add to stored values. Then achievements are parsed from the
 * game_hub.json fixture, bulk-inserted, loaded by event and uid, and copied through a Parcel.
 * Last, an achievement's display time is checked against the length of its text.
 */
package com.pelnenix.bearing.game;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.model.Achievement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * getUri gives the table URI for ordinary reads and writes; getUpdateUri gives a separate URI
     * whose updates increment instead of setting values.
     */
    private final Uri progress = GameContentProvider.getUri("player_progress");

    /**
     * Every row belongs to event e1 and starts with the given completed count and total.
     */
    private static ContentValues row(String uid, int completed, int total) {
        ContentValues values = new ContentValues();
        values.put("event_oid", "e1");
        values.put("achievement_uid", uid);
        values.put("completed", completed);
        values.put("total", total);
        return values;
    }

    private String column(Uri uri, String column) {
        // Sorting by _id returns values in insertion order, and the loop joins them with single
        // spaces, e.g. "2 0 0".
        Cursor cursor = resolver.query(uri, new String[]{column}, null, null, "_id");
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) values.append(cursor.getString(0)).append(' ');
        cursor.close();
        return values.toString().trim();
    }

    @Test
    public void providerWritesAndIncrements() {
        resolver.insert(progress, row("a1", 0, 2));
        assertEquals(2, resolver.bulkInsert(progress, new ContentValues[]{row("a2", 0, 5), row("a3", 0, 1)}));
        Uri increment = GameContentProvider.getUpdateUri("player_progress");
        String[] a1 = {"a1"};
        // a1 has total 2: the first two increments raise completed from 0 to 1 to 2 and report one
        // row each, the third reports 0, so the count is not raised past the total; the increment
        // needs no ContentValues.
        assertEquals(1, resolver.update(increment, null, "achievement_uid = ?", a1));
        assertEquals(1, resolver.update(increment, null, "achievement_uid = ?", a1));
        assertEquals(0, resolver.update(increment, null, "achievement_uid = ?", a1));
        // Only a1 was incremented, so completed reads 2 for a1 and 0 for a2 and a3.
        assertEquals("2 0 0", column(progress, "completed"));

        ContentValues total = new ContentValues();
        total.put("total", 9);
        // A plain update on the table URI sets a3's total to 9; after deleting a2, the totals read
        // "2 9" for a1 and a3.
        assertEquals(1, resolver.update(progress, total, "achievement_uid = ?", new String[]{"a3"}));
        assertEquals(1, resolver.delete(progress, "achievement_uid = ?", new String[]{"a2"}));
        assertEquals("2 9", column(progress, "total"));

        ContentValues player = new ContentValues();
        player.put("event_oid", "e1");
        player.put("score", 100);
        resolver.insert(GameContentProvider.getUri("player"), player);
        ContentValues points = new ContentValues();
        points.put("pointsToAdd", 500);
        // On the player update URI, pointsToAdd is added to the stored score: 100 + 500 gives the
        // 600 read back below.
        assertEquals(1, resolver.update(GameContentProvider.getUpdateUri("player"), points, "event_oid = ?", new String[]{"e1"}));
        assertEquals("600", column(GameContentProvider.getUri("player"), "score"));
    }

    @Test
    public void achievementsParseLoadAndParcel() throws Exception {
        // The fixture is shared with GameScreenTest; event e1's game data sits under game.e1.
        JSONObject game = new JSONObject(GameScreenTest.hubData()).getJSONObject("game").getJSONObject("e1");
        // bulkInsert takes a ContentValues array, so parse turns the achievements JSON into rows
        // tagged with event e1.
        resolver.bulkInsert(GameContentProvider.getUri("achievements"), Achievement.parse("e1", game.getJSONArray("achievements")));
        // a1 was inserted only for e1, so looking it up under e2 is expected to give null.
        assertNull(Achievement.load(resolver, "e2", "a1"));

        Achievement login = Achievement.load(resolver, "e1", "login-to-join-the-leaderboard");
        Parcel parcel = Parcel.obtain();
        // The copy is rebuilt by CREATOR from the rewound parcel, so every field checked below
        // must survive writeToParcel.
        login.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Achievement copy = Achievement.CREATOR.createFromParcel(parcel);
        assertEquals("You made it! Welcome! 2000 Check out the schedule. login-to-join-the-leaderboard",
                copy.getTitle() + " " + copy.getPoints() + " " + copy.getTip() + " " + copy.getUid());
        assertEquals(0, copy.getDisplayType());

        Achievement a1 = Achievement.load(resolver, "e1", "a1");
        assertEquals(1, a1.getDisplayType());
        assertEquals(3000, a1.getDisplayTime());
        String tip = "Check out the schedule to plan your agenda for the whole week.";
        // The display time of an achievement built from title, points and tip is expected to be 70
        // ms per character of title + "+500" + tip, within 1.0; the 62-character tip alone
        // accounts for 4340 ms and "+500" for 280 ms.
        assertEquals((a1.getTitle() + "+500" + tip).length() * 70, new Achievement(a1.getTitle(), 500, tip).getDisplayTime(), 1.0);
    }
}
