/*
 * Supplies a ViewPager with banner image pages that are all built ahead of time from a list of
 * items. One extra page is added at each end so the pager can wrap around. buildPages creates
 * every ImageView up front and stores it in views, and instantiateItem and destroyItem only attach
 * and detach those stored views. A click reports the item's index in the original data list
 * through an optional listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner轮播适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private OnBannerClickListener listener;
    private Context context;

    @Override
    public int getCount() {
        return (views == null) ? 0 : views.size();
    }

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        ((ViewPager) container).removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only empties the stored page list and does not notify the pager; buildPages appends, so
     * clear first before rebuilding or the pages double up.
     */
    public void clearPages() {
        if (views == null || views.size() == 0)
            return;

        views.clear();
    }

    /**
     * items needs at least one entry: with none, page 0 would look up index -1.
     */
    public void buildPages(List<IntegarlViewPagerItem> items) {
        // 首尾各多加一页, 用于循环滚动
        for (int index = 0; index < items.size() + 2; index++) {
            // Example with items A, B, C: the five pages map to data indexes 2, 0, 1, 2, 0, that
            // is C A B C A.
            int pagerIndex = index - 1;
            if (index == 0)
                pagerIndex = items.size() - 1;
            else if (index == items.size() + 1)
                pagerIndex = 0;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AppImageUtils.setNewsItemImage(context, items.get(pagerIndex)
                            .getThumb_url(), image, ImageOptionsUtils.getListOptions(0),
                    R.drawable.loadfail_default_bg);
            // The data index is captured here, so both copies of a wrapped item report the same
            // position; the listener field is read at click time, so it may be set after building.
            final int position = pagerIndex;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPageClick(position);
                }
            });
            views.add(image);
        }
    }

    public void setClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onPageClick(int position);
    }
}
