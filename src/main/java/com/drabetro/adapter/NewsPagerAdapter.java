package com.drabetro.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabetro.model.ChannelItem;

import java.util.List;

/**
 * One page per channel of a newhome screen, titled with the channel's name; each page lists the
 * stored news of the channel's category.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private final List<ChannelItem> channels;

    public NewsPagerAdapter(FragmentManager fm, Activity activity, List<ChannelItem> channels) {
        super(fm);
        // The list is held as is. After changing it, call notifyDataSetChanged so the pages match.
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each page; its category comes from the channel at that
        // position.
        return ChannelNewsFragment.newInstance(channels.get(position).getCatId());
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }
}
