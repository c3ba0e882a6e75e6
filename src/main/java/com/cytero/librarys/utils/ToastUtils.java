package com.cytero.librarys.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown through the application context, so a toast outlives the screen that asked
 * for it.
 */
public class ToastUtils {

    /**
     * Any context may be passed; the toast is built on its application context rather than on the
     * context itself.
     */
    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
