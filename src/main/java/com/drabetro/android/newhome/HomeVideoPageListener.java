/*
 * Follows DrabeTroHomeVideo's channel pager: the selected page becomes currentIndex, and the
 * channel at that position in channelList gives the name shown, so both share one order.
 */
package com.drabetro.android.newhome;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps DrabeTroHomeVideo's current channel on the page shown.
 */
class HomeVideoPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final DrabeTroHomeVideo screen;

    HomeVideoPageListener(DrabeTroHomeVideo screen) {
        this.screen = screen;
    }

    @Override
    public void onPageSelected(int position) {
        screen.currentIndex = position;
        screen.setChannelName(screen.channelList.get(position).getName());
    }
}
