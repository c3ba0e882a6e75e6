/*
 * A vertical ScrollView that, once a drag is clearly sideways, asks itself and its ancestors to
 * stop intercepting touches for the rest of the gesture, leaving the horizontal motion to its
 * children. It still returns the normal ScrollView interception result for each event it sees.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class WebHorizontalScrollView extends ScrollView {
    private float lastTouchX, lastTouchY;

    public WebHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the origin for both distances measured on later moves.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: dx 30, dy 10 counts as horizontal once dx passes the touch slop, so
                // ancestors are told not to intercept. A tie stays vertical.
                float dx = Math.abs(event.getX() - lastTouchX);
                if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dx > Math.abs(event.getY() - lastTouchY))
                    requestDisallowInterceptTouchEvent(true);
                break;
        }
        // The superclass result keeps vertical scrolling working, since this method only adds the
        // request to stop intercepting.
        return super.onInterceptTouchEvent(event);
    }
}
