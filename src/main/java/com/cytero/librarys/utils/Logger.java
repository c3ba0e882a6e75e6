package com.cytero.librarys.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void i(String message) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.i.
        Log.i(TAG, String.valueOf(message));
    }
}
