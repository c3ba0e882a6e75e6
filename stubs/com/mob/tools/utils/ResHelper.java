// Stand-in for MobSDK's ResHelper: looks up the app's resources by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    /**
     * The id of the app's string named name, or 0 when there is none.
     */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * The id of the app's drawable named name, or 0 when there is none.
     */
    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
