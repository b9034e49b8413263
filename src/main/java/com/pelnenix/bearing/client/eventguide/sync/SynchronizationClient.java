/*
 * Stores failed hub writes as a JSON list in shared preferences and sends them again on request.
 * enqueueUpsyncItem and getQueuedItems are synchronized on the single instance, so appends and
 * reads do not interleave. replayQueuedItems empties the stored queue under the same lock and then
 * sends each item. A failure callback appends that item again through enqueueUpsyncItem.
 */
package com.pelnenix.bearing.client.eventguide.sync;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.global.service.HubResource;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.queue.CompassHubHandler;
import com.pelnenix.bearing.net.queue.QueuedShareItem;
import com.pelnenix.util.CCLogger;

import org.json.JSONObject;

import java.util.List;

/**
 * Keeps hub writes that failed (SharedPreferences "upsync", key "queue", a JSON list) and sends them
 * again through CompassHubHandler.
 */
public class SynchronizationClient {
	private static final String TAG = SynchronizationClient.class.getSimpleName();
	private static final SynchronizationClient INSTANCE = new SynchronizationClient();

	private final Gson gson = HubResource.generateTransportGson();

	public static SynchronizationClient getInstance() {
		return INSTANCE;
	}

	private SharedPreferences preferences() {
		// Mode 0 is Context.MODE_PRIVATE.
		return ApplicationDelegate.getContext().getSharedPreferences("upsync", 0);
	}

	/**
	 * An absent key reads as an empty list, as on first use or after a replay has cleared the
	 * queue.
	 */
	public synchronized List<QueuedShareItem> getQueuedItems() {
		return gson.fromJson(preferences().getString("queue", "[]"), new TypeToken<List<QueuedShareItem>>() {
		}.getType());
	}

	/**
	 * Read, append and write run under one lock, so two appends cannot overwrite each other's
	 * item.
	 */
	public synchronized void enqueueUpsyncItem(QueuedShareItem item) {
		List<QueuedShareItem> items = getQueuedItems();
		items.add(item);
		// commit writes synchronously, so the new list is stored before the lock is released.
		preferences().edit().putString("queue", gson.toJson(items)).commit();
	}

	/**
	 * Sends every queued item again; one that fails goes back in the queue unless its feed item is
	 * gone from the hub. Call on the main thread.
	 */
	public void replayQueuedItems() {
		List<QueuedShareItem> items;
		// Reading and removing under one lock means an item appended in between cannot be read
		// elsewhere and then wiped here unsent.
		synchronized (this) {
			items = getQueuedItems();
			preferences().edit().remove("queue").commit();
		}
		for (final QueuedShareItem item : items) {
			HttpClientResultCallback callback = new HttpClientResultCallback() {
				@Override
				public void didStartRequest() {
				}

				@Override
				public void didFinishRequest(int statusCode, HttpHeaders headers, Object result) {
					CCLogger.log(TAG, "replayQueuedItems", item.getMethod() + " " + item.getUrl() + " sent");
				}

				@Override
				public void didFinishWithError(HubError error) {
					// ITEM_NOT_FOUND drops the item; any other error puts it back, so it is sent
					// again on the next replay.
					if (error.getStatusCode() != HubError.HubErrorCode.ITEM_NOT_FOUND) {
						enqueueUpsyncItem(item);
					}
				}
			};
			// DELETE items go to doDelete, and any other method is sent through doCreate with an
			// empty JSON body.
			if (item.getMethod() == QueuedShareItem.Method.DELETE) {
				new CompassHubHandler().doDelete(item.getUrl(), callback);
			} else {
				new CompassHubHandler().doCreate(item.getUrl(), new JSONObject(), callback);
			}
		}
	}
}
