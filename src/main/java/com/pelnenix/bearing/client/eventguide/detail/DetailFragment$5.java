package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.bearing.client.model.SyncObject;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

/**
 * Click handler for removing the current item from the schedule.
 */
class DetailFragment$5 implements android.view.View.OnClickListener
{

    final DetailFragment fragment;

    DetailFragment$5(DetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view)
    {
        if(SubsessionHelper.isSubsession(fragment.builder.getModelObject()))
        {
            // Captured at click time for the group runnable.
            final SyncObject item = fragment.builder.getModelObject();

            // Dialog type 3. The first runnable unschedules the group, the second only this item.
            SubsessionHelper.showSubsessionDialog(3, fragment.getActivity(), new DetailFragment$5$1(this, item), new DetailFragment$5$2(this, view));
        }
        else
        {
            // The task is started, and the schedule change below runs without waiting for it.
            DetailFragment$5$3 unscheduleTask = new DetailFragment$5$3(this);
            AsyncTaskInstrumentation.execute(unscheduleTask);

            fragment.removeFromSchedule(view);
            fragment.setupScheduleButtonVisibility();
        }
    }

}
