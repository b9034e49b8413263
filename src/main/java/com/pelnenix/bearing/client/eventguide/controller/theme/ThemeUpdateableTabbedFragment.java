/*
 * A base fragment for tabbed screens that colors its tab widget with the hosting activity's action
 * bar colors, keeps the selected tab across recreation and refreshes a notifications badge.
 * Subclasses supply the badge text through getNotificationsCount, which is called on a background
 * thread. onViewCreated must find the tab host before updateTheme can do anything.
 */
package com.pelnenix.bearing.client.eventguide.controller.theme;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.controller.AViewController;
import com.pelnenix.bearing.client.util.TabManager;

public abstract class ThemeUpdateableTabbedFragment extends ThemeUpdateableFragment {
	protected FragmentTabHost tabHost;
	/**
	 * Index of the tab selected once the view exists; it stays 0 unless the saved state has a
	 * "tab" entry.
	 */
	private int tab = 0;
	protected TextView notificationsCountView;

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notificationsCountView = (TextView) view.findViewById(R.id.notifications_badge_count);
		if (savedInstanceState != null && savedInstanceState.containsKey("tab")) {
			tab = savedInstanceState.getInt("tab");
		}
		tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// Called only after tabHost is assigned, because updateTheme does nothing while tabHost is
		// null; the tab is selected after theming.
		updateTheme();
		tabHost.setCurrentTab(tab);
	}

	@Override
	protected void updateTheme() {
		if (tabHost != null) {
			// The cast requires the host activity to be an AViewController, or a
			// ClassCastException is thrown.
			AViewController controller = (AViewController) getActivity();
			int bgColor = controller.getActionBarBackgroundColor();
			int txtColor = controller.getActionBarTitleColor();
			// A new TabManager is built on each call from the current colors, so a later theme
			// change is applied when this runs again.
			TabManager manager = new TabManager(bgColor, txtColor, getResources());
			TabWidget widget = tabHost.getTabWidget();

			if (widget != null) {
				manager.theme(widget);
			}
		}
	}

	public void updateNotificationsBadgeCount() {
		// Without a badge view in the layout, no task is started and the count is never read.
		if (notificationsCountView != null) {
			AsyncTask<Void, Void, String> task = new NotificationsCountTask(this);
			task.execute();
		}
	}

	/**
	 * Runs inside doInBackground, off the main thread; returning null, an empty string or "0"
	 * hides the badge.
	 */
	protected abstract String getNotificationsCount();

	/**
	 * Reads the notifications count off the main thread and shows it on the badge; the badge is hidden
	 * when there is no count or it is "0".
	 */
	static class NotificationsCountTask extends AsyncTask<Void, Void, String> {
		private final ThemeUpdateableTabbedFragment fragment;

		NotificationsCountTask(ThemeUpdateableTabbedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(Void... params) {
			return fragment.getNotificationsCount();
		}

		@Override
		protected void onPostExecute(String count) {
			if (TextUtils.isEmpty(count) || "0".equals(count)) {
				fragment.notificationsCountView.setVisibility(View.GONE);
			} else {
				fragment.notificationsCountView.setText(count);
				fragment.notificationsCountView.setVisibility(View.VISIBLE);
			}
		}
	}
}
