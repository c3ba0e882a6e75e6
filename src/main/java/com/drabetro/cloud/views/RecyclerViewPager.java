/*
 * A RecyclerView that pages one item at a time, where the current page is the child covering the
 * view's center point. fling hands a scaled-down velocity to super, then picks a target page from
 * the raw velocity and smooth-scrolls to it. A drag that goes idle with no fling is resolved in
 * onScrollStateChanged from how far the centered view moved from its anchor. When scrolling goes
 * idle at a page other than the last settled one, page-change listeners are told the old and new
 * positions, and scrollToPosition reports after the next layout. The axis is read from the layout
 * manager on each call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecyclerBaseAdapter;

import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    /**
     * fling速度系数，实际传给父类的速度是原速度乘以此值。
     */
    private float flingScale = 0.15f;
    /**
     * 用来判断平滑滚动后，Item是否会发生切换
     * 如果为1/4，那么平滑滚动后的停下位置，会在四个边缘位置的附近才会切换
     * 如果为1/2，那么平滑滚动后的停下位置，会在两个边缘位置的附近才会切换
     */
    private float thresholdFraction = 0.25F;
    /**
     * 平滑滚动一英寸所耗的毫秒数。
     */
    private float millisecondsPerInch = 25F;
    /**
     * Center page recorded on ACTION_DOWN; a fling compares it with the current page to see
     * whether the gesture began on this page.
     */
    private int touchDownPosition = -1;
    /**
     * Pixels the centered view moved from its anchor between the start of a drag and the start of
     * settling; positive means it moved right or down.
     */
    private float scrollOffset;
    //间距范围
    private int maxLeft = Integer.MIN_VALUE;
    /**
     * These four hold the extreme left and top positions of the dragged view during moves. They
     * start at the opposite integer limits so the first sample replaces them, and they are reset
     * after each idle resolution.
     */
    private int minLeft = Integer.MAX_VALUE;
    private int maxTop = Integer.MIN_VALUE;
    private int minTop = Integer.MAX_VALUE;
    /**
     * True until a drag records the starting page; set back to true each time a page change is
     * reported.
     */
    private boolean recordStartPosition = true;
    /**
     * Center child captured when a drag starts and cleared when settling begins; non-null at idle
     * only when a drag ended without a fling.
     */
    private View currentView;
    /**
     * Left and top of the captured view at the start of the drag, the baseline for the drag
     * offset.
     */
    private int anchorLeft;
    private int anchorTop;
    /**
     * Page the last change report ended on; NO_POSITION when the drag started with no centered
     * child.
     */
    private int lastSettledPosition = -1;
    /**
     * Page most recently asked for by smoothScrollToPosition or scrollToPosition; compared with
     * lastSettledPosition at idle.
     */
    private int targetPosition = -1;
    private boolean isDragging;
    /**
     * Set only by the RecyclerBaseAdapter overload of setAdapter; item counts read 0 while it is
     * null.
     */
    private RecyclerBaseAdapter adapter;
    /**
     * Listeners told of page changes; a null list or null entries are skipped.
     */
    private List<OnPageChangedListener> pageChangedListeners;
    private float lastRawY;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the first child, in child order, whose on-screen horizontal span covers the view's
     * on-screen center x; null when none does.
     */
    private View findCenterViewHorizontal(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                boolean result = isViewCenteredHorizontal(recyclerView, child);
                if (result) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Same center test as findCenterViewHorizontal, but it returns the adapter position, which can
     * be NO_POSITION for a child without one. When no child covers the center it returns
     * childCount, not a negative value, and with no children that is 0.
     */
    private int getCenterPositionHorizontal(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                boolean result = isViewCenteredHorizontal(recyclerView, child);
                if (result) {
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                    return childAdapterPosition;
                }
            }
        }
        return childCount;
    }

    /**
     * Vertical counterpart of findCenterViewHorizontal, testing the center y.
     */
    private View findCenterViewVertical(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                boolean result = isViewCenteredVertical(recyclerView, child);
                if (result) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Vertical counterpart of getCenterPositionHorizontal, with the same childCount result when
     * nothing covers the center.
     */
    private int getCenterPositionVertical(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                boolean result = isViewCenteredVertical(recyclerView, child);
                if (result) {
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                    return childAdapterPosition;
                }
            }
        }
        return childCount;
    }

    /**
     * Keeps target in 0..itemCount-1; with itemCount 0 it returns -1, which smoothScrollToPosition turns into an early
     * return.
     */
    private int clampPosition(int target, int itemCount) {
        if (target < 0) {
            return 0;
        } else if (target >= itemCount) {
            return itemCount - 1;
        } else {
            return target;
        }
    }

    /**
     * Signed page count from the velocity. Example: 8000 * 0.15 / 1000 px = 1.2, minus 0.25 gives
     * 0.95, which rounds up to 1 page. A velocity of 1000 gives 0.15 - 0.25 = -0.1, which rounds
     * up to 0, so slow flings move no pages by velocity alone.
     */
    private int computeFlingOffset(int velocity, int sizeMinusWhitespace) {
        return velocity == 0 ? 0 : (int) ((velocity > 0 ? 1 : -1) * Math.ceil(velocity *
                (velocity > 0 ? 1 : -1) * flingScale / sizeMinusWhitespace - thresholdFraction));
    }

    /**
     * Uses screen coordinates with both edges inclusive, so two children that meet exactly at the
     * center both match and the finders take the earlier one.
     */
    private boolean isViewCenteredHorizontal(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] recyclerCoord = new int[2];
        int[] viewCoord = new int[2];
        recyclerView.getLocationOnScreen(recyclerCoord);
        int center = recyclerCoord[0] + (recyclerView.getWidth() / 2);
        if (childCount > 0) {
            view.getLocationOnScreen(viewCoord);
            return viewCoord[0] <= center && viewCoord[0] + view.getWidth() >= center;
        }
        return false;
    }

    private boolean isViewCenteredVertical(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] recyclerCoord = new int[2];
        int[] viewCoord = new int[2];
        recyclerView.getLocationOnScreen(recyclerCoord);
        int center = recyclerCoord[1] + (recyclerView.getHeight() / 2);
        if (childCount > 0) {
            view.getLocationOnScreen(viewCoord);
            return viewCoord[1] <= center && viewCoord[1] + view.getHeight() >= center;
        }
        return false;
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Example: on page 3, a slow fling gives offset 0. If the press was also on page 3 and the
     * drag moved the center view 300 px right on a width of 1000, that is more than 250, so the
     * target becomes page 2.
     */
    protected void handleFlingHorizontal(int velocityX) {
        if (this.getChildCount() > 0) {
            int currPosition = getCenterPositionHorizontal(RecyclerViewPager.this);
            int offset = computeFlingOffset(velocityX, getWidth() - getPaddingLeft() - getPaddingRight());
            // With no items the upper bound is -1, so the result is -1 and the later smooth scroll
            // returns early.
            int pendingPosition = Math.min(Math.max(offset + currPosition, 0), getItemCount() - 1);
            //fl是否首次fling
            if (pendingPosition == currPosition && touchDownPosition == currPosition) {
                View centerView = findCenterViewHorizontal(RecyclerViewPager.this);
                if (centerView != null) {
                    if (scrollOffset > centerView.getWidth() * thresholdFraction
                            && pendingPosition != 0) {
                        pendingPosition -= 1;
                    } else if (scrollOffset < -centerView.getWidth() * thresholdFraction
                            && pendingPosition != getItemCount() - 1) {
                        pendingPosition += 1;
                    }
                }
            }
            //重新选择更改的防护，超过0.xx在重选
            pendingPosition = clampPosition(pendingPosition, getItemCount());
            // Starts the snap and updates targetPosition for the idle-time change report.
            smoothScrollToPosition(pendingPosition);
        }
    }

    /**
     * Vertical counterpart of handleFlingHorizontal, using heights and top offsets.
     */
    protected void handleFlingVertical(int velocityY) {
        if (this.getChildCount() > 0) {
            int currPosition = getCenterPositionVertical(RecyclerViewPager.this);
            int offset = computeFlingOffset(velocityY, getHeight() - getPaddingTop() - getPaddingBottom());
            int pendingPosition = Math.min(Math.max(offset + currPosition, 0), getItemCount() - 1);
            //fl是否首次fling
            if (pendingPosition == currPosition && touchDownPosition == currPosition) {
                View centerView = findCenterViewVertical(RecyclerViewPager.this);
                if (centerView != null) {
                    if (scrollOffset > centerView.getHeight() * thresholdFraction
                            && pendingPosition != 0) {
                        pendingPosition -= 1;
                    } else if (scrollOffset < -centerView.getHeight() * thresholdFraction
                            && pendingPosition != getItemCount() - 1) {
                        pendingPosition += 1;
                    }
                }
            }
            //重新选择更改的防护，超过0.xx在重选
            pendingPosition = clampPosition(pendingPosition, getItemCount());
            smoothScrollToPosition(pendingPosition);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // DRAGGING captures the center view and its anchor, and records the starting page once per
        // settled page.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            isDragging = true;
            if (getLayoutManager().canScrollHorizontally()) {
                currentView = findCenterViewHorizontal(this);
            } else {
                currentView = findCenterViewVertical(this);
            }
            if (currentView != null) {
                // For fresh flings, our current view will have settled and will be non-null, so we haven't
                // lost track of our last settled position and can update it
                // Otherwise for successive flings, we'll have a null view and will already have a valid
                // lastSettledPosition, so just keep going
                if (recordStartPosition) {
                    // Layout position is used here, while the idle resolution uses the adapter
                    // position.
                    lastSettledPosition = getChildLayoutPosition(currentView);
                    recordStartPosition = false;
                }
                anchorLeft = currentView.getLeft();
                anchorTop = currentView.getTop();
            } else {
                // With no centered view the start page is unknown; smoothScrollToPosition fills it
                // in later because it is negative.
                lastSettledPosition = RecyclerView.NO_POSITION;
            }
            scrollOffset = 0;
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            // Settling begins after a fling or a smooth scroll; the drag distance is measured now
            // and the view is released.
            isDragging = false;
            if (currentView != null) {
                if (getLayoutManager().canScrollHorizontally()) {
                    scrollOffset = currentView.getLeft() - anchorLeft;
                } else {
                    scrollOffset = currentView.getTop() - anchorTop;
                }
            } else {
                scrollOffset = 0;
            }
            // Clearing the view makes the next idle take the change-report branch instead of
            // snapping again.
            currentView = null;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Reached when the state goes from dragging straight to idle with no fling, and after a
            // fling or smooth scroll, where SETTLING has cleared isDragging and currentView.
            if (isDragging || currentView == null) {
                if (getLayoutManager().canScrollHorizontally()) {
                    int currPosition = getCenterPositionHorizontal(this);
                } else {
                    int currPosition = getCenterPositionVertical(this);
                }
                // Non-null only when a drag went straight to idle, so the page is chosen from the
                // drag distance.
                if (currentView != null) {
                    int currentViewPosition = getChildAdapterPosition(currentView);
                    int pendingPosition = currentViewPosition;
                    if (getLayoutManager().canScrollHorizontally()) {
                        // Example: width 1000, anchor 0, released at left 300 with a maximum left
                        // of 300 gives the previous page. If the view reached 400 and was pulled
                        // back to 300, the maximum is 400, the test fails and the page stays.
                        if (currentView.getLeft() - anchorLeft > currentView.getWidth() * thresholdFraction
                                && currentView.getLeft() >= maxLeft) {
                            pendingPosition -= 1;
                        } else if (currentView.getLeft() - anchorLeft < -currentView.getWidth()
                                * thresholdFraction
                                && currentView.getLeft() <= minLeft) {
                            pendingPosition += 1;
                        }
                    } else {
                        if (currentView.getTop() - anchorTop > currentView.getHeight() * thresholdFraction
                                && currentView.getTop() >= maxTop) {
                            pendingPosition -= 1;
                        } else if (currentView.getTop() - anchorTop < -currentView.getHeight()
                                * thresholdFraction
                                && currentView.getTop() <= minTop) {
                            pendingPosition += 1;
                        }
                    }
                    //重新选择更改的防护，超过0.xx在重选
                    pendingPosition = clampPosition(pendingPosition, getItemCount());
                    // This snap passes through SETTLING, so its idle takes the change-report
                    // branch.
                    smoothScrollToPosition(pendingPosition);
                    currentView = null;
                } else { // for smooth scroll
                    // Reports only an actual page change, passing the old and new pages, then arms
                    // recordStartPosition for the next drag.
                    if (targetPosition != lastSettledPosition) {
                        if (pageChangedListeners != null) {
                            for (OnPageChangedListener listener : pageChangedListeners) {
                                if (listener != null) {
                                    listener.onPageChanged(lastSettledPosition, targetPosition);
                                }
                            }
                        }
                        recordStartPosition = true;
                        lastSettledPosition = targetPosition;
                    }
                }
                // Extremes are reset after each resolved idle, so the next drag starts fresh.
                maxLeft = Integer.MIN_VALUE;
                minLeft = Integer.MAX_VALUE;
                maxTop = Integer.MIN_VALUE;
                minTop = Integer.MAX_VALUE;
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Super receives only flingScale of the velocity, so 8000 becomes 1200, while the full
        // velocity picks the page; page handling runs only when super.fling reports that it
        // started a fling.
        boolean result = super.fling((int) (flingScale * velocityX), (int) (flingScale * velocityY));
        if (result) {
            if (getLayoutManager().canScrollHorizontally()) {
                handleFlingHorizontal(velocityX);
            } else {
                handleFlingVertical(velocityY);
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the page under the center when a press begins; it is skipped when there is no
        // layout manager.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getLayoutManager() != null) {
            touchDownPosition = getLayoutManager().canScrollHorizontally() ?
                    getCenterPositionHorizontal(this) : getCenterPositionVertical(this);
            lastRawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    public int getCurrentPosition() {
        int currentPosition = getLayoutManager().canScrollHorizontally() ?
                getCenterPositionHorizontal(this) : getCenterPositionVertical(this);
        // A negative adapter position falls back to targetPosition; the childCount returned when
        // nothing covers the center is not negative and is returned as it is.
        return currentPosition < 0 ? targetPosition : currentPosition;
    }


    @Override
    public void scrollToPosition(int i) {
        // Captured before super.scrollToPosition so the callback reports the position left, not the one jumped
        // to.
        lastSettledPosition = getCurrentPosition();
        // Stored so the layout callback can check that it is inside the item range before
        // reporting.
        targetPosition = i;
        super.scrollToPosition(i);

        // A one-shot layout listener that removes itself on the first layout after the jump and
        // then reports the page actually centered, not the requested index.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removal method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (targetPosition >= 0 && targetPosition < getItemCount() && pageChangedListeners != null) {
                    for (OnPageChangedListener listener : pageChangedListeners) {
                        if (listener != null) {
                            listener.onPageChanged(lastSettledPosition, getCurrentPosition());
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Extremes are sampled only while a drag holds currentView, that is, between DRAGGING and
        // SETTLING.
        if (event.getAction() == MotionEvent.ACTION_MOVE && currentView != null) {
            maxLeft = Math.max(currentView.getLeft(), maxLeft);
            maxTop = Math.max(currentView.getTop(), maxTop);
            minLeft = Math.min(currentView.getLeft(), minLeft);
            minTop = Math.min(currentView.getTop(), minTop);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void smoothScrollToPosition(final int position) {
        // Fills in an unknown start page so the idle report has an old position to pass.
        if (lastSettledPosition < 0) {
            lastSettledPosition = getCurrentPosition();
        }
        // Read at idle to decide whether a change report is due.
        targetPosition = position;

        // Other layout managers get super.smoothScrollToPosition without the custom speed and target handling.
        if (getLayoutManager() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            super.smoothScrollToPosition(position);
        } else {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return getLayoutManager() == null ? null : ((LinearLayoutManager) getLayoutManager()).computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: 25 divided by the screen dpi. At 480 dpi that is
                    // about 0.052 ms per pixel, or about 52 ms for 1000 px before the deceleration
                    // scaling.
                    return millisecondsPerInch / displayMetrics.densityDpi;
                }


                /**
                 * 重写onTargetFound，设置自己的目标定位方式
                 */
                @Override
                protected void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                    // Positive distances shrink by the left or top decoration, and other distances
                    // grow by the right or bottom decoration, before the time is derived from the
                    // straight-line distance.
                    if (getLayoutManager() == null) {
                        return;
                    }
                    // Scroll to the specified offset after layout
                    int dx = calculateDxToMakeVisible(view, getHorizontalSnapPreference());
                    int dy = calculateDyToMakeVisible(view, getVerticalSnapPreference());
                    if (dx > 0) {
                        dx = dx - getLayoutManager().getLeftDecorationWidth(view);
                    } else {
                        dx = dx + getLayoutManager().getRightDecorationWidth(view);
                    }
                    if (dy > 0) {
                        dy = dy - getLayoutManager().getTopDecorationHeight(view);
                    } else {
                        dy = dy + getLayoutManager().getBottomDecorationHeight(view);
                    }
                    int distance = (int) Math
                            .sqrt(dx * dx + dy * dy);
                    int time = calculateTimeForDeceleration(distance);
                    // A zero time means the view is already in place, so the action is left
                    // unchanged; the distances are negated as the scroller expects.
                    if (time > 0) {
                        action.update(-dx, -dy, time, mDecelerateInterpolator);
                    }
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            // setTargetPosition is called before this check, but with -1, as clampPosition gives on an empty
            // adapter, no scroll is started.
            if (position == -1) {
                return;
            }
            // Runs only for a real position, through the layout manager that owns the scroller.
            getLayoutManager().startSmoothScroll(linearSmoothScroller);
        }

    }

    /**
     * Only this overload stores the typed adapter that getItemCount reads; an adapter set through
     * any other setAdapter leaves the count at 0.
     */
    public void setAdapter(RecyclerBaseAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }
}
