package com.pelnenix.bearing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.stubs.hub.HubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Shared test set-up: open event, account, event database rows, the hub stand-in, waiting.
 */
public final class TestData {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void openEvent(String eventOid) {
		context().getSharedPreferences("events", 0).edit().putString("opened_event_oid", eventOid).commit();
	}

	public static void signIn(String userOid, String token) {
		context().getSharedPreferences("account", 0).edit().putString("user_oid", userOid)
				.putString("access_token", token).commit();
	}

	/** Inserts a row of the entity through the provider: insert("banners", "e1", "oid", "b1", "name", "Hi"). */
	public static Uri insert(String entity, String eventOid, Object... columnValuePairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnValuePairs.length; i += 2) {
			String column = (String) columnValuePairs[i];
			Object value = columnValuePairs[i + 1];
			if (value instanceof Boolean) {
				values.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				values.put(column, ((Number) value).longValue());
			} else {
				values.put(column, value == null ? null : value.toString());
			}
		}
		Uri uri = new Uri.Builder().scheme("content").authority(EventContentProvider.AUTHORITY)
				.appendPath(eventOid == null ? "all" : eventOid).appendPath(entity).build();
		return context().getContentResolver().insert(uri, values);
	}

	/** Starts the hub stand-in on a free port and points the app at it. Stop it in @After. */
	public static HubServer startHub(String dataJson) {
		try {
			HubServer server = HubServer.start(0, dataJson);
			System.setProperty("hub.url", "http://127.0.0.1:" + server.getPort());
			return server;
		} catch (Exception e) {
			throw new RuntimeException("hub did not start", e);
		}
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met within 10 s");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
