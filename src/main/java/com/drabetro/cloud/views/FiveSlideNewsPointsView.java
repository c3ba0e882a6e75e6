/*
 * Styles the indicator dots of a slide pager by overriding the parent's selected and unselected
 * dot hooks, which the parent class calls with each dot view. A selected dot gets the second
 * gradient theme color and a 6dp square, and an unselected dot gets a fixed color resource and a
 * 4dp square. Both keep a 4dp right margin so the dots stay evenly spaced.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;

public class FiveSlideNewsPointsView extends CardSlideNewsPointsView
{
    private int dotSize;
    private int spacing;

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDimens();
    }

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);
        initDimens();
    }

    private void initDimens()
    {
        spacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        dotSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
    }

    @Override
    protected void setSelectorView(View view)
    {
        if (view == null)
        {
            return;
        }
        view.setBackgroundResource(R.drawable.five_slide_point_select);
        Drawable drawable = view.getBackground();
        // mutate gives this view its own drawable state, so the color filter does not also tint
        // other views loaded from the same drawable resource.
        drawable = drawable.mutate();
        drawable.setColorFilter(TemplateManager.getGradientThemeColor(getContext())[1], PorterDuff.Mode.SRC_ATOP);
        view.setBackground(drawable);
        // The existing params are cast and reused, so the dot must already carry LinearLayout
        // params when this runs.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = dotSize;
        layoutParams.setMargins(0, 0, spacing, 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void setUnSelectorView(View view)
    {
        if (view == null)
        {
            return;
        }
        view.setBackgroundResource(R.drawable.five_slide_point_unselect);
        Drawable drawable = view.getBackground();
        drawable = drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.color_7fffffff), PorterDuff.Mode.SRC_ATOP);
        view.setBackground(drawable);
        // Unlike the selected case, fresh params are built here, and spacing serves as both the
        // dot size and its right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(spacing, spacing);
        layoutParams.height = layoutParams.width = spacing;
        layoutParams.setMargins(0, 0, spacing, 0);
        view.setLayoutParams(layoutParams);
    }
}
