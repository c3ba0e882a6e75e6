package com.drabetro.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.drabetro.model.ChannelItem;

import java.util.List;

/**
 * The pages of the video channels of a newhome screen.
 */
public class VideoPagerAdapter extends NewsPagerAdapter {

    public VideoPagerAdapter(FragmentManager fm, Activity activity, List<ChannelItem> channels) {
        // These are the same pages as NewsPagerAdapter; only the channels given differ.
        super(fm, activity, channels);
    }
}
