/*
 * Lets the user long-press a row of a ListView and drag a bitmap copy of it up or down, reordering
 * the adapter as the copy passes a neighbouring row. A long click snapshots the row into
 * hoverDrawable, hides the real row and records the IDs of the rows above and below it. Each
 * ACTION_MOVE then shifts hoverRect by the finger's travel and calls swapWithNeighbor and
 * autoScroll, and dispatchDraw paints the snapshot over the children. The scroll listener repeats
 * the swap check when the visible range shifts and, once scrolling is idle, either keeps
 * auto-scrolling or runs a deferred settle. ACTION_UP, or the tracked pointer lifting, animates
 * the snapshot onto the row's new slot, while ACTION_CANCEL drops it at once. Rows are found by
 * comparing adapter IDs, so the adapter must be a BaseAdapter implementing OnItemMoveListener
 * whose IDs tell rows apart.
 */
package com.drabetro.cloud.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.widget.drag.adapter.OnItemMoveListener;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DynamicListView extends ListView {

    /**
     * Interpolates each edge of a Rect linearly so ObjectAnimator can animate the hover drawable's
     * bounds property, returning a new Rect for every frame.
     */
    private static final TypeEvaluator<Rect> rectEvaluator = new TypeEvaluator<Rect>() {
        @Override
        public Rect evaluate(float fraction, Rect startRect, Rect endRect) {
            int left = interpolate(startRect.left, endRect.left, fraction);
            int top = interpolate(startRect.top, endRect.top, fraction);
            int right = interpolate(startRect.right, endRect.right, fraction);
            int bottom = interpolate(startRect.bottom, endRect.bottom, fraction);
            return new Rect(left, top, right, bottom);
        }

        public int interpolate(int start, int end, float fraction) {
            // The cast truncates toward zero: start 10, end 110 and fraction 0.25 give 10 + 25.0 =
            // 35.
            return (int) (start + fraction * (end - start));
        }
    };

    // 自动滚动步进的基数
    private final int scrollDelayDp = 15;
    // 动画时长
    private final int animationDuration = 150;
    // 滑动阈值
    private final int dragThreshold = 3;
    // 当前触摸 Y 坐标
    private int currentY = -1;
    // 点击时 Y 坐标
    private int downY = -1;
    /**
     * X of the last ACTION_DOWN; together with downY it finds the long-pressed row again through
     * pointToPosition.
     */
    private int downX = -1;
    // 修正计算的偏移量
    private int dragOffset = 0;
    // 是否正在拖动
    private boolean isDragging = false;
    // 是否需要滚动
    private boolean needsAutoScroll = false;
    // 自动滚动步进
    private int autoScrollStep = 0;

    /**
     * Snapshot of the dragged row that dispatchDraw paints over the list; it is set by the long
     * click and cleared when the settle animation ends or the drag is cancelled.
     */
    private BitmapDrawable hoverDrawable;
    /**
     * Bounds of the row when the drag started, in list coordinates; move offsets are added to its
     * top.
     */
    private Rect itemBounds;
    /**
     * Current bounds of the snapshot, moved on each ACTION_MOVE, tested by autoScrollIfNeeded and
     * used as the end value of the settle animation.
     */
    private Rect hoverRect;

    private Vibrator vibrator;

    /**
     * Written into the three item-ID fields as "no item" and compared against mobileItemId.
     */
    private final int invalidPosition = -1;

    // 拖动项及其上下相邻项的 ID
    private long aboveItemId = -1;
    private long mobileItemId = -1;
    private long belowItemId = -1;

    private final int invalidPointer = -1;

    // 跟踪最初触摸事件的 pointer id
    private int activePointerId = -1;
    /**
     * Set when a settle is asked for while the list is still scrolling; handleScrollIdle runs
     * animateSettle once the state returns to idle.
     */
    private boolean settlePending = false;

    // 暂存滚动状态
    private int scrollState = 0;
    private Context context;

    /**
     * While false, the long click is consumed without starting a drag.
     */
    private boolean dragEnabled = false;

    /**
     * Starts a drag: the row under the last ACTION_DOWN point is found again, snapshotted, hidden
     * and its neighbours recorded. Returning true consumes the long click.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!dragEnabled)
                return true;
            // Kept in a field so that animateSettle can cancel the vibration when the settle ends.
            vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
            // With Vibrator's pattern form this waits 100 ms, then vibrates for 100 ms; repeat
            // index -1 plays it once.
            long[] pattern = {100, 100};
            dragOffset = 0;
            vibrator.vibrate(pattern, -1);

            int pos = pointToPosition(downX, downY);
            // getChildAt counts only attached views, so the adapter position is made relative to
            // the first visible row: position 12 with first visible 10 is child 2.
            int itemNum = pos - getFirstVisiblePosition();

            View selectedView = getChildAt(itemNum);
            mobileItemId = getAdapter().getItemId(pos);
            hoverDrawable = createHoverDrawable(selectedView);

            // The real row keeps its place in the layout but is not drawn, so only the snapshot
            // shows where the item is.
            selectedView.setVisibility(INVISIBLE);

            // 拖动开始
            isDragging = true;

            updateNeighborIds(mobileItemId);
            return true;
        }
    };

    /**
     * Tracks the visible range so that a drag which scrolls the list also re-checks for swaps, and
     * resumes auto-scroll or a deferred settle once scrolling stops.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // -1 means no callback yet; the first onScroll copies the current values here so that they
        // cannot look like a change.
        private int previousFirstItem = -1;
        private int previousVisibleCount = -1;
        private int firstVisibleItem;
        private int visibleItemCount;
        // Shadows the outer scrollState; onScrollStateChanged writes both.
        private int scrollState;

        /**
         * 滚动空闲时继续自动滚动或完成放下动画
         */
        private void handleScrollIdle() {
            // needsAutoScroll is true only when the last autoScroll did scroll, so steps repeat at
            // each idle until the edge test fails.
            if (visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE) {
                if (isDragging && needsAutoScroll) {
                    autoScroll();
                } else if (settlePending) {
                    animateSettle();
                }
            }
        }

        /**
         * 第一个可见项改变时，让移动项与相邻项交换
         */
        public void checkFirstItemChange() {
            // Fires when the top row changes during a drag, e.g. firstVisibleItem going from 4 to
            // 5. Neighbours are refreshed first because the old IDs may name rows that scrolled
            // away.
            if (firstVisibleItem != previousFirstItem && isDragging
                    && mobileItemId != invalidPosition) {
                updateNeighborIds(mobileItemId);
                swapWithNeighbor();
            }
        }

        /**
         * 最后一个可见项改变时，让移动项与相邻项交换
         */
        public void checkCountChange() {
            // Compares the index just past the last visible row: 4 + 8 = 12 before and 5 + 8 = 13
            // now, so a swap check runs.
            if (firstVisibleItem + visibleItemCount != previousFirstItem
                    + previousVisibleCount && isDragging
                    && mobileItemId != invalidPosition) {
                updateNeighborIds(mobileItemId);
                swapWithNeighbor();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;

            // 检查前一个值是否已经初始化
            previousFirstItem = (previousFirstItem == -1) ? firstVisibleItem
                    : previousFirstItem;
            previousVisibleCount = (previousVisibleCount == -1) ? visibleItemCount
                    : previousVisibleCount;

            checkFirstItemChange();
            checkCountChange();

            // Stored after the checks so that the next callback compares against this one.
            this.previousFirstItem = this.firstVisibleItem;
            this.previousVisibleCount = this.visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
            // Copied to the outer field because animateSettle reads it to decide whether to defer.
            DynamicListView.this.scrollState = scrollState;
            handleScrollIdle();
        }
    };

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 拖动项到达列表顶部或底部边缘时自动滚动列表
     */
    private void autoScroll() {
        // Remembers whether a scroll happened, so the idle callback keeps scrolling while the
        // finger stays at an edge.
        needsAutoScroll = autoScrollIfNeeded(hoverRect);
    }

    /**
     * 拖动取消时调用此函数
     */
    private void cancelDrag() {
        // Looked up before the IDs are reset to -1, after which the row could no longer be found.
        View moveView = getViewForId(mobileItemId);
        if (isDragging) {
            aboveItemId = invalidPosition;
            mobileItemId = invalidPosition;
            belowItemId = invalidPosition;
            moveView.setVisibility(VISIBLE);
            hoverDrawable = null;
            invalidate();
        }

        // These resets run whether or not a drag was active, so a cancel after a plain tap only
        // clears the pointer.
        isDragging = false;
        needsAutoScroll = false;
        activePointerId = invalidPointer;
    }

    // 将悬浮绘制对象动画移动到移动项的新位置
    private void animateSettle() {
        // Captured before the end listener resets the IDs; that listener shows this same view
        // again.
        final View moveView = getViewForId(mobileItemId);

        // 既没有拖动也没有待完成的放下时，直接取消
        if (!isDragging && !settlePending) {
            cancelDrag();
            return;
        } else {
            // Drag state is cleared before the scroll check, so a deferred settle comes back in
            // through the settlePending branch alone.
            isDragging = false;

            settlePending = false;
            needsAutoScroll = false;
            activePointerId = invalidPointer;

            // 列表仍在滚动时，等滚动空闲后再放下
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                // Set again after the reset above; handleScrollIdle calls back here when scrolling
                // stops.
                settlePending = true;
                return;
            }

            // 目标矩形移到移动项的顶部
            hoverRect.offsetTo(itemBounds.left, moveView.getTop());

            // Animates the drawable's bounds from their current value to hoverRect through
            // rectEvaluator; with a single target value, the start is read from getBounds.
            ObjectAnimator hoverAnimator = ObjectAnimator.ofObject(
                    hoverDrawable, "bounds", rectEvaluator, hoverRect);
            hoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The drawable is not a child view, so the list must redraw on every frame for
                    // the move to show.
                    invalidate();
                }
            });
            hoverAnimator.addListener(new AnimatorListenerAdapter() {

                // Ends the drag: clears the IDs, shows the real row in place of the snapshot,
                // re-enables the list and stops any vibration.
                public void onAnimationEnd(Animator animation) {
                    aboveItemId = invalidPosition;
                    mobileItemId = invalidPosition;
                    belowItemId = invalidPosition;
                    moveView.setVisibility(VISIBLE);
                    hoverDrawable = null;
                    setEnabled(true);
                    invalidate();
                    if (vibrator != null)
                        vibrator.cancel();
                }

                public void onAnimationStart(Animator animation) {
                    // Disabling the list for the animation keeps a new touch from starting another
                    // drag mid-settle.
                    setEnabled(false);
                }
            });

            hoverAnimator.start();
        }
    }

    /**
     * 拖动项越过上方或下方相邻项时，通知适配器交换两项，
     * 并让被交换的项以动画移到新位置
     */
    private void swapWithNeighbor() {
        // downY is reset to currentY after each swap and dragOffset holds the earlier travel, so
        // aboveEdge matches the snapshot's top: start top 200, offset 80 and delta 30 give 310.
        int deltaY = currentY - downY;
        int aboveEdge = itemBounds.top + dragOffset + deltaY;

        View belowView = getViewForId(belowItemId);
        View mobileView = getViewForId(mobileItemId);
        View aboveView = getViewForId(aboveItemId);

        // 检测 belowView 交换
        boolean isBelow = (belowView != null) && (aboveEdge > belowView.getTop());
        // 检测的交换 aboveView
        boolean isAbove = (aboveView != null) && (aboveEdge < aboveView.getTop());

        mobileView.setVisibility(INVISIBLE);

        // Swaps when the snapshot's top passes below the top of the row beneath it, or above the
        // top of the row above it.
        if (isBelow || isAbove) {

            final long switchId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            final int originalItem = getPositionForView(mobileView);

            if (switchView == null) {
                // 交换视图不可见，只更新相邻项 ID
                updateNeighborIds(mobileItemId);
                return;
            }

            // 获取要交换的相邻项的位置
            int switchItem = getPositionForId(switchId);

            // 告诉主要的适配器，我们互换这两项
            ((OnItemMoveListener) getAdapter()).onItemMove(originalItem, switchItem);

            // 交换所有相关的信息 mobileView 切换视图
            downY = currentY;
            // Recorded before the adapter relays out, so the neighbour can later slide from its
            // old top to its new one.
            int switchViewStartTop = switchView.getTop();
            mobileView.setVisibility(View.INVISIBLE);
            switchView.setVisibility(View.INVISIBLE);

            // Recomputed for the new position, because the swapped neighbour is now on the other
            // side.
            updateNeighborIds(mobileItemId);

            final ViewTreeObserver observer = getViewTreeObserver();
            // Runs once after the next layout, when the rows have their new tops; it removes
            // itself first so that it cannot fire again.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @TargetApi(14)
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);

                    View switchView = getViewForId(switchId);

                    // downY was reset to currentY, so this swap's finger travel moves into
                    // dragOffset to keep the snapshot under the finger.
                    dragOffset += deltaY;

                    int switchViewNewTop = switchView.getTop();
                    // Old top 300 and new top 200 give 100: the neighbour is shifted back to where
                    // it was drawn and then animated to 0, so it appears to slide up.
                    int delta = switchViewStartTop - switchViewNewTop;

                    switchView.setTranslationY(delta);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            switchView, View.TRANSLATION_Y, 0);
                    animator.setDuration(animationDuration);
                    animator.start();
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }
    }

    /**
     * 获取 Drawable hover
     */
    private BitmapDrawable createHoverDrawable(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        int top = v.getTop();
        int left = v.getLeft();

        Bitmap bitmap = createBitmapWithBorder(v);
        BitmapDrawable draw = new BitmapDrawable(getResources(), bitmap);
        // Both rects start as the row's bounds; hoverRect is a separate copy, so moving it leaves
        // itemBounds as the drag origin.
        itemBounds = new Rect(left, top, left + width, top + height);
        hoverRect = new Rect(itemBounds);
        draw.setBounds(hoverRect);

        return draw;
    }

    /**
     * 获取 bitmap
     */
    private Bitmap getViewBitmap(View v) {
        // Renders the view into an offscreen ARGB_8888 bitmap of the same size;
        // Bitmap.createBitmap throws if either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        v.draw(canvas);

        return bitmap;
    }

    /**
     * Draw a 3px gray border around the view's bitmap
     */
    private Bitmap createBitmapWithBorder(View v) {
        Bitmap bitmap = getViewBitmap(v);
        Canvas can = new Canvas(bitmap);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);

        can.drawBitmap(bitmap, 0, 0, null);
        can.drawRect(rect, paint);

        return bitmap;
    }

    /**
     * Returns the {@code ListView} position of the visible item with the given adapter id.
     *
     * @param itemID The id of the item for which to retrieve the position.
     * @return The position of the {@code ListView} item associated with the specified id or -1 if
     * no visible list item has the specified id.
     */
    public int getPositionForId(long itemID) {
        View v = getViewForId(itemID);
        if (v == null) {
            return -1;
        } else {
            return getPositionForView(v);
        }
    }

    /**
     * Retrieves the view in the list corresponding to itemID
     *
     * @param itemID The id of the item for which to retrieve the view.
     * @return The view, if it is currently visible, else {@code null}
     */
    public View getViewForId(long itemID) {
        // Maps child i to adapter position firstVisible + i and returns the first child whose ID
        // matches; rows that are not attached give null.
        int firstVisiblePosition = getFirstVisiblePosition();
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int position = firstVisiblePosition + i;
            long id = adapter.getItemId(position);
            if (id == itemID) {
                return v;
            }
        }
        return null;
    }

    /**
     * 滚动视图列表当位于顶/底部边缘
     *
     * @param hoverRect Bounds of the hover drawable
     * @return Whether the list was scrolled
     */
    public boolean autoScrollIfNeeded(Rect hoverRect) {

        // offset > 0 means content is scrolled off above, and offset + extent < range means more
        // content lies below.
        int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();

        int vOffset = hoverRect.top;
        int vHeight = hoverRect.height();

        // When the snapshot's top is at or above the list's top it scrolls up by autoScrollStep,
        // and when its bottom reaches the list's height it scrolls down, each only if there is
        // content that way.
        if ((vOffset <= 0) && (offset > 0)) {
            int scrollAmount = -autoScrollStep;
            // A duration of 0 makes each step immediate.
            smoothScrollBy(scrollAmount, 0);
            return true;
        } else if (((vOffset + vHeight) >= height)
                && ((offset + extent) < range)) {
            int scrollAmount = autoScrollStep;
            smoothScrollBy(scrollAmount, 0);
            return true;
        } else {
            return false;
        }
    }

    public void init(Context context) {
        this.context = context;
        setOnItemLongClickListener(longClickListener);
        setOnScrollListener(scrollListener);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dp base is divided by density and truncated: density 2.0 gives 15 / 2.0 = 7.5, so 7
        // pixels per step, and density 3.0 gives 5.
        this.autoScrollStep = (int) (scrollDelayDp / metrics.density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the snapshot sits on top of them.
        super.dispatchDraw(canvas);

        // 如果我们拖动一个项目，让我们画它到画布上
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Masking drops the pointer-index bits so that multi-touch actions match their base codes.
        switch (action & MotionEvent.ACTION_MASK) {
            // 跟踪手指移动
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until an ACTION_DOWN has recorded a pointer, and again after a
                // drag ends.
                if (activePointerId == invalidPointer)
                    break;

                // Reads the Y of the finger that began the gesture, so a second finger does not
                // move the snapshot.
                currentY = (int) event.getY(event.findPointerIndex(activePointerId));
                final int deltaY = currentY - downY;

                if (isDragging) {

                    // Snapshot top = drag-start top + travel since downY + travel before earlier
                    // swaps; left never changes, so drags are vertical only.
                    hoverRect.offsetTo(itemBounds.left, itemBounds.top + deltaY
                            + dragOffset);
                    hoverDrawable.setBounds(hoverRect);
                    invalidate();

                    // 越过相邻项时交换，并在边缘自动滚动
                    swapWithNeighbor();

                    // Cleared first so that autoScroll sets it only if this move actually
                    // scrolled.
                    needsAutoScroll = false;
                    autoScroll();
                    // Returning false skips ListView's own handling, so the list does not scroll
                    // or select under the drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Settles when a drag or deferred settle is active; otherwise animateSettle falls
                // through to cancelDrag, which only resets the pointer.
                animateSettle();
                break;
            case MotionEvent.ACTION_DOWN:
                // set the down location
                downX = (int) event.getX();
                downY = (int) event.getY();

                // A down event has a single pointer, at index 0.
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts the index of the lifting pointer from the action's upper bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                // Only the finger driving the drag ends it; other fingers lifting are ignored.
                if (pointerId == activePointerId) {
                    animateSettle();
                }
                break;
        }

        // Every case except a dragging move also reaches ListView, so long-press detection and
        // normal scrolling still work.
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters that cannot be told about moves are rejected, because swapWithNeighbor casts to
        // OnItemMoveListener.
        if (adapter instanceof OnItemMoveListener) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException(
                    "Adapter have to implement DraggableAdapter");
        }
    }

    /**
     * 更新当前移动项目上下相邻项的 ID
     *
     * @param mobileID Identifier of the current moving item
     */
    private void updateNeighborIds(long mobileID) {
        // The neighbour IDs are read by position straight from the adapter, one on each side of
        // the moving row, so a neighbour does not have to be visible.
        int pos = getPositionForId(mobileID);
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        aboveItemId = adapter.getItemId(pos - 1);
        belowItemId = adapter.getItemId(pos + 1);
    }
}
