/*
 * Turns a grid into a drag-to-reorder board. A long press lifts an item as a scaled, translucent
 * bitmap in its own window, moves make that image follow the finger, and the cells between the
 * item and the hovered cell slide over with translate animations. When the hovered cell's
 * animation ends, the adapter's moveItem applies the move and startPosition and dragPosition jump
 * to that cell. Releasing removes the image and, if the finger is over a cell, refreshes the
 * adapter. The first recommendCount positions can't be picked up and are never reorder targets,
 * and the grid measures at full content height so it can sit inside a scrolling parent.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.adapter.ManageServiceAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DataTools;

public class PersonalServiceView extends GridView {

    public int downX;// 手指按下时在本视图上的x坐标
    public int downY;// 手指按下时在本视图上的y坐标
    public int touchX;// 手指按下时在本视图上的x坐标
    public int touchY;// 手指按下时在本视图上的y坐标
    public int dragPosition;// 拖动项对应的索引
    private int dragOffsetX;// 按下点相对拖动项的x偏移
    private int dragOffsetY;// 按下点相对拖动项的y偏移
    /**
     * The row of a cell is its position divided by this; with 4 columns, position 6 is in row 1.
     */
    private int columnCount = 4; // 栏目的列数
    /**
     * True from the start of a reorder's animations until the hovered cell's animation ends; while
     * it is true, ACTION_MOVE skips reorderItems, so only one reorder runs at a time.
     */
    private boolean animating = false;
    /**
     * Holds the toString of the hovered cell's animation, so that onAnimationEnd acts for that
     * animation alone.
     */
    private String animationTag;
    /**
     * The count of leading recommended positions; both the long press and reorderItems ignore any
     * position below it.
     */
    private int recommendCount;


    private Vibrator vibrator;

    /* --- item view --- */
    private int itemHeight;
    private int itemWidth;
    private int startPosition;
    private int targetPosition;
    boolean dropReady = true;

    private View dragView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;
    private int animatedPosition;
    /**
     * The floating image is this many times the captured bitmap; a 200x240 bitmap shows at
     * 240x288.
     */
    private double dragScale = 1.2;
    /* --- move gap --- */
    private int gapX = 15;// dp，初始化时转换为像素
    private int gapY = 15;// pixel

    public PersonalServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 处理拖动事件
    private void updateDragView(int x, int y, int rawX, int rawY) {
        if (dragView != null) {
            WindowManager.LayoutParams layoutParams = dragLayoutParams;
            // Each move places the image at the raw screen point minus the finger's offset inside
            // the cell, so the spot under the finger stays put as it follows.
            layoutParams.alpha = 0.6f;
            layoutParams.x = rawX - dragOffsetX;
            layoutParams.y = rawY - dragOffsetY;
            windowManager.updateViewLayout(dragView, layoutParams);
        }
    }

    // 停止拖拽，记录目标位置并刷新适配器
    private void onDragEnd(int x, int y) {
        // A release outside every cell gives INVALID_POSITION and skips the adapter refresh.
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION) {
            targetPosition = position;
            ManageServiceAdapter adapter = (ManageServiceAdapter) getAdapter();
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            ((ManageServiceAdapter) getAdapter()).notifyEditChanged(false);
            dropReady = true;
        }
    }

    // 从界面上面移除这个view
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            // Nulling the field turns later calls into no-ops, so startDrag, the drag end and
            // detach can each call this without checking first.
            dragView = null;
        }
    }

    // 拖动经过其他项时，以动画方式把中间各项依次挪位
    public void reorderItems(int x, int y) {

        int position = pointToPosition(x, y);
        // INVALID_POSITION is -1, which never exceeds recommendCount - 1 while the count is 0 or
        // more, so hovering off every cell returns here too, along with hovering over a
        // recommended cell.
        if (position <= recommendCount - 1) {
            return;
        }

        if (position != INVALID_POSITION && position != dragPosition) {
            targetPosition = position;
            // dragPosition is reset to startPosition, so the move is measured from where the
            // dragged item sits in the adapter after the last committed reorder.
            if (dragPosition != startPosition) {
                dragPosition = startPosition;
            }
            if (!(dragPosition != startPosition && dragPosition == position)) {
                // The sign gives the direction and the size gives the number of cells to shift;
                // dragging from 5 to 2 gives -3, which shifts cells 4, 3 and 2 one step toward the
                // end.
                int move = position - dragPosition;

                if (move == 0) {
                    return;
                }

                int moveCount = Math.abs(move);
                float moveScaleY = 0.0f;
                float moveScaleX = 0.0f;

                if (position != dragPosition) {
                    // The dragged cell is hidden in the grid because the floating window image
                    // stands in for it.
                    int dragStartPosition = dragPosition;
                    ((ViewGroup) getChildAt(dragStartPosition)).setVisibility(
                            View.INVISIBLE);

                    // One step is the item plus its gap, as a fraction of the item's own size,
                    // because the animation is RELATIVE_TO_SELF; gapX 30 px with itemWidth 150
                    // gives 1.2.
                    float moveXUnit = (float) gapX / itemWidth + 1;
                    float moveYUnit = (float) gapY / itemHeight + 1;


                    for (int i = 0; i < moveCount; i++) {

                        moveScaleX = 0.0f;
                        moveScaleY = 0.0f;

                        if (move > 0) {
                            animatedPosition = dragPosition + 1 + i;
                            // On a forward drag each cell moves one step left, but a cell that
                            // opens a row other than the start row jumps to the end of the row
                            // above, 3 steps right and 1 up. With start 2, target 5 and 4 columns,
                            // cells 3 and 5 move left while cell 4 moves 3 right and 1 up.
                            if (startPosition / columnCount != animatedPosition / columnCount) {
                                if (animatedPosition % 4 != 0) {
                                    moveScaleX = -moveXUnit;
                                } else {
                                    moveScaleX = moveXUnit * 3;
                                    moveScaleY = -moveYUnit;
                                }
                            } else {
                                moveScaleX = -moveXUnit;
                            }
                        } else {
                            animatedPosition = dragPosition - 1 - i;
                            // A backward drag mirrors this: a cell that ends a row other than the
                            // start row wraps to the start of the next row, 3 steps left and 1
                            // down, and every other cell moves one step right.
                            if (startPosition / columnCount != animatedPosition / columnCount) {
                                if ((animatedPosition + 1) % 4 == 0) {
                                    moveScaleX = -moveXUnit * 3;
                                    moveScaleY = moveYUnit;
                                } else {
                                    moveScaleX = moveXUnit;
                                }
                            } else {
                                moveScaleX = moveXUnit;
                            }
                        }

                        ViewGroup moveView = (ViewGroup) getChildAt(animatedPosition);
                        Animation animation = createTranslateAnimation(moveScaleX,
                                moveScaleY);

                        moveView.startAnimation(animation);
                        // Only the hovered cell's animation is tagged, so only its end commits the
                        // move to the adapter.
                        if (animatedPosition == targetPosition) {
                            animationTag = animation.toString();
                        }

                        // The listener is attached after startAnimation and still receives
                        // onAnimationStart, because the animation begins on a later frame.
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Every shifted cell's animation sets this, but only the tagged
                                // animation clears it.
                                animating = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // For every cell except the hovered one the identity string
                                // differs, and nothing happens.
                                if (animation.toString().equalsIgnoreCase(animationTag)) {
                                    ManageServiceAdapter adapter = (ManageServiceAdapter) getAdapter();

                                    // The position this reorder was for: a drop meanwhile
                                    // overwrites targetPosition.
                                    adapter.moveItem(startPosition, position);

                                    // Both positions now point at the item's new adapter index, so
                                    // the next reorder measures from there.
                                    startPosition = position;
                                    dragPosition = position;

                                    // Clearing the flag lets the next ACTION_MOVE run reorderItems
                                    // again.
                                    animating = false;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public Animation createTranslateAnimation(float xValue, float yValue) {
        // The values are multiples of the view's own size, so xValue -1.2 slides the cell left by
        // 1.2 widths; setFillAfter keeps it drawn at the end point once the 300 ms run ends.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                xValue, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, yValue);

        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);
        return mTranslateAnimation;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Only gapX is converted from dp here; gapY stays as given.
        gapX = DataTools.dip2px(context, gapX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            // Each down installs a fresh long-click listener that captures this down event, so a
            // long press reads the coordinates of the touch that began it.
            setOnItemClickListener(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry (MAX_VALUE >> 2, since the top two
        // bits hold the mode) makes the grid measure all its rows, so a scrolling parent gets its
        // full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while a floating image exists; otherwise events go straight to
        // GridView.
        if (dragView != null && dragPosition != INVALID_POSITION) {
            int X = (int) ev.getX();
            int Y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    updateDragView(X, Y, (int) ev.getRawX(), (int) ev.getRawY());
                    // While animations run, moves only reposition the floating image.
                    if (!animating) {
                        reorderItems(X, Y);
                    }
                    pointToPosition(X, Y);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    onDragEnd(X, Y);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    touchX = (int) ev.getX();
                    downY = (int) ev.getY();
                    touchY = (int) ev.getY();
                    break;
            }
        }
        // Every event also reaches GridView, so its own press and scroll handling still sees them.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a floating image still in the window manager if the view is detached in the
        // middle of a drag.
        removeDragView();
    }

    // 准备拖动，初始化拖动项的图像
    public void startDrag(Bitmap dragBitmap, int x, int y) {
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        // TOP|LEFT gravity makes x and y absolute offsets from the screen's top-left corner, which
        // matches the raw coordinates passed in.
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - dragOffsetX;
        dragLayoutParams.y = y - dragOffsetY;
        dragLayoutParams.width = (int) (dragScale * dragBitmap.getWidth());
        dragLayoutParams.height = (int) (dragScale * dragBitmap.getHeight());
        // Not focusable and not touchable, so touches pass through the image to this grid and keep
        // driving onTouchEvent.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;


        android.widget.ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(dragBitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Placing the image in its own window keeps it from being clipped to the grid's bounds
        // while it follows the finger.
        windowManager.addView(imageView, dragLayoutParams);
        dragView = imageView;
    }

    public void setOnItemClickListener(final MotionEvent ev) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (parent.getAdapter().getCount() != position) {
                    ((ManageServiceAdapter) getAdapter()).setEditMode(false);
                    final int X = (int) ev.getX();
                    final int Y = (int) ev.getY();

                    startPosition = position;
                    dragPosition = position;

                    // Returning false for a recommended item leaves the long press unhandled, so
                    // no drag starts.
                    if (startPosition <= recommendCount - 1) {
                        return false;
                    }

                    // Subtracting the first visible position turns the adapter position into a
                    // child index.
                    ViewGroup dragGroup = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

                    LinearLayout linearLayout = (LinearLayout) dragGroup.findViewById(R.id.linearLayout1);
                    ImageView delete = dragGroup.findViewById(R.id.deleteindicators);
                    delete.setVisibility(INVISIBLE);
                    linearLayout.setSelected(true);
                    linearLayout.setEnabled(false);
                    linearLayout.setBackgroundDrawable(ActivityUtils.createIdleDragShape(getContext()));

                    itemHeight = dragGroup.getHeight();
                    itemWidth = dragGroup.getWidth();

                    if (dragPosition != AdapterView.INVALID_POSITION) {
                        // touchX and touchY come from the same down event, so this is where the
                        // finger sits inside the cell, and startDrag subtracts it from the raw
                        // point.
                        dragOffsetX = touchX - dragGroup.getLeft();
                        dragOffsetY = touchY - dragGroup.getTop();

                        dragRawOffsetX = (int) (ev.getRawX() - X);
                        dragRawOffsetY = (int) (ev.getRawY() - Y);

                        // Destroying the cache first makes getDrawingCache render the cell anew,
                        // including the drag background set above.
                        dragGroup.destroyDrawingCache();
                        dragGroup.setDrawingCacheEnabled(true);
                        Bitmap dragBitmap = Bitmap.createBitmap(dragGroup.getDrawingCache());

                        vibrator.vibrate(50);
                        startDrag(dragBitmap, (int) ev.getRawX(), (int) ev.getRawY());
                        // The cell is hidden only after the snapshot, so the bitmap still holds
                        // its pixels.
                        dragGroup.setVisibility(View.INVISIBLE);
                        animating = false;
                        // This keeps parents from taking the following moves. It is released on
                        // ACTION_UP or ACTION_CANCEL.
                        requestDisallowInterceptTouchEvent(true);
                        // Returning true consumes the long press, so no item click follows when
                        // the finger lifts.
                        return true;
                    }
                }

                return false;

            }
        });
    }

    /**
     * Set this before a drag; it bounds which positions the long press and reorderItems accept.
     */
    public void setRecommendSize(int size) {
        this.recommendCount = size;
    }

    int dragRawOffsetX;
    int dragRawOffsetY;
}
