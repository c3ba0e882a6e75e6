// Stand-in for ViewPagerIndicator's TabPageIndicator, in the app's styling (the TabPageIndicator
// attributes, as LocalTabIndicator reads them): a scrolling row of tabs titled by the pager
// adapter's page titles. Tapping a tab shows its page; the selected tab follows the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.meizhou.R;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final IcsLinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private boolean top;
    private final int selectTextColor;
    private final int selectTextSize;
    private final int selectTextStyle;
    private final int unSelectTextColor;
    private final int unSelectTextSize;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        selectTextColor = a.getColor(R.styleable.TabPageIndicator_selectTextColor, Color.BLACK);
        selectTextSize = a.getInt(R.styleable.TabPageIndicator_selectTextSize, 18);
        selectTextStyle = a.getInt(R.styleable.TabPageIndicator_selectTextStyle, Typeface.BOLD);
        unSelectTextColor = a.getColor(R.styleable.TabPageIndicator_unSelectTextColor, Color.GRAY);
        unSelectTextSize = a.getInt(R.styleable.TabPageIndicator_unSelectTextSize, 16);
        a.recycle();
    }

    /** Whether the strip sits above the pages (the second navigation on top). */
    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * The library returns early when the same pager is bound again and throws when the pager has
     * no adapter; here any pager is rebound, and a missing adapter just leaves no tabs.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setMinHeight(padding * 4); // 48dp, a finger's height, however short the strip
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex < 0 ? 0 : selectedIndex);
        requestLayout();
    }

    /**
     * The library throws when no pager is bound. Here the tabs are restyled anyway, and the pager
     * moves only when it shows another page and that index has a tab.
     */
    public void setCurrentItem(int item) {
        selectedIndex = item;
        if (viewPager != null && viewPager.getCurrentItem() != item && item < tabLayout.getChildCount()) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectTextColor : unSelectTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? selectTextSize : unSelectTextSize);
            tab.setTypeface(Typeface.DEFAULT, selected ? selectTextStyle : Typeface.NORMAL);
        }
        final View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
