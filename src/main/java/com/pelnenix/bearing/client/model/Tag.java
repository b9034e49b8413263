/*
 * Wraps a row of the tags table and finds the tags linked to other entities.
 */
package com.pelnenix.bearing.client.model;

import java.util.List;

public class Tag extends SyncObject {
	public static final Creator<Tag> CREATOR = new SyncObject.ObjectCreator<Tag>(Tag.class);

	@Override
	public String getTableName() {
		return "tags";
	}

	public String getName() {
		return getString("name");
	}

	public static List<Tag> getRelatedTagsForEntity(String tableName, String entityOid, String sqlOrderBy) {
		// Follows the entity_tags link rows. For example, ("activities", "s1") returns each tag
		// whose oid appears in an entity_tags row for that session, sorted by sqlOrderBy.
		return findAll(Tag.class, "oid IN (SELECT tag_oid FROM entity_tags WHERE entity_table = ? AND entity_oid = ?)",
				new String[]{tableName, entityOid}, sqlOrderBy);
	}
}
