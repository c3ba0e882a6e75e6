/*
 * Pager adapter that shows one page per entry of a URL list, taking each image page from a list of
 * pre-built TouchImageViews at the same index. The last entry is always a footer page inflated
 * from a layout instead of an image. Remote addresses are loaded as given and other strings are
 * treated as local file paths.
 */
package com.drabetro.cloud.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.widget.TouchImageView;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter {

    /**
     * Shared loading options: placeholders for loading, empty and failed loads, memory and disk
     * caching, no downscaling, RGB_565 bitmaps and a 100 ms delay before each load.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_big_default_bg)
            .showImageForEmptyUri(R.drawable.loading_big_default_bg)
            .showImageOnFail(R.drawable.loadfail_big_default_bg).cacheInMemory(true).cacheOnDisc(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
            .delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer()).build();

    private List<String> photoUrls;
    private Context context;
    private List<TouchImageView> imageViews;

    public PicPagerAdapter(Context context, List<String> photoUrls, List<TouchImageView> imageViews) {
        this.context = context;
        this.photoUrls = photoUrls;
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The final position is the footer page, so its URL is never loaded and its TouchImageView
        // is never used.
        if (position == photoUrls.size() - 1) {
            View layout = LayoutInflater.from(context).inflate(R.layout.vertical_textview, null);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        } else {
            TouchImageView imageview = imageViews.get(position);
            imageview.setImageResource(R.drawable.loading_top_default_bg);
            if (photoUrls.get(position).startsWith("http://") || photoUrls.get(position).startsWith("https://")
                    || photoUrls.get(position).startsWith("www.")) {

                ImageLoaderUtils.displayImage(container.getContext(), photoUrls.get(position), imageview,
                        R.drawable.loading_more_default_bg, displayOptions);
            } else {
                String urlString = "file://" + photoUrls.get(position);
                ImageLoaderUtils.displayImage(container.getContext(), urlString, imageview,
                        R.drawable.loading_more_default_bg, displayOptions);
            }
            // The view must be added to the container here because isViewFromObject matches pages
            // by identity with the returned object.
            container.addView(imageview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return imageview;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(List<String> photoUrls, List<TouchImageView> imageViews) {
        this.photoUrls = photoUrls;
        this.imageViews = imageViews;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages after
        // setData, so a reload after deletion shows the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
