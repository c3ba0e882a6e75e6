/*
 * Shows a list of news items as a swipeable, auto-advancing banner whose height is 16:9 of the
 * screen width, with a title, an "n / total" counter and a tag under it. bindSlideEntity builds
 * one ImageView per pager page and hands the pages and the items to BannerPagerAdapter3. It then
 * posts the list to handler, which moves the pager and refreshes the texts for currentPosition.
 * With two or more items the pager gets one extra page at each end, and PageListener turns a
 * selection of either extra page into the real item at the other end, so swiping wraps around. The
 * whole banner stays hidden until an entity with at least one item is bound.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerPagerAdapter3;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Func:轮播新闻view
 */
public class SlideNewsView extends BaseSlideNewsView {
    private ChildViewPager viewPager;
    private RelativeLayout backgroundLayout;
    private LinearLayout bottomLayout;
    private Context context;
    private CustomIndicator indicator;
    private TextView indicatorTitle, tagText, tagIconText, indexText;
    private TextView slideIndexText;
    private int screenWidth;
    private LinearLayout tagLayout;
    /**
     * Extra pages added around the real items when there are two or more: index 0 sits before the
     * first item and index size + 1 after the last, so real items occupy pager indices 1..size.
     */
    private int extraPageCount = 2;
    private View rootView;
    /**
     * Pager index of the page being shown. With wrap pages it runs 1..size for real items, so item
     * lookups use currentPosition - 1; with one item it is 0 and is used directly.
     */
    private int currentPosition;
    /**
     * Number of real items, shown as the counter total; it never includes the two wrap pages.
     */
    private int topCount;
    private List<ImageView> imageViews;
    private SlideNewsEntity slideEntity;

    public SlideNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideNewsView(Context context) {
        super(context);
        init(context);
    }


    private void initData(Context context) {
        this.context = context;
        imageViews = new ArrayList<ImageView>();
    }

    private void init(Context context) {
        initData(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView is the SlideNewsView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.mHome_bg);
        viewPager = (ChildViewPager) rootView.findViewById(R.id.mHome_viewpager);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.pager_bottom);
        tagText = (TextView) rootView.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) rootView.findViewById(R.id.mHome_tag_ic);
        tagLayout = rootView.findViewById(R.id.mHome_tag_ll);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // Keeps a 16:9 banner: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels of height
        // after integer division.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        slideIndexText = (TextView) rootView.findViewById(R.id.three_slideindex);
        indexText = (TextView) rootView.findViewById(R.id.three_index);
        indicator = (CustomIndicator) rootView.findViewById(R.id.mHome_indicator);
        indicatorTitle = (TextView) rootView.findViewById(R.id.mHome_indicatortitle);
        // Hidden until bindSlideEntity receives at least one item.
        setVisibile(false);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object object = msg.obj;
                    if (object != null) {
                        List<NewItem> newList = (List<NewItem>) object;
                        // With only one page the pager is pinned to index 0 and the counter reads
                        // 1 / 1.
                        viewPager.setCurrentItem(0, false);
                        if (newList != null) {
                            indicatorTitle.setText(newList.get(currentPosition).getTitle());
                        }
                        slideIndexText.setText(currentPosition + 1 + "");
                        indexText.setText(topCount + "");
                        viewPager.setCurrentIt(currentPosition);
                        setTagIcon(newList.get(currentPosition));
                    }
                    break;
                case 1:
                    object = msg.obj;
                    if (object != null) {
                        List<NewItem> newList = (List<NewItem>) object;
                        // Jumps without animation, so leaving a wrap page for the real page
                        // happens in one step. Example with 3 items: selecting page 0 sets
                        // currentPosition to 3, the pager moves to page 3, the title comes from
                        // item 2 and the counter shows 3 / 3.
                        viewPager.setCurrentItem(currentPosition, false);
                        if (newList != null) {
                            indicatorTitle.setText(newList.get(currentPosition - 1).getTitle());
                            slideIndexText.setText(currentPosition + "");
                            indexText.setText(topCount + "");
                            viewPager.setCurrentIt(currentPosition - 1);
                            setTagIcon(newList.get(currentPosition - 1));
                        }
                    }
                    break;
            }
        }

    };


    private void setAutoScrollTime(long time) {
        if (viewPager != null)
            viewPager.startAutoPlay(time);
    }

    /**
     * Poster items (non-zero poster id) get tag -2 only when they carry an ident; otherwise the
     * tag is hidden. Other items are tagged by their app id.
     */
    private void setTagIcon(NewItem newItem) {
        if (newItem == null) return;
        if (newItem.getPoster_id() != 0) {
            if (newItem.isHas_ident()) {
                setTagImage(-2);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else {
            int appId = newItem.getAppid();
            setTagImage(appId);
        }

    }

    private void setTagImage(int appId) {
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appId, R.color.color_ffffff);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        // A null entity, a null list or an empty list hides the banner and keeps the previous
        // pages, slideEntity and pager state as they were.
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibile(false);
            return;
        }
        setVisibile(true);
        slideEntity = entity;
        List<NewItem> newItems = entity.getLists();
        // Pages and indicator children from an earlier bind are dropped, so a rebind starts from
        // scratch.
        if (imageViews != null) {
            imageViews.clear();
        }
        if (indicator != null) {
            indicator.removeAllViews();
        }
        int count;
        if (newItems.size() == 1) {
            count = newItems.size();
            currentPosition = 0;
        } else {
            // Example: 3 items give 3 + 2 = 5 pages, and the pager starts on index 1, the first
            // real item.
            count = newItems.size() + extraPageCount;
            currentPosition = 1;
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
        // A new adapter and a new PageListener are created on every bind, each holding this bind's
        // item list.
        BannerPagerAdapter3 bannerAdapter = new BannerPagerAdapter3(imageViews, newItems);
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOnPageChangeListener(new PageListener(newItems));
        if (newItems.size() == 1) {
            // topCount is the real item count in both branches: 1 here, and imageViews.size()
            // minus the two wrap pages otherwise.
            topCount = imageViews.size();
            indicator.setCount(topCount);
            viewPager.setTopNum(topCount);
            // The UI refresh is posted to handler instead of being done inline, using its
            // single-item case; the list travels as the message object.
            HandlerUtil.sendMessages(handler, 0, 0, newItems);
        } else {
            topCount = imageViews.size() - extraPageCount;
            indicator.setCount(topCount);
            viewPager.setTopNum(topCount);
            HandlerUtil.sendMessages(handler, 1, 0, newItems);
        }
        float qtime = entity.getQtime();
        // qtime is scaled by 1000 before it reaches the pager's auto-play, so 2.5 becomes 2500.
        setAutoScrollTime((long) (qtime * 1000));
    }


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

    public void addToListHeader(ListView listView) {
        // rootView is this view, so use only one of addToListHeader or setParentView, and only
        // while the view has no other parent; Android rejects adding a view that already has one.
        listView.addHeaderView(rootView);
    }

    public void setParentView(RelativeLayout layout) {
        // Index 0 puts the banner first in the layout's child order, so siblings added later are
        // drawn over it.
        layout.addView(rootView, 0);
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        // A null listener is ignored and does not clear the one already set.
        if (listener != null) {
            viewPager.setOnSingleTouchListener(listener);
        }
    }

    /**
     * The boolean form shows or hides the whole background container; the int form below toggles
     * only the pager and its bottom bar and takes a View visibility constant.
     */
    public void setVisibile(boolean visibile) {
        if (visibile) {
            backgroundLayout.setVisibility(View.VISIBLE);
        } else {
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    public void setVisibile(int visibile) {
        viewPager.setVisibility(visibile);
        bottomLayout.setVisibility(visibile);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The item list from the bind that created this listener.
         */
        private List<NewItem> items;

        private PageListener(List<NewItem> items) {
            this.items = items;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 and size + 1 are wrap pages; they are remapped to the real page at the
            // other end before the handler moves the pager there. Example with 3 items: position 4
            // becomes 1, so the pager returns to the first item.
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
