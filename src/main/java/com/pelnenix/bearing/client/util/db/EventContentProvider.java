/*
 * Serves the event tables through URIs whose first path segment is an event oid or "all" and whose
 * second names the table. With an event segment, query, update and delete add an event_oid
 * condition, and insert fills in a missing event_oid. Each write collects the event oids of the
 * affected rows, then notifies the table's URI for each of those events and for "all", so cursors
 * registered on either URI see the change.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.bearing.client.model.Event;

import java.util.HashSet;
import java.util.Set;

/**
 * content://AUTHORITY/<eventOid or "all">/<entity>. An event segment scopes every call to that event's
 * rows; each write notifies the entity URI of the rows' events and of "all".
 */
public class EventContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.pelnenix.appL8Ge7vJrvd.provider";
	private static final String ALL = "all";

	private EventDatabase database;

	public static Uri.Builder buildEntityUri(Event event, String entityName) {
		// A null event gives the unscoped "all" segment.
		return entityUri(event == null ? ALL : event.getOid(), entityName);
	}

	private static Uri.Builder entityUri(String eventSegment, String entityName) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(eventSegment).appendPath(entityName);
	}

	@Override
	public boolean onCreate() {
		database = new EventDatabase(getContext());
		return true;
	}

	private static String entity(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	private static String table(Uri uri) {
		// Dashes in the entity become underscores, so activity-feed-items reads the table
		// activity_feed_items.
		return entity(uri).replace('-', '_');
	}

	private static String eventOid(Uri uri) {
		String segment = uri.getPathSegments().get(0);
		return ALL.equals(segment) ? null : segment;
	}

	private static String scope(Uri uri, String selection) {
		if (eventOid(uri) == null) {
			return selection;
		}
		// For example, the selection "oid = ?" under event e1 becomes "(oid = ?) AND event_oid =
		// ?". The parentheses keep an OR in the caller's selection inside the event condition.
		return TextUtils.isEmpty(selection) ? "event_oid = ?" : "(" + selection + ") AND event_oid = ?";
	}

	private static String[] scopeArgs(Uri uri, String[] args) {
		String event = eventOid(uri);
		if (event == null) {
			return args;
		}
		// The event oid goes last, to match the trailing placeholder that scope adds; for example,
		// the args ["x"] become ["x", "e1"].
		int n = args == null ? 0 : args.length;
		String[] scoped = new String[n + 1];
		if (n > 0) {
			System.arraycopy(args, 0, scoped, 0, n);
		}
		scoped[n] = event;
		return scoped;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = database.getReadableDatabase().query(table(uri), projection, scope(uri, selection),
				scopeArgs(uri, selectionArgs), null, null, sortOrder);
		// The cursor hears the notifications that notifyChange sends for this same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Set<String> events = new HashSet<String>();
		long id = insertRow(database.getWritableDatabase(), uri, values, events);
		notifyChange(uri, events);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = database.getWritableDatabase();
		Set<String> events = new HashSet<String>();
		// All rows share one transaction, and listeners get one round of notifications after it
		// ends.
		db.beginTransaction();
		try {
			for (ContentValues row : values) {
				insertRow(db, uri, row, events);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri, events);
		return values.length;
	}

	private long insertRow(SQLiteDatabase db, Uri uri, ContentValues values, Set<String> events) {
		// Copies the caller's values, so adding event_oid leaves them unchanged.
		ContentValues row = new ContentValues(values);
		if (row.getAsString("event_oid") == null && eventOid(uri) != null) {
			row.put("event_oid", eventOid(uri));
		}
		// A null event_oid is recorded too, but notifyChange skips it.
		events.add(row.getAsString("event_oid"));
		// Because oid is UNIQUE, a row with an existing oid replaces the old row instead of
		// failing.
		return db.insertWithOnConflict(table(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Read before the update, so rows moved to another event still notify their old event.
		Set<String> events = rowEvents(uri, selection, selectionArgs);
		int count = database.getWritableDatabase().update(table(uri), values, scope(uri, selection), scopeArgs(uri, selectionArgs));
		// A new event_oid in values is the event the rows move to, so its URI is notified as well.
		if (values.getAsString("event_oid") != null) {
			events.add(values.getAsString("event_oid"));
		}
		if (count > 0) {
			notifyChange(uri, events);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Read before deleting, because the deleted rows can no longer be queried afterwards.
		Set<String> events = rowEvents(uri, selection, selectionArgs);
		int count = database.getWritableDatabase().delete(table(uri), scope(uri, selection), scopeArgs(uri, selectionArgs));
		if (count > 0) {
			notifyChange(uri, events);
		}
		return count;
	}

	/** The events of the rows a selection matches, so their event URIs can be notified. */
	private Set<String> rowEvents(Uri uri, String selection, String[] selectionArgs) {
		Set<String> events = new HashSet<String>();
		// Fetches only the distinct event_oid values, under the same scope as the write.
		Cursor cursor = database.getReadableDatabase().query(true, table(uri), new String[]{"event_oid"},
				scope(uri, selection), scopeArgs(uri, selectionArgs), null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				events.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return events;
	}

	private void notifyChange(Uri uri, Set<String> events) {
		for (String event : events) {
			if (event != null) {
				getContext().getContentResolver().notifyChange(entityUri(event, entity(uri)).build(), null);
			}
		}
		// The "all" URI is notified on every call, even when no row had an event.
		getContext().getContentResolver().notifyChange(entityUri(ALL, entity(uri)).build(), null);
	}
}
