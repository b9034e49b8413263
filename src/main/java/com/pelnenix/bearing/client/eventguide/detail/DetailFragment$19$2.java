package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.util.CCLogger;

class DetailFragment$19$2 implements Runnable {

	final DetailFragment$19 listener;
	final View view;

	DetailFragment$19$2(DetailFragment$19 listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		if (DetailFragment.DEBUG)
			CCLogger.verbose(DetailFragment.TAG, "run: ", "single bookmark");

		// Only this item changes. Unlike the group runnable, this one does not flip the view's
		// selection itself.
		listener.fragment.toggleBookmark(view);
	}

}
