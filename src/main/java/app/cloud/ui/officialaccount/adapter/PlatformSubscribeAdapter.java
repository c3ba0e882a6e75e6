/*
 * Fills each row of a platform list from a PlatformDetailEntity, reusing recycled rows through a
 * ViewHolder kept in a view tag. The row's second line depends on the searchMode flag, and the
 * button's label and colour depend on the subscription state. Each bind attaches a click handler
 * that hands the row's position and entity to whatever listener is set when the tap happens.
 */
package app.cloud.ui.officialaccount.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.meizhou.R;

import app.adapter.ItemListAdapter;

import java.util.List;

/**
 * Platforms of one category, each with a subscribe button. Outside a search a row shows the
 * subscriber count; in search mode it shows the platform's description. Button taps go to the
 * PlatformItemListener with the row's position.
 */
public class PlatformSubscribeAdapter extends ItemListAdapter<PlatformDetailEntity> {
    private boolean searchMode;
    private PlatformItemListener listener;

    public PlatformSubscribeAdapter(Context context, List<PlatformDetailEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored under the layout id as tag key, so a recycled view carrying no
        // holder under that key is re-inflated rather than cast.
        if (convertView == null || convertView.getTag(R.layout.platform_more_item) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_more_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(R.layout.platform_more_item, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.platform_more_item);
        }
        final PlatformDetailEntity item = items.get(position);
        holder.title.setText(item.getAccountName());
        if (searchMode) {
            holder.desc.setText(item.getDesc());
        } else if (item.getIssubscribeNum() == 1 && item.getSubscribeNum() != 0) {
            holder.desc.setText(String.format(context.getString(R.string.platform_subcription_sum),
                    item.getSubscribeNum()));
        } else {
            holder.desc.setText("");
        }
        // Any non-zero value counts as subscribed: the label and its 1dp border then turn grey,
        // otherwise both use the theme colour.
        boolean subscribed = item.getIssubscribed() != 0;
        int color = subscribed ? context.getResources().getColor(R.color.color_cccccc)
                : ActivityUtils.getThemeColor(context);
        holder.state.setText(subscribed ? R.string.booked : R.string.subscribe);
        holder.state.setTextColor(color);
        // A new rounded border is built on every bind because its stroke colour follows this row's
        // state.
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_20DP));
        border.setStroke((int) context.getResources().getDimension(R.dimen.DIMEN_1DP), color);
        holder.state.setBackground(border);
        // The handler is replaced on every bind so it captures this bind's position and item. The
        // listener is read at tap time, so one set later still receives taps, and taps are ignored
        // while it is null.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClick(position, item);
                }
            }
        });
        // When getIsblack() returns 1 a fixed drawable replaces the avatar and no image is loaded.
        if (item.getIsblack() == 1) {
            holder.icon.setImageResource(R.drawable.black_platform);
        } else {
            imageLoader.displayImage(item.getAvatar(), holder.icon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }
        return convertView;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        // Redraws the rows so each second line switches between description and count.
        notifyDataSetChanged();
    }

    public void setPlatformItemListener(PlatformItemListener listener) {
        this.listener = listener;
    }

    public interface PlatformItemListener {
        void onSubscribeClick(int position, PlatformDetailEntity entity);
    }

    private static class ViewHolder {
        final TextView title;
        final ImageView icon;
        final TextView desc;
        final TextView state;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.platform_title);
            icon = (ImageView) view.findViewById(R.id.platform_icon);
            desc = (TextView) view.findViewById(R.id.platform_msg);
            state = (TextView) view.findViewById(R.id.platform_indicator_state);
        }
    }
}
