/*
 * Builds one day for a date bar from a Calendar: start and end as epoch seconds, a weekday label
 * from a resource array and two date strings; selected starts false.
 */
package com.drabetro.cloud.entities;

import android.content.Context;
import com.drabetro.meizhou.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 节目单日期栏的一天：星期、日期和这一天的起止时间（秒）
 */
public class TvBroadcastDateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String week;
    private String day;
    private String day_dot;
    private long startTime;
    private long endTime;
    private boolean selected;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay_dot() {
        return day_dot;
    }

    public void setDay_dot(String day_dot) {
        this.day_dot = day_dot;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 按 calendar 所在的那一天建立：起点是当天 0 点，终点是次日 0 点前一秒。
     */
    public TvBroadcastDateEntity(Context context, Calendar calendar) {
        // Works on a clone so the caller's Calendar is not moved to midnight.
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar next = (Calendar) start.clone();
        // Adding one DATE rolls over month and year ends, and the span can differ from 24 hours on
        // a daylight-saving change.
        next.add(Calendar.DATE, 1);
        startTime = start.getTimeInMillis() / 1000;
        // Minus one gives the last second of the day: if start is S seconds, a 24-hour day gives
        // endTime S + 86399.
        endTime = next.getTimeInMillis() / 1000 - 1;
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so the index is 0 to 6 and week_day
        // needs seven entries starting with Sunday.
        week = context.getResources().getStringArray(R.array.week_day)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(calendar.getTime());
        day_dot = new SimpleDateFormat("MM.dd", Locale.getDefault()).format(calendar.getTime());
    }
}
