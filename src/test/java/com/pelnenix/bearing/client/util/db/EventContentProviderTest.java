package com.pelnenix.bearing.client.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.SyncObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventContentProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static Uri uri(String event, String entity) {
		// The first segment is an event oid or "all", the second the table; the tests use both
		// "group-restrictions" and "group_restrictions" for the same rows.
		return Uri.parse("content://" + EventContentProvider.AUTHORITY + "/" + event + "/" + entity);
	}

	private int count(Uri uri, String selection, String... args) {
		// An empty vararg becomes null selection arguments, so a selection without placeholders,
		// or no selection, is passed without arguments.
		Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void anEventSegmentScopesQueriesAndInserts() {
		TestData.insert("group-restrictions", "e1", "oid", "g1", "group_oid", "vip", "attendee_oid", "a1");
		TestData.insert("group-restrictions", "e2", "oid", "g2", "group_oid", "vip", "attendee_oid", "a2");

		assertEquals(1, count(uri("e1", "group-restrictions"), null));
		// Under "all" both rows, one from e1 and one from e2, have group vip, giving 2; the
		// underscore spelling of the entity is expected to reach the rows inserted under the
		// hyphenated name.
		assertEquals(2, count(uri("all", "group_restrictions"), "group_oid = ?", "vip"));
		assertEquals(0, count(uri("e1", "group-restrictions"), "attendee_oid = ?", "a2"));
		// g2 belongs to e2, so deleting it through an e1 URI is expected to remove nothing, and
		// the next line confirms it is still there.
		assertEquals(0, resolver.delete(uri("e1", "group-restrictions"), "oid = ?", new String[]{"g2"}));
		assertEquals(1, count(uri("e2", "group-restrictions"), "attendee_oid = ?", "a2"));
	}

	@Test
	public void writesNotifyTheRowsEventAndAll() {
		final List<String> changed = new ArrayList<String>();
		for (final String event : new String[]{"e1", "all", "e2"}) {
			// Passing true for notifyForDescendants lets each observer also hear changes to URIs
			// below its own; each observer records the event it was registered for.
			resolver.registerContentObserver(uri(event, "banners"), true, new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					changed.add(event);
				}
			});
		}
		Banner banner = new Banner();
		banner.put("oid", "b1");
		banner.put("event_oid", "e1");
		banner.put("name", "Old");
		banner.save();
		// Banner b1 belongs to e1, so the e1 and "all" observers fire, in that order, and the e2
		// observer does not.
		assertEquals("[e1, all]", changed.toString());

		banner.put("name", "New");
		banner.save();
		assertEquals("New", SyncObject.findFirstByOid(Banner.class, "b1").getName());
		// The second save changed the name but the count across all events is still 1, so it
		// updated the row rather than inserting another.
		assertEquals(1, count(uri("all", "banners"), null));

		changed.clear();
		banner.delete();
		assertEquals("[e1, all]", changed.toString());
		assertNull(SyncObject.findFirstByOid(Banner.class, "b1"));
	}
}
