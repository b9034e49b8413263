/*
 * Gives the event that Event reports as selected, as the active event.
 */
package com.pelnenix.bearing.client.eventguide.helper;

import android.content.Context;

import com.pelnenix.bearing.client.model.Event;

public class ActiveEventHelper {

	public static Event getActiveEvent(Context context) {
		return Event.getSelectedEvent();
	}
}
