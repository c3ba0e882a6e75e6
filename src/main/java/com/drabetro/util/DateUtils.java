package com.drabetro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the older news module.
 */
public class DateUtils {

    /**
     * Uses the default time zone. Each call builds its own formatter, since SimpleDateFormat is
     * not thread-safe.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Unix seconds given as text, e.g. "1400000000", as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTimestamp(String seconds) {
        // Text that is not a number throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * Milliseconds as "MM-dd HH:mm", for the last-refreshed label.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
