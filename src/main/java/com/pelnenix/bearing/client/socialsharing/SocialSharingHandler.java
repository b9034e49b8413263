package com.pelnenix.bearing.client.socialsharing;

import android.text.TextUtils;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;

public class SocialSharingHandler {

    /** True when the opened event turned social sharing off. */
    public static boolean isSharingDisabled() {
        Event event = Event.getSelectedEvent();
        return event != null && event.isSharingDisabled();
    }

    /** The detail URL of an entity, e.g. nx://detail/attendees/a1; null without an oid. */
    public static String getNxUrlForContext(String tablePlural, String oid) {
        return TextUtils.isEmpty(oid) ? null : NavigatorUrl.detailUrlWithTableNameAndOid(tablePlural, oid);
    }
}
