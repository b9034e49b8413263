package com.pelnenix.bearing.client.eventguide.detail;

import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.util.CCLogger;

class DetailFragment$5$1 implements Runnable
{

    final DetailFragment$5 listener;
    final SyncObject item;

    DetailFragment$5$1(DetailFragment$5 listener, SyncObject item)
    {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run()
    {
        if(DetailFragment.DEBUG)
        {
            CCLogger.verbose(DetailFragment.TAG, "run: ", "all schedule");
        }
        // Group unscheduling applies only to Session objects. Other types go straight to the
        // button refresh.
        if(item instanceof Session)
        {
            SubsessionHelper.unScheduleGroup(item);
        }
        // Runs in both cases so the schedule buttons match the result.
        listener.fragment.setupScheduleButtonVisibility();
    }

}
