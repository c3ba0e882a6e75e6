/*
 * Serves a banner carousel from a fixed list of ImageViews, one per page: instantiateItem loads
 * the matching item's thumbnail into that page's view with the loading placeholder and attaches
 * it, and destroyItem detaches it again. The page count is the view count, so with several items
 * the caller's view list must hold items.size() + 2 views for every page to map to an item.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.crypto.ImageLoaderUtils;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

	private List<ImageView> imageViews;
	private List<NewItem> items;
	protected ImageLoader imageLoader;

	public BannerPagerAdapter2(List<ImageView> imageViews, List<NewItem> items, ImageLoader imageLoader) {
		super();
		this.imageViews = imageViews;
		this.imageLoader = imageLoader;
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The modulo folds the position into the view list's range, so it cannot index past the
		// last view.
		container.removeView(imageViews.get(position % imageViews.size()));

	}

	@Override
	public int getCount() {

		return imageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

    @Override
	public boolean isViewFromObject(View view, Object object) {

		// A page's key object is the ImageView that instantiateItem returns, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = imageViews.get(position);
		// 首尾各多一页用于循环滚动，页码与数据下标错开一位
		if (items.size() == 1) {
			ImageLoaderUtils.displayImage(container.getContext(), items.get(position).getThumb(), imageView,
					R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
		} else {
			if (position == 0) {
				ImageLoaderUtils.displayImage(container.getContext(), items.get(items.size() - 1).getThumb(), imageView,
						R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
			} else {
				// Example with 3 items (5 pages): page 0 shows item 2, page 4 shows item 0, and
				// page 2 shows item 1.
				if (position == items.size() + 1) {
					ImageLoaderUtils.displayImage(container.getContext(), items.get(0).getThumb(), imageView,
							R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
				} else {
					ImageLoaderUtils.displayImage(container.getContext(), items.get(position - 1).getThumb(),
							imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
				}
			}
		}
		((ViewPager) container).addView(imageView);
		return imageView;
	}
}
