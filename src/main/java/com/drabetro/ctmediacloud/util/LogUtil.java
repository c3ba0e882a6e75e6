package com.drabetro.ctmediacloud.util;

import android.util.Log;

public class LogUtil {

    /**
     * Logs at debug level only when enabled, which the request layer takes from its config.
     */
    public static void d(String tag, String msg, boolean isLogEnable) {
        // Off means nothing is logged; msg is still built by the caller.
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }
}
