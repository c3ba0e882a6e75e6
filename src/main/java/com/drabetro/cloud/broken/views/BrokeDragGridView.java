/*
 * Menu grid backed by a BrokeMenuAdapter, whose items after the first can be long-pressed and
 * dragged to a new slot. The listener installed by setOnItemClickListener snapshots the pressed
 * cell as a floating image and records its index in dragPosition and currentIndex. onDragOver then
 * slides every item between that index and the hovered one by a slot. When the animation of the
 * item under the pointer ends, the adapter's moveItem commits the reorder and the indices catch
 * up.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.core.broke.adapters.BrokeMenuAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.meizhou.R;

public class BrokeDragGridView extends DragGridView {
    public BrokeDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrokeDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onDragOver(int x, int y) {
        // Position 0 and invalid positions never become targets, matching the long-press rule that
        // the first item cannot be dragged.
        int newIndex = pointToPosition(x, y);
        if (newIndex > 0 && newIndex != AbsListView.INVALID_POSITION && newIndex != currentIndex) {
            touchPosition = newIndex;
            // Re-anchors on the dragged item, so delta is the slot distance from it: a drag from 2
            // to 5 gives delta 3 and animates items 3, 4 and 5.
            if (currentIndex != dragPosition)
                currentIndex = dragPosition;
            int delta;
            if (currentIndex != dragPosition && currentIndex == newIndex)
                delta = 0;
            else
                delta = (newIndex - currentIndex);
            if (delta == 0)
                return;
            int count = Math.abs(delta);
            if (newIndex == currentIndex)
                return;
            ViewGroup dragViw = (ViewGroup) getChildAt(currentIndex - getFirstVisiblePosition());
            dragViw.setVisibility(View.INVISIBLE);
            // One slot step as a multiple of the item size, item plus gap; spacingX 10 and width
            // 100 give 1.1.
            float xMoveBySlotCount = (float) spacingX / dragItemWidth + 1;
            float yMoveBySlotCount = (float) spacingY / dragItemHeight + 1;

            for (int i = 0; i < count; i++) {
                float toXDelta = 0f;
                float toYDelta = 0f;
                // Forward drag moves each passed item left one slot. An item at an index divisible
                // by 4 whose row differs from currentIndex's instead moves right three slots and
                // up a row. With columnCount 4 and a drag from 2 to 5, item 3 goes left, item 4
                // jumps to the end of row 0, and item 5 goes left.
                if (delta > 0) {
                    animationIndex = currentIndex + i + 1;
                    if (currentIndex / this.columnCount != animationIndex
                            / this.columnCount && animationIndex % 4 == 0) {
                        toXDelta = xMoveBySlotCount * 3;
                        toYDelta = -yMoveBySlotCount;
                    } else {
                        toXDelta = -xMoveBySlotCount;
                        toYDelta = 0;
                    }
                } else {
                    // Backward drag mirrors this: items move right one slot, and one whose index
                    // plus 1 is divisible by 4, outside the current row, moves left three slots
                    // and down a row.
                    animationIndex = currentIndex - i - 1;
                    if (currentIndex / this.columnCount != animationIndex
                            / this.columnCount
                            && (animationIndex + 1) % 4 == 0) {
                        toXDelta = xMoveBySlotCount * -3;
                        toYDelta = yMoveBySlotCount;
                    } else {
                        toXDelta = xMoveBySlotCount;
                        toYDelta = 0;
                    }
                }
                dragViw = (ViewGroup) getChildAt(animationIndex - getFirstVisiblePosition());
                final Animation moveAnimation = createMoveAnimation(toXDelta,
                        toYDelta);
                dragViw.startAnimation(moveAnimation);
                // Only the animation of the item under the pointer is tagged, so the reorder is
                // committed once per drag step rather than once per animated item.
                if (animationIndex == touchPosition) {
                    animationTag = moveAnimation.toString();
                }
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Matches by the animation's string identity; until then animating stays
                        // true and dragPosition keeps the old slot.
                        if (animation.toString().equalsIgnoreCase(animationTag)) {
                            ((BrokeMenuAdapter) getAdapter()).moveItem(dragPosition, touchPosition);
                            dragPosition = touchPosition;
                            currentIndex = dragPosition;
                            animating = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void exitEditMode() {
        ((BrokeMenuAdapter) getAdapter()).setEditMode(false);
    }

    /**
     * Marks the pressed slot, switches the adapter and this grid into edit mode, and refreshes the
     * adapter so its items redraw.
     */
    @Override
    protected void onItemLongPress(int x, int y) {
        touchPosition = pointToPosition(x, y);
        BrokeMenuAdapter gridAdapter = (BrokeMenuAdapter) getAdapter();
        gridAdapter.setEditMode(true);
        gridAdapter.notifyDataSetChanged();
        editMode = true;
    }

    public void setLongClickEnable(boolean isEnable) {
        longClickEnabled = isEnable;
    }

    /**
     * The installed listener reads coordinates from this event, so it must be given the event that
     * started the press.
     */
    @Override
    public void setOnItemClickListener(final MotionEvent event) {
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // With long clicks disabled, the press is consumed and no drag starts.
                if (!longClickEnabled) {
                    return true;
                }
                if (parent.getAdapter().getCount() != position) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    dragPosition = position;
                    currentIndex = position;
                    // The first item is fixed: a long press on position 0 returns false.
                    if (dragPosition <= 0) {
                        return false;
                    }
                    ViewGroup child = (ViewGroup) getChildAt(currentIndex
                            - getFirstVisiblePosition());
                    TextView textView = (TextView) child.findViewById(R.id.text_item);
                    ImageView imageView = (ImageView) child.findViewById(R.id.deleteindicator);
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setSelected(true);
                    textView.setEnabled(false);
                    textView.setBackgroundDrawable(ActivityUtils.createIdleDragShape(getContext()));
                    // Cell size that onDragOver divides the spacing by to get slot steps.
                    dragItemHeight = child.getHeight();
                    dragItemWidth = child.getWidth();
                    itemCount = getCount();
                    // Rows are rounded up: 10 items in 4 columns give lastrow 2 and lastRowCount
                    // 2, so rowCount 3, while 8 items give rowCount 2.
                    int lastrow = itemCount / columnCount;

                    lastRowCount = itemCount % columnCount;
                    if (lastRowCount != 0) {
                        rowCount = lastrow + 1;
                    } else {
                        rowCount = lastrow;
                    }

                    if (currentIndex != AbsListView.INVALID_POSITION) {
                        offsetX = downX - child.getLeft();
                        offsetY = downY - child.getTop();
                        dragOffsetX = (int) (event.getRawX() - x);
                        dragOffsetY = (int) (event.getRawY() - y);
                        dragView = child;
                        // Rebuilding the cache and copying it with createBitmap gives a snapshot
                        // that stays usable after the cell is hidden below.
                        dragView.destroyDrawingCache();
                        dragView.setDrawingCacheEnabled(true);
                        Bitmap tempBitmap = Bitmap.createBitmap(dragView
                                .getDrawingCache());
                        vibrator.vibrate(50);
                        createDragImage(tempBitmap, (int) event.getRawX(),
                                (int) event.getRawY());
                        exitEditMode();
                        child.setVisibility(View.INVISIBLE);
                        animating = false;
                        // Keeps parent views from intercepting the move events that follow.
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                return false;
            }

        });
    }
}
