package com.cytero.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Programme times, which the server gives in Unix seconds.
 */
public class CalendarUtils {

    /**
     * "HH:mm-HH:mm" for a programme from start to end (seconds).
     */
    public static String getStartEndTimeStr(long start, long end) {
        // Times are formatted in the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Seconds are turned into milliseconds for Date.
        return format.format(new Date(start * 1000L)) + "-" + format.format(new Date(end * 1000L));
    }

    /**
     * The first and last second of the day of calendar, in Unix seconds.
     */
    public static long[] getDayOfStartEndTimeStamp(Calendar calendar) {
        // Works on a copy, so the caller's calendar is not changed.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() / 1000L;
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Next midnight minus one second, so on a normal day end = start + 86399. Adding a day
        // instead of a fixed number of seconds follows days with a clock change.
        long end = day.getTimeInMillis() / 1000L - 1;
        return new long[]{start, end};
    }
}
