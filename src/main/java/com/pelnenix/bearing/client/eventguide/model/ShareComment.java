/*
 * Holds one comment on a post. It is either parsed from the hub's JSON or built from a body the
 * user has just posted, stamped with the current UTC time and the user's own attendee name.
 */
package com.pelnenix.bearing.client.eventguide.model;

import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment of a post: {"oid","comment","published","actor":{"display_name"}}.
 */
public class ShareComment {
    private final String oid;
    private final String comment;
    private final String published;
    private final String authorName;

    public ShareComment(JSONObject json) throws JSONException {
        // oid and comment are required, and a missing one throws JSONException to the caller.
        oid = json.getString("oid");
        comment = json.getString("comment");
        // published and actor are optional; a missing one leaves the field null instead of
        // throwing.
        published = json.optString("published", null);
        JSONObject actor = json.optJSONObject("actor");
        authorName = actor == null ? null : actor.optString("display_name", null);
    }

    /**
     * A comment the user has just posted (body {"comment": text}): published now, by the user's own
     * attendee. The oid is null when the hub returned none.
     */
    public ShareComment(JSONObject postedBody, String oid) {
        this.oid = oid;
        // optString gives an empty string, not null, when the body has no comment.
        comment = postedBody.optString("comment");
        // The pattern writes the time in UTC with a literal Z, so the US locale and UTC zone keep
        // the digits and the offset the same on every device.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        published = iso.format(new Date());
        Attendee me = NavigationAccessController.getUserAttendee();
        // With no user attendee the author name stays null, the same as a parsed comment without
        // an actor.
        authorName = me == null ? null : me.getOrderedDisplayName(Attendee.AttendeeDisplayOrder.fnln);
    }

    public String getOid() {
        return oid;
    }

    public String getComment() {
        return comment;
    }

    public String getPublished() {
        return published;
    }

    public String getAuthorName() {
        return authorName;
    }
}
