/*
 * Slides a list row's content sideways over a hidden action area, using a ViewDragHelper.
 * onFinishInflate picks up the two children. onLayout puts the action area at the right edge and
 * the content at 0 or at minus the action width, depending on status. The drag callback keeps the
 * content between those two positions. Touch events go through the helper, and computeScroll keeps
 * a settle animation running frame by frame. A finished drag and setStatus both end in
 * changeStatus, which calls the listener only when the status really changes.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * List row that slides open sideways. Its first child is the hidden action area (such as a delete
 * button) at the right edge; its second child is the row content, dragged left to reveal the
 * first. The listener hears every change between Open and Close.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private View hiddenView;
    private View itemView;
    /**
     * Width of the action area, which is also how far the content can move left. It is refreshed
     * on size change and on every layout.
     */
    private int hiddenWidth;
    /**
     * onLayout reads this to place the content, so an open row stays open across relayouts.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener swipeStatusListener;
    private final ViewDragHelper dragHelper;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no first child this is 0, and the clamp then holds the content at 0.
        hiddenWidth = hiddenView == null ? 0 : hiddenView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A row without two children keeps FrameLayout's default placement.
        if (hiddenView == null || itemView == null) {
            return;
        }
        hiddenWidth = hiddenView.getMeasuredWidth();
        int width = right - left;
        // The action area sits at the right edge, under the content.
        hiddenView.layout(width - hiddenWidth, 0, width, hiddenView.getMeasuredHeight());
        // Example: with a 120 px action area, an open row lays the content from -120 to its width
        // minus 120, leaving the action area in view.
        int offset = status == Status.Open ? -hiddenWidth : 0;
        itemView.layout(offset, 0, offset + itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.swipeStatusListener = listener;
    }

    /**
     * Opens or closes the row, sliding when smooth is true, and tells the listener of a change.
     */
    public void setStatus(Status newStatus, boolean smooth) {
        if (itemView == null) {
            return;
        }
        int targetLeft = newStatus == Status.Open ? -hiddenWidth : 0;
        if (smooth) {
            // smoothSlideViewTo returns true while there is still distance to cover. The
            // invalidate leads to computeScroll, which keeps stepping the slide until it reaches
            // the target.
            if (dragHelper.smoothSlideViewTo(itemView, targetLeft, 0)) {
                postInvalidateOnAnimation();
            }
        } else {
            // Moves by the difference from the current left, so a row already at the target does
            // not move.
            itemView.offsetLeftAndRight(targetLeft - itemView.getLeft());
        }
        // The status changes at once, before a smooth slide finishes, so a relayout during the
        // slide already uses the new position.
        changeStatus(newStatus);
    }

    private void changeStatus(Status newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (swipeStatusListener != null) {
                swipeStatusListener.onStatusChanged(newStatus);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes the gesture from the children only once it detects a drag, so taps
        // still reach them.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the view one step. While it returns true, another frame is
        // requested.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be dragged; the action area stays fixed.
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper capture horizontal drags that start on clickable
            // children.
            return hiddenWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between -hiddenWidth and 0. With 120, a proposed -150 becomes -120 and
            // +30 becomes 0.
            return Math.max(-hiddenWidth, Math.min(0, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Past half the action width, or a fling to the left, opens the row.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -hiddenWidth / 2);
            setStatus(open ? Status.Open : Status.Close, true);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The helper goes idle after settling ends, so onSwipeEnd after a release comes once
            // the row has finished sliding.
            if (swipeStatusListener != null && state == ViewDragHelper.STATE_DRAGGING) {
                swipeStatusListener.onSwipeStart();
            } else if (swipeStatusListener != null && state == ViewDragHelper.STATE_IDLE) {
                swipeStatusListener.onSwipeEnd();
            }
        }
    }

    /**
     * onStatusChanged fires only on a real change. onSwipeStart and onSwipeEnd follow the drag
     * helper's state.
     */
    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onSwipeStart();

        void onSwipeEnd();
    }
}
