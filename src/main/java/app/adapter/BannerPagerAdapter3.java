/*
 * Supplies a ViewPager with prebuilt ImageViews and loads a news thumbnail into each one when the
 * pager asks for it. With more than one news item, the pages are padded at both ends so paging can
 * wrap. Page 0 mirrors the last item, page n+1 mirrors the first, and pages 1..n show items
 * 0..n-1. The page count comes from the image list, so for n items that list needs n+2 views for
 * the wrap to work.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.crypto.ImageLoaderUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

import java.util.List;

public class BannerPagerAdapter3 extends androidx.viewpager.widget.PagerAdapter {
    private List<ImageView> images;
    private List<NewItem> newsItems;

    public BannerPagerAdapter3(List<ImageView> images, List<NewItem> newsItems) {
        this.images = images;
        this.newsItems = newsItems;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The modulo keeps the lookup inside the image list even if position reaches the image
        // count.
        container.removeView(images.get(position % images.size()));
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    //这是一个无限循环的轮播图：首位展示最后一条数据，末位展示第一条数据
    @Override
    public Object instantiateItem(View container, int position) {
        // The pager position indexes the image list directly. For example, with three news items
        // and five images, positions 0..4 load items 2, 0, 1, 2, 0.
        ImageView imageView = images.get(position);

        // With a single item, position indexes newsItems unchanged, so only page 0 has data to
        // show.
        if (newsItems.size() == 1) {
            ImageLoaderUtils.displayImage(container.getContext(), newsItems.get(position).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            //当大于只有一张以上图片时
            if (position == 0) { //访问第一张时，展示最后一张图片数据
                ImageLoaderUtils.displayImage(container.getContext(), newsItems.get(newsItems.size() - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else if (position == newsItems.size() + 1) { //当访问最后一张时，展示第一张图片数据
                ImageLoaderUtils.displayImage(container.getContext(), newsItems.get(0).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else { //当访问第二张及之后时，展示原数据
                ImageLoaderUtils.displayImage(container.getContext(), newsItems.get(position - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            }
        }

        ((ViewPager) container).addView(imageView);
        // The ImageView itself is returned as the page key, which is why isViewFromObject compares
        // by identity.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
