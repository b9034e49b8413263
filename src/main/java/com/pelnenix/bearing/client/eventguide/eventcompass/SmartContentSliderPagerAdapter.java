/*
 * Supplies the slider's ViewPager with a fixed starting page plus one page for each item in the
 * shared slider model. It recounts its pages whenever that model reports a finished load.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnenix.bearing.client.eventguide.controller.ActivityFeedFragment;

/**
 * The slider's pages: the starting card, then one card per item of ActivityFeedFragment.sliderModel.
 */
public class SmartContentSliderPagerAdapter extends FragmentPagerAdapter implements ISmartContentSliderModelDelegate {
    /**
     * Each page takes 0.85 of the pager's width, so the edge of the next card shows.
     */
    public static final float PAGE_WIDTH = 0.85f;

    private final int width;

    public SmartContentSliderPagerAdapter(FragmentManager fm, int width) {
        super(fm);
        this.width = width;
    }

    @Override
    public Fragment getItem(int position) {
        return SmartContentSliderItemFragment.newInstance(position, width);
    }

    @Override
    public int getCount() {
        SmartContentSliderModel model = ActivityFeedFragment.sliderModel;
        // There is one page even when the model is null or empty; three items give four pages.
        return 1 + (model != null ? model.getCount() : 0);
    }

    @Override
    public float getPageWidth(int position) {
        return PAGE_WIDTH;
    }

    @Override
    public void onDelayedLoad() {
        // Makes the pager read getCount again after the model has swapped in its new list.
        notifyDataSetChanged();
    }

    @Override
    public void onStartLoad() {
    }
}
