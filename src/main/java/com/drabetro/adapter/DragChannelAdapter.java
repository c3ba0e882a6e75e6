package com.drabetro.adapter;

import android.content.Context;

import com.drabetro.model.ChannelItem;

import java.util.List;

/**
 * The user's channels in the newhome channel editor.
 */
public class DragChannelAdapter extends ChannelAdapter {

    public DragChannelAdapter(Context context, List<ChannelItem> channels) {
        // 1 marks these channels as selected when they are saved.
        super(context, channels, 1);
    }
}
