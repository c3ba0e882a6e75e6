/*
 * Moves the whole layout by setting translationY to the finger's vertical offset.
 * onInterceptTouchEvent takes a gesture from the children only once it is clearly vertical.
 * onTouchEvent then follows the finger, and on lift, release either reports close or animates back
 * to 0 through the same moveTo. moveTo derives the alpha as a share of the layout height.
 */
package com.drabetro.cloud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout that follows a vertical drag of its content. While dragging, the given background fades
 * with the distance and the listener hears the background alpha (255 at rest); released past a
 * quarter of the height it reports the layout closed, otherwise the content springs back.
 */
public class SlideCloseLayout extends FrameLayout {

    private Drawable gradualBackground;
    private LayoutScrollListener scrollListener;
    /**
     * When false, both touch methods fall back to FrameLayout's handling and nothing moves.
     */
    private boolean scrollEnabled = true;
    /**
     * Raw screen coordinates, so moving the view itself does not shift the reference point.
     */
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * The system distance a finger must travel before a move counts as a drag.
     */
    private int touchSlop;

    public SlideCloseLayout(Context context) {
        this(context, null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGradualBackground(Drawable background) {
        this.gradualBackground = background;
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        this.scrollListener = listener;
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Reset on each new gesture.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                // Only a mostly vertical move is taken from the children.
                if (dy > touchSlop && dy > dx) {
                    // Marking the drag here lets the later up event run release.
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that reaches here was not taken by any child. Returning true keeps the
                // rest of the gesture coming to this view.
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The offset is measured from the down point, so the content follows the finger
                // both up and down.
                moveTo(ev.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no move neither springs back nor reports close.
                if (dragging) {
                    release(ev.getRawY() - downY);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        // Avoids dividing by zero before the first layout.
        int height = getHeight() > 0 ? getHeight() : 1;
        // Example: on a 1000 px layout, a 250 px drag gives 255 × 0.75 = 191. A drag of 1000 px or
        // more gives 0.
        int alpha = (int) (255 * (1 - Math.min(1f, Math.abs(offset) / height)));
        if (gradualBackground != null) {
            gradualBackground.setAlpha(alpha);
        }
        if (scrollListener != null) {
            scrollListener.onLayoutScrolled(alpha);
        }
    }

    private void release(float offset) {
        // Example: on a 1000 px layout, a release more than 250 px away, in either direction,
        // reports close, and no animation runs.
        if (Math.abs(offset) > getHeight() / 4f) {
            if (scrollListener != null) {
                scrollListener.onLayoutClosed();
            }
            return;
        }
        // Animates from the release offset back to 0 over 200 ms. Alpha climbs back to 255, and
        // the listener hears each step.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public interface LayoutScrollListener {
        /**
         * @param alpha the background alpha for the current drag, 255 when the content is at rest
         */
        void onLayoutScrolled(int alpha);

        /**
         * Called once on a release past the threshold. The layout does not move or hide itself.
         */
        void onLayoutClosed();
    }
}
