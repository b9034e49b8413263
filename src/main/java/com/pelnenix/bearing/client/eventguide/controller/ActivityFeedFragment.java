/*
 * Lays out the compass screen: a ViewPager slider fed by a static SmartContentSliderModel, and a
 * FragmentTabHost whose two tabs each host a SocialWallFragment for one wall type. The model
 * outlives the view: onCreate makes and loads it, onViewCreated attaches a new pager adapter to it
 * and onDestroyView detaches that adapter. The chosen tab is saved under "tab" for the base class
 * to restore, and a feed item returned from the comments screen is passed to whichever walls
 * exist.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.controller.theme.ThemeUpdateableTabbedFragment;
import com.pelnenix.bearing.client.eventguide.eventcompass.SmartContentSliderModel;
import com.pelnenix.bearing.client.eventguide.eventcompass.SmartContentSliderPagerAdapter;
import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallFragment;
import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallModel;
import com.pelnenix.bearing.client.model.FeedItem;

/**
 * The event compass (nx://eventCompass): the smart content slider on top and two social walls
 * as tabs, all activity and my compass; the badge counts the my-compass posts.
 */
public class ActivityFeedFragment extends ThemeUpdateableTabbedFragment {
    /**
     * Static, so it lives across instances of this fragment; every instance reads and writes the
     * same model.
     */
    public static SmartContentSliderModel sliderModel;

    /**
     * The tab tags also serve as the child fragment tags used to find the walls in
     * onActivityResult.
     */
    static final String TAB_ALL = "all_activity";
    static final String TAB_MY_COMPASS = "my_compass";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen keeps the model already loaded.
        if (sliderModel == null || savedInstanceState == null) {
            sliderModel = new SmartContentSliderModel();
            sliderModel.load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_feed, container, false);
        // The tabs are added here, before ThemeUpdateableTabbedFragment.onViewCreated themes them
        // and selects the saved tab.
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Uses the child fragment manager, so the walls belong to this fragment and are found
        // again through getChildFragmentManager.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        addWall(TAB_ALL, com.pelnenix.bearing.R.string.event_compass_tab_all_activity, SocialWallModel.Type.ALL);
        // The order of addWall calls fixes the tab indexes saved under "tab": all activity is 0,
        // my compass is 1.
        addWall(TAB_MY_COMPASS, com.pelnenix.bearing.R.string.event_compass_tab_my_compass, SocialWallModel.Type.FILTERED);
        return view;
    }

    private void addWall(String tag, int title, SocialWallModel.Type type) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(title)),
                SocialWallFragment.class, SocialWallFragment.arguments(type));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each page takes PAGE_WIDTH of the screen width, cut to whole pixels; with a factor of
        // 0.8, 1080 px give 864.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * SmartContentSliderPagerAdapter.PAGE_WIDTH);
        SmartContentSliderPagerAdapter sliderAdapter = new SmartContentSliderPagerAdapter(getChildFragmentManager(), width);
        ((ViewPager) view.findViewById(R.id.smart_content_slider)).setAdapter(sliderAdapter);
        // The model reports to the adapter of the current view; a recreated view replaces the old
        // adapter here.
        sliderModel.setAdapterDelegate(sliderAdapter);
        // Refreshes the badge each time the view is made.
        updateNotificationsBadgeCount();
    }

    @Override
    public void onDestroyView() {
        // Detached so the long-lived static model keeps no reference to the adapter of a destroyed
        // view.
        sliderModel.setAdapterDelegate(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by ThemeUpdateableTabbedFragment.onViewCreated.
        if (tabHost != null) {
            // Guarded because state may be saved before any view, and so any tab host, was made.
            outState.putInt("tab", tabHost.getCurrentTab());
        }
    }

    /** The comments screen returns the changed feed item (result 4632); both walls merge it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4632 && data != null && data.hasExtra("feed_item")) {
            FeedItem feedItem = (FeedItem) data.getSerializableExtra("feed_item");
            // Each wall that exists is updated; a tab never shown has no fragment and is skipped.
            for (String tag : new String[]{TAB_ALL, TAB_MY_COMPASS}) {
                SocialWallFragment wall = (SocialWallFragment) getChildFragmentManager().findFragmentByTag(tag);
                if (wall != null) {
                    wall.updateItem(feedItem);
                }
            }
        }
    }

    /** Runs in the background: the number of posts on the my-compass wall. */
    @Override
    protected String getNotificationsCount() {
        // Counts every FILTERED feed item in the store, so the badge shows their total rather than
        // an unread count.
        return String.valueOf(FeedItem.findAllForType(SocialWallModel.Type.FILTERED).size());
    }
}
