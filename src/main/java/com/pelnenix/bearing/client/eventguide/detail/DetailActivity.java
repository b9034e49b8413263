package com.pelnenix.bearing.client.eventguide.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.widget.GuideActivity;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

/**
 * Opens the detail fragment for the data of the received intent.
 */
public class DetailActivity extends GuideActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the shown
		// fragment, so opening it again would add a duplicate.
		if(savedInstanceState == null)
			openFragment(getIntent(), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.getData() != null && !intent.getData().equals(getIntent().getData()))
			openFragment(intent, true);
		setIntent(intent);
	}

	/**
	 * addToBackStack is false for the first fragment and true for ones opened by later intents.
	 * Intents without data open nothing.
	 */
	private void openFragment(final Intent intent, final boolean addToBackStack) {
		if (intent.getData() != null) {
			DetailActivity$1 task = new DetailActivity$1(this, intent, addToBackStack);
			// Uses the thread pool so this load is not queued behind other AsyncTasks on the
			// default serial executor.
			AsyncTaskInstrumentation.executeOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2937 leads to the empty-container check.
		if (requestCode == 2937 && getSupportFragmentManager() != null) {
		    Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		    if (detailFragment == null) {
		        // if the detail fragment is null we finish the activity
		        finish();
            }
        }
	}
}
