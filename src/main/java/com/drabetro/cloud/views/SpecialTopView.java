/*
 * Shows a special topic's header: a 16:9 banner pager of news items with the current item's title,
 * an "n / total" counter and a tag. bindSlideEntity refills the shared items list, builds one
 * ImageView per page for BannerPagerAdapter2 and posts the list to handler, which moves the pager
 * and updates the texts. PageListener is attached once in init and remaps selections through that
 * same items list. Two or more items get an extra page at each end, so swiping wraps from last to
 * first and back. An empty or missing list hides the whole view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerPagerAdapter2;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Func:专题头部
 */
public class SpecialTopView extends BaseSlideNewsView {
    private ChildViewPager viewPager;
    private Context context;
    private BannerPagerAdapter2 adapter;
    private TextView titleText, slideIndexText, indexText, tagText, tagIconText;
    private LinearLayout tagLayout;

    private List<ImageView> imageViews;
    /**
     * Filled in place on each bind and read by both handler and PageListener, which is why the
     * listener can be attached once in init.
     */
    private List<NewItem> items = null;
    /**
     * Pager index being shown: 0 for a single item; otherwise 1..size for real items, with 0 and
     * size + 1 as wrap pages.
     */
    private int currentPosition;
    /**
     * Real item count, shown as the counter total.
     */
    private int topNum;
    private int extraPageCount = 2;
    private SlideNewsEntity slideEntity;

    public SpecialTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialTopView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        items = new ArrayList<NewItem>();
        // Inflated without a parent and then added as a child of this view at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.header_viewpager);
        int screenWidth = ScreenUtils.getScreenWidth(this.context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // Height is 16:9 of the screen width: 720 pixels wide gives 720 * 9 / 16 = 405 pixels
        // high.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        titleText = (TextView) view.findViewById(R.id.special_news_item_title);
        slideIndexText = (TextView) view.findViewById(R.id.three_slideindex);
        indexText = (TextView) view.findViewById(R.id.three_index);
        tagText = (TextView) view.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) view.findViewById(R.id.mHome_tag_ic);
        tagLayout = view.findViewById(R.id.mHome_tag_ll);
        viewPager.setOnPageChangeListener(new PageListener());
        addView(view);
    }

    private void setTagImage(int appId) {
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appId, R.color.color_ffffff);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        // slideEntity is stored before the empty check, so getSlideEntity returns whatever was
        // last passed, even null.
        slideEntity = entity;
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Old pages and items are cleared, but the list object stays the same, so the listener and
        // any pending message see the new contents.
        imageViews.clear();
        items.clear();
        items.addAll(entity.getLists());
        int count;
        if (items.size() == 1) {
            count = items.size();
            currentPosition = 0;
        } else {
            // Example: 4 items give 6 pages, and the pager starts at index 1, the first real item.
            count = items.size() + extraPageCount;
            currentPosition = 1;
        }
        // Auto-play starts with qtime scaled by 1000, before the adapter is replaced; qtime 3
        // gives 3000.
        viewPager.startAutoPlay((long) (entity.getQtime() * 1000));
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }

        // Shows the first title at once; the posted handler message sets it again together with
        // the counter and tag.
        titleText.setText(items.get(0).getTitle());
        adapter = new BannerPagerAdapter2(imageViews, items, ImageLoader.getInstance());
        viewPager.setAdapter(adapter);
        if (items.size() == 1) {
            topNum = imageViews.size();
            // The message object is the items field itself, not a copy.
            HandlerUtil.sendMessages(handler, 0, 0, items);
        } else {
            topNum = imageViews.size() - extraPageCount;
            HandlerUtil.sendMessages(handler, 1, 0, items);
        }
        viewPager.setTopNum(topNum);
    }

    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Case 0 handles the single-item layout and reads currentPosition directly; case 1
            // handles the wrapped layout, where the real item is currentPosition - 1. The tag
            // always comes from the item's app id, with no poster handling.
            switch (msg.what) {
                case 0:
                    Object object = msg.obj;
                    if (object != null) {
                        List<NewItem> newList = (List<NewItem>) object;
                        viewPager.setCurrentItem(0, false);
                        if (newList != null) {
                            slideIndexText.setText((currentPosition + 1) + "");
                        }
                        indexText.setText(topNum + "");
                        titleText.setText(items.get(currentPosition).getTitle());
                        viewPager.setCurrentIt(currentPosition);
                        setTagImage((newList.get(currentPosition)).getAppid());
                    }
                    break;
                case 1:
                    object = msg.obj;
                    if (object != null) {
                        List<NewItem> newList = (List<NewItem>) object;
                        // The non-animated jump lets a wrap-page selection land on its real page
                        // in one step. With 4 items, selecting page 5 sets currentPosition to 1,
                        // the counter reads 1 / 4 and the title comes from item 0.
                        viewPager.setCurrentItem(currentPosition, false);
                        if (newList != null) {
                            slideIndexText.setText(currentPosition + "");
                            indexText.setText(topNum + "");
                            titleText.setText(items.get(currentPosition - 1).getTitle());
                            viewPager.setCurrentIt(currentPosition - 1);
                            setTagImage((newList.get(currentPosition - 1)).getAppid());
                        }
                    }
                    break;
            }
        }

    };

    @Override
    public boolean isAutoPlaying() {
        return imageViews != null && imageViews.size() > 0;
    }

    @Override
    public void startAutoPlay() {
        if (viewPager != null) {
            viewPager.restartAutoPlay();
        }
    }

    @Override
    public void stopAutoPlay() {
        if (viewPager != null) {
            viewPager.stopAutoPlay();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        // Null is ignored, which leaves any earlier listener in place.
        if (listener != null) {
            viewPager.setOnSingleTouchListener(listener);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Wrap pages are remapped: position 0 goes to the last real page (size) and position
            // size + 1 to the first (1); other positions stay as they are.
            currentPosition = position;

            if (items.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, items);
            } else {
                if (currentPosition == 0) {
                    // 滑到头部占位页时跳到最后一项
                    currentPosition = items.size();
                } else if (position == items.size() + 1) {
                    // 滑到尾部占位页时跳到第一项
                    currentPosition = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, items);
            }
        }
    }
}
