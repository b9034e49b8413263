package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.util.CCLogger;

class DetailFragment$19$1 implements Runnable {

	final DetailFragment$19 listener;
	final View view;

	DetailFragment$19$1(DetailFragment$19 listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		if (DetailFragment.DEBUG)
			CCLogger.verbose(DetailFragment.TAG, "run: ", "all bookmarks");

		// A selected view means the group is bookmarked, so the tap removes the group's bookmarks,
		// otherwise it adds them.
		if (view.isSelected())
			SubsessionHelper.unBookmarkGroup(listener.fragment.builder.getModelObject());
		else {
			SubsessionHelper.bookmarkGroup(listener.fragment.builder.getModelObject());
		}

		// Flipped after the group change so the view matches the new state.
		view.setSelected(!view.isSelected());
	}

}
