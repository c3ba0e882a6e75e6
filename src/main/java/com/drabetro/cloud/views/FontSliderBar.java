/*
 * Draws a horizontal bar with evenly spaced ticks and text labels, plus a round thumb the user
 * drags and releases to pick one tick index, used for choosing a font size. The TickBar and Thumb
 * helpers hold all geometry and paints; they are built from the view's size in onSizeChanged or
 * onAttachedToWindow and dropped in onDetachedFromWindow, so drawing and touch handling assume
 * both exist. A touch presses the thumb on a hit, moves it along the bar, and on release snaps it
 * to the nearest tick with a short animation, updating currentIndex and calling the
 * OnIndexChangeListener only when the index changes.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drabetro.meizhou.R;

/**
 * 字体大小滑动条
 */
public class FontSliderBar extends View {
    /**
     * Static, so all instances share one value and each instance's initResources overwrites it
     * with the 15dp size; it shifts the first tick right and the last tick left.
     */
    private static int edgeInset; // 首尾刻度的边缘缩进

    private TickBar track;
    private Thumb thumb;
    /**
     * Number of ticks; only labels whose index is below this count are drawn, so with 3 ticks the
     * fourth label string is never shown.
     */
    private int tickCount = 3;
    private float tickHeight = 24;
    private float barStrokeWidth = 3;
    private int barColor = Color.LTGRAY;
    /**
     * Serves as the bar's horizontal inset, the thumb's outer radius, and the distance of the bar
     * line above the bottom edge.
     */
    private float padding = 20;

    private int thumbColor = 0xFF33B5E5;
    private int thumbBorderColor = 0xFF33B5E5;
    private float thumbInnerRadius = 10.0f;
    private int thumbInnerColor = 0xFFFFFFFF;

    private int labelTextSize = 16;
    private int labelColor = Color.LTGRAY;
    private int selectedLabelColor = Color.LTGRAY;
    private String[] labels;
    private int labelPadding = 20;

    /**
     * Width taken when the parent sets no width limit.
     */
    private int defaultWidth = 500;

    private int currentIndex = 0;
    private boolean animated = true;
    private ValueAnimator animator;

    private OnIndexChangeListener listener;

    public FontSliderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void createTrack() {
        float x = getXCoordinate();
        float y = getYCoordinate();
        float barLength = getBarLength();
        track = new TickBar(x, y, barLength, tickCount, tickHeight, barStrokeWidth, barColor,
                labelColor, selectedLabelColor, labelTextSize, labelPadding, labels);
        // Keeps the highlighted label in step with currentIndex when the track is rebuilt after a
        // size change.
        track.setSelectedIndex(currentIndex);
    }

    private void createThumb() {
        // Same spacing as TickBar's stepWidth. Example: width 500 and padding 20 give a 460 px bar
        // with 230 px steps, so index 1 puts the thumb at x 250 and index 0 at 20 plus the edge
        // inset.
        float x = getBarLength() / (tickCount - 1) * currentIndex + getXCoordinate();
        x = adjustForEdge(x, currentIndex, tickCount);
        float y = getYCoordinate();
        thumb = new Thumb(x, y, thumbColor, thumbBorderColor, padding, thumbInnerRadius, thumbInnerColor);
    }

    private void releaseViews() {
        // Stops any snap animation first, since its update listener keeps writing into the thumb
        // being released.
        cancelAnimation();
        if (track != null) {
            track.releasePaints();
            track = null;
        }
        if (thumb != null) {
            thumb.release();
            thumb = null;
        }
    }

    /**
     * Only the end ticks are shifted; middle ticks keep their even spacing, so the two outer steps
     * are shorter than the inner ones.
     */
    private static float adjustForEdge(float x, int index, int tickCount) {
        if (index == 0) {
            x += edgeInset;
        } else if (index == tickCount - 1) {
            x -= edgeInset;
        }
        return x;
    }

    private void initResources(Context context) {
        labels = new String[]{context.getString(R.string.little), context.getString(R.string.middle),
                context.getString(R.string.big), context.getString(R.string.huge)};
        edgeInset = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private float getBarLength() {
        return getWidth() - 2 * getXCoordinate();
    }

    private float getFontHeight() {
        Paint paint = new Paint();
        paint.setTextSize(labelTextSize);
        paint.measureText(getContext().getString(R.string.big));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        return fontHeight;
    }

    private int getMinHeight() {
        // Room for one label line, the gap between label and tick, and padding above and below,
        // since getYCoordinate places the bar padding above the bottom.
        float fontHeight = getFontHeight() +labelPadding+ 2 * padding;
        return (int) fontHeight;
    }

    private float getXCoordinate() {
        return padding;
    }

    private float getYCoordinate() {
        return getHeight() - padding;
    }

    private void moveThumb(Thumb thumb, float x) {
        // Drags beyond either end of the bar are ignored, so the thumb stays at its last position
        // within the bar.
        if (x < track.getStartX() || x > track.getEndX()) {
            return;
        }
        thumb.setX(x);
        invalidate();
    }

    private boolean onThumbDown(float x, float y) {
        // Returns true even when the touch misses the thumb, so the view still receives the rest
        // of the gesture; only a hit presses the thumb.
        if (!thumb.isPressed() && thumb.hitTest(x, y)) {
            pressThumb(thumb);
            return true;
        }
        return true;
    }

    private boolean onThumbMove(float x) {
        if (thumb.isPressed()) {
            moveThumb(thumb, x);
        }
        return true;
    }

    private boolean onThumbUp(float x, float y) {
        if (thumb.isPressed()) {
            releaseThumb(thumb);
        }
        return true;
    }

    private void pressThumb(Thumb thumb) {
        thumb.press();
        invalidate();
    }

    private void releaseThumb(Thumb thumb) {
        // The nearest tick is computed from the raw thumb x, and the listener fires only when it
        // differs from the current index.
        int newIndex = track.indexOf(thumb);
        if (newIndex != currentIndex) {
            currentIndex = newIndex;
            track.setSelectedIndex(newIndex);
            if (listener != null) {
                listener.onIndexChanged(this, currentIndex);
            }
        }
        float startX = thumb.getX();
        // The snap target is that tick's position including the edge inset.
        float endX = track.positionFor(thumb);
        if (animated) {
            animateThumb(thumb, startX, endX);
        } else {
            thumb.setX(endX);
            invalidate();
        }
        // Unpressed right away while the animation is still running; onTouchEvent refuses touches
        // through isAnimating until it ends.
        thumb.unpress();
    }

    private void animateThumb(final Thumb thumb, float startX, float endX) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(startX, endX);
        // An 80 ms snap in which each frame moves the thumb and redraws.
        animator.setDuration(80);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float x = (Float) valueAnimator.getAnimatedValue();
                thumb.setX(x);
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only what was released on detach; on a first attach the width may still be
        // zero, and onSizeChanged builds both again with the real size.
        if (track == null || thumb == null) {
            createTrack();
            createThumb();
        }
    }

    /**
     * Afterwards track and thumb are null until onAttachedToWindow or onSizeChanged builds them
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        releaseViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.draw(canvas);
        thumb.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        // Under AT_MOST the height is the smaller of the content height and the offered size, so a
        // tight parent can clip the labels; UNSPECIFIED takes the content height.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(getMinHeight(), heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getMinHeight();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change recreates both helpers from the new width and height, keeping
        // currentIndex so the thumb returns to the same tick.
        createTrack();
        createThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touches are taken while disabled or while the snap animation runs; returning false
        // lets the event go to other views.
        if (!isEnabled() || isAnimating()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onThumbDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag; the block is lifted again on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return onThumbMove(event.getX());
            // Cancel is handled like up, so an interrupted drag still snaps to a tick.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                return onThumbUp(event.getX(), event.getY());
            default:
                return true;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view stops any running snap animation, which clears the animator so touches
        // are accepted again.
        if (visibility != VISIBLE) {
            cancelAnimation();
        }
    }

    public interface OnIndexChangeListener {

        /**
         * Notifies listener that the index has changed.
         *
         * @param seekBar the {@link FontSliderBar} that changed
         * @param index   of thumb
         */
        public void onIndexChanged(FontSliderBar seekBar, int index);
    }

    /**
     * Holds the bar's geometry and paints and maps between tick indices and x positions; its
     * coordinates are fixed at construction, so any size change needs a new instance.
     */
    private static class TickBar {
        private final String[] labels;
        private final float startX;
        private final float endX;
        private final float centerY;
        private final float topY;
        private final float bottomY;
        private final float tickHeight;
        private Paint linePaint;
        private Paint labelPaint;
        private float stepWidth;
        private int lastIndex;
        private int unselectedColor;
        private int selectedColor;
        private int selectedIndex;
        private float labelOffset;

        public TickBar(float left, float centerY, float barLength, int tickCount,
                       float tickHeight, float strokeWidth, int lineColor, int labelColor, int selectedLabelColor,
                       int labelTextSize, int labelPadding, String[] labels) {
            startX = left;
            endX = left + barLength;
            this.centerY = centerY;
            labelOffset = labelPadding;
            lastIndex = tickCount - 1;
            // Distance between neighbouring ticks, e.g. 460 / 2 = 230 with three ticks.
            stepWidth = barLength / lastIndex;
            this.tickHeight = tickHeight;
            topY = centerY - tickHeight / 2;
            bottomY = centerY + tickHeight / 2;
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setAntiAlias(true);
            unselectedColor = labelColor;
            selectedColor = selectedLabelColor;
            labelPaint = new Paint();
            labelPaint.setColor(labelColor);
            labelPaint.setTextSize(labelTextSize);
            labelPaint.setAntiAlias(true);
            this.labels = labels;
        }

        private void drawBaseLine(Canvas canvas) {
            canvas.drawLine(startX, centerY, endX, centerY, linePaint);
        }

        private void drawTicks(Canvas canvas) {
            int i = 0;
            while (i <= lastIndex) {
                float x = i * stepWidth + startX;
                // Passing lastIndex + 1 as the count lets adjustForEdge recognise the last tick.
                x = adjustForEdge(x, i, lastIndex + 1);

                canvas.drawLine(x, topY, x, bottomY, linePaint);
                String label = "";
                if (i < labels.length) {
                    label = labels[i];
                }

                labelPaint.setColor(selectedIndex == i ? selectedColor : unselectedColor);
                if (!TextUtils.isEmpty(label)) {
                    // Centres the label on the tick and puts its baseline labelOffset above the
                    // tick's top.
                    canvas.drawText(label, x - measureLabel(label) / 2, topY - labelOffset, labelPaint);
                }
                i++;
            }
        }

        public void releasePaints() {
            // Only drops the references, so draw must not be called on this instance afterwards.
            if (linePaint != null) {
                linePaint = null;
            }
            if (labelPaint != null) {
                labelPaint = null;
            }
        }

        public void draw(Canvas canvas) {
            drawBaseLine(canvas);
            drawTicks(canvas);
        }

        public float getStartX() {
            return startX;
        }

        /**
         * positionFor 和 indexAt 是一对互逆的方法
         * 分别获取 某个index 和 某个X 的对应关系
         */
        public float positionFor(Thumb forThumb) {
            int index = indexOf(forThumb);
            float result = startX + index * stepWidth;
            return adjustForEdge(result, index, lastIndex + 1);
        }

        public int indexAt(float x) {
            // Rounds to the nearest tick by adding half a step before truncating, ignoring the
            // edge inset. Example with startX 20 and step 230: x 140 gives (120 + 115) / 230 = 1,
            // and x 130 gives 225 / 230 = 0.
            return (int) ((x - startX + stepWidth / 2) / stepWidth);
        }

        public int indexOf(Thumb forThumb) {
            return indexAt(forThumb.getX());
        }

        public float getEndX() {
            return endX;
        }

        float measureLabel(String label) {
            return labelPaint.measureText(label);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * The draggable circle: an outer disc whose paint shows the pressed state with an inner disc
     * on top; y and the hit size are fixed at construction, while x and the pressed flag change as
     * the user drags.
     */
    private static class Thumb {
        private float x;
        private final float y;
        private final float touchRadius;
        private float outerRadius;
        private float innerRadius;
        private int fillColor;
        private int borderColor;
        private float innerColor;
        private Paint innerPaint;
        private Paint borderPaint;
        private Paint fillPaint;

        private boolean pressed;

        public Thumb(float x, float y, int fillColor, int borderColor, float radius,
                     float innerRadius, int innerColor) {
            outerRadius = radius;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
            this.innerRadius = innerRadius;
            this.innerColor = innerColor;
            innerPaint = new Paint();
            innerPaint.setColor(innerColor);
            innerPaint.setAntiAlias(true);

            // Initialize both paints for the thumb.
            fillPaint = new Paint();
            fillPaint.setColor(this.fillColor);
            fillPaint.setAntiAlias(true);
            borderPaint = new Paint();
            borderPaint.setColor(this.borderColor);
            borderPaint.setAntiAlias(true);

            // The touch box reaches at least 50 px from the centre on each axis, more than the
            // default drawn radius of 20, so a small thumb stays easy to hit.
            touchRadius = (int) Math.max(50, radius);
            this.x = x;
            this.y = y;
        }

        public void release() {
            if (fillPaint != null) {
                fillPaint = null;
            }
            if (borderPaint != null) {
                borderPaint = null;
            }
            if (innerPaint != null) {
                innerPaint = null;
            }
        }

        public void draw(Canvas canvas) {
            // When pressed the whole outer disc uses the border color, otherwise the fill color.
            if (pressed) {
                canvas.drawCircle(x, y, outerRadius, borderPaint);
            } else {
                canvas.drawCircle(x, y, outerRadius, fillPaint);
            }
            canvas.drawCircle(x, y, innerRadius, innerPaint);
        }

        public float getX() {
            return x;
        }

        public boolean hitTest(float x, float y) {
            // A square hit area, not a circle: both axis distances must be within touchRadius.
            return Math.abs(x - this.x) <= touchRadius && Math.abs(y - this.y) <= touchRadius;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void press() {
            this.pressed = true;
        }

        public void unpress() {
            this.pressed = false;
        }

        public void setX(float x) {
            this.x = x;
        }
    }
}
