/*
 * Expandable list that pins the current group's header over the top rows. The adapter must also
 * implement GroupHeaderAdapter. For the first visible group and child it returns a header state: 0
 * hidden, 1 pinned at the top, or 2 moved up with the first row. It also fills the header and
 * stores each group's expanded state. The header view is not a list child: onMeasure measures it,
 * onLayout and updateHeader place it, and dispatchDraw draws it over the rows. A tap on it toggles
 * its group, and onGroupClick keeps the adapter's group state and the list in step.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    private View headerView;
    /**
     * Set by updateHeader; it gates both drawing the header and catching touches on it.
     */
    private boolean headerVisible;
    private GroupHeaderAdapter treeAdapter;

    private int headerWidth;
    private int headerHeight;

    private float downX;
    private float downY;
    /**
     * Starts at -1 so the first layout with an adapter resets the header position.
     */
    private int lastState = -1;

    /**
     * Toggles the group shown in the pinned header, which is the group of the first visible row.
     * It uses the adapter's state 1 for expanded and anything else for collapsed, then scrolls
     * that group to the top.
     */
    private void toggleGroup() {
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        if (treeAdapter.getGroupState(groupPosition) == 0x01) {
            collapseGroup(groupPosition);
            treeAdapter.setGroupState(groupPosition, 0x00);
        } else {
            expandGroup(groupPosition);
            treeAdapter.setGroupState(groupPosition, 0x01);
        }
        setSelectedGroup(groupPosition);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListeners();
    }

    private void registerListeners() {
        // 设置列表项滚动监听器
        setOnScrollListener(this);
        // 设置列表项点击监听器
        setOnGroupClickListener(this);
    }

    public void updateHeader(int firstVisibleGroupPos, int firstVisibleChildPos) {
        // Returns early and leaves headerVisible as it was.
        if (headerView == null || treeAdapter == null || ((ExpandableListAdapter) treeAdapter).getGroupCount() == 0)
            return;

        int state = treeAdapter.getHeaderState(firstVisibleGroupPos, firstVisibleChildPos);
        switch (state) {
            case 0x00:
                headerVisible = false;
                break;
            case 0x01:
                treeAdapter.configureHeader(headerView, firstVisibleGroupPos, firstVisibleChildPos, 255);

                // Lays the header out again only when it is not already at top 0.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }

                headerVisible = true;
                break;
            // For example, a header 60 high over a first row whose bottom is 45 gives top = -15
            // and alpha = 255 * (60 - 15) / 60 = 191, so the header slides up and fades as the row
            // leaves.
            case 0x02:
                int top = 0;
                if ((getChildAt(0).getBottom()) < headerView.getHeight()) {
                    top = ((getChildAt(0).getBottom()) - headerView.getHeight());
                }
                int alpha = 255;
                if (top < 0) {
                    alpha = (255 * (headerView.getHeight() + top)) / headerView.getHeight();
                }

                treeAdapter.configureHeader(headerView, firstVisibleGroupPos, firstVisibleChildPos, alpha);

                if (headerView.getTop() != top)
                    headerView.layout(0, top, headerWidth, headerHeight + top);

                headerVisible = true;
                break;
        }
    }

    /**
     * The fading edge is set to 0, and a layout is requested so onMeasure measures the new header.
     */
    public void attachHeaderView(View v, AbsListView.LayoutParams layoutParams) {
        headerView = v;
        headerView.setLayoutParams(layoutParams);
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Drawn after the rows so the header covers them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Returns true for every group, so the list's own expand and collapse never run; a state other
     * than 0 or 1 is consumed with no change.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        if (treeAdapter.getGroupState(groupPosition) == 0x00) {
            treeAdapter.setGroupState(groupPosition, 0x01);
            parent.expandGroup(groupPosition);
            parent.setSelectedGroup(groupPosition);
        } else if (treeAdapter.getGroupState(groupPosition) == 0x01) {
            treeAdapter.setGroupState(groupPosition, 0x00);
            parent.collapseGroup(groupPosition);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        long flatPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

        // Without an adapter, newState equals lastState, so the header is not laid out again.
        int newState = treeAdapter != null ? treeAdapter.getHeaderState(groupPosition, childPosition) : lastState;
        // When the state changes, the header is reset to the top before updateHeader may offset it
        // again.
        if (headerView != null && treeAdapter != null && newState != lastState) {
            lastState = newState;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        updateHeader(groupPosition, childPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            // The header is measured with the list's own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * Recomputes the header for the new first visible item on every scroll callback.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

        updateHeader(groupPosition, childPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Hit tests use a header-sized rectangle at the view's origin, whatever the header's
        // current top offset.
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Consuming ACTION_DOWN over the header keeps the row beneath from getting the
                    // press.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float upY = ev.getY();

                    float offsetX = Math.abs(upX - downX);
                    float offsetY = Math.abs(upY - downY);

                    // A tap counts only if it ends inside the header and moved no more than its
                    // width and height.
                    if (upX <= headerWidth && upY <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight) {
                        if (headerView != null) {
                            toggleGroup();
                        }
                        return true;
                    }
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // A non-null adapter that does not implement GroupHeaderAdapter throws ClassCastException
        // here, after super.setAdapter has already installed it.
        super.setAdapter(adapter);
        treeAdapter = (GroupHeaderAdapter) adapter;
    }

    public void setHeaderView(View header) {
        headerView = header;
        // Full width and wrap_content height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * This list reads header states 0, 1 and 2 and group states 0 (collapsed) and 1 (expanded);
     * configureHeader receives an alpha from 0 to 255.
     */
    public interface GroupHeaderAdapter {
        void configureHeader(View header, int groupPosition, int childPosition,
                             int alpha);

        int getHeaderState(int groupPosition, int childPosition);

        void setGroupState(int groupPosition, int groupState);

        int getGroupState(int groupPosition);
    }
}
