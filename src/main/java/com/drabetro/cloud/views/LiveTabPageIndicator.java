/*
 * Draws a tab strip of TextViews for a ViewPager's pages and keeps the two in step. A tab click
 * calls setCurrentItem, which moves the pager. A page change reaches onPageSelected, which
 * restyles the tabs. Clicks are reported to TabClickListener as a select or a reselect by
 * comparing against selectedIndex. setViewPager, with a pager that has an adapter, must be called
 * before setCurrentItem or setTabIndicatorIcon, or they throw IllegalStateException. The tabs are
 * rebuilt only when a new pager is bound.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

public class LiveTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Used in place of a null page title so the tab still gets a view.
     */
    private static final CharSequence EMPTY_TITLE = "";

    private ViewPager viewPager;
    /**
     * Index of the highlighted tab, 0 until set. It is kept when a new pager is bound, so that
     * pager is moved to the same index.
     */
    private int selectedIndex;
    private int unselectedColor;
    private int selectedColor;
    private TabClickListener tabClickListener;
    /**
     * While true, the selected tab takes the theme colour instead of the selectedColor attribute.
     */
    private boolean useThemeSelectedColor = true;
    private int themeColor;
    private int unselectedTextSize;
    private int selectedTextSize;
    private int tabMargin;

    public LiveTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator);
        unselectedColor = typedArray.getColor(com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator_unselectedColor, Color.BLACK);
        selectedColor = typedArray.getColor(com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator_selectedColor, Color.RED);
        unselectedTextSize = typedArray.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator_unselectedTextSize, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        selectedTextSize = typedArray.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator_selectedTextSize, getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        tabMargin = typedArray.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveTabPageIndicator_tabMargin, getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP));
        typedArray.recycle();
        themeColor = ActivityUtils.getThemeColor(context);
    }

    /**
     * Builds one wrap-content tab per adapter page, each with a right margin of tabMargin (28dp by
     * default). It then reapplies selectedIndex so the pager position and tab styles agree.
     */
    private void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            tabView.setText(title);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.rightMargin = tabMargin;
            tabView.setLayoutParams(lp);
            final int index = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted tab only reports a reselect and leaves the pager
                    // alone. Any other tab reports a select and then moves the pager. For example,
                    // with selectedIndex 1, tapping tab 1 gives onTabReselected(1), while tapping
                    // tab 2 gives onTabSelected(2) and then setCurrentItem(2).
                    if (selectedIndex == index) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabReselected(index);
                        }
                    } else {
                        if (tabClickListener != null) {
                            tabClickListener.onTabSelected(index);
                        }
                        setCurrentItem(index);
                    }
                }
            });
            addView(tabView);
        }
        setCurrentItem(selectedIndex);
    }

    /**
     * Adds a circle drawable to the right of the tab text, or clears every compound drawable. A
     * position with no child view is ignored.
     */
    public void setTabIndicatorIcon(int position, boolean showIcon) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        View view = getChildAt(position);
        if (view == null) {
            return;
        }
        TextView tabView = (TextView) view;
        if (showIcon) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.live_indicator_circle), null);
        } else {
            tabView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the route for swipes. setCurrentItem passes the same index back to the pager,
        // which is already on that page.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the index, moves the pager and restyles every child. The selected tab gets bold text,
     * the selected size and colour, and loses its compound drawable; the others get normal weight
     * and unselected size and colour. Every child is cast to TextView, so only tab views may be
     * added here.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            boolean isSelected = (i == item);
            TextView tabView = ((TextView) child);
            if (isSelected) {
                if (useThemeSelectedColor) {
                    tabView.setTextColor(themeColor);
                } else {
                    tabView.setTextColor(selectedColor);
                }
                tabView.getPaint().setFakeBoldText(true);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                // Selecting a tab clears its indicator drawable. Unselected tabs keep whatever
                // setTabIndicatorIcon last set on them.
                tabView.setCompoundDrawables(null, null, null, null);
            } else {
                tabView.getPaint().setFakeBoldText(false);
                tabView.setTextColor(unselectedColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
        }
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }


    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again does nothing and does not rebuild the tabs.
        if (viewPager == this.viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // If we already have a ViewPager, unsub from it
            this.viewPager.removeOnPageChangeListener(this);
        }

        final PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);

        // Update the new layout
        notifyDataSetChanged();
    }

    public interface TabClickListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }
}
