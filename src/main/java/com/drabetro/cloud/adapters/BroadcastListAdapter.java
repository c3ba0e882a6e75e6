package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV or radio channels of the TV/radio tab: picture, name and a live tag for TV lives
 * (live_type 1). A tap on the picture of a radio channel (any other live_type) selects it for
 * the player above the list; a tap on the row is the list's own item click.
 */
public class BroadcastListAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private List<TvLivesEntity.TvLiveItem> items;
    private ItemSelectListener itemSelectListener;

    public interface ItemSelectListener {
        void onRadioItemSelected(TvLivesEntity.TvLiveItem tvLiveItem);
    }

    public BroadcastListAdapter(Context context, List<TvLivesEntity.TvLiveItem> items, ImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    /**
     * Shows the channels; null shows none.
     */
    public void setList(List<TvLivesEntity.TvLiveItem> items) {
        this.items = items == null ? new ArrayList<TvLivesEntity.TvLiveItem>() : items;
        notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so everything below is set again on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_broadcast_item_layout, parent, false);
        }
        final TvLivesEntity.TvLiveItem item = items.get(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.tv_item_image);
        imageLoader.displayImage(item.getThumb(), thumb);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getName());
        convertView.findViewById(R.id.tv_live_tag_layout).setVisibility(item.getLive_type() == 1 ? View.VISIBLE : View.GONE);
        // The listener is set or cleared on every bind, so a recycled row never keeps another
        // channel's listener.
        thumb.setOnClickListener(item.getLive_type() == 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on radio pictures do nothing.
                if (itemSelectListener != null) {
                    itemSelectListener.onRadioItemSelected(item);
                }
            }
        });
        // setOnClickListener makes a view clickable even when given null, so clickability is reset
        // here. A clickable TV picture would keep the tap from the row's item click.
        thumb.setClickable(item.getLive_type() != 1);
        return convertView;
    }
}
