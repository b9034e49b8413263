/*
 * Keys of TrackedParameterMap entries that describe a tracked view or action.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterType {
    VIEW_TITLE,
    VIEW_TYPE_LIST,
    EVENT_OID,
    ENTITY_TABLE_NAME,
    ENTITY_RECORD_OID,
    ACTION
}
