/*
 * A three-tab indicator bar: each tab is a layout holding a label and an underline, and the
 * selected tab shows its label in selectColor and its underline, while the other tabs show their
 * labels in unSelectColor and hide their underlines. initView inflates the layout, wires the three
 * tab layouts to onClick, and starts with the left tab highlighted. A click maps the tab to
 * position 0, 1 or 2, repaints through selectTab, and then tells tabChangeListener, if one is set.
 * setTabTexts hides tabs that have no text, so a bar can show fewer than three tabs.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.meizhou.R;

public class ConsultIndicatorView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts as the theme color. Both colors are read only when selectTab runs, so setting them
     * later does not repaint the current tab.
     */
    protected int selectColor;
    protected int unSelectColor;

    protected TextView leftText;
    protected TextView centerText;
    protected TextView rightText;
    protected RelativeLayout leftLayout;
    protected RelativeLayout centerLayout;
    protected RelativeLayout rightLayout;
    protected View leftLine;
    protected View centerLine;
    protected View rightLine;
    protected OnTabChangeListener tabChangeListener;


    public ConsultIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters: selectColor must be set before getLineDrawable runs, because each
     * underline is built from the color at that moment.
     */
    protected void initView(Context context) {
        LinearLayout.inflate(context, R.layout.five_consult_indicator_view, this);
        selectColor = ActivityUtils.getThemeColor(context);
        unSelectColor = context.getResources().getColor(R.color.color_333333);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);
        centerLayout = findViewById(R.id.rl_center);
        leftText = findViewById(R.id.tv_left);
        rightText = findViewById(R.id.tv_right);
        centerText = findViewById(R.id.tv_center);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        centerLine = findViewById(R.id.line_center);
        // The left tab starts selected. The matching state for position 0 is set later by
        // selectTab.
        leftText.setTextColor(selectColor);
        // The underlines are painted once here. A later setSelectColor does not recolor them.
        leftLine.setBackground(getLineDrawable());
        rightLine.setBackground(getLineDrawable());
        centerLine.setBackground(getLineDrawable());
        leftLine.setVisibility(VISIBLE);

        leftLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * Only 0, 1 and 2 change anything; any other value leaves the bar as it is. It only repaints
     * and never calls tabChangeListener, so it can sync the bar with a pager without feedback.
     */
    public void selectTab(int position) {
        if (position == 0) {
            leftText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            leftLine.setVisibility(VISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 1) {
            centerText.setTextColor(selectColor);
            leftText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(VISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 2) {
            rightText.setTextColor(selectColor);
            leftText.setTextColor(unSelectColor);
            centerText.setTextColor(unSelectColor);
            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(VISIBLE);
        }
    }

    /**
     * A resource id of 0 means "no tab". It becomes null, and setTabTexts then hides that tab.
     */
    public void setTabTextRes(int left, int center, int right) {
        setTabTexts(left == 0 ? null : getContext().getResources().getString(left),
                center == 0 ? null : getContext().getResources().getString(center),
                right == 0 ? null : getContext().getResources().getString(right));
    }

    /**
     * Hiding only goes one way: a non-empty text sets the label but does not make a tab visible
     * again once it is GONE.
     */
    public void setTabTexts(String left, String center, String right) {
        if (TextUtils.isEmpty(left)) {
            leftLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(center)) {
            centerLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(right)) {
            rightLayout.setVisibility(GONE);
        }
        leftText.setText(left);
        centerText.setText(center);
        rightText.setText(right);
    }

    /**
     * The color is read when this runs, so the three underlines keep the selectColor that was in
     * effect during initView.
     */
    protected Drawable getLineDrawable() {
        return ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP), selectColor);
    }


    /**
     * Receives 0 for left, 1 for center and 2 for right, the same numbering selectTab uses.
     */
    public static interface OnTabChangeListener {
        void onTabSelected(int position);
    }

    /**
     * The bar repaints before the listener is told, so the listener sees the new tab already
     * shown. Clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left) {
            selectTab(0);
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(0);
            }
        } else if (v.getId() == R.id.rl_center) {
            selectTab(1);
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(1);
            }
        } else if (v.getId() == R.id.rl_right) {
            selectTab(2);
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(2);
            }
        }
    }

    /**
     * A null listener is allowed; clicks then only repaint the bar.
     */
    public void setOnChangeTabListener(OnTabChangeListener changeTabListener) {
        this.tabChangeListener = changeTabListener;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }
}
