package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID, or "" when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, mapped to "" so callers only check for empty.
        return id == null ? "" : id;
    }

    /**
     * True when the device has an id to report; requests then carry device_id and ip.
     */
    public static boolean isDeviceAvailable(Context context) {
        return !TextUtils.isEmpty(getDeviceId(context));
    }

    public static int getScreenWidth(Context context) {
        // Width in the current orientation, in pixels.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The display's density, sent as thumbrate so the server picks thumbnails of a fitting size.
     */
    public static float getImageShowScale(Context context) {
        // E.g. 2.0 on a 320 dpi screen, 3.0 on 480 dpi.
        return context.getResources().getDisplayMetrics().density;
    }
}
