package com.drabetro.android.newhome;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps DrabeTroHome's current channel, and its title, on the page shown.
 */
class ChannelPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final DrabeTroHome home;

    ChannelPageChangeListener(DrabeTroHome home) {
        this.home = home;
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes subscribedChannels, so the pages must follow that list's order.
        home.currentIndex = position;
        home.setChannelTitle(home.subscribedChannels.get(position).getName());
    }
}
