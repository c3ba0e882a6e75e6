/*
 * Shows a countdown of hours, minutes and seconds. setTimes splits a millisecond amount into the
 * three fields, and start schedules a Timer that fires every second; each run posts to the
 * handler, which calls tick and writes the fields, zero-padded, into the three text views.
 * Detaching cancels the timer and records when it happened; attaching again while running
 * subtracts the time spent detached and schedules a new timer. setTimes is meant to be called
 * before start, since the fields start at zero and tick does nothing at 0:00:00.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.meizhou.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends LinearLayout {

    private boolean running;
    private long hours;
    private long minutes;
    private long seconds;

    TextView hoursText;

    TextView minutesText;

    TextView secondsText;

    private Handler handler;
    private long detachedAt;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.running = false;
        this.timer = new Timer();

        // The handler is tied to the thread that builds the view, so the text updates run there
        // and not on the Timer's own thread.
        this.handler = new Handler() {
        };

        this.timerTask = newTimerTask();

        initView(context);
    }

    private TimerTask newTimerTask() {
        return new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        running = true;
                        tick();
                        // Values below 10 get a leading zero, so 5 shows as "05".
                        hoursText.setText(hours < 10 ? ("0" + hours) : (hours + ""));
                        secondsText.setText(seconds < 10 ? ("0" + seconds) : (seconds + ""));
                        minutesText.setText(minutes < 10 ? ("0" + minutes) : (minutes + ""));
                    }
                });

            }

        };
    }

    //开启定时器,隔一秒刷新一次
    Timer timer;
    TimerTask timerTask;

    //逻辑实现
    private void tick() {
        // At 0:00:00 the countdown stays put, so the timer keeps firing without changing the
        // display.
        if (hours == 0 && minutes == 0 && seconds == 0) {
            return;
        }
        --this.seconds;
        // Borrowing works down the fields: from 1:00:00 seconds becomes -1, so it becomes 59 and
        // minutes drops to -1, which becomes 59 while hours drops to 0, giving 0:59:59.
        if (seconds < 0) {
            --minutes;
            seconds = 59;
            if (this.minutes < 0) {
                minutes = 59;
                --this.hours;
                if (this.hours < 0) {
                    this.hours = 0;
                }
            }
        }
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.timetextview_ll, null);
        hoursText = (TextView)view.findViewById(R.id.tv_hours);
        minutesText = (TextView)view.findViewById(R.id.tv_minutes);
        secondsText = (TextView)view.findViewById(R.id.tv_seconds);
        addView(view);

    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pager detaches its pages and adds them again: a new timer counts on from the time
        // left now.
        if (isRunning() && detachedAt != 0) {
            // The time left is rebuilt in milliseconds and reduced by the time spent detached:
            // with 0:01:30 left and 20 seconds detached, 90000 - 20000 = 70000 gives 0:01:10; a
            // result of zero or less sets all fields to zero.
            setTimes(((hours * 60 + minutes) * 60 + seconds) * 1000 - (SystemClock.elapsedRealtime() - detachedAt));
            detachedAt = 0;
            timer = new Timer();
            timerTask = newTimerTask();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer stops further runs, and removing the handler's messages drops any
        // update already posted but not yet run.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        detachedAt = SystemClock.elapsedRealtime();
    }

    public void start() {
        if (!isRunning()) {
            setRun(true);
            // The first tick comes after one second, then one every second. A Timer accepts each
            // task only once, so each start cancels the old timer and gets a new one and timerTask.
            timer.cancel();
            timer = new Timer();
            timerTask = newTimerTask();
            this.timer.schedule(timerTask, 1000, 1000);
        }
    }

    public void setRun(boolean run) {
        running = run;
    }

    public void setTimes(long time) {
        //设置时间
        if (time > 0) {
            // For 3725000 ms: hours = 1, the remainder 125000 gives minutes = 2, and (3725000 -
            // 3600000 - 120000) / 1000 = 5 seconds; any part below a whole second is dropped.
            hours = time / (1000 * 60 * 60);
            minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (time - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        } else {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }
    }
}
