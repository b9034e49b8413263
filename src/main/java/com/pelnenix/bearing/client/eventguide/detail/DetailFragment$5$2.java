package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.util.CCLogger;

class DetailFragment$5$2 implements Runnable
{

    final DetailFragment$5 listener;
    final View view;

    DetailFragment$5$2(DetailFragment$5 listener, View view)
    {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run()
    {
        if(DetailFragment.DEBUG)
        {
            CCLogger.verbose(DetailFragment.TAG, "run: ", "single schedule");
        }
        // Removes only this item. The refresh afterwards swaps the add and remove buttons to the
        // new state.
        listener.fragment.removeFromSchedule(view);
        listener.fragment.setupScheduleButtonVisibility();
    }

}
