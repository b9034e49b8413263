/*
 * Turns a feed item's target into a display name. It maps the object type to a table, loads the
 * row by oid from the matching model class, then reads an ordered attendee name or the row's name
 * column.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.Page;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;

/**
 * The entity a feed item points at (object type and oid), named from the event database.
 */
public class ParsedEntity {
    private final String objectType;
    private final String oid;

    public ParsedEntity(String objectType, String oid) {
        this.objectType = objectType;
        this.oid = oid;
    }

    /** The entity's name, or the "unknown" text when the type or the row is not known. */
    public String getName() {
        // The provider is null for a type it does not know, and the entity then stays null.
        CompassItem.TableNameProvider provider = CompassItem.TableNameProvider.providerFor(objectType);
        SyncObject entity = null;
        if (provider != null && oid != null) {
            String table = provider.getPluralForm();
            // Only these three tables are looked up; a provider with any other plural form also
            // leaves the entity null.
            if ("attendees".equals(table)) {
                entity = SyncObject.findFirstByOid(Attendee.class, oid);
            } else if ("pages".equals(table)) {
                entity = SyncObject.findFirstByOid(Page.class, oid);
            } else if ("activities".equals(table)) {
                entity = SyncObject.findFirstByOid(Session.class, oid);
            }
        }
        String name = null;
        // Attendees are named with their fnln display order; every other row uses its "name"
        // column, which may itself be null.
        if (entity instanceof Attendee) {
            name = ((Attendee) entity).getOrderedDisplayName(Attendee.AttendeeDisplayOrder.fnln);
        } else if (entity != null) {
            name = entity.getString("name");
        }
        // A null name covers an unknown type, a null oid, a missing row or an empty name column,
        // and each of them gives the "unknown" string.
        return name != null ? name : ApplicationDelegate.getContext().getString(com.pelnenix.bearing.R.string.unknown);
    }
}
