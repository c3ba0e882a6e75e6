/*
 * Renders one broadcast channel per list row. createItemView reuses the tagged ViewHolder, and
 * bind fills the thumbnail, the name and either the current programme with its time range or a
 * fallback label. It also gives the live tag a rounded background and starts the live-dot
 * animation. The holder is an inner class and reads the adapter's context for resources.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.CalendarUtils;

/**
 * 广播listView
 */
public class TvBroadcastAdapter extends ItemListAdapter<TvBroadcastItemEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_broadcast_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TvBroadcastItemEntity tvBroadcastItemEntity = items.get(position);
        holder.bind(tvBroadcastItemEntity);

        return convertView;
    }

    class ViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView timeView;
        TextView liveTagView;
        TextView billView;
        View liveTagLayout;
        TextView liveDotView;

        public ViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.tv_item_image);
            titleView = (TextView) view.findViewById(R.id.tv_item_title);
            timeView = (TextView) view.findViewById(R.id.tv_item_time);
            liveTagView = (TextView) view.findViewById(R.id.tv_live_tag);
            billView = (TextView) view.findViewById(R.id.tv_live_bill);
            liveTagLayout = view.findViewById(R.id.tv_live_tag_layout);
            liveDotView = (TextView) view.findViewById(R.id.tv_live_dot);
        }

        private void bind(TvBroadcastItemEntity tvBroadcastItemEntity) {
            ImageLoaderUtils.displayImage(tvBroadcastItemEntity.getThumb(), thumbView, ImageOptionsUtils.getListOptions(4));
            titleView.setText(tvBroadcastItemEntity.getName());
            // A missing playbill or an empty programme name shows the excellent_bill text and
            // hides the time. Both branches set visibility because the row may be recycled.
            if (tvBroadcastItemEntity.getPlaybill() == null || TextUtils.isEmpty(tvBroadcastItemEntity.getPlaybill().getName())) {
                billView.setText(R.string.excellent_bill);
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                billView.setText(tvBroadcastItemEntity.getPlaybill().getName());
                timeView.setText(CalendarUtils.getStartEndTimeStr(tvBroadcastItemEntity.getPlaybill().getStarttime(), tvBroadcastItemEntity.getPlaybill().getEndtime()));
            }
            // The radius is DIMEN_2DP converted to whole pixels, used for the rounded live-tag
            // background.
            int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int color = context.getResources().getColor(R.color.color_c80404);
            liveTagLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
            // The dot's background must be an AnimationDrawable in the layout, or this cast throws
            // ClassCastException. It is started on every bind.
            AnimationDrawable animationDrawable = (AnimationDrawable) liveDotView.getBackground();
            animationDrawable.start();
        }
    }
}
