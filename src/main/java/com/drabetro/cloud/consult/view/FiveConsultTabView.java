/*
 * Header view that shows either a two-tab switch or a single title, and reports which tab the user
 * taps. initView inflates the layout, outlines the tab container, colors the tabs and hides the
 * whole view. The view stays GONE until setStyle runs, and showTitle, showTitleRes and setTabTexts
 * all call it. updateTabColors swaps text and fill colors between the two tabs, and onClick calls
 * it before passing true for left or false for right to the optional OnTabChangeListener.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.TagStyler;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

public class FiveConsultTabView extends LinearLayout implements View.OnClickListener {

    protected LinearLayout tabContainer;
    protected TextView leftTab, rightTab;
    protected TextView singleTitle;

    protected OnTabChangeListener tabListener;

    /**
     * normalColor is the color_ffffff resource and themeColor is the app theme color;
     * updateTabColors swaps them between the two tabs.
     */
    protected int normalColor, themeColor;
    /**
     * Last value given to setStyle: 2 means single title, and any other value means two tabs.
     */
    protected int style;

    public interface OnTabChangeListener {
        void onTabChanged(boolean isLeft);
    }

    public FiveConsultTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveConsultTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.five_header_consult_tab, this);

        Resources resources = context.getResources();
        normalColor = resources.getColor(R.color.color_ffffff);
        themeColor = ActivityUtils.getThemeColor(context);

        singleTitle = (TextView) findViewById(R.id.single_title);
        tabContainer = (LinearLayout) findViewById(R.id.consult_tab_ll);
        // The container background and both tab backgrounds are cast to GradientDrawable, so the
        // layout must give them that type or these casts throw.
        GradientDrawable containerDrawable = (GradientDrawable) tabContainer.getBackground();
        float lineWidth = getResources().getDimension(R.dimen.DIMEN_1DP);
        TagStyler.setDrawableStroke(containerDrawable, (int) lineWidth, ActivityUtils.getThemeColor(context));

        leftTab = (TextView) findViewById(R.id.tv_left);
        rightTab = (TextView) findViewById(R.id.tv_right);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        // Starts with the left tab drawn as selected and the view hidden until a title or tab
        // texts are set.
        updateTabColors(true);
        setVisibility(View.GONE);
    }

    /**
     * The selected side gets normalColor text on a theme-color fill, and the other side gets
     * theme-color text on a color_ffffff fill. Only colors change here; the listener is not
     * called.
     */
    public void updateTabColors(boolean isLeft) {
        if (isLeft) {
            leftTab.setTextColor(normalColor);
            rightTab.setTextColor(themeColor);
            TagStyler.setDrawableColor((GradientDrawable) leftTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
            TagStyler.setDrawableColor((GradientDrawable) rightTab.getBackground(), getResources().getColor(R.color.color_ffffff));
        } else {
            leftTab.setTextColor(themeColor);
            rightTab.setTextColor(normalColor);
            TagStyler.setDrawableColor((GradientDrawable) leftTab.getBackground(), getResources().getColor(R.color.color_ffffff));
            TagStyler.setDrawableColor((GradientDrawable) rightTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
        }
    }

    public void showTitleRes(int resId, int style) {
        String title = getContext().getResources().getString(resId);
        showTitle(title, style);
    }

    /**
     * Style 1 puts the title on the right tab and the department label on the left; any other
     * style puts the title on the left and the department on the right. singleTitle gets the title
     * in every case, even when the tabs are shown instead.
     */
    public void showTitle(String title, int style) {
        setStyle(style);
        if (style == 1) {
            singleTitle.setText(title);
            rightTab.setText(title);
            leftTab.setText(R.string.department);
        } else {
            singleTitle.setText(title);
            leftTab.setText(title);
            rightTab.setText(R.string.department);
        }
    }

    public void setTabTexts(int resIdLeft, int resIdRight, int style) {
        setStyle(style);
        leftTab.setText(resIdLeft);
        rightTab.setText(resIdRight);
    }

    @Override
    public void onClick(View v) {
        // Every tap repaints and notifies, even when the tapped tab is already the selected one.
        if (v.getId() == R.id.tv_left) {
            updateTabColors(true);
            if (tabListener != null) {
                tabListener.onTabChanged(true);
            }
        } else if (v.getId() == R.id.tv_right) {
            updateTabColors(false);
            if (tabListener != null) {
                tabListener.onTabChanged(false);
            }
        }
    }

    public void setOnChangeTabListener(OnTabChangeListener listener) {
        tabListener = listener;
    }

    /**
     * Shows exactly one of the tab container and the single title, then makes the whole view
     * visible.
     */
    public void setStyle(int style) {
        this.style = style;
        if (style == 2) {
            tabContainer.setVisibility(View.GONE);
            singleTitle.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            singleTitle.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }
}
