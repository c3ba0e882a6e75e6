package com.cytero.librarys.utils;

import java.util.Locale;

/**
 * Recording times.
 */
public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String convertMilliSecondToMinute2(int millis) {
        // Integer division drops leftover milliseconds. Minutes are not capped, so 6000000 gives
        // "100:00".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
