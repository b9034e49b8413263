/*
 * Holds one database row as ContentValues and moves it between the provider, cursors and parcels.
 * The static finders query the provider, create an instance of the requested subclass through its
 * no-argument constructor, and copy each cursor row into its values; save and delete write back.
 * Every URI here uses the "all" segment, so the provider adds no event condition.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the event database, held as ContentValues. Reads and writes go through EventContentProvider
 * and block: app code calls them off the main thread.
 */
public abstract class SyncObject implements Parcelable {

	/**
	 * Column values of the row; they are replaced wholesale when the object is read from a parcel.
	 */
	protected ContentValues values = new ContentValues();

	public abstract String getTableName();

	public String getOid() {
		return getString("oid");
	}

	public String getString(String column) {
		return values.getAsString(column);
	}

	public int getInt(String column) {
		Integer value = values.getAsInteger(column);
		// A missing or null column reads as 0, so getBoolean treats it as false.
		return value == null ? 0 : value;
	}

	public long getLong(String column) {
		Long value = values.getAsLong(column);
		return value == null ? 0L : value;
	}

	public boolean getBoolean(String column) {
		return getInt(column) != 0;
	}

	public void put(String column, String value) {
		values.put(column, value);
	}

	public void put(String column, Integer value) {
		values.put(column, value);
	}

	public void put(String column, Long value) {
		values.put(column, value);
	}

	/** Flags are stored as 0/1. */
	public void put(String column, Boolean value) {
		values.put(column, value == null ? null : (value ? 1 : 0));
	}

	/** Inserts the row, replacing the row with the same oid. */
	public void save() {
		// The provider inserts with conflict replacement, so an existing row with the same oid is
		// replaced, and columns missing from values get their defaults.
		resolver().insert(tableUri(getTableName()), values);
	}

	public void delete() {
		resolver().delete(tableUri(getTableName()), "oid = ?", new String[]{getOid()});
	}

	static ContentResolver resolver() {
		return ApplicationDelegate.getContext().getContentResolver();
	}

	static Uri tableUri(String table) {
		// A null event gives the unscoped "all" segment.
		return EventContentProvider.buildEntityUri(null, table).build();
	}

	static <T extends SyncObject> T newInstance(Class<T> type) {
		try {
			// Needs an accessible no-argument constructor; any failure becomes an
			// IllegalArgumentException.
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
	}

	public static <T extends SyncObject> T findFirstByOid(Class<T> type, String oid) {
		return findFirstByField(type, "oid", oid);
	}

	public static <T extends SyncObject> T findFirstByField(Class<T> type, String field, String value) {
		// The field must be a column name, because it is placed into the selection text and only
		// the value is bound. With several matches, the first row returned wins.
		List<T> found = findAll(type, field + " = ?", new String[]{value}, null);
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T extends SyncObject> List<T> findAll(Class<T> type, String selection, String[] args, String orderBy) {
		List<T> found = new ArrayList<T>();
		// The instance is built only to learn the table name.
		Cursor cursor = resolver().query(tableUri(newInstance(type).getTableName()), null, selection, args, orderBy);
		// A null cursor gives an empty list.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					found.add(fromCursor(type, cursor));
				}
			} finally {
				// Closed even when building an object throws.
				cursor.close();
			}
		}
		return found;
	}

	public static <T extends SyncObject> T fromCursor(Class<T> type, Cursor cursor) {
		T object = newInstance(type);
		// Copies every column of the current row into the new object's values.
		DatabaseUtils.cursorRowToContentValues(cursor, object.values);
		return object;
	}

	public static <T> List<T> restoreObjectFromParcelableArray(Parcelable[] array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Parcelable parcelable : array) {
			// Each element must be a T, or the cast throws ClassCastException.
			list.add(type.cast(parcelable));
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		values.writeToParcel(dest, flags);
	}

	public static class ObjectCreator<T extends SyncObject> implements Parcelable.Creator<T> {
		private final Class<T> type;

		public ObjectCreator(Class<T> type) {
			this.type = type;
		}

		@Override
		public T createFromParcel(Parcel source) {
			T object = newInstance(type);
			// Reads back exactly the ContentValues that writeToParcel wrote.
			object.values = ContentValues.CREATOR.createFromParcel(source);
			return object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] newArray(int size) {
			return (T[]) Array.newInstance(type, size);
		}
	}
}
