/*
 * Supplies the three game pages (progress, leaderboard, rules) to a pager, creating each fragment
 * by position and taking each title from that fragment's TITLE constant. getItem and getPageTitle
 * must keep the same position order, and getCount must equal the number of cases.
 */
package com.pelnenix.bearing.game;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GamePagerAdapter extends FragmentPagerAdapter {

    public GamePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MyProgressFragment();
            case 1:
                return new LeaderboardFragment();
            case 2:
                return new RulesFragment();
        }

        // Reached only for a position outside 0 to 2, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An unknown position gets an empty title rather than null.
        String title = "";
        switch (position) {
            case 0:
                title = MyProgressFragment.TITLE;
                break;
            case 1:
                title = LeaderboardFragment.TITLE;
                break;
            case 2:
                title = RulesFragment.TITLE;
                break;
        }

        return title;
    }
}
