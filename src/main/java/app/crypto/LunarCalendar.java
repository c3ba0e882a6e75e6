package app.crypto;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, through ICU's ChineseCalendar. toString() gives the month and
 * day as a calendar shows them, e.g. "正月初一" or "闰四月十五".
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;
    private final int day;
    private final boolean leapMonth;

    public LunarCalendar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ICU counts months from 0. Adding 1 makes the first month 1, which MONTHS shows as 正.
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        // IS_LEAP_MONTH is 1 inside a leap month, which adds the 闰 prefix.
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * day runs 1..30: 10 gives 初十, 15 gives 十五, 21 gives 廿一, and 30 gives 三十.
     */
    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }

    @Override
    public String toString() {
        return (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月" + dayName(day);
    }
}
