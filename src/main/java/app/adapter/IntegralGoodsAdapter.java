/*
 * Builds one grid cell per goods entry. createItemView reuses the ViewHolder stored in the view's
 * tag when the grid recycles a cell, and fills the title, the price (from getIntegral) and the
 * stock text from the GoodsEntity at that position. It then loads the thumbnail and sizes the
 * image to half the screen width at a 16:9 ratio. The items list, context and imageLoader are
 * inherited from ItemListAdapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto.ScreenUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.meizhou.R;

/**
 * 积分商品Adapter
 */
public class IntegralGoodsAdapter extends ItemListAdapter<GoodsEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first inflation each child view is looked up once and the holder is stored in the
        // tag; recycled cells read it back, so the tag must be set before the view is returned.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_gv, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.integarl_tv_title_gvitem);
            holder.priceView = (TextView) convertView.findViewById(R.id.integarl_tv_price_gvitem);
            holder.stockView = (TextView) convertView.findViewById(R.id.integarl_tv_num_onsold_gv_item);
            holder.iconView = (ImageView) convertView.findViewById(R.id.integarl_iv_icon_gvitem);
            holder.iconTextView  = (TextView) convertView.findViewById(androidx.core.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsEntity info = items.get(position);
        // A null entry skips text and image binding but not the sizing below, so a recycled cell
        // keeps whatever the previous item showed.
        if (info != null) {
            // Concatenating with "" turns a null name or integral into the text "null" instead of
            // throwing.
            holder.titleView.setText("" + info.getName());
            holder.priceView.setText("" + info.getIntegral());
            holder.stockView.setText(context.getString(R.string.inventory) + info.getInventory());
            //加载图片
            AppImageUtils.setNewsItemImage(context, info.getThumb_url(), holder.iconView,ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            imageLoader.displayImage(info.getThumb_url(), holder.iconView);
        }
        //设置背景图片的长度是屏幕的1/2
        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = holder.iconView.getLayoutParams();
        // Example: on a 1080 px wide screen the width is 540 minus DIMEN_5DP in pixels, and the
        // height is 540 * 9 / 16 = 303 after integer division.
        params.width = (int) (screenWidth / 2 - context.getResources().getDimension(R.dimen.DIMEN_5DP));
        params.height = screenWidth / 2 * 9 / 16;
        holder.iconView.setLayoutParams(params);

        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;// 标题
        private TextView stockView;// 库存
        private TextView priceView;// 钱数
        private TextView iconTextView; //文字icon
        private ImageView iconView;// 图片
    }
}
