/*
 * Reads the screen's pixel width and height from the display metrics and converts dp to whole
 * pixels by the screen density.
 */
package com.cytero.librarys.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class DensityUtil {
    public static final float DEFAULT_MARGIN_8 = 8f;
    public static final float DEFAULT_MARGIN_30 = 30f;

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values; 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
