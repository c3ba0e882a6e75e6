// Stand-in for ViewPagerIndicator's IcsLinearLayout: a horizontal LinearLayout that takes its
// divider, the places to show it and its padding from the style the theme attribute names.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.divider, android.R.attr.showDividers,
            android.R.attr.dividerPadding};

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, ATTRS, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        a.recycle();
    }
}
