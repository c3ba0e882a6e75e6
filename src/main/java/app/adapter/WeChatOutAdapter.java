/*
 * Lists accounts, each row showing the account avatar, name and time above a nested list of that
 * account's articles. Tapping the title area opens WeiboPublicIDActivity with the account id, a
 * type of 1 and the account name. On each bind a new WeChatInAdapter is built for the row's
 * article list and set on the nested ListView, or the adapter is cleared when there are no
 * articles. As a result a recycled row does not keep a previous account's articles.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 微信首页适配器
 */

public class WeChatOutAdapter extends ItemListAdapter<TwoWeiEntity.MetaData> {

    /**
     * Used for inflating rows and for building the nested article adapters.
     */
    private Context contextCopy;
    private DisplayImageOptions imageOptions;


    public WeChatOutAdapter(Context context, List<TwoWeiEntity.MetaData> items) {
        this.contextCopy = context;
        // The parent's items and context fields are set directly, and the list is kept by
        // reference.
        this.items = items;
        this.context = context;
        // Caches in memory and on disc, the same as the nested article adapter.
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
        // 标题
        RelativeLayout titleLayout;
        // 头像
        ImageView head;
        TextView bigText;
        TextView bigTime;
        ImageView picture;
        // 微信内部列表
        ListView listView;


    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        WeChatOutAdapter.ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(contextCopy, R.layout.item_wechat_out, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder.picture = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.bigText = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.bigTime = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_news);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TwoWeiEntity.MetaData item = items.get(position);
        // The avatar is loaded through the overload that takes no placeholder, relying on
        // imageOptions.
        ImageLoaderUtils.displayImage(item.getIcon(), holder.head, imageOptions);
        // The small picture is always the same drawable, set as a background and not taken from
        // the item.
        holder.picture.setBackgroundResource(R.drawable.weichat_small);

        holder.bigText.setText(item.getName());
        holder.bigTime.setText(item.getTime());

        // 点击跳入相应的标题列表
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WeiboPublicIDActivity.class);
                // The account id, a type of 1 and the name are passed as extras to the account
                // screen.
                intent.putExtra("id", item.getWechatid());
                intent.putExtra("type", 1);
                intent.putExtra("title", item.getName());
                context.startActivity(intent);

            }
        });

        // A null or empty list clears the nested adapter; a row with 3 articles gets a nested
        // adapter of 3 rows.
        if (item.getList() != null && item.getList().size() > 0) {
            // A new nested adapter is built on every bind and is not reused from the recycled row.
            WeChatInAdapter adapter = new WeChatInAdapter(contextCopy, item.getList());
            holder.listView.setAdapter(adapter);

        } else {
            holder.listView.setAdapter(null);
        }
        return convertView;
    }
}
