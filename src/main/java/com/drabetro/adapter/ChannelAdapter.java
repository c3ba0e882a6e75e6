/*
 * Backs a channel grid with a list owned by the caller and changes that list in place. Removal
 * takes two steps: removeChannel only records a position, and refreshChannels later removes that
 * row and redraws, so the row stays on screen until then. The changed flag is set by an addition
 * or by a removal that really happens, and it is cleared only through setChanged. saveChannels
 * hands the whole list and the selected flag to ChannelDao.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.db.ChannelDao;
import com.drabetro.model.ChannelItem;

import java.util.List;

/**
 * A grid of channel names for the newhome channel editor. A removal is marked by removeChannel
 * and done by refreshChannels; saveChannels stores the list with this grid's selected flag.
 */
abstract class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChannelItem> channels;
    private final int selected;
    /**
     * -1 means no removal is pending, and refreshChannels sets it back to -1 after every call.
     */
    private int removePosition = -1;
    private boolean changed;

    ChannelAdapter(Context context, List<ChannelItem> channels, int selected) {
        this.context = context;
        this.channels = channels;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a channel before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other recycled view is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 40 dp in pixels: at a density of 2.0 the minimum height is 80 px.
        view.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        view.setText(channels.get(position).getName());
        return view;
    }

    public ChannelItem getChannel(int position) {
        return channels.get(position);
    }

    public void addChannel(ChannelItem channel) {
        channels.add(channel);
        changed = true;
        notifyDataSetChanged();
    }

    public void removeChannel(int position) {
        removePosition = position;
    }

    public void refreshChannels() {
        // An unset or out-of-range position, such as -1 or 5 in a 5-item list, removes nothing and
        // leaves changed as it was, but the grid is still redrawn.
        if (removePosition >= 0 && removePosition < channels.size()) {
            channels.remove(removePosition);
            changed = true;
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void saveChannels() {
        // selected is the flag fixed at construction: 1 for the user's channels and 0 for the
        // other channels.
        ChannelDao.saveChannels(context, channels, selected);
    }
}
