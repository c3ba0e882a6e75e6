/*
 * Shows recommended services in a ViewPager, four per page, with a row of dots that marks the
 * current page. setData computes the page count, builds one horizontal row of items per page with
 * buildPages, adds one dot per page and selects the first page. onPageSelected then moves the
 * highlight between dots. Tapping an item copies its entity fields into a NewItem and opens it
 * through NewsJumper.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.comment.NewsJumper;
import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecommendView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private   ViewPager viewPager;
    private LinearLayout pointsLayout;
    /**
     * Set by setData and read by buildPages, addPoints and updatePoints; it stays 0 until data
     * arrives.
     */
    private int pageCount;
    private   List<ServiceTjEntity> entities;
    /**
     * One row per page, rebuilt on every setData call.
     */
    private List<View> pageViews = new ArrayList<View>();

    public ServiceRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Does nothing before data has been set or when no dot exists at that position. It otherwise
     * highlights the selected dot and resets every other one.
     */
    private void updatePoints(int selectPosition) {
        if (pointsLayout == null || pointsLayout.getChildAt(selectPosition) == null || entities == null || context == null) {
            return;
        }
        pointsLayout.getChildAt(selectPosition).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doctwo));
        for (int i = 0; i < pageCount; i++) {
            if (i != selectPosition) {
                pointsLayout.getChildAt(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doc));
            }

        }
    }

    class ViewPageAdapter extends PagerAdapter {
        private List<View> pageViews;

        public ViewPageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

    
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // getCount equals the list size, so position is always below it and the modulo leaves
            // it unchanged.
            container.removeView(pageViews.get(position % pageViews.size()));
        }

      
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position % pageViews.size()));
            return pageViews.get(position % pageViews.size());
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

      
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Ceiling of size / 4. Example: 10 entries give 10 % 4 = 2, so the result is 10 / 4 + 1 = 3
     * pages; 8 entries give exactly 2.
     */
    private int calcPageCount(int size) {
        return size % 4 == 0 ? size / 4 : (size / 4) + 1;
    }

    private void addPoints() {
        // Each dot is 15 by 15 px with a 10 px left and 5 px top margin. Dot 0 starts highlighted
        // to match setCurrentItem(0) in setData.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
        layoutParams.setMargins(10, 5, 0, 0);
        for (int i = 0; i < pageCount; i++) { 
            View view = new View(getContext());
            if (i == 0) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doctwo));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doc));
            }
            pointsLayout.addView(view, layoutParams);
        }
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_service_recommend, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
        viewPager.setOnPageChangeListener(this);
    }

    private void buildPages(String pageSource) {
        // Each item takes a quarter of the screen width, so a full row of four fills the screen.
        int width = ScreenUtils.getScreenWidth(getContext()) / 4;
        // Number of items on the last page when it is not full; 0 means every page holds four.
        int lastNum = entities.size() % 4;
        for (int i = 0; i < pageCount; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Only a partial last page uses fewer columns. Example: 10 entries make 3 pages with
            // lastNum 2, so pages 0 and 1 get 4 columns and page 2 gets 2.
            int columnCount = (i == pageCount - 1 && lastNum != 0) ? lastNum : 4;
            for (int j = 0; j < columnCount; j++) {
                // Full pages are centred and a partial last page keeps default alignment. When
                // lastNum is 0 every page is full and centred.
                if (columnCount != lastNum) {
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layoutview, null);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(parm);
                linearLayout.addView(view);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon_1);
                TextView textView = (TextView) view.findViewById(R.id.title1);
                ImageLoaderUtils.displayImage(getContext(),
                        entities.get(i * 4 + j).getIco(), imageView, R.drawable
                                .loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9)
                );
                textView.setText(entities.get(i * 4 + j).getName());
                // Page and column are copied into finals so the listener can find its entity at
                // index m * 4 + n. Example: page 1, column 2 is entity 6.
                final int m = i;
                final int n = j;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ServiceTjEntity entity = entities.get(m * 4 + n);
                        NewItem newItem = new NewItem();
                        // Missing title, url and content id become empty strings; suspension type
                        // is sent as text.
                        newItem.setTitle(!TextUtils.isEmpty(entity.getName()) ? entity.getName() : "");
                        newItem.setSuspensiontype(entity.getSuspensiontype() + "");
                        newItem.setAppid(entity.getAppid());
                        newItem.setUrl(!TextUtils.isEmpty(entity.getUrl()) ? entity.getUrl() : "");
                        newItem.setContentid(!TextUtils.isEmpty(entity.getContentId())  ? entity.getContentId() : "");
                        newItem.setType(entity.getType());
                        newItem.setPageSource(pageSource);
                        newItem.from = entity.getFrom();
                        newItem.original_id = entity.getOriginal_id();
                        newItem.path = entity.getPath();
                        NewsJumper.openNewsItem(context, newItem, false);
                    }
                });
            }
            pageViews.add(linearLayout);
        }
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(viewPageAdapter);
    }

    /**
     * Old dots and pages are cleared first so repeated calls do not stack. Null or empty data
     * hides the whole view and keeps the previous entities and pageCount.
     */
    public void setData(List<ServiceTjEntity> data, String pageSource) {
        pointsLayout.removeAllViews();
        pageViews.clear();
        if (data != null && data.size() > 0) {
            entities = data;
            pageCount = calcPageCount(data.size());
            // A single page shows no dots.
            if (pageCount == 1) {
                pointsLayout.setVisibility(View.GONE);
            } else {
                pointsLayout.setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
            findViewById(R.id.service_recommend_root).setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
            buildPages(pageSource);
            addPoints();
            // Starts on the first page, whose dot addPoints already highlighted.
            viewPager.setCurrentItem(0);
        } else {
            pointsLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            findViewById(R.id.service_recommend_root).setVisibility(View.GONE);
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The pager's position is the page index, which is also the dot index.
        updatePoints(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
