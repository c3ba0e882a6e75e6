/*
 * Draws a row of small bar-shaped page indicators for a LoopRecyclerViewPager, one per actual
 * item, and marks the current page. The pager is looked up at construction from the pagerId
 * attribute in the hosting Activity, or supplied later through setRecyclerViewPager. Either way
 * the dots are rebuilt and this view registers as the pager's page-change listener. Each page
 * change widens the new dot and tints it with the theme colour, and returns the old dot to a
 * narrow grey bar.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.wondertek.cj_yun.R;

public class CardSlideNewsPointsView extends RelativeLayout implements LoopRecyclerViewPager.OnPageChangedListener {
    private Context context;
    private LinearLayout pointsContainer;

    private LoopRecyclerViewPager pager;


    /**
     * Number of real pages; with fewer than two, the whole indicator is hidden.
     */
    private int pointCount;


    private int styleResId;     // paging view's id

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * init pager view
     */
    private void bindPagerFromActivity() {
        // Runs once, during construction, so the pager must already be findable in the Activity's
        // view tree at that point; otherwise nothing is bound until setRecyclerViewPager is
        // called. A view with that id that is not a LoopRecyclerViewPager is ignored.
        if(styleResId == 0) return ;
        if (context instanceof Activity) {
            View view = ((Activity) this.getContext()).findViewById(styleResId);
            if(view != null && view instanceof LoopRecyclerViewPager) {
                setRecyclerViewPager((LoopRecyclerViewPager) view);
            }
        }
    }

    private void readStyleAttrs(AttributeSet attrs) {
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.CardSlideNewsPointsView);
        // The pagerId attribute holds the pager's view id, or 0 when the attribute is absent.
        styleResId = array.getResourceId(R.styleable.CardSlideNewsPointsView_pagerId, 0);
        bindPagerFromActivity();
    }

    private void rebuildPoints() {
        // Hides itself for 0 or 1 pages before touching the pager, so a null pager, which gives a
        // count of 0, never reaches setOnPageChangedListener. Otherwise every dot is recreated in
        // the unselected style, and none is selected until the first page change.
        if(pointCount < 2) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        pointsContainer.removeAllViews();
        for (int index = 0; index < pointCount; index++) {
            View view = new View(context);
            setUnSelectorView(view);
            pointsContainer.addView(view);
        }

        pager.setOnPageChangedListener(this);
    }

    /**
     * Expects a dot already styled by setUnSelectorView, whose background is a GradientDrawable
     * and whose params are LinearLayout params. mutate keeps the colour change from reaching other
     * users of the same drawable, and the selected size is 15dp by 3dp against 8dp by 3dp.
     */
    protected void setSelectorView(View view) {
        if(view == null) return;
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(ActivityUtils.getThemeColor(context));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        params.width = getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_15DP);
        params.height = getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_3DP);
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(params);

    }

    /**
     * Sets the grey-tinted unselected shape and new 8dp by 3dp params with a 5dp right gap, so it
     * both creates dots and resets a previously selected one.
     */
    protected void setUnSelectorView(View view) {
        if(view == null) return;
        view.setBackgroundDrawable(getResources().getDrawable(com.drabetro.meizhou.R.drawable.shape_card_slide_view_point_unselector_bg));
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(getResources().getColor(com.drabetro.meizhou.R.color.color_bebebe));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_8DP),
                        getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_3DP));
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.meizhou.R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(params);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // The container is built in code and added as the only child before the attribute lookup,
        // so rebuildPoints can fill it if a pager is bound during construction.
        pointsContainer = new LinearLayout(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pointsContainer.setLayoutParams(params);
        pointsContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(pointsContainer);
        readStyleAttrs(attrs);
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // getChildAt returns null for a position with no dot, and both helpers then do nothing.
        setSelectorView(pointsContainer.getChildAt(newPosition));
        setUnSelectorView(pointsContainer.getChildAt(oldPosition));
    }

    public void setRecyclerViewPager(LoopRecyclerViewPager pager) {
        this.pager = pager;
        // A null pager sets the count to 0, which hides the indicator.
        pointCount = pager == null ? 0 : pager.getActualItemCount();
        rebuildPoints();
    }
}
