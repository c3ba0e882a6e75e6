/*
 * Shows one dot per ViewPager page in a horizontal row and makes the dot for the selected page
 * larger and darker. setCount rebuilds the dots and marks the first one; setViewPager registers
 * this view as the pager's page-change listener, and onPageSelected restyles the newly selected
 * dot and the previous one. With fewer than two pages the whole view is hidden.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.meizhou.R;

public class EmojiIndicatorPointsView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout pointContainer;
    private Context context;
    private int pageCount;
    /**
     * Index of the dot last styled as selected; it returns to the plain style when another page is
     * selected.
     */
    private int selectedIndex = 0;

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void rebuildPoints() {
        if (pageCount < 2) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            // Old dots are removed, so calling setCount again replaces them rather than adding
            // more.
            pointContainer.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                View pointView = new View(context);
                setUnSelectorView(pointView);
                pointContainer.addView(pointView);
            }
            // Marks the first dot as selected.
            setSelectorView(pointContainer.getChildAt(0));
        }
    }

    private void init(Context context) {
        this.context = context;
        pointContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams pointContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointContainer.setLayoutParams(pointContainerLayoutParams);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(pointContainer);
    }

    private void setSelectorView(View pointView) {
        // Expects a dot already styled by setUnSelectorView, which supplies the GradientDrawable
        // background and LinearLayout params. mutate gives this dot its own drawable state, so
        // recolouring it does not affect other dots.
        GradientDrawable pointBackground = (GradientDrawable) pointView.getBackground().mutate();
        pointBackground.setColor(context.getResources().getColor(R.color.color_8b8b8b));
        LinearLayout.LayoutParams pointViewLayoutParam = (LinearLayout.LayoutParams) pointView.getLayoutParams();
        // A selected dot is 9dp across against 6dp for the others, with the same 10dp right
        // margin.
        pointViewLayoutParam.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        pointViewLayoutParam.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        pointViewLayoutParam.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);
        pointView.setLayoutParams(pointViewLayoutParam);
    }

    private void setUnSelectorView(View pointView) {
        pointView.setBackground(context.getResources().getDrawable(R.drawable.shape_oval_d6d6d6));
        GradientDrawable pointBackground = (GradientDrawable) pointView.getBackground();
        pointBackground.setColor(context.getResources().getColor(R.color.color_d6d6d6));
        // New params are built on each call, replacing the larger size that the selected style had
        // set.
        LinearLayout.LayoutParams pointViewLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointViewLayoutParam.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        pointViewLayoutParam.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        pointViewLayoutParam.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);
        pointView.setLayoutParams(pointViewLayoutParam);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only two dots are restyled: the newly selected one and the one recorded in
        // selectedIndex.
        setSelectorView(pointContainer.getChildAt(i));
        setUnSelectorView(pointContainer.getChildAt(selectedIndex));
        selectedIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setCount(int pageCount) {
        this.pageCount = pageCount;
        rebuildPoints();
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        // setOnPageChangeListener replaces any listener set earlier on the pager.
        viewPager.setOnPageChangeListener(this);
    }
}
