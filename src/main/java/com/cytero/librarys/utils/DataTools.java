package com.cytero.librarys.utils;

import android.content.Context;

/**
 * dp conversion for layout code.
 */
public class DataTools {

    /**
     * Same rounding as DensityUtil.dip2px.
     */
    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
