package com.pelnenix.bearing.client.eventguide.detail;

import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.util.CCLogger;

class DetailFragment$4$1 implements Runnable
{

    final DetailFragment$4 listener;
    final SyncObject item;

    DetailFragment$4$1(DetailFragment$4 listener, SyncObject item)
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
        // Group scheduling applies only to Session objects. Other types go straight to the button
        // refresh.
        if(item instanceof Session)
        {
            SubsessionHelper.scheduleGroup(item);
        }
        // Runs in both cases so the schedule buttons match the result.
        listener.fragment.setupScheduleButtonVisibility();
    }

}
