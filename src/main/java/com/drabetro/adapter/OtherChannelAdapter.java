package com.drabetro.adapter;

import android.content.Context;

import com.drabetro.model.ChannelItem;

import java.util.List;

/**
 * The channels the user has not chosen, in the newhome channel editor.
 */
public class OtherChannelAdapter extends ChannelAdapter {

    public OtherChannelAdapter(Context context, List<ChannelItem> channels) {
        // 0 marks these channels as not selected when they are saved.
        super(context, channels, 0);
    }
}
