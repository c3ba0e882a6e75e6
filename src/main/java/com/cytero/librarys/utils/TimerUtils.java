package com.cytero.librarys.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them: the "last refreshed" label and the relative times of comments and
 * reports.
 */
public class TimerUtils {
    /**
     * Durations in milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Label for a refresh time in milliseconds: "今天 14:05", "昨天 09:30", "03-02 08:00", or with the
     * year when it is another year. 0 or less means never refreshed and gives "".
     */
    public static String formatFreshDateTime(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String clock = format("HH:mm", time);
        int days = dayIndex(now) - dayIndex(then);
        // The day labels apply only within one year, so a fix from the last day of the previous
        // year shows the full date, not "昨天".
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (days == 0) {
                return "今天 " + clock;
            }
            if (days == 1) {
                return "昨天 " + clock;
            }
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Relative time of a comment given in milliseconds.
     */
    public static String friendly_time_comment(Context context, long time) {
        return friendlyTime(time);
    }

    /**
     * Relative time of a report or question whose time comes as "yyyy-MM-dd HH:mm:ss" or as Unix
     * seconds; text that is neither is shown as it is.
     */
    public static String friendly_time_broke(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        String value = time.trim();
        // Digits only: 10 digits or fewer are taken as seconds, longer values as milliseconds.
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            // Ten digits or fewer are seconds.
            return friendlyTime(value.length() <= 10 ? number * 1000L : number);
        }
        try {
            // Parsed in the device's time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value);
            return friendlyTime(date.getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Under a minute "刚刚", then minutes and hours ago, "昨天 HH:mm", days ago within a week, and
     * the date after that.
     */
    private static String friendlyTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative diff and also shows "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int days = dayIndex(now) - dayIndex(then);
        // Another year shows the date only; this is checked after the one-hour case.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", time);
        }
        if (days == 0) {
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        }
        // days is 2 or more here, so this covers two to six days back.
        if (diff < 7 * DAY) {
            return days + "天前";
        }
        return format("MM-dd", time);
    }

    /**
     * Orders calendar days: 400 exceeds 366, so a later year always indexes higher. Callers use
     * the difference only within one year, where it counts days apart.
     */
    private static int dayIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat on each call, because instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
