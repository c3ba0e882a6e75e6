package com.drabetro.util;

import android.app.Activity;

import com.cytero.librarys.utils.AnimationUtil;

/**
 * Screen transitions: 0 when a screen opens, 1 when it closes.
 */
public class ActivityTransitionUtils {

    public static void overrideTransition(Activity activity, int type) {
        AnimationUtil.setActivityAnimation(activity, type);
    }

    /**
     * Same as overrideTransition: type 0 when opening, 1 when closing.
     */
    public static void applyTransition(Activity activity, int type) {
        overrideTransition(activity, type);
    }
}
