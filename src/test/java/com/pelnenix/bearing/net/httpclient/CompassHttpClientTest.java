/*
 * Runs CompassHttpClient against a HubServer seeded with feed item f1, which has three likes, and
 * comment c1. Synchronous GETs and POSTs are expected to return either the hub's data or a
 * HubError carrying the hub's error code. Queued likes in SynchronizationClient are replayed and
 * leave the queue once answered, including with not-found, and a like is put back in the queue
 * when the hub cannot be reached.
 */
package com.pelnenix.bearing.net.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.eventguide.sync.SynchronizationClient;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.net.queue.QueuedShareItem;
import com.pelnenix.stubs.hub.HubServer;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class CompassHttpClientTest {
	private HubServer hub;

	@Before
	public void setUp() {
		hub = TestData.startHub("{\"feed_items\":[{\"oid\":\"f1\",\"object\":{\"oid\":\"f1\",\"likes_total_count\":3}}],"
				+ "\"comments\":{\"f1\":[{\"oid\":\"c1\",\"comment\":\"Hi\"}]}}");
	}

	@After
	public void tearDown() {
		hub.stop();
	}

	private static CompassHttpResult post(String url, String json) {
		// The JSON is sent as a raw byte body with an application/json content type.
		return CompassHttpClient.getInstance().synchronousPostOrPut(url, new ByteArrayEntity(json.getBytes()), "application/json");
	}

	@Test
	public void answersCarryTheHubsJsonOrItsError() throws Exception {
		CompassHttpResult ok = CompassHttpClient.getInstance().synchronousGet("/feed_items/f1/comments");
		assertNull(ok.getError());
		// HubServer wraps every answer except a like in "data", so the comment list is read from
		// data.
		assertEquals("c1", new JSONObject(ok.getResult().toString()).getJSONArray("data").getJSONObject(0).getString("oid"));

		// "nope" matches neither a feed item's oid nor its object's oid, so HubServer answers 404
		// ITEM_NOT_FOUND with the message "No feed item nope".
		CompassHttpResult missing = CompassHttpClient.getInstance().synchronousGet("/feed_items/nope/comments");
		assertFalse(missing.getResult().isSuccess());
		assertEquals(HubError.HubErrorCode.ITEM_NOT_FOUND, missing.getError().getStatusCode());
		assertEquals("No feed item nope", missing.getResult().getMessage().getMessage());

		// HubServer checks for an access token before anything else, so an unsigned post fails as
		// UNAUTHORIZED; after signing in, a comment of only a space is trimmed to empty and fails
		// as BAD_REQUEST.
		assertEquals(HubError.HubErrorCode.UNAUTHORIZED, post("/feed_items/f1/comments", "{\"comment\":\"Yo\"}").getError().getStatusCode());
		TestData.signIn("u1", "t1");
		assertEquals(HubError.HubErrorCode.BAD_REQUEST, post("/feed_items/f1/comments", "{\"comment\":\" \"}").getError().getStatusCode());
		JSONObject created = post("/feed_items/f1/comments", "{\"comment\":\"Yo\"}").getResult().getJsonData();
		// HubServer names new comments "hub-c" followed by a counter, so only the five-character
		// prefix is compared.
		assertEquals("hub-c", created.getJSONObject("data").getString("oid").substring(0, 5));
	}

	@Test
	public void queuedLikesAreReplayedAndDroppedWhenTheItemIsGone() {
		TestData.signIn("u1", "t1");
		SynchronizationClient sync = SynchronizationClient.getInstance();
		// The like targets f1, which exists; the unlike targets "gone", which HubServer answers
		// with 404.
		sync.enqueueUpsyncItem(new QueuedShareItem(QueuedShareItem.Method.POST, "/feed_items/f1/likes", "f1", "activity_feed_items"));
		sync.enqueueUpsyncItem(new QueuedShareItem(QueuedShareItem.Method.DELETE, "/feed_items/gone/likes", "gone", "activity_feed_items"));

		sync.replayQueuedItems();
		// Replays run on AsyncTask's pool, so the wait lasts until no pool thread is busy and the
		// hub shows f1 at 4 likes, its 3 plus this one.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				JSONObject state = CompassHttpClient.getInstance().synchronousGet("/state").getResult().getJsonData();
				return pool.getActiveCount() == 0 && state.getJSONObject("data").getJSONArray("feed_items")
						.getJSONObject(0).getJSONObject("object").getInt("likes_total_count") == 4;
			}
		});
		// Runs whatever the finished tasks posted to the main looper before the queue is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sync.getQueuedItems().size());

		// With the hub stopped, the next replay fails at the connection rather than with an HTTP
		// answer.
		hub.stop();
		sync.enqueueUpsyncItem(new QueuedShareItem(QueuedShareItem.Method.POST, "/feed_items/f1/likes", "f1", "activity_feed_items"));
		sync.replayQueuedItems();
		TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// a network failure puts the like back
				return SynchronizationClient.getInstance().getQueuedItems().size() == 1;
			}
		});
		assertEquals("/feed_items/f1/likes", sync.getQueuedItems().get(0).getUrl());
	}
}
