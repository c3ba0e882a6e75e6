/*
 * Pins a header view over the top of an expandable list and fills it with the group of the first
 * visible row. On each scroll with items, refreshHeader lays the header at the top, or pushes it
 * up as the next group's row reaches it, and then asks the listener to refill it. dispatchDraw
 * paints the header after the rows. Touches in the header's vertical band are consumed: a press
 * and release on the same clickable child clicks that child, and otherwise a release toggles the
 * group under the touch. The list is its own scroll listener and forwards callbacks to a caller's
 * listener; setOnHeaderUpdateListener supplies the header, and nothing pinned appears until it is
 * called with a non-null listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import app.crypto.AppLogger;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Supplied by the listener and never added as a child, so this class measures, lays out and
     * draws it by hand.
     */
    private View headerView;
    /**
     * Header child hit on ACTION_DOWN; on ACTION_UP it is compared with the child under the finger
     * to decide whether to click.
     */
    private View pressedView;
    private int headerWidth;
    private int headerHeight;
    /**
     * Set only by a press inside the header band, so a release in the band that followed a press
     * elsewhere cannot toggle a group.
     */
    private boolean headerPressed = false;
    private OnHeaderUpdateListener headerUpdateListener;
    private AbsListView.OnScrollListener userScrollListener;
    /**
     * When false, a release in the header that is not a click on the pressed child does nothing.
     */
    protected boolean clickToggleEnabled = true;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Scans children from the last index to the first, so the child drawn on top wins, and returns
     * the first clickable one containing the point. If none matches, or the parent is not a
     * ViewGroup, it returns the parent itself, so it never returns null for a non-null parent.
     */
    private View findTouchedChild(View parent, int x, int y) {
        View child = null;
        View destinationChild = parent;

        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int childCount = viewGroup.getChildCount();
            boolean customChildOrdering = isChildrenDrawingOrderEnabled();
            for (int i = childCount - 1; i >= 0; i--) {
                final int childIndex = customChildOrdering ? getChildDrawingOrder(childCount, i) : i;
                final View targetChild = viewGroup.getChildAt(childIndex);
                if (isPointInsideClickable(targetChild, x, y)) {
                    child = targetChild;
                    break;
                }
            }
        }
        if (child != null) {
            destinationChild = child;
        }
        return destinationChild;
    }

    /**
     * Sending this through the overridden setOnScrollListener leaves the forwarded caller listener
     * null while the list receives its own scroll callbacks.
     */
    private void init() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /**
     * Bounds are inclusive on all four edges and use the child's position inside its parent.
     */
    private boolean isPointInsideClickable(View targetChild, int x, int y) {
        return targetChild.isClickable() && y >= targetChild.getTop() && y <= targetChild.getBottom()
                && x >= targetChild.getLeft() && x <= targetChild.getRight();
    }

    protected void refreshHeader() {
        if (headerView == null)
            return;

        // Maps the first two visible flat rows to their group indices to find out whether a new
        // group starts on the second row.
        int firstVisiblePosition = getFirstVisiblePosition();
        long firstVisibleGroupPos = getExpandableListPosition(firstVisiblePosition);
        int firstVisibleGroup = getPackedPositionGroup(firstVisibleGroupPos);

        int nextVisibleGroupPos = getFirstVisiblePosition() + 1;
        long secondVisibleGroupPos = getExpandableListPosition(nextVisibleGroupPos);
        int secondVisibleGroup = getPackedPositionGroup(secondVisibleGroupPos);
        AppLogger.log("PinnedHeaderExpandableListView", "refreshHeader firstVisibleGroupPos=" + firstVisibleGroup);
        // check if we need to push the top group up
        if (secondVisibleGroup == firstVisibleGroup + 1)
        {
            // Child index 1 is the second visible row, the same row as the flat position looked up
            // above.
            View view = getChildAt(1);
            if (view == null)    //安全性检查
            {
                AppLogger.i("PinnedHeaderExpandableListView", "Warning : refreshHeader getChildAt(1)=null");
                return;
            }
            int bottom = view.getTop();
            int headerHeight = this.headerHeight;
            // Example: with a header 50 px tall and the next group's row top at 30, the push-up is
            // 20 and the header spans -20 to 30, so its bottom rests on that row.
            if (bottom <= headerHeight) {
                int headerPushUp = headerHeight - view.getTop();
                headerView.layout(0, -headerPushUp, this.headerWidth, this.headerHeight - headerPushUp);  //滑动父节点，使其不消失
            } else {

                headerView.layout(0, 0, this.headerWidth, this.headerHeight);

            }
        } else {

            headerView.layout(0, 0, this.headerWidth, this.headerHeight);
        }
        // Called on every refresh, after layout, with the same header view and the first visible
        // group.
        if (headerUpdateListener != null) {
            headerUpdateListener.updateHeader(headerView, firstVisibleGroup);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the header after super puts it on top of the rows beneath it.
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The row under the touch lies beneath the header, and its group is the one toggled on
        // release.
        int touchItem = pointToPosition(x, y);
        // Only the vertical extent is tested, so any x inside the header's height counts as a
        // header touch.
        if (headerView != null && y >= headerView.getTop() && y <= headerView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressedView = findTouchedChild(headerView, x, y);
                headerPressed = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View touchedChild = findTouchedChild(headerView, x, y);
                // If no clickable child was hit, both lookups return the header itself, so the
                // header's own click runs when the header is clickable.
                if (touchedChild == pressedView && pressedView.isClickable()) {
                    pressedView.performClick();
                    // Redraws only the header area after the click.
                    this.invalidate(new Rect(0, 0, headerWidth, headerHeight));
                } else if (clickToggleEnabled) {
                    long pos = getExpandableListPosition(touchItem);
                    int groupPosition = getPackedPositionGroup(pos);
                    // -1 means no group maps to the touched row.
                    if (groupPosition != -1 && headerPressed) {
                        if (isGroupExpanded(groupPosition)) {
                            collapseGroup(groupPosition);
                        } else {
                            expandGroup(groupPosition);
                        }
                    }
                }
                headerPressed = false;
            }
            // Every event in the band is consumed, including moves, so the list does not scroll
            // from inside the header.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null)
            return;
        // Keeps the current top, which may be negative after a push-up, and only refreshes the
        // width and height after re-measuring.
        int headerTop = headerView.getTop();
        headerView.layout(0, headerTop, this.headerWidth, headerTop + this.headerHeight);    //左，上，右，下
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        // The header is measured with the list's own specs; the stored size feeds layout, push-up
        // and the click redraw area.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        this.headerWidth = headerView.getMeasuredWidth();
        this.headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty adapter skips the refresh, so there is no row lookup on an empty list.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Passing null clears the header and its size, so drawing, touch and layout skip it. Otherwise
     * the header is fetched once and filled for the current first group. requestLayout then runs
     * onMeasure and onLayout to size it, and postInvalidate redraws.
     */
    public void setOnHeaderUpdateListener(OnHeaderUpdateListener headerUpdateListener) {
        this.headerUpdateListener = headerUpdateListener;

        if (headerUpdateListener == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
            return;
        }

        headerView = headerUpdateListener.getHeaderView();

        int firstVisiblePosition = getFirstVisiblePosition();
        int firstGroupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
        headerUpdateListener.updateHeader(headerView, firstGroupPosition);

        requestLayout();
        postInvalidate();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        if (l != this)
            userScrollListener = l;
        else
            userScrollListener = null;

        super.setOnScrollListener(this);
    }

    /**
     * getHeaderView is called once per listener set; updateHeader is called with that same view
     * whenever the pinned group may have changed.
     */
    public interface OnHeaderUpdateListener {
        View getHeaderView();

        void updateHeader(View headerView, int firstVisibleGroupPos);
    }
}
