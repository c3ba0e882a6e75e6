/*
 * Shows a list of service items as a horizontally paged set of grids, ten cells per page, with a
 * row of page dots below and one extra trailing cell that acts as a More entry. setList stores the
 * items, setupDots works out the page count and builds the dots, and setupPages inflates one grid
 * per page. Swiping updates currentPage through setCurDot. Grid taps use currentPage to turn a
 * cell position into an item index, which is reported to the listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PersonalServiceGridAdapter;
import app.adapter.ViewListPagerAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
*我的 服务列表
*/

public class PersonalServiceView2 extends LinearLayout {
    /**
     * Callback for taps: onItemClick2 gets the absolute index into the list given to setList, and
     * onMoreClick fires for the cell just past the last item.
     */
    public interface OnServiceClickListener {
        void onItemClick2(View v, int index, PersonalServiceItemEntity item);
        void onMoreClick();
    }

    private Context context;
    /**
     * Number of pages, with room for the More cell; set in setupDots and read by setupPages and
     * setCurDot.
     */
    private int pageCount;
    private int pageSize = 10;
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private ImageView[] dotViews;
    /**
     * Page the ViewPager shows, kept in step by setCurDot; it is also the base for turning a cell
     * position into a list index.
     */
    private int currentPage;
    private List<View> pageViews;
    private List<PersonalServiceItemEntity> items;
    private RelativeLayout serviceLayout;
    private OnServiceClickListener itemClickListener;

    public PersonalServiceView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates one page and gives its grid an adapter built from the full list plus pageIndex and
     * pageSize, so the adapter can pick out that page's slice.
     */
    private View createPageView(final int pageIndex) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.personal_viewpager_gridview, null);
        GridView gridView = (GridView) pageView.findViewById(R.id.persoanl_grid_view);

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming move events keeps the GridView from handling drags itself, while down
                // and up events still pass through, so taps still reach the item click listener.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        PersonalServiceGridAdapter adapter = new PersonalServiceGridAdapter(context, items, pageIndex, pageSize);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, final int position, long arg3) {
                // The position counts from the start of the grid, so the page offset is added: the
                // fourth cell on the second page is 3 + 1 * 10 = 13. This uses currentPage, not
                // pageIndex, so it relies on setCurDot having tracked the visible page.
                final int index = position + currentPage * pageSize;
                if (itemClickListener == null) {
                    return;
                }

                // Indexes up to the last item report that item, exactly items.size() is the More
                // cell, and anything larger is ignored.
                if (index <= items.size() - 1) {
                    itemClickListener.onItemClick2(view, index, items.get(index));
                } else if (index == items.size()) {
                    itemClickListener.onMoreClick();
                }
            }
        });

        return pageView;
    }

    private void setupDots() {

        // currentPage is reset because setList rebuilds the pager starting from its first page.
        pageSize = 10;
        currentPage = 0;
        // one extra slot for the "More" item
        if (items.size() % pageSize == 0) {
            // Both branches give size / 10 + 1, which leaves space for More: 7 items give one
            // page, 10 items give two with More alone on page two, and 0 items give one page that
            // holds only More.
            pageCount = items.size() / pageSize + 1;
        } else {
            pageCount = items.size() / pageSize + 1;
        }
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int margin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        if (pageCount > 0) {
            dotsLayout.removeAllViews();

            // A single page shows no dots.
            if (1 == pageCount) {
                dotsLayout.setVisibility(View.GONE);
            } else if (1 < pageCount) {
                dotsLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < pageCount; i++) {
                    ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                    // Each dot is width by width pixels, with gaps of margin on both sides and a
                    // bottom gap three dots tall.
                    params.setMargins(margin, 0, margin, width * 3);
                    imageView.setBackgroundResource(R.drawable.personalpoit);
                    dotsLayout.addView(imageView, params);
                }

            }

            int count = pageCount;

            if (count != 1) {
                // dotViews is filled from the dots just added, so its order matches page order.
                dotViews = new ImageView[count];
                for (int i = 0; i < count; i++) {
                    dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
                }
                // mutate gives this drawable its own state, so the theme colour filter does not
                // tint other uses of the same resource.
                Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
                drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                dotViews[currentPage].setBackgroundDrawable(drawable);

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        setCurDot(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
            }
        }

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_viewpager, this);
        serviceLayout = (RelativeLayout) this.findViewById(R.id.rl_service);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.view_pager_dots);
        View vertical_line = findViewById(R.id.vertical_line);
        vertical_line.setBackgroundColor(ActivityUtils.getThemeColor(getContext()));
    }

    private void setupPages() {
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            pageViews.add(createPageView(i));
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));

    }

    private void setCurDot(int positon) {
        // Ignores positions out of range and reselection of the current page, so currentPage
        // changes only on a real page switch.
        if (positon < 0 || positon > pageCount - 1 || currentPage == positon) {
            return;
        }

        // Every dot is reset to the plain look before the new one is tinted, so only one dot shows
        // as current.
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setBackgroundResource(R.drawable.personalpoit);
        }
        dotViews[positon].setEnabled(false);
        dotViews[currentPage].setEnabled(true);

        Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
        drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
        dotViews[positon].setBackgroundDrawable(drawable);
        currentPage = positon;

    }

    public void setIsVis(boolean flag) {
        if (serviceLayout != null) {
            if (flag) {
                serviceLayout.setVisibility(View.VISIBLE);
            } else {
                serviceLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null list is replaced by an empty one, so the view still shows one page holding only More.
     * setupDots must run before setupPages because it sets pageCount, which decides how many pages
     * are built.
     */
    public void setList(List<PersonalServiceItemEntity> list) {
        this.items = list;
        if (items == null) {
            items = new ArrayList<>();
        }
        setupDots();
        setupPages();
    }

    public void setOnItemClickListener(OnServiceClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

}
