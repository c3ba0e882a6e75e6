/*
 * Lists the articles of one account, each row showing a thumbnail and a title, and opens
 * WeChatActivity with the article's content id when a row is tapped. WeChatOutAdapter builds one
 * for each of its rows and sets it on that row's nested list. Each bind attaches a new
 * ItemClickListener that holds only the row position and looks the item up at click time.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 微信内容适配器
 */

public class WeChatInAdapter extends ItemListAdapter<TwoWeiCommonEntity>{

    /**
     * Context used for inflating rows; image loading and starting the activity use the parent's
     * context field.
     */
    private Context contextCopy;

    private DisplayImageOptions imageOptions;


    public WeChatInAdapter(Context context, List<TwoWeiCommonEntity> items){
        this.contextCopy = context;
        bindData(context,items);
        // Caches both in memory and on disc, unlike the picture grid, which caches in memory only.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    static class ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout layout;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent){
        WeChatInAdapter.ViewHolder holder;
        View view;
        if(convertView == null) {
            holder = new WeChatInAdapter.ViewHolder();
            view = View.inflate(contextCopy, R.layout.item_wechat_in,null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title =(TextView)view.findViewById(R.id.tv_title);
            holder.layout = (LinearLayout) view.findViewById(R.id.wechat_in_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        final TwoWeiCommonEntity item = items.get(position);
        ImageLoaderUtils.displayImage(context, item.getThumb(), holder.icon,
                R.drawable.loading_more_default_bg, imageOptions);
        holder.title.setText(item.getTitle());
        // A new listener on each bind, so a recycled row always carries its current position.
        holder.layout.setOnClickListener(new ItemClickListener(position));
        return view;

    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {

            // The item is read from the list at click time, so it reflects whatever sits at that
            // position then.
            TwoWeiCommonEntity item = items.get(position);
            // Only the row layout gets this listener, so its id is the one case acted on.
            switch (v.getId()) {
                case R.id.wechat_in_layout:
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    // WeChatActivity reads the id as an int.
                    intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }



}
