/*
 * Builds a white strip of fixed height that scrolls horizontally with no scroll bar. It holds a
 * vertical column with one horizontal row that fills the height above a thin grey divider. Sizes
 * come from dimension resources, and itemWidth splits the screen width, less two margins, into
 * three columns.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.crypto.ScreenUtils;

import com.drabetro.meizhou.R;

public class IndividuationScrollView extends HorizontalScrollView {

    private final int columnCount = 3;  //列数

    private LinearLayout contentLayout;
    private int itemWidth;
    private int dividerHeight;
    private int itemMargin;
    private int contentHeight;
    private OnServiceItemClickListener itemClickListener;

    public IndividuationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndividuationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initDimens() {
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        contentHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_114DP);
        // For example, a 1080 px screen with a 30 px margin gives (1080 - 60) / 3 = 340 px per
        // item.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - itemMargin * 2) / columnCount;
    }

    private void initView() {
        initDimens();
        setHorizontalScrollBarEnabled(false);
        // Stretches the column to the viewport width when its content is narrower.
        setFillViewport(true);
        setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        // This local is the outer vertical column; the field this.contentLayout, created next, is
        // the row inside it.
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutParams);
        // Height 0 with weight 1 lets the row take whatever part of contentHeight the divider
        // leaves, minus its bottom margin.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        this.contentLayout = new LinearLayout(getContext());
        // Left and bottom margins of itemMargin; there is no right or top margin.
        rowParams.setMargins(itemMargin, 0, 0, itemMargin);
        this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.contentLayout.setLayoutParams(rowParams);
        this.contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(this.contentLayout);
        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.color_f7f7f7);
        contentLayout.addView(divider);
        // The column is the only direct child, which is all HorizontalScrollView allows.
        addView(contentLayout);
    }

    public void setOnIndividuationServiceItemClickListener(final OnServiceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnServiceItemClickListener {
    }
}
