package com.pelnenix.bearing.client.eventguide.detail;

import android.view.View;

import com.pelnenix.util.CCLogger;

class DetailFragment$4$2 implements Runnable
{

    final DetailFragment$4 listener;
    final View view;

    DetailFragment$4$2(DetailFragment$4 listener, View view)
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
        // Adds only this item. The refresh afterwards swaps the add and remove buttons to the new
        // state.
        listener.fragment.addToSchedule(view);
        listener.fragment.setupScheduleButtonVisibility();
    }

}
