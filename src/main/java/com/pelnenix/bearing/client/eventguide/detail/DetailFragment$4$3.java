package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;

import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

/**
 * Reports a schedule change of the shown item to analytics in the background.
 */
class DetailFragment$4$3 extends AsyncTask<Void, Void, Void> {

	private final TrackedParameterMap params = new TrackedParameterMap();

	DetailFragment$4$3(DetailFragment$4 listener) {
		this(listener.fragment, "schedule_add");
	}

	DetailFragment$4$3(DetailFragment fragment, String action) {
		SyncObject item = fragment.builder.getModelObject();
		params.put(TrackedParameterType.ENTITY_TABLE_NAME, item.getTableName());
		params.put(TrackedParameterType.ENTITY_RECORD_OID, item.getOid());
		params.put(TrackedParameterType.ACTION, action);
	}

	@Override
	protected Void doInBackground(Void... none) {
		AnalyticsEngine.logAction(TrackedActionType.EVENT_SOCIAL_ACTION, params);
		return null;
	}
}
