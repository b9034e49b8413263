package com.pelnenix.bearing.client.eventguide.detail;

import android.os.AsyncTask;
import android.view.View;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

class DetailFragment$19 implements android.view.View.OnClickListener {

	final DetailFragment fragment;

	DetailFragment$19(DetailFragment fragment)

	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (!fragment.actionRedirected(SyncableAction.BOOKMARK, view))
			if (SubsessionHelper.isSubsession(fragment.builder.getModelObject())) {
				// Dialog type is 0 for an unselected view and 2 for a selected one. The schedule
				// listeners pass 1 and 3.
				int dialogType = 0;

				if (view.isSelected())
					dialogType = 2;

				// The first runnable applies to the whole group, the second to this item alone.
				SubsessionHelper.showSubsessionDialog(dialogType, fragment.getActivity(),
						new DetailFragment$19$1(this, view), new DetailFragment$19$2(this, view));
			} else {
				// Selection flips before the task starts, so the view changes without waiting for
				// it.
				view.setSelected(!view.isSelected());

				DetailFragment$19$3 bookmarkTask = new DetailFragment$19$3(this);

				AsyncTaskInstrumentation.execute(bookmarkTask);
			}
	}
}
