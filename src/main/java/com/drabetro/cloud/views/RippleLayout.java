/*
 * Runs an endless, linear ValueAnimator from 0 to 1 every three seconds and stores its value in
 * fraction. Each update invalidates the view, and dispatchDraw paints three circles from that
 * fraction before the children, so the rings sit beneath them. Nothing is drawn until startRipple
 * has created the animator, and detaching the view cancels it.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws rings spreading out and fading from its centre behind its children, such as
 * the round "ask" button on the consult page. The rings run once startRipple is called.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#3399ff"));
    }

    public void startRipple() {
        // A second call while the animation runs is ignored, so update listeners do not pile up.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // maxRadius is half the shorter side, so the largest ring reaches the nearer edges.
        if (animator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // The rings are spread evenly over one cycle; each grows and fades out.
                float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
                // Example: at fraction 0.5 the rings sit at f 0.5, 0.833 and 0.167; the ring at
                // 0.5 gets alpha 60 and half of maxRadius. Alpha is set on each pass, so each ring
                // fades from 120 down to 0 as it grows.
                paint.setAlpha((int) (120 * (1 - f)));
                canvas.drawCircle(cx, cy, maxRadius * f, paint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
