/*
 * Renders each feedback entry as a list row showing its content, creation date, reply status and a
 * picture marker. Rows reuse recycled views through a holder kept in the view's tag, so each view
 * is inflated and looked up only once.
 */
package com.drabetro.cloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.feedback.MyFeedbackItemEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

public class MyFeedbackAdapter extends ItemListAdapter<MyFeedbackItemEntity> {

    public MyFeedbackAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = View.inflate(context, R.layout.lv_my_feedback_item, null);
            holder.picImage = (ImageView) convertView.findViewById(R.id.pic_my_feedback_item);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_my_feedback_item);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_my_feedback_item);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_my_feedback_item);

            // The holder is read back from the tag when ListView passes in a recycled view,
            // avoiding repeated findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.titleText.setText((items.get(position)).getContent());
        holder.dateText.setText((items.get(position)).getCreatedDate());
        // An empty or missing reply shows the no-reply label in grey; any other reply shows the
        // replied label in the theme color.
        holder.statusText.setText(StringUtils.isEmpty((items.get(position)).getReply()) ? context.getString(R.string.no_reply) : context.getString(R.string.have_reply));
        holder.statusText.setTextColor(StringUtils.isEmpty((items.get(position)).getReply()) ? context.getResources().getColor(com.zt.player.R.color.color_999999) : ActivityUtils.getThemeColor(context));
        // The picture marker appears only when the entry has at least one image. Both branches set
        // visibility because a reused row may carry the previous entry's state.
        if ((items.get(position)).getImages() != null && (items.get(position)).getImages().size() > 0) {
            holder.picImage.setVisibility(View.VISIBLE);
        } else {
            holder.picImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ItemViewHolder {
        private ImageView picImage;
        private TextView dateText;
        private TextView statusText;
        private TextView titleText;
    }
}
