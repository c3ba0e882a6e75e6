package com.drabetro.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.meizhou.R;

import java.lang.reflect.Field;

public class FooterViewPager extends ViewPager {
    private MotionEvent lastDownEvent;
    private boolean footerEnabled = true;
    private float edgeOffset = 0;
    private int flingVelocity;
    private Context context;

    public FooterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This writes the ViewPager field looked up by the name "mMinimumVelocity". If the field is missing or access
     * is refused, only a stack trace is printed and the pager keeps its current value.
     */
    private void setMinimumVelocity(int flingVelocity) {
        Field minimumVelocityField = null;
        try {
            minimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
            minimumVelocityField.setAccessible(true);
            minimumVelocityField.setInt(this, flingVelocity);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null){
            return super.dispatchTouchEvent(ev);
        }
        // Both values are recomputed on every touch event. For example, at a density of 3 the
        // velocity is 1200.
        edgeOffset = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_80_DP);
        flingVelocity = (int) (400 * getResources().getDisplayMetrics().density);
        setMinimumVelocity(flingVelocity);
        // On the page where the current item equals the adapter's getCount() minus 2, with the footer
        // enabled, Integer.MAX_VALUE is written in place of the density-based value.
        if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 2 && footerEnabled) {
            setMinimumVelocity(Integer.MAX_VALUE);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A copy of the down event is kept because the original event object is
                    // reused. Without a down event, 0 is used as the origin.
                    lastDownEvent = MotionEvent.obtain(ev);
                    break;
                case MotionEvent.ACTION_MOVE: {
                        float dx = Math.abs(ev.getX() - (lastDownEvent != null ? lastDownEvent.getX() : 0f));
                        float dy = Math.abs(ev.getY() - (lastDownEvent != null ? lastDownEvent.getY() : 0f));
                        float x = ev.getX() - (lastDownEvent != null ? lastDownEvent.getX() : 0f);
                        boolean xDirectionToRight = x >= 0;
                        // On a mostly horizontal leftward move, shift the event so the swipe is held to at most edgeOffset
                        if (!xDirectionToRight && dx > dy && x < -edgeOffset) {
                            // Worked example: with edgeOffset 240 px, a move from x=500 to x=200
                            // is reported at x=260.
                            ev.setLocation((lastDownEvent != null ? lastDownEvent.getX() : 0f) - edgeOffset, ev.getY());
                        }
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass is swallowed, and the pager then does
        // not intercept the event.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
