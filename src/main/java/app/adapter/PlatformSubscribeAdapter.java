/*
 * Lists subscribed platforms with avatar, name, latest content time and title, plus an unread
 * badge. The constructor binds the list it is given. Each row's holder is cached on its view under
 * the layout id and reused when the view is recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformSubscribeAdapter extends ItemListAdapter<PlatformDetailEntity> {

    public PlatformSubscribeAdapter(Context context, List<PlatformDetailEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        PlatformItemHolder holder;
        // The holder is kept under the layout id as its tag key, so a recycled view lacking that
        // tag is inflated again.
        if (convertView == null || convertView.getTag(R.layout.platform_subscribe_item) == null) {
            convertView = View.inflate(context, R.layout.platform_subscribe_item, null);
            holder = new PlatformItemHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        } else {
            holder = (PlatformItemHolder) convertView.getTag(R.layout.platform_subscribe_item);
        }
        // The placeholder is set first so a recycled row does not show the previous avatar while
        // the new one loads.
        holder.image.setImageResource(R.drawable.loading_default_bg);
      // Platforms whose `getIsblack` is 1 show a fixed image and their avatar is not loaded; the
      // `else` below covers only the avatar load.
      if(items.get(position).getIsblack() == 1){
          holder.image.setImageResource(R.drawable.black_platform);
      }else
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.image,
                ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        holder.title.setText(items.get(position).getAccountName());
        holder.time.setText(items.get(position).getContentTime());
        holder.summary.setText(items.get(position).getContentTitle());
        // A count of 0 hides the badge; any other value, even a negative one, shows it.
        if (items.get(position).getDotnum() == 0) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        // Counts above 99 show an ellipsis so the badge stays small: 150 shows "···" and 7 shows
        // "7".
        if (items.get(position).getDotnum() > 99) {
            holder.badge.setText("···");
        } else {
            holder.badge.setText(items.get(position).getDotnum() + "");
        }

        return convertView;
    }

    class PlatformItemHolder {
        ImageView image;
        TextView title;
        TextView time;
        TextView summary;
        TextView badge;

        public PlatformItemHolder(View view) {
            image = (ImageView) view.findViewById(R.id.platform_img);
            title = (TextView) view.findViewById(R.id.platform_news_title);
            time = (TextView) view.findViewById(R.id.tv_time);
            summary = (TextView) view.findViewById(R.id.tv_abstract);
            badge = (TextView) view.findViewById(R.id.tv_news_sum);
        }
    }
}
