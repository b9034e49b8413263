package com.pelnenix.bearing.client.navigation;

import android.text.TextUtils;

import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;

public class NavigationAccessController {

    public enum AuthenticationAction {
        PROCEED_TO_CONTENT,
        REDIRECT_TO_LOGIN,
        REDIRECT_TO_JOIN
    }

    /**
     * The signed-in user's own attendee (the attendee whose oid is the user oid), or null.
     * Reads the database, so call it off the main thread where possible.
     */
    public static Attendee getUserAttendee() {
        String userOid = User.getInstance().getOid();
        return TextUtils.isEmpty(userOid) ? null : SyncObject.findFirstByOid(Attendee.class, userOid);
    }

    public static boolean isUserOnAttendeeList() {
        return getUserAttendee() != null;
    }

    public static boolean isEventInviteOnly() {
        Event event = Event.getSelectedEvent();
        return event != null && event.isInviteOnly();
    }
}
