/*
 * Fills each row from one programme: the start and end clock times from its epoch seconds, its
 * name, and a status label chosen from selection, air time and replay. Selection is read from the
 * items themselves, so a row's highlight depends on the whole list. The click handler reports the
 * item with a position that depends on whether the programme was on air when the row was bound.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvLivesDetailEntity.ContentItem;
import com.drabetro.meizhou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Programme list of a broadcast detail page: time, name and state of each programme. The selected
 * row is the one playing. A tap on a past programme reports it with its position; a tap on the
 * programme on air now reports position -1, meaning "back to the live stream". Mode 1 uses the day
 * colours, any other mode the night colours.
 */
public class BroadcastListAdapter2 extends ItemListAdapter<ContentItem> {

    private final int mode;
    private OnItemClickListener itemClickListener;
    /**
     * Clock times are shown in the device's default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public BroadcastListAdapter2(Context context, List<ContentItem> items, int mode) {
        this.mode = mode;
        bindData(context, items);
    }

    public void setData(List<ContentItem> items) {
        bindData(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tvb_program_item, parent, false);
        }
        TextView timeView = (TextView) convertView.findViewById(R.id.program_start_end_time);
        TextView nameView = (TextView) convertView.findViewById(R.id.program_name);
        TextView statusView = (TextView) convertView.findViewById(R.id.program_status);
        final ContentItem item = items.get(position);
        // Start and end are in seconds; multiplying by 1000L turns them into milliseconds with
        // long arithmetic, e.g. 3600 becomes 3600000.
        timeView.setText(timeFormat.format(new Date(item.getStarttime() * 1000L)) + "-"
                + timeFormat.format(new Date(item.getEndtime() * 1000L)));
        nameView.setText(item.getName());

        long now = System.currentTimeMillis();
        // Half-open span: a programme that ends exactly now counts as past, not as on air.
        final boolean onAir = item.getStarttime() * 1000L <= now && now < item.getEndtime() * 1000L;
        boolean past = item.getEndtime() * 1000L <= now;
        statusView.setVisibility(View.VISIBLE);
        // Label order: selected, then on air, then past with replay; a future programme, or a past
        // one without replay, shows no label.
        if (item.isSelected()) {
            statusView.setText(R.string.back_live);
        } else if (onAir) {
            statusView.setText(R.string.live);
        } else if (past && item.isReplay()) {
            statusView.setText(R.string.look_back);
        } else {
            statusView.setVisibility(View.GONE);
        }
        int strong = mode == 1 ? context.getResources().getColor(R.color.color_333333) : Color.WHITE;
        int muted = mode == 1 ? context.getResources().getColor(R.color.color_666666)
                : context.getResources().getColor(R.color.color_ababab);
        // With nothing selected, the on-air row is drawn strong; once any row is selected, only
        // that row is, so selecting a past programme dims the one on air.
        boolean highlighted = item.isSelected() || (onAir && !hasSelection());
        timeView.setTextColor(highlighted ? strong : muted);
        nameView.setTextColor(highlighted ? strong : muted);
        statusView.setTextColor(ActivityUtils.getThemeColor(context));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // onAir is fixed when the row is bound, so the reported position reflects that
                    // moment rather than the time of the tap.
                    itemClickListener.onItemClick(item, onAir ? -1 : position);
                }
            }
        });
        return convertView;
    }

    /**
     * Scans every item, so each row bound costs one pass over the list; an empty list gives false.
     */
    private boolean hasSelection() {
        for (ContentItem item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(ContentItem entity, int position);
    }
}
