/*
 * Builds rows for subscribed accounts, showing the avatar, the account name, the time and title of
 * the latest content, and an unread-count badge. createItemView reuses the holder tagged under the
 * layout id, or inflates the row and lets the holder constructor find its five views once. Each
 * bind resets the avatar to a placeholder before choosing a fixed image for blocked accounts or
 * loading the remote avatar.
 */
package poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PlatformSubscribeAdapter extends ItemListAdapter<POADetailEntity> {

    public PlatformSubscribeAdapter(Context context, List<POADetailEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder holder;
        if (convertView != null && convertView.getTag(R.layout.platform_subscribe_item) != null)
            holder = (SubscribeViewHolder) convertView.getTag(R.layout.platform_subscribe_item);
        else {
            convertView = View.inflate(context, R.layout.platform_subscribe_item, null);
            holder = new SubscribeViewHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        }
        // The placeholder is set first, so a reused row does not show the previous account's
        // avatar while the loader works.
        holder.avatar.setImageResource(R.drawable.loading_default_bg);
        // When isblack is 1, a local drawable is shown and no image load is started.
        if (items.get(position).getIsblack() == 1){
            holder.avatar.setImageResource(R.drawable.black_platform);
        }else {
            ImageLoaderUtils.displayImage(items.get(position).getAvatar(), holder.avatar, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }
        holder.title.setText(items.get(position).getAccountName());
        holder.time.setText(items.get(position).getContentTime());
        holder.summary.setText(items.get(position).getContentTitle());
        // Visibility and text are set on every bind, so reused rows are reset. A dotnum of 0 hides
        // the badge. Values above 99 show an ellipsis: 150 gives "···" and 42 gives "42".
        if (items.get(position).getDotnum() == 0) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }
        if (items.get(position).getDotnum() > 99) {
            holder.countView.setText("···");
        } else {
            holder.countView.setText("" + items.get(position).getDotnum());
        }

        return convertView;
    }

    class SubscribeViewHolder {
        ImageView avatar;
        TextView title;
        TextView time;
        TextView summary;
        TextView countView;

        public SubscribeViewHolder(View view) {
            avatar = view.findViewById(R.id.platform_img);
            title = view.findViewById(R.id.platform_news_title);
            time = view.findViewById(R.id.tv_time);
            summary = view.findViewById(R.id.tv_abstract);
            countView = view.findViewById(R.id.tv_news_sum);
        }
    }
}
