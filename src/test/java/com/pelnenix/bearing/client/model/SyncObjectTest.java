/*
 * Checks two SyncObject behaviours under Robolectric. First, a saved Session can be found again by
 * oid and rebuilt with the same fields after a round trip through a Parcel. Second, FeedItems
 * parsed from the hub's transport JSON are stored for the open event only, listed newest first,
 * and updated in place when saved again.
 */
package com.pelnenix.bearing.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.global.service.HubResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncObjectTest {

	@Test
	public void savedObjectIsFoundAndSurvivesParcelling() {
		Session session = new Session();
		session.put("oid", "s1");
		session.put("name", "Keynote");
		session.put("start_time", 1000L);
		session.setScheduled(true);
		session.save();

		Session found = SyncObject.findFirstByOid(Session.class, "s1");
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelableArray(new Session[]{found}, 0);
		// A Parcel is read from its current position, so it must be rewound to 0 after writing;
		// otherwise the read would start past the written array.
		parcel.setDataPosition(0);
		Parcelable[] read = parcel.readParcelableArray(Session.class.getClassLoader());
		Session restored = SyncObject.restoreObjectFromParcelableArray(read, Session.class).get(0);

		assertEquals("Keynote", restored.getName());
		assertEquals(1000L, restored.getStartTime());
		assertTrue(restored.isScheduled());
	}

	@Test
	public void feedItemsAreStoredPerEventNewestFirst() {
		TestData.openEvent("e1");
		// %1$s reuses the first argument, so the nested object gets the same oid as the feed item:
		// formatting with "f1" gives "f1" for both.
		String json = "{\"oid\":\"%s\",\"published\":\"%s\",\"object\":{\"oid\":\"%1$s\",\"likes_total_count\":1}}";
		FeedItem.saveOrUpdate(HubResource.generateTransportGson().fromJson(String.format(json, "f1", "2024-01-01T10:00:00Z"), FeedItem.class));
		FeedItem.saveOrUpdate(HubResource.generateTransportGson().fromJson(String.format(json, "f2", "2024-01-02T10:00:00Z"), FeedItem.class));
		// a like answer carries no oid and is not stored
		FeedItem.saveOrUpdate(HubResource.generateTransportGson().fromJson("{\"data\":{\"likes_total_count\":2}}", FeedItem.class));
		TestData.openEvent("e2");
		// Both items were saved while e1 was open, so with e2 open the list is expected to be
		// empty.
		assertEquals(0, FeedItem.findAllForType(null).size());

		TestData.openEvent("e1");
		List<FeedItem> items = FeedItem.findAllForType(null);
		// f2 was published a day after f1, so it is expected first; items.get(1) is therefore f1.
		assertEquals("f2", items.get(0).getOid());
		items.get(1).setLikesCount(5);
		items.get(1).save();
		// The count stays 2 after the save, so saving an existing item is expected to update its
		// row rather than add one; the oid-less like answer also added none.
		assertEquals(5, FeedItem.findAllForType(null).get(1).getObject().getLikesTotalCount());
		assertEquals(2, FeedItem.findAllForType(null).size());
	}
}
