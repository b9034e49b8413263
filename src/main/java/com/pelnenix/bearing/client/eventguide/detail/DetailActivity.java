/*
 * Routes the intent's data URI to a detail fragment in the container. openFragment starts
 * OpenFragmentTask on the thread pool; the task picks and builds the fragment in the background
 * and commits it on the main thread. The first intent replaces the container without a back stack
 * entry. A new intent with different data adds one, so Back returns to the previous detail.
 */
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
import com.pelnenix.bearing.widget.GuideActivity;

import java.util.List;

/**
 * Opens the detail fragment for the data of the received intent.
 */
public class DetailActivity extends GuideActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the container itself, so the intent is
		// opened only on a fresh start.
		if(savedInstanceState == null)
			openFragment(getIntent(), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Compared against getIntent before setIntent, so the same URI arriving twice is ignored.
		if(intent.getData() != null && !intent.getData().equals(getIntent().getData()))
			openFragment(intent, true);
		setIntent(intent);
	}

	private void openFragment(final Intent intent, final boolean addToBackStack) {
		if (intent.getData() != null) {
			OpenFragmentTask task = new OpenFragmentTask(this, intent, addToBackStack);
			// The thread pool executor keeps this task from waiting behind other AsyncTasks on the
			// default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from request 2937, an empty container leaves nothing to show, so the activity
		// closes.
		if (requestCode == 2937 && getSupportFragmentManager() != null) {
		    Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		    if (detailFragment == null) {
		        // if the detail fragment is null we finish the activity
		        finish();
            }
        }
	}

	/**
	 * Shows the detail fragment for the intent's nx://detail/<table>/<oid> in the container. Another URL
	 * opens nothing, and the activity finishes when it would stay empty.
	 */
	static class OpenFragmentTask extends AsyncTask<Void, Void, Fragment> {

		private final DetailActivity activity;
		private final Intent intent;
		private final boolean addToBackStack;

		OpenFragmentTask(DetailActivity activity, Intent intent, boolean addToBackStack) {
			this.activity = activity;
			this.intent = intent;
			this.addToBackStack = addToBackStack;
		}

		@Override
		protected Fragment doInBackground(Void... params) {
			Uri url = intent.getData();
			List<String> segments = url.getPathSegments();
			// Example: host "detail" with path /attendees/42 gives segments ["attendees", "42"]; a
			// path with one segment or another host yields null.
			if (!"detail".equals(url.getHost()) || segments.size() < 2)
				return null;
			String table = segments.get(0);
			// "attendees" and "pages" get their own fragment types; any other table falls back to
			// DetailFragment.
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
			// No transaction is started once the activity is finishing or destroyed.
			if (activity.isFinishing() || activity.isDestroyed())
				return;
			if (fragment == null) {
				// A null result keeps any fragment already shown; the activity finishes only when
				// the container is empty.
				if (activity.getSupportFragmentManager().findFragmentById(R.id.container) == null)
					activity.finish();
				return;
			}
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment);
			if (addToBackStack)
				transaction.addToBackStack(null);
			// onPostExecute may run after the activity saved its state, where a plain commit would
			// throw an IllegalStateException.
			transaction.commitAllowingStateLoss();
		}
	}
}
