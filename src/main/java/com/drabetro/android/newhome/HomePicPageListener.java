/*
 * Follows DrabeTroHomePic's channel pager: the selected page becomes currentIndex, and the channel
 * at that position in channelList gives the name shown.
 */
package com.drabetro.android.newhome;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps DrabeTroHomePic's current channel on the page shown.
 */
class HomePicPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final DrabeTroHomePic screen;

    HomePicPageListener(DrabeTroHomePic screen) {
        this.screen = screen;
    }

    @Override
    public void onPageSelected(int position) {
        screen.currentIndex = position;
        screen.setChannelName(screen.channelList.get(position).getName());
    }
}
