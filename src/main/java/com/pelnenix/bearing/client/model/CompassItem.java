package com.pelnenix.bearing.client.model;

/** A note of the user about an entity (entity_table_name, entity_oid). */
public class CompassItem extends SyncObject {
	public static final Creator<CompassItem> CREATOR = new SyncObject.ObjectCreator<CompassItem>(CompassItem.class);

	@Override
	public String getTableName() {
		return "compass_items";
	}

	public String getNote() {
		return getString("note");
	}

	public static class NoteFactory {

		public static CompassItem findWithEntityTableNameAndEntityOid(String tableName, String entityOid) {
			java.util.List<CompassItem> notes = findAll(CompassItem.class, "entity_table_name = ? AND entity_oid = ?",
					new String[]{tableName, entityOid}, null);
			return notes.isEmpty() ? null : notes.get(0);
		}
	}

	/** Maps a hub object type to the table of its entities. */
	public enum TableNameProvider {
		SESSION("activities"), ATTENDEE("attendees"), PAGE("pages");

		private final String pluralForm;

		TableNameProvider(String pluralForm) {
			this.pluralForm = pluralForm;
		}

		public String getPluralForm() {
			return pluralForm;
		}

		/** null for an object type without a table. */
		public static TableNameProvider providerFor(String objectType) {
			if ("session".equalsIgnoreCase(objectType) || "activity".equalsIgnoreCase(objectType)) {
				return SESSION;
			} else if ("attendee".equalsIgnoreCase(objectType)) {
				return ATTENDEE;
			} else if ("page".equalsIgnoreCase(objectType)) {
				return PAGE;
			}
			return null;
		}
	}
}
