/*
 * Models one wall post as the hub's JSON object and keeps it in content provider tables reached
 * through SyncObject. Gson reads and writes the fields, and the two transient fields, which Gson
 * skips, record the table and event a stored copy came from. find reads rows newest first and
 * parses their json column, and save writes one row. saveOrUpdate looks for the oid in both wall
 * tables and rewrites each copy, or adds a new row to all activity. findAllForType picks the table
 * from the wall type and narrows the rows to the open event.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallModel;
import com.pelnenix.bearing.client.global.service.HubResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A wall post as the hub sends it (snake_case JSON, HubResource's Gson); stored as rows
 * (oid, event_oid, published, json) of activity_feed_items or my_compass_feed_items.
 */
public class FeedItem implements Serializable {
	private static final String ALL_ACTIVITY_TABLE = "activity_feed_items";

	public enum ObjectType {POST, PHOTO, TWEET, INSTAGRAM, FLICKR}

	/**
	 * Gson fills these by name through the snake_case policy, e.g. socialWallItem from
	 * social_wall_item.
	 */
	private String oid;
	private String published;
	private boolean commentable;
	private boolean socialWallItem;
	private boolean eventPostItem;
	private Actor actor;
	private Target target;
	private FeedItemObject object;

	// Where the item was read from; not part of the hub JSON.
	private transient String tableName;
	private transient String eventOid;

	public static class Actor implements Serializable {
		private String displayName;
		private String remoteImage;
		private String ident;

		public String getDisplayName() {
			return displayName;
		}

		public String getRemoteImage() {
			return remoteImage;
		}

		public String getIdent() {
			return ident;
		}
	}

	public static class Target implements Serializable {
		private String objectType;
		private String oid;

		public String getObjectType() {
			return objectType;
		}

		public String getOid() {
			return oid;
		}
	}

	public static class FeedItemObject implements Serializable {
		private String oid;
		/**
		 * Read from the JSON string by constant name, such as "PHOTO".
		 */
		private ObjectType objectType;
		private String content;
		private String remoteImage;
		private String link;
		private String commentUrl;
		private String likesUrl;
		private int commentsTotalCount;
		private int likesTotalCount;
		private boolean likesIncludesYou;
		/**
		 * Kept as a JSON string rather than parsed.
		 */
		private String likesJson;

		public String getOid() {
			return oid;
		}

		public ObjectType getObjectType() {
			return objectType;
		}

		public String getContent() {
			return content;
		}

		public String getRemoteImage() {
			return remoteImage;
		}

		public boolean imageExist() {
			return !TextUtils.isEmpty(remoteImage);
		}

		public String getLink() {
			return link;
		}

		public String getCommentUrl() {
			return commentUrl;
		}

		public String getLikesUrl() {
			return likesUrl;
		}

		public int getCommentsTotalCount() {
			return commentsTotalCount;
		}

		public int getLikesTotalCount() {
			return likesTotalCount;
		}

		public boolean getLikesIncludesYou() {
			return likesIncludesYou;
		}

		public String getLikesJson() {
			return likesJson;
		}
	}

	public String getOid() {
		return oid;
	}

	public String getPublished() {
		return published;
	}

	public boolean isCommentable() {
		return commentable;
	}

	public boolean isSocialWallItem() {
		return socialWallItem;
	}

	public boolean isEventPostItem() {
		return eventPostItem;
	}

	public Actor getActor() {
		return actor;
	}

	public Target getTarget() {
		return target;
	}

	public FeedItemObject getObject() {
		return object;
	}

	// The setters below change the post object, where the like button and counts read them.
	public void setCommentsCount(int count) {
		// Each setter needs a non-null object, and nothing reaches storage until save or
		// saveOrUpdate runs.
		object.commentsTotalCount = count;
	}

	public void setLikes(String likesJson) {
		object.likesJson = likesJson;
	}

	public void setLikesCount(int count) {
		object.likesTotalCount = count;
	}

	public void setLikesIncludesYou(boolean includesYou) {
		object.likesIncludesYou = includesYou;
	}

	public static String tableNameForType(SocialWallModel.Type type) {
		// Every type other than FILTERED, including null, uses the all-activity table.
		return type == SocialWallModel.Type.FILTERED ? "my_compass_feed_items" : ALL_ACTIVITY_TABLE;
	}

	/** Writes the item's row to the table it came from (all activity when new). Blocking. */
	public void save() {
		ContentValues values = new ContentValues();
		values.put("oid", oid);
		// A new item has no eventOid, so it is filed under the event open now, which may be null.
		values.put("event_oid", eventOid != null ? eventOid : Event.getSelectedEventOid());
		values.put("published", published);
		// The whole item goes into the json column. The transient tableName and eventOid stay out
		// of it and live only in the row's own columns.
		values.put("json", HubResource.generateTransportGson().toJson(this));
		SyncObject.resolver().insert(SyncObject.tableUri(tableName != null ? tableName : ALL_ACTIVITY_TABLE), values);
	}

	/**
	 * Replaces the stored rows of the item in every wall that holds it, or adds it to all activity.
	 * An item without an oid is not stored.
	 */
	public static void saveOrUpdate(FeedItem item) {
		if (item == null || item.oid == null) {
			return;
		}
		boolean stored = false;
		// An item can sit in both walls, so each table is checked, and each copy is rewritten with
		// that table's own event oid.
		for (String table : new String[]{ALL_ACTIVITY_TABLE, "my_compass_feed_items"}) {
			FeedItem existing = first(find(table, "oid = ?", new String[]{item.oid}));
			if (existing != null) {
				item.tableName = table;
				// Keeps the copy under the event it was stored for, not the event open now.
				item.eventOid = existing.eventOid;
				item.save();
				stored = true;
			}
		}
		// Only an item found in neither table is added, and then only to all activity.
		if (!stored) {
			item.tableName = ALL_ACTIVITY_TABLE;
			item.save();
		}
	}

	/** The stored items of a wall for the open event (all events when none is open), newest first. */
	public static List<FeedItem> findAllForType(SocialWallModel.Type type) {
		String eventOid = Event.getSelectedEventOid();
		// A null selection returns every row of the table.
		return eventOid == null ? find(tableNameForType(type), null, null)
				: find(tableNameForType(type), "event_oid = ?", new String[]{eventOid});
	}

	private static FeedItem first(List<FeedItem> items) {
		return items.isEmpty() ? null : items.get(0);
	}

	private static List<FeedItem> find(String table, String selection, String[] args) {
		List<FeedItem> items = new ArrayList<FeedItem>();
		Gson gson = HubResource.generateTransportGson();
		// A null projection reads all columns, and the rows come sorted on published in descending
		// order, so the order follows how the stored published values compare.
		Cursor cursor = SyncObject.resolver().query(SyncObject.tableUri(table), null, selection, args, "published DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Parses with the same Gson policy that save writes with, then restores the
					// transient fields from the row.
					FeedItem item = gson.fromJson(cursor.getString(cursor.getColumnIndex("json")), FeedItem.class);
					item.tableName = table;
					item.eventOid = cursor.getString(cursor.getColumnIndex("event_oid"));
					items.add(item);
				}
			} finally {
				// Closes the cursor even when parsing a row throws.
				cursor.close();
			}
		}
		return items;
	}
}
