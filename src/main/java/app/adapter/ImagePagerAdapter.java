/*
 * Pages through image paths or URLs, building a zoomable PhotoView per page and loading it through
 * ImageLoaderUtils with one shared set of display options. Each view is added to the container and
 * returned as its own page key, which isViewFromObject compares by identity and destroyItem
 * removes. setImageUrls swaps the list, and POSITION_NONE from getItemPosition makes the pager
 * rebuild every page after that change.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.meizhou.R;
import com.cytero.librarys.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.crypto.ImageLoaderUtils;

/**
 * 图片页码适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Loading and empty-URI states share one placeholder. Images keep their native size
     * (ImageScaleType.NONE) and decode as RGB_565, half the bytes per pixel of ARGB_8888, after a
     * 100 ms delay.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_big_default_bg)
            .showImageForEmptyUri(R.drawable.loading_big_default_bg)
            .showImageOnFail(R.drawable.loadfail_big_default_bg).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true)
            .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    private List<String> images;

    public ImagePagerAdapter(List<String> imgs) {
        this.images = imgs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        imageView.setImageResource(R.drawable.loading_top_default_bg);
        if (images.get(position).startsWith("http://") || images.get(position).startsWith("https://") || images.get(position).startsWith("www.")) {
            ImageLoaderUtils.displayImage(container.getContext(), images.get(position),
                    imageView, R.drawable.loading_more_default_bg, displayOptions);
        } else {
            ImageLoaderUtils.displayImage(container.getContext(), "file://" + images.get(position),
                    imageView, R.drawable.loading_more_default_bg, displayOptions);
        }
        // -1 for both width and height is MATCH_PARENT, so the image fills the page.
        container.addView(imageView, -1, -1);
        return imageView;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.images = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
