package com.drabetro.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the video: a tap shows or hides the bars; a horizontal drag longer than 18 dp seeks
 * back (to the left) or forward (to the right) in proportion to the screen width.
 */
class TouchListener implements View.OnTouchListener {
    private final DrabeTroVideosDetail detail;
    private float downX;

    TouchListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The drag distance is measured from this point, which is only set on ACTION_DOWN.
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                // Short moves, and any drag before the video is prepared, count as taps.
                if (Math.abs(deltaX) < detail.seekStepDp || !detail.isVideoValid) {
                    detail.toggleOverlay();
                } else if (deltaX < 0) {
                    // The leftward distance is passed as a positive value.
                    DrabeTroVideosDetail.callSeekBackward(detail, -deltaX);
                } else {
                    detail.seekForward(deltaX);
                }
                break;
            default:
                break;
        }
        // Every event is consumed; returning false on ACTION_DOWN would stop the ACTION_UP from
        // arriving.
        return true;
    }
}
