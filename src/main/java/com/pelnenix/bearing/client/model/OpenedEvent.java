/*
 * Reads the selected event through Event's static accessors, and a feature check is false when no
 * event is selected.
 */
package com.pelnenix.bearing.client.model;

public class OpenedEvent {

	public String getOid() {
		return Event.getSelectedEventOid();
	}

	public boolean isFeatureEnabled(Event.Feature feature) {
		Event event = Event.getSelectedEvent();
		return event != null && event.isFeatureEnabled(feature);
	}
}
