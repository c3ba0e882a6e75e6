package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.adapter.MenuDragAdapter;

/**
 * Grid whose cells can be reordered by long-pressing one and dragging it. A snapshot of the cell
 * follows the finger in a window of its own; passing over another cell moves the item there. The
 * first cell never moves. Subclasses change how a move is shown through onDragOver, exitEditMode
 * and onItemLongPress, and how a drag starts through setOnItemClickListener(MotionEvent), which
 * runs on every touch down.
 */
public class DragGridView extends GridView {

    protected int downX;
    protected int downY;
    protected int offsetX;
    protected int offsetY;
    protected int dragOffsetX;
    protected int dragOffsetY;
    /** Adapter position of the item being dragged. */
    protected int dragPosition = AdapterView.INVALID_POSITION;
    protected int currentIndex = AdapterView.INVALID_POSITION;
    /** Position the dragged item is to go to. */
    protected int touchPosition = AdapterView.INVALID_POSITION;
    protected int animationIndex;
    protected int dragItemWidth;
    protected int dragItemHeight;
    protected int itemCount;
    protected int lastRowCount;
    protected int rowCount;
    /**
     * Used until the first measure reports a positive column count.
     */
    protected int columnCount = 4;
    protected int spacingX;
    protected int spacingY;
    protected String animationTag;
    protected boolean animating;
    protected boolean editMode;
    protected boolean longClickEnabled = true;
    protected View dragView;
    protected Vibrator vibrator;

    private final WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ImageView dragImageView;

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // This is set after initView, so an initView override still sees windowManager as null.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void initView(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * true turns long-press dragging off; presses are then swallowed.
     */
    public void setCancelLongClick(boolean cancel) {
        longClickEnabled = !cancel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A non-positive count keeps the previous value, so the long-press handler never divides
        // or takes a modulo by 0.
        if (getNumColumns() > 0) {
            columnCount = getNumColumns();
        }
        spacingX = getHorizontalSpacing();
        spacingY = getVerticalSpacing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            // Each press records its down point and rebinds the long-press handler to this event,
            // so a drag uses this press's coordinates.
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are taken over only while a drag is active; otherwise the grid scrolls and clicks
        // as usual.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The snapshot follows screen coordinates, while the drop target uses this
                    // view's coordinates.
                    moveDragImage((int) ev.getRawX(), (int) ev.getRawY());
                    // No new move is made while an animation is running.
                    if (!animating) {
                        onDragOver(x, y);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The floating window goes first, then the cell reappears and edit mode
                    // starts, and only then may parents intercept again.
                    stopDrag();
                    onDrop(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                default:
                    // Other actions are swallowed so the grid does not scroll under the drag.
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Installs the long-press handler for the press that the event starts: it snapshots the
     * pressed cell and begins dragging it.
     */
    public void setOnItemClickListener(final MotionEvent event) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the press, so nothing follows it and nothing is dragged.
                if (!longClickEnabled) {
                    return true;
                }
                // The first item stays where it is.
                if (position <= 0 || position >= parent.getAdapter().getCount()) {
                    return false;
                }
                // The child index is the adapter position minus the first visible one; a position
                // off screen gives null.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child == null) {
                    return false;
                }
                dragPosition = position;
                currentIndex = position;
                dragItemWidth = child.getWidth();
                dragItemHeight = child.getHeight();
                itemCount = getCount();
                // Example: 10 items in 4 columns give lastRowCount 2 and rowCount 3.
                lastRowCount = itemCount % columnCount;
                rowCount = itemCount / columnCount + (lastRowCount != 0 ? 1 : 0);
                offsetX = downX - child.getLeft();
                offsetY = downY - child.getTop();
                // event is the down event captured when this handler was installed, so these
                // values give the grid's origin on screen.
                dragOffsetX = (int) (event.getRawX() - event.getX());
                dragOffsetY = (int) (event.getRawY() - event.getY());
                dragView = child;
                child.destroyDrawingCache();
                child.setDrawingCacheEnabled(true);
                // The cache is copied because turning caching off on drop destroys it.
                Bitmap snapshot = child.getDrawingCache() == null ? null : Bitmap.createBitmap(child.getDrawingCache());
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
                // The cell is hidden only after the snapshot is up, so the item stays on screen
                // throughout.
                createDragImage(snapshot, (int) event.getRawX(), (int) event.getRawY());
                exitEditMode();
                child.setVisibility(View.INVISIBLE);
                animating = false;
                // This keeps parent views from taking the moves while dragging.
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * The finger is over (x, y) in this view: the dragged item moves to the cell there.
     */
    public void onDragOver(int x, int y) {
        int newIndex = pointToPosition(x, y);
        // Position 0 and INVALID_POSITION (-1) both fail newIndex <= 0, so the first item is never
        // displaced. The cell already held causes no move.
        if (newIndex <= 0 || newIndex == AdapterView.INVALID_POSITION || newIndex == dragPosition) {
            return;
        }
        touchPosition = newIndex;
        // Only a MenuDragAdapter reorders its data; with any other adapter, only the tracked
        // positions change.
        if (getAdapter() instanceof MenuDragAdapter) {
            ((MenuDragAdapter) getAdapter()).moveItem(dragPosition, touchPosition);
        }
        // The item now sits at the new position, and the next move starts from there.
        dragPosition = touchPosition;
        currentIndex = dragPosition;
    }

    /**
     * Called as a drag starts: the delete marks of edit mode are hidden while dragging.
     */
    protected void exitEditMode() {
        if (getAdapter() instanceof MenuDragAdapter) {
            ((MenuDragAdapter) getAdapter()).setEditMode(false);
        }
    }

    /**
     * Called when the dragged item is dropped at (x, y): the grid goes into edit mode.
     */
    protected void onItemLongPress(int x, int y) {
        // This is INVALID_POSITION when the drop point is over no cell.
        touchPosition = pointToPosition(x, y);
        if (getAdapter() instanceof MenuDragAdapter) {
            MenuDragAdapter adapter = (MenuDragAdapter) getAdapter();
            adapter.dispatchEditMode(true);
            adapter.setEditMode(true);
        }
        editMode = true;
    }

    /**
     * Values are fractions of the view's own size, so 1.0 shifts it by its own width or height.
     * fillAfter holds the end point after 300 ms.
     */
    protected Animation createMoveAnimation(float toXValue, float toYValue) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toYValue);
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Shows the snapshot in a window of its own under the finger at the given screen point.
     */
    protected void createDragImage(Bitmap bitmap, int rawX, int rawY) {
        // Any earlier floating window is removed first, so at most one exists.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // This keeps the grabbed point under the finger. A press 30 px into the cell puts the
        // window's left edge 30 px left of the finger.
        windowParams.x = rawX - offsetX;
        windowParams.y = rawY - offsetY;
        // The window is 10% larger than the cell; for example, 200 px becomes 220.
        windowParams.width = (int) (dragItemWidth * 1.1f);
        windowParams.height = (int) (dragItemHeight * 1.1f);
        windowParams.alpha = 0.8f;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // Not touchable, so touches keep going to the grid beneath while the window follows.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        try {
            windowManager.addView(imageView, windowParams);
            dragImageView = imageView;
        } catch (RuntimeException e) {
            // Without a window the drag still runs; only the floating snapshot is missing.
            dragImageView = imageView;
        }
    }

    private void moveDragImage(int rawX, int rawY) {
        // Does nothing when the window was never attached.
        if (dragImageView == null || windowParams == null || dragImageView.getParent() == null) {
            return;
        }
        windowParams.x = rawX - offsetX;
        windowParams.y = rawY - offsetY;
        windowManager.updateViewLayout(dragImageView, windowParams);
    }

    private void stopDrag() {
        if (dragImageView != null) {
            if (dragImageView.getParent() != null) {
                windowManager.removeView(dragImageView);
            }
            dragImageView = null;
        }
    }

    private void onDrop(int x, int y) {
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
            dragView.setDrawingCacheEnabled(false);
        }
        // Every child is reset because moves may have left a different child hidden or animated
        // with fillAfter.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        onItemLongPress(x, y);
        // The cells are redrawn in their new order.
        if (getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        // With dragPosition invalid and the window gone, onTouchEvent passes later touches to
        // normal grid handling.
        dragPosition = AdapterView.INVALID_POSITION;
        dragView = null;
    }
}
