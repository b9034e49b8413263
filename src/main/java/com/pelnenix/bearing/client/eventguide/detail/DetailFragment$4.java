package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.bearing.client.model.SyncObject;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

/**
 * Click handler for adding the current item to the schedule.
 */
class DetailFragment$4 implements android.view.View.OnClickListener
{

    final DetailFragment fragment;

    DetailFragment$4(DetailFragment fragment)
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

            // Dialog type 1. The first runnable schedules the group, the second only this item.
            SubsessionHelper.showSubsessionDialog(1, fragment.getActivity(), new DetailFragment$4$1(this, item), new DetailFragment$4$2(this, view));
        }
        else
        {
            // The task is started, and the schedule change below runs without waiting for it.
            DetailFragment$4$3 scheduleTask = new DetailFragment$4$3(this);
            AsyncTaskInstrumentation.execute(scheduleTask);

            fragment.addToSchedule(view);
            fragment.setupScheduleButtonVisibility();
        }
    }

}
