/*
 * Shows a string resource as a toast in the given activity, for a long or short time depending on
 * the method.
 */
package com.drabetro.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts from string resources.
 */
public class MessageUtils {

    public static void showToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
