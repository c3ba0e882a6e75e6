/*
 * Wraps ViewPager so that a listener hears each drag's offset from its touch-down point and
 * whether lifting the finger ended a mainly vertical swipe. Manual paging can be switched off with
 * setScanScroll, while every event still passes on to ViewPager's own dispatch.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {

    /**
     * When false, the pager neither intercepts nor consumes touches, so it cannot be paged by
     * hand; dispatchTouchEvent still reports to the listener.
     */
    private boolean scanScroll = true;
    private MotionEvent downEvent;
    private ScrollListener scrollListener;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy is kept because the framework reuses the event object after dispatch; the
                // move and up deltas are measured from it.
                downEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    scrollListener.onScroll(ev.getX() - downEvent.getX(), ev.getY() - downEvent.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                float currentY = ev.getY();
                float deltaY = currentY - downEvent.getY();
                float deltaX = ev.getX() - downEvent.getX();
                // A swipe counts only if it moved more than 10 pixels vertically and at least as
                // far vertically as horizontally. For example, dy = -40 and dx = 15 give
                // onSwipeUp, while dy = 8 gives nothing.
                if (Math.abs(deltaY) > 10 && Math.abs(deltaY) >= Math.abs(deltaX)) {
                    if (deltaY > 0) {
                        if (scrollListener != null) {
                            scrollListener.onSwipeDown();
                        }
                    } else {
                        if (scrollListener != null) {
                            scrollListener.onSwipeUp();
                        }
                    }
                }
                break;
        }
        // Always passes the event on, so the listener callbacks never block ViewPager's own
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            // Exceptions thrown by ViewPager's touch handling are logged, and the touch is treated
            // as not handled.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScanScroll(boolean flag) {
        this.scanScroll = flag;
    }

    public interface ScrollListener {
        void onScroll(float deltaX, float deltaY);

        void onSwipeUp();

        void onSwipeDown();
    }

}
