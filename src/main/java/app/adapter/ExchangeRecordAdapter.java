/*
 * Renders a list of exchange records. Each row reuses a holder kept in the view tag, loads the
 * goods thumbnail, and shows the name, order time, a used or unused status and a price. When
 * islimit is 1 the price comes from the limited-offer field and the tag is shown; otherwise it
 * comes from the regular field and the tag is hidden. Rows are read from the inherited items list
 * by position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 兑换记录适配器
 */
public class ExchangeRecordAdapter extends ItemListAdapter<ExchangeRecordGood> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ExchangeViewHolder exchangeViewHolder;
        // The findViewById lookups run only when a view is inflated; recycled views take their
        // holder from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.integarl_exchange_record_item_lv, null);
            exchangeViewHolder = new ExchangeViewHolder();
            exchangeViewHolder.goodsIcon =
                    (ImageView) convertView.findViewById(R.id.exchange_goods_iv_icon);
            exchangeViewHolder.goodsName =
                    (TextView) convertView.findViewById(R.id.exchange_goods_tv_name);
            exchangeViewHolder.priceView =
                    (TextView) convertView.findViewById(R.id.tv_price);
            exchangeViewHolder.statusView =
                    (TextView) convertView.findViewById(R.id.exchange_goods_tv_isuse);
            exchangeViewHolder.timeView =
                    (TextView) convertView.findViewById(R.id.exchange_goods_tv_time);
            exchangeViewHolder.killTag =
                    (TextView) convertView.findViewById(R.id.tv_kill);
            exchangeViewHolder.openIcon = convertView.findViewById(R.id.open);
            convertView.setTag(exchangeViewHolder);
        } else {
            exchangeViewHolder = (ExchangeViewHolder) convertView.getTag();
        }
        ExchangeRecordGood goods = items.get(position);
        // Like every other holder view here, this is set on each bind, so a recycled row never
        // keeps another record's icon, text or colour.
        BgTool.setTextBgIcon(context, exchangeViewHolder.openIcon, R.string.txicon_next_dark, R.color.color_cccccc);

        AppImageUtils.setNewsItemImage(context, goods.getGoods_thumb(), exchangeViewHolder.goodsIcon,
                ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        exchangeViewHolder.goodsName.setText(goods.getGoods_name());
        // State 1 shows the used label in grey. Any other value, including 0 or an unknown code,
        // shows the unused label in orange. Both branches set text and colour together, so a
        // recycled row cannot mix the two.
        if (goods.getState() == 1) {
            exchangeViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
            exchangeViewHolder.statusView.setText(context.getString(R.string.has_been_used));
        } else {
            exchangeViewHolder.statusView.setText(context.getString(R.string.used_not));
            exchangeViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_f5a623));
        }

        exchangeViewHolder.timeView.setText(goods.getOrder_time());
        // With islimit 1 the row shows limit_integral and the kill tag; any other value shows
        // consume_integral. INVISIBLE rather than GONE keeps the tag's space in the layout.
        if (goods.getIslimit() == 1) {
            String limit_money = goods.getLimit_integral();
            exchangeViewHolder.priceView.setText(limit_money);
            exchangeViewHolder.killTag.setVisibility(View.VISIBLE);
        } else {
            String money = goods.getConsume_integral();
            exchangeViewHolder.priceView.setText(money);
            exchangeViewHolder.killTag.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * Holds the row views, filled once per inflated view and reused on every later bind.
     */
    private class ExchangeViewHolder {
        public TextView timeView;
        public TextView goodsName;
        public TextView statusView;
        public TextView priceView;
        public ImageView goodsIcon;
        public TextView openIcon;
        public TextView killTag;
    }
}
