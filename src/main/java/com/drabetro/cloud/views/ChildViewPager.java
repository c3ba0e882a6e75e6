/*
 * A ViewPager with timed auto paging and its own touch handling. startAutoPlay posts a task that
 * advances one page every intervalMillis and wraps to the first page after pageCount - 1. A press
 * cancels the task, and a release or cancel restarts it. A release close to the press point is
 * reported as a tap on currentIndex through the IndexListener. pageCount and currentIndex are set
 * only through setTopNum and setCurrentIt.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.listener.IndexListener;

public class ChildViewPager extends ViewPager {

	PointF downPoint = new PointF();
    PointF movePoint = new PointF();
    private int currentIndex;
    private int pageCount;
    private IndexListener singleTouchListener;

    /**
     * Zero means auto play is off: startAutoPlay posts only for positive values, and
     * cancelAutoPlay removes the task only when positive.
     */
    private long intervalMillis = 0;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // With pageCount 3, item 2 goes back to 0 and items 0 and 1 advance by one.
            if (getCurrentItem() == pageCount - 1) {
                // 设置 重新 开始值
                setCurrentItem(0);
            } else {
                setCurrentItem(getCurrentItem() + 1);
            }
            // The task reposts itself, so it keeps running until removed.
            postDelayed(this, intervalMillis);
        }
    };

    /**
     * 停止自动滚动
     */
    public void stopAutoPlay() {
        cancelAutoPlay();
    }

    /**
     * 重新开始自动播放
     */
    public void restartAutoPlay() {
        startAutoPlay(intervalMillis);
    }

    public void startAutoPlay(long intervalMillis) {
        // Removing first leaves at most one pending task, however often this is called.
        removeCallbacks(autoScrollTask);
        this.intervalMillis = intervalMillis;
        if (intervalMillis > 0) {
            postDelayed(autoScrollTask, intervalMillis);
        }
    }

    public void cancelAutoPlay() {
        if (intervalMillis > 0) {
            removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a single child, move events are not passed on and the parent is allowed to
        // intercept them.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.getChildCount() == 1) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Takes every event for itself whenever the child count is not one, so child views receive no
     * touches and onTouchEvent handles paging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        // 如果只有一个就不拦截也没有图片轮播的效果；
        if (this.getChildCount() != 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        movePoint.x = event.getX();
        movePoint.y = event.getY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候关闭 自动播放
                cancelAutoPlay();
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float movex = event.getX() - downPoint.x;
                float movey = event.getY() - downPoint.y;
                // A move counts as a horizontal drag once it passes the system touch slop and is
                // wider than it is tall; the parent is then asked to stop intercepting while
                // currentIndex is below pageCount.
                if (Math.abs(movex) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(movex) > Math.abs(movey)) {

                    if (currentIndex < pageCount) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (currentIndex == 0) {
                        setCurrentItem(currentIndex - 1);
                    } else if (currentIndex == pageCount - 1) {
                        setCurrentItem(0);
                    }
                }

                break;
            case MotionEvent.ACTION_UP: // 抬起的时候开始 自动播放
                startAutoPlay(intervalMillis);
                getParent().requestDisallowInterceptTouchEvent(false);
                float upMoveX = event.getX() - downPoint.x;
                // A release within 10 pixels horizontally of the press counts as a tap.
                if (Math.abs(upMoveX) < 10 && Math.abs(upMoveX) < 10) {
                    if (null != singleTouchListener) {
                        singleTouchListener.onIndexChanged(currentIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay(intervalMillis);
                break;
            default:
                break;

        }

        return super.onTouchEvent(event);
    }

    public void setCurrentIt(int position) {
        this.currentIndex = position;
    }

    public void setOnSingleTouchListener(IndexListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public void setTopNum(int count) {
        this.pageCount = count;
    }
}
