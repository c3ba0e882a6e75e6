/*
 * Reports the start and end of a touch to an optional listener and leaves paging unchanged, since
 * every event still goes to ViewPager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IntegarlViewPager extends ViewPager {
    private ViewPagerTouchListener touchListener;

    public IntegarlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so only the first finger's down and the last finger's up match;
        // ACTION_CANCEL reaches neither callback.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (touchListener != null) {
                    touchListener.onTouchStart();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchListener != null) {
                    touchListener.onTouchEnd();
                }
                break;
            }
        }
        // The callbacks run before the pager handles the same event.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnViewPagerTouchEventListener(ViewPagerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface ViewPagerTouchListener {

        void onTouchStart();

        void onTouchEnd();
    }
}
