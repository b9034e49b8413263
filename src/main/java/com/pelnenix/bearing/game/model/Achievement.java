/*
 * Wraps one achievement's title, points, tip text and uid in a ValueStore, and formats them for
 * display. It builds instances from defaults, from explicit fields, from a Parcel, or from a
 * database row read through load. The static parse turns a server JSON array into ContentValues
 * rows for storage. getDisplayTime and getDisplayType tell the widgets how long to show the
 * achievement and whether it appears as a toast or a snackbar. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.pelnenix.bearing.game.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.content.ValueStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Achievement implements Parcelable {

    /**
     * Uids of achievements shown as a toast; every other uid gets a snackbar through
     * getDisplayType.
     */
    private static final List<String> toastAchievements = new ArrayList<String>();

    static {
        toastAchievements.add("login-to-join-the-leaderboard");
    }

    private ValueStore values = new ValueStore();

    public Achievement(ContentValues values) {
        this.values.setValues(values);
    }

    // Builds an achievement with the default values
    public Achievement() {
        // Defaults to 2000 points and a fresh random uid, because the three-argument constructor
        // passes a null uid on.
        this("You made it! Welcome!", 2000, "First things first: Check out the schedule to plan your agenda.");
    }

    public Achievement(String title, int points, String tip) {
        this(title, points, tip, null);
    }

    public Achievement(String title, int points, String tip, String uid) {
        ContentValues values = new ContentValues(4);
        values.put("completion_title", title);
        values.put("points", points);
        values.put("completion_text", tip);
        // A null uid is replaced by a random UUID string, so a locally built achievement always
        // has a uid for getDisplayType to match.
        values.put("uid", (uid == null ? UUID.randomUUID().toString() : uid));
        this.values.setValues(values);
    }

    Achievement(Parcel in) {
        // Reads title, points, tip and uid in exactly the order writeToParcel writes them;
        // changing either side alone swaps fields.
        this(in.readString(), in.readInt(), in.readString(), in.readString());
    }

    public String getTitle() {
        return values.getAsString("completion_title");
    }

    public int getPoints() {
        return values.getAsInteger("points");
    }

    public String getDisplayPoints() {
        // Uses the default locale's grouping, so 2000 points shows as "+2,000" in an English
        // locale.
        return "+" + NumberFormat.getInstance().format(getPoints());
    }

    public String getTip() {
        return values.getAsString("completion_text");
    }

    public String getUid() {
        return values.getAsString("uid");
    }

    /**
     * Returns the amount of time to display the achievement, in milliseconds
     * @return The number of ms to display this
     */
    public long getDisplayTime() {
        // The same text the snackbar and toast show, minus spacing, so longer messages stay up
        // longer.
        String fullText = getTitle() + getDisplayPoints() + getTip();
        // About 70 ms per character, truncated: a 100-character text gives 7000 ms.
        long count = (long)(fullText.length() * .07f * 1000);
        // Short texts are floored at 3000 ms; a 40-character text computes 2800 ms and returns
        // 3000.
        return Math.max(3000, count);
    }

    public static ContentValues[] parse(String eventOid, JSONArray json) throws JSONException {
        // One ContentValues per array element, at the same index; an empty array yields an empty
        // array.
        ContentValues[] achievements = new ContentValues[json.length()];

        for (int i = 0; i < json.length(); i ++) {
            JSONObject achievement = json.getJSONObject(i);
            achievements[i] = new ContentValues(8);

            achievements[i].put("event_oid", eventOid);
            // getString and getInt throw JSONException when a key is missing or of the wrong type,
            // so one bad element aborts the whole parse and no partial array is returned.
            achievements[i].put("uid", achievement.getString("uid"));
            achievements[i].put("category_uid", achievement.getString("category_uid"));
            achievements[i].put("name", achievement.getString("name"));
            achievements[i].put("completion_title", achievement.getString("completion_title"));
            achievements[i].put("completion_text", achievement.getString("completion_text"));
            achievements[i].put("points", achievement.getInt("points"));
            achievements[i].put("position", achievement.getInt("position"));
        }

        return achievements;
    }

    /**
     * Returns null when no row matches the event and uid pair. Only the four columns the
     * constructor uses are read, so the result carries no category, name or position.
     */
    public static Achievement load(ContentResolver contentResolver, String eventOid, String achievementUid) {
        Achievement achievement = null;

        Cursor cursor = contentResolver.query(
                GameContentProvider.getUri("achievements"),
                new String[]{
                        "completion_title",
                        "points",
                        "completion_text",
                        "uid"},
                "event_oid = ? and uid = ?",
                new String[]{eventOid, achievementUid},
                null);

        try {
            // moveToFirst takes the first matching row only; any further matches are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues(4);
                DatabaseUtils.cursorStringToContentValues(cursor, "completion_title", values);
                DatabaseUtils.cursorIntToContentValues(cursor, "points", values);
                DatabaseUtils.cursorStringToContentValues(cursor, "completion_text", values);
                DatabaseUtils.cursorStringToContentValues(cursor, "uid", values);

                achievement = new Achievement(values);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column read throws.
            if (cursor != null) cursor.close();
        }

        return achievement;
    }

    /**
     * Helper method to determine which kind of notification this achievement should use:
     * 0 == toast
     * 1 == snackbar
     * @return 0 for a toast, 1 for a snackbar
     */
    public int getDisplayType() {
        String uid = getUid();
        // Exact, case-sensitive match on the uid; any achievement not in the list, including one
        // with a null uid, yields 1.
        return toastAchievements.contains(uid) ? 0 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor.
        dest.writeString(getTitle());
        dest.writeInt(getPoints());
        dest.writeString(getTip());
        dest.writeString(getUid());
    }

    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            return new Achievement(in);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
