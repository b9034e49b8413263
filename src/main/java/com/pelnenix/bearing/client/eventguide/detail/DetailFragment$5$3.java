package com.pelnenix.bearing.client.eventguide.detail;

/**
 * Reports "removed from schedule" for the shown item in the background.
 */
class DetailFragment$5$3 extends DetailFragment$4$3 {

	DetailFragment$5$3(DetailFragment$5 listener) {
		super(listener.fragment, "schedule_remove");
	}
}
