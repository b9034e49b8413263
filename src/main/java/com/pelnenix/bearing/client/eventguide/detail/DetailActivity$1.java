package com.pelnenix.bearing.client.eventguide.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.detail.fragment.AttendeeDetailFragment;
import com.pelnenix.bearing.client.eventguide.detail.fragment.PageDetailFragment;

import java.util.List;

/**
 * Shows the detail fragment for the intent's nx://detail/<table>/<oid> in the container. Another URL
 * opens nothing, and the activity finishes when it would stay empty.
 */
class DetailActivity$1 extends AsyncTask<Void, Void, Fragment> {

	private final DetailActivity activity;
	private final Intent intent;
	private final boolean addToBackStack;

	DetailActivity$1(DetailActivity activity, Intent intent, boolean addToBackStack) {
		this.activity = activity;
		this.intent = intent;
		this.addToBackStack = addToBackStack;
	}

	@Override
	protected Fragment doInBackground(Void... params) {
		Uri url = intent.getData();
		List<String> segments = url.getPathSegments();
		if (!"detail".equals(url.getHost()) || segments.size() < 2)
			return null;
		String table = segments.get(0);
		Fragment fragment = "attendees".equals(table) ? new AttendeeDetailFragment()
				: "pages".equals(table) ? new PageDetailFragment() : new DetailFragment();
		Bundle args = new Bundle();
		args.putString("table", table);
		args.putString("oid", segments.get(1));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onPostExecute(Fragment fragment) {
		if (activity.isFinishing() || activity.isDestroyed())
			return;
		if (fragment == null) {
			if (activity.getSupportFragmentManager().findFragmentById(R.id.container) == null)
				activity.finish();
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
}
