/*
 * Shows a vertical column of rows from a WheelAdapter, rebuilt from scratch around currentItem
 * whenever the adapter, the row count or the current item changes. Rows before the first item or
 * after the last come from the adapter's empty view, and rows beside the middle are drawn at
 * reduced alpha. Vertical drags are accumulated and turned into single-step setCurrentItem calls,
 * one per row height dragged, and each change is passed to the registered listeners.
 */
package com.drabetro.cloud.utils.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.utils.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows with the current item in the middle. Dragging by
 * one row height moves the current item by one.
 */
public class WheelView extends LinearLayout {
    private static final float SIDE_ROW_ALPHA = 0.4f;
    private WheelAdapter adapter;
    /**
     * Rebuild shows visibleItems / 2 rows on each side of the middle, so an even count such as 4
     * still shows 5 rows (offsets -2 to 2).
     */
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * lastY is the last finger position, and dragged is the distance in pixels not yet turned into
     * item steps.
     */
    private float lastY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Resets to 0 directly rather than through setCurrentItem, so listeners are not told of
        // this change.
        currentItem = 0;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are clamped; listeners hear of every change.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps to the item range: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy, so a listener may add listeners while being notified without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            // Indexes outside 0 to count-1 get the empty view, and a null from the adapter is
            // replaced by a blank View, so each offset still takes up a row.
            View row = index >= 0 && index < adapter.getItemsCount()
                    ? adapter.getItemView(index, null, this) : adapter.getEmptyView(null, this);
            if (row == null) {
                row = new View(getContext());
            }
            row.setAlpha(offset == 0 ? 1f : SIDE_ROW_ALPHA);
            // Height 0 with weight 1 splits the wheel's height equally among the rows.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps parents such as a scroll container from taking over the gesture until UP
                // or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Row height is the view height divided by visibleItems, kept at least 1 so the
                // loop cannot run forever. Example: height 500 with 5 rows gives 100, and a drag
                // of +250 steps back twice and leaves 50. At either end the clamp ignores the
                // step, but the distance is still used up.
                int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
                while (Math.abs(dragged) >= rowHeight) {
                    // Dragging down brings earlier items to the middle.
                    setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
                    dragged += dragged > 0 ? -rowHeight : rowHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Other actions fall back to the default View handling.
        return super.onTouchEvent(event);
    }
}
