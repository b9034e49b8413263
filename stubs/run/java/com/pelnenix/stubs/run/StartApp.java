// Starts the app under Robolectric for a person to see what a screen shows (not a test; surefire's default
// includes skip it): mvn -q test -Dtest=StartApp -Dnx=nx://eventCompass -Ddata=stubs/data/sample.json
// The data file: {"hub": HubServer's data, "tables": {"<entity>": [{column: value}]}, "prefs": {"<file>": {key: value}}}.
// A row's event_oid defaults to the opened event; a value "now", "now+90m", "now-2h" or "now+1d" is that time in epoch
// millis; a feed row's "json" may be an object (its "published" is the row's default) and is also a hub feed item.
package com.pelnenix.stubs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelnenix.bearing.client.eventguide.controller.CommentListActivity;
import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallModel;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.socialsharing.SocialPostViewHolder;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    @Test
    public void start() throws Exception {
        String nx = System.getProperty("nx", "nx://eventCompass");
        String file = System.getProperty("data");
        JsonObject data = file == null || file.isEmpty() ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject prefs = child(data, "prefs");
        JsonObject tables = child(data, "tables");
        JsonObject hubData = HubServer.hubData(data);
        Context context = RuntimeEnvironment.getApplication();

        for (Map.Entry<String, JsonElement> prefFile : prefs.entrySet()) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefFile.getKey(), 0).edit();
            for (Map.Entry<String, JsonElement> pref : prefFile.getValue().getAsJsonObject().entrySet()) {
                JsonPrimitive value = pref.getValue().getAsJsonPrimitive();
                if (value.isBoolean()) {
                    editor.putBoolean(pref.getKey(), value.getAsBoolean());
                } else if (value.isNumber()) {
                    editor.putLong(pref.getKey(), value.getAsLong());
                } else {
                    editor.putString(pref.getKey(), value.getAsString());
                }
            }
            editor.commit();
        }
        String openedEvent = context.getSharedPreferences("events", 0).getString("opened_event_oid", null);

        for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
            for (JsonElement element : table.getValue().getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                if (!row.has("event_oid") && openedEvent != null) row.addProperty("event_oid", openedEvent);
                if (!row.has("published") && row.has("json") && row.get("json").isJsonObject()) {
                    row.add("published", row.getAsJsonObject("json").get("published"));
                }
                context.getContentResolver().insert(EventContentProvider.buildEntityUri(null, table.getKey()).build(), values(row));
            }
        }

        HubServer hub = HubServer.start(0, hubData.toString());
        System.setProperty("hub.url", "http://localhost:" + hub.getPort());
        System.setProperty("robolectric.bindRealServices", "true"); // so BannerService really binds
        try {
            Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(context, nx);
            if (intent.getComponent() == null) {
                System.out.println(nx + " is not a screen of the app: " + intent);
                return;
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (screen == CommentListActivity.class) { // the comments of the newest post, with the extras its row puts in
                FeedItem item = FeedItem.findAllForType(SocialWallModel.Type.ALL).get(0);
                String postOid = item.getObject().getOid();
                intent.putExtra("table_name", FeedItem.tableNameForType(SocialWallModel.Type.ALL)).putExtra("feed_item_oid", postOid)
                        .putExtra("comment_create_url", new SocialPostViewHolder(null, null, null).getCommentPostUrl(postOid).toString())
                        .putExtra("feed_item", item).putExtra("model_type", SocialWallModel.Type.ALL.value());
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            System.out.println("---- " + nx + " (" + screen.getSimpleName() + ") shows:");
            print(activity.getWindow().getDecorView());
            System.out.println("----");
        } finally {
            hub.stop();
        }
    }

    private static JsonObject child(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonObject(key) : new JsonObject();
    }

    private static ContentValues values(JsonObject row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> column : row.entrySet()) {
            JsonElement value = column.getValue();
            if (value.isJsonNull()) {
                values.putNull(column.getKey());
            } else if (!value.isJsonPrimitive()) {
                values.put(column.getKey(), value.toString());
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                values.put(column.getKey(), value.getAsBoolean() ? 1 : 0);
            } else if (value.getAsJsonPrimitive().isNumber()) {
                values.put(column.getKey(), value.getAsLong());
            } else {
                Matcher now = NOW.matcher(value.getAsString());
                if (now.matches()) {
                    long unit = now.group(2) == null ? 0 : "m".equals(now.group(2)) ? 60000L : "h".equals(now.group(2)) ? 3600000L : 86400000L;
                    values.put(column.getKey(), System.currentTimeMillis() + (unit == 0 ? 0 : Long.parseLong(now.group(1)) * unit));
                } else {
                    values.put(column.getKey(), value.getAsString());
                }
            }
        }
        return values;
    }

    /** Depth first: the text of every shown TextView (buttons too), skipping empty ones. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
