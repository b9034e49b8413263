/*
 * Creates the event database at version 1 from SCHEMA, with one CREATE TABLE statement per entity.
 * Each statement is built by table, which puts the shared _id, oid and event_oid columns in front.
 * EventContentProvider opens this database and relies on oid being unique for its
 * replace-on-insert.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event database "event.db": one table per entity, each with _id, oid (unique) and event_oid.
 * Times are epoch millis, flags 0/1.
 */
public class EventDatabase extends SQLiteOpenHelper {

	/**
	 * These table names are the ones the SyncObject subclasses and the provider URIs use, such as
	 * "activities" for Session. Flag columns default to 0, so they read as false until set.
	 */
	public static final String[] SCHEMA = {
			table("events", "name TEXT, start_time INTEGER, end_time INTEGER, features TEXT, invite_only INTEGER DEFAULT 0, sharing_disabled INTEGER DEFAULT 0"),
			table("attendees", "first_name TEXT, last_name TEXT, suffix TEXT, ordered_display_name TEXT, job_title TEXT, organization_name TEXT, avatar_url TEXT, messaging_id TEXT, ident TEXT"),
			table("activities", "name TEXT, description TEXT, start_time INTEGER, end_time INTEGER, location_name TEXT, group_oid TEXT, is_scheduled INTEGER DEFAULT 0, is_bookmarked INTEGER DEFAULT 0"),
			table("pages", "name TEXT, description TEXT"),
			table("assets", "entity_table TEXT, entity_oid TEXT, asset_type TEXT, asset_url TEXT, asset_path TEXT, name TEXT, position INTEGER"),
			table("tags", "name TEXT"),
			table("entity_tags", "tag_oid TEXT, entity_table TEXT, entity_oid TEXT"),
			table("contacts", "first_name TEXT, last_name TEXT, suffix TEXT, job_title TEXT, organization_name TEXT, avatar_url TEXT, status TEXT"),
			table("activity_feed_items", "published TEXT, json TEXT"),
			table("my_compass_feed_items", "published TEXT, json TEXT"),
			table("banners", "name TEXT, image_url TEXT, link_url TEXT, position INTEGER, group_oid TEXT"),
			table("group_restrictions", "group_oid TEXT, attendee_oid TEXT"),
			table("compass_items", "entity_table_name TEXT, entity_oid TEXT, note TEXT"),
			table("messaging_channels", "name TEXT, users TEXT, blocked_by TEXT")
	};

	public EventDatabase(Context context) {
		super(context, "event.db", null, 1);
	}

	private static String table(String name, String columns) {
		// The UNIQUE oid makes inserts with conflict replacement overwrite the row with the same
		// oid, and the replacing row gets a new _id.
		return "CREATE TABLE " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, event_oid TEXT, " + columns + ")";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when event.db is first created; with onUpgrade empty, an existing database
		// keeps its tables as they are.
		for (String statement : SCHEMA) {
			db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
