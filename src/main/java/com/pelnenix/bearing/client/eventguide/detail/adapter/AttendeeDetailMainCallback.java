package com.pelnenix.bearing.client.eventguide.detail.adapter;

/**
 * Receives taps on the attendee main row's bottom bar: 0 = note button, 1 = message button.
 */
public interface AttendeeDetailMainCallback {

	void bottomButtonClicked(int buttonNum);
}
