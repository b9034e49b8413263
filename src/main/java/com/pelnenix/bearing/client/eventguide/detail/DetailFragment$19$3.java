package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.model.Session;

/**
 * Toggles and stores the bookmark of the shown session, whose button the listener already flipped.
 */
class DetailFragment$19$3 extends AsyncTask<Void, Void, Void> {

	private final Session session;

	DetailFragment$19$3(DetailFragment$19 listener) {
		session = (Session) listener.fragment.builder.getModelObject();
	}

	@Override
	protected void onPreExecute() {
		session.setBookmarked(!session.isBookmarked());
	}

	@Override
	protected Void doInBackground(Void... params) {
		session.save();
		return null;
	}
}
