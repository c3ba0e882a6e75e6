/*
 * Builds a looping banner of points goods for a ViewPager. addGoods inflates every page up front
 * into pageViews, and instantiateItem and destroyItem only attach and detach those same views.
 * Each page shows the offer price, the struck-through original price, stock, image and a countdown
 * from the entity's current time to its end time. Clicks report the item's index in the goods list
 * through OnItemClickListener. Calling clearViews before addGoods replaces the pages; otherwise
 * new pages accumulate after the old ones.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TimeTextView;
import com.drabetro.meizhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IntegralBannerAdapter extends PagerAdapter {
    private Context context;

    private List<View> pageViews = new ArrayList();
    private OnItemClickListener listener;

    public IntegralBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count includes the wrap-around copies, so n goods give n + 2 pages.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so this relies on destroyItem having removed this
        // prebuilt page from the container before it is instantiated again.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void clearViews() {
        if (pageViews != null && pageViews.size() != 0) {
            pageViews.clear();
        }
    }

    /**
     * Appends pages without clearing existing ones. goodsList must not be empty: with no items, page 0
     * would read index -1.
     */
    public void addGoods(final List<GoodsEntity> goodsList) {
        // one extra page at each end: the first shows the last item, the last shows the first
        for (int i = 0; i < goodsList.size() + 2; i++) {
            // With 3 goods, the pages map to items 2, 0, 1, 2, 0: interior pages use i - 1, and
            // the two end pages wrap around.
            int clickPosition = i - 1;
            if (i == 0) {
                clickPosition = goodsList.size() - 1;
            } else if (i == goodsList.size() + 1) {
                clickPosition = 0;
            }
            View v = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView num = (TextView) v.findViewById(R.id.num);
            TextView money = (TextView) v.findViewById(R.id.seckill_tv_price);
            TimeTextView timeTextView = (TimeTextView) v.findViewById(R.id.seckill_time_tv);
            TextView logo = (TextView) v.findViewById(R.id.integarl_logo);
            TextView logo2 = (TextView) v.findViewById(R.id.integarl_logo_2);
            TextView seckill_tv_price_original = (TextView) v.findViewById(R.id.seckill_tv_price_original);
            ImageView imageView = (ImageView) v.findViewById(R.id.seckill_iv_icon);
            GoodsEntity entity = goodsList.get(clickPosition);
            // Concatenating with an empty string makes the value a String whatever the getter
            // returns, so setText receives text.
            money.setText(entity.getLimit_integral() + "");
            seckill_tv_price_original.setText(entity.getIntegral() + "");
            // setFlags replaces the paint's existing flags with strikethrough plus anti-aliasing.
            seckill_tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            logo2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String mSecKillBeginTime = entity.getNow_time();
            String mSecKillEndTime = entity.getOff_time();
            long toDay = 0;
            long killTime = 0;
            long remainTime = 0;
            // When either time is missing, both stay 0, remainTime is 0 and the countdown is not
            // started. Otherwise the duration is end minus now_time, both taken from the entity
            // rather than the device clock. For example, 10:00:00 and 10:30:00 give 1,800,000 ms.
            if (mSecKillEndTime != null && null != mSecKillBeginTime) {
                try {
                    toDay = format.parse(mSecKillBeginTime).getTime();
                    killTime = format.parse(mSecKillEndTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            remainTime = killTime - toDay;

            timeTextView.setTimes(remainTime);
            if (remainTime != 0) {
                timeTextView.start();
            }
            AppImageUtils.setNewsItemImage(context, entity
                            .getThumb_url(), imageView,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            name.setText(entity.getName());
            // Fills the stock count into the inventory_number format string.
            num.setText(String.format(context.getString(R.string.inventory_number), entity.getInventory()));
            // Reports the item's index in goodsList, not the page index, so each wrap-around page
            // reports the same item as its twin.
            final int itemPosition = clickPosition;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemPosition);
                    }
                }
            });

            // Pages are appended in page order, so page i is pageViews.get(i) only when the list
            // was empty before this call.
            pageViews.add(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
