package com.pelnenix.bearing.client.eventguide.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;

/**
 * Sub-sessions: sessions that share a group_oid. Schedule and bookmark changes can apply to the
 * whole group or to one of them.
 */
class SubsessionHelper {

	/** Dialog titles by type: 0 add bookmark, 1 add to schedule, 2 remove bookmark, 3 remove from schedule. */
	private static final int[] TITLES = { R.string.subsession_bookmark_title, R.string.subsession_schedule_title,
			R.string.subsession_unbookmark_title, R.string.subsession_unschedule_title };

	static boolean isSubsession(SyncObject item) {
		return item instanceof Session && !TextUtils.isEmpty(((Session) item).getGroupOid());
	}

	/** Asks whether the change is for the whole group or only this session, then runs that action. */
	static void showSubsessionDialog(int dialogType, FragmentActivity activity, final Runnable groupAction,
			final Runnable singleAction) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				(which == DialogInterface.BUTTON_POSITIVE ? groupAction : singleAction).run();
			}
		};
		new AlertDialog.Builder(activity).setTitle(TITLES[dialogType])
				.setPositiveButton(R.string.subsession_whole_group, listener)
				.setNegativeButton(R.string.subsession_only_this, listener).show();
	}

	static void scheduleGroup(SyncObject item) {
		updateGroup((Session) item, true, null);
	}

	static void unScheduleGroup(SyncObject item) {
		updateGroup((Session) item, false, null);
	}

	static void bookmarkGroup(SyncObject item) {
		updateGroup((Session) item, null, true);
	}

	static void unBookmarkGroup(SyncObject item) {
		updateGroup((Session) item, null, false);
	}

	/** Sets the given state on every session of the item's group (the item itself included) and stores them. */
	private static void updateGroup(Session item, Boolean scheduled, Boolean bookmarked) {
		for (Session session : SyncObject.findAll(Session.class, "group_oid = ?", new String[] { item.getGroupOid() }, null)) {
			if (session.getOid().equals(item.getOid()))
				session = item;
			if (scheduled != null)
				session.setScheduled(scheduled);
			if (bookmarked != null)
				session.setBookmarked(bookmarked);
			session.save();
		}
	}
}
