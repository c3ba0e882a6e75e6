/*
 * Draws a pill-shaped on/off switch and animates it between two positions when tapped. onLayout
 * works out the corner radius and the spot's travel from the view size, then places the spot and
 * picks colors to match checked. onDraw paints the outer track, the inner fill, a ringed white
 * spot at spotStartX and optional text. A click runs an ObjectAnimator on the "spotStartX"
 * property, whose per-frame listener blends the inner fill color and calls invalidate; the click
 * then flips checked and reports the new value to the listener. onMeasure gives wrap_content sizes
 * of 50 by 30 dp.
 */
package com.drabetro.cloud.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.wondertek.cj_yun.R;

public class IOSSwitchView extends View {

    /**
     * 回调接口
     */
    interface OnToggleListener {
        /**
         * 打开或关闭switch开关
         *
         * @param on true表示打开，false表示关闭
         */
        void onToggle(boolean on);
    }

    /**
     * Called after every click with the value checked has just been flipped to; setToggle does not
     * call it.
     */
    private OnToggleListener toggleListener;

    /**
     * When true, onLayout puts the spot at spotTravel, the right end, with the on colors; it is
     * read from the checked attribute and defaults to true.
     */
    private boolean checked;
    private float spotStartY;
    private float spotStartX;
    /**
     * Read with getInt and used directly as a pixel inset for the inner fill and for the white
     * center of the spot.
     */
    private int borderWidth = 0; // 边框宽度
    /**
     * Largest spotStartX: the view width minus the spot diameter. For example, a 100x60 view gives
     * radius 30 and travel 40.
     */
    private float spotTravel;

    private float radius; // 外边框的半径
    private float innerRadius; // 里面小圆的半径
    private int trackColor; // switch外框的颜色
    private int onTrackColor; // 打开状态下switch内部的颜色
    private int offTrackColor; // 关闭状态下switch内部的颜色
    private int onSpotColor; // 打开状态下文字的颜色
    private int offSpotColor; // 关闭状态下文字的颜色
    private int currentTrackColor; // 当前switch内部的颜色
    /**
     * Color used for the text; it changes only in onLayout and on the last frame of an animation.
     */
    private int currentSpotColor;
    private Paint paint;
    private RectF rect = new RectF();

    private int textSize;
    private String text;

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.IOSSwitchView);
        trackColor = typedArray.getColor(R.styleable.IOSSwitchView_trackColor, Color.GREEN);
        onTrackColor = typedArray.getColor(R.styleable.IOSSwitchView_onTrackColor, Color.WHITE);
        offTrackColor = typedArray.getColor(R.styleable.IOSSwitchView_offTrackColor, Color.WHITE);
        borderWidth = typedArray.getInt(R.styleable.IOSSwitchView_switchBorderWidth, 0);
        text = typedArray.getString(R.styleable.IOSSwitchView_switchText);
        onSpotColor = typedArray.getColor(R.styleable.IOSSwitchView_onSpotColor, Color.RED);
        offSpotColor = typedArray.getColor(R.styleable.IOSSwitchView_offSpotColor, Color.BLACK);
        // The default is the pixel size of a 10dp dimension; the value goes straight to
        // Paint.setTextSize, so it is in pixels.
        textSize = typedArray.getInt(R.styleable.IOSSwitchView_switchTextSize, getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_10DP));
        checked = typedArray.getBoolean(R.styleable.IOSSwitchView_checked, true);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Animates using the old checked value before flipping it, so a checked switch runs
        // animateToOn, which slides the spot to 0 and ends with the off colors. onDraw reads
        // checked for the text position, so the text moves at once while the spot is still
        // sliding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    animateToOn();
                } else {
                    animateToOff();
                }
                checked = !checked;
                if (toggleListener != null) {
                    toggleListener.onToggle(checked);
                }

            }
        });
    }

    private int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public float getSpotStartX() {
        return spotStartX;
    }

    public boolean getSwitchState() {
        return checked;
    }

    /**
     * Interpolates each RGB channel linearly and stores the result in currentTrackColor, which
     * onDraw paints as the inner fill. For example, percent 0.5 with start blue 255 and end blue 0
     * gives 255 + 0.5 * -255 = 127.5, truncated to 127.
     */
    public void updateTrackColor(float percent, int startColor, int endColor) {
        int startR, startG, startB;
        int endR, endG, endB, currentR, currentG, currentB;

        startB = Color.blue(startColor);
        startR = Color.red(startColor);
        startG = Color.green(startColor);

        endB = Color.blue(endColor);
        endR = Color.red(endColor);
        endG = Color.green(endColor);

        currentB = (int) (startB + (percent * (endB - startB)));
        currentR = (int) (startR + (percent * (endR - startR)));
        currentG = (int) (startG + (percent * (endG - startG)));

        // A fraction outside 0..1 would push a channel past 0..255, so each channel is clamped
        // before Color.rgb.
        currentB = clamp(currentB, 0x00, 0xff);
        currentR = clamp(currentR, 0x00, 0xff);
        currentG = clamp(currentG, 0x00, 0xff);

        // Color.rgb makes the result fully opaque; any alpha in the two input colors is dropped.
        currentTrackColor = Color.rgb(currentR, currentG, currentB);
    }

    /**
     * Slides the spot from spotTravel back to 0 over 300 ms with a slight overshoot, blending the
     * fill from onTrackColor to offTrackColor on each frame.
     */
    public void animateToOn() {
        final ObjectAnimator onAnimator = ObjectAnimator.ofFloat(this, "spotStartX",
                new float[]{spotTravel, 0});
        onAnimator.setDuration(300);
        onAnimator.start();
        onAnimator.setInterpolator(new OvershootInterpolator(0.5f));
        onAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                updateTrackColor(percent, onTrackColor, offTrackColor);
                // Exact comparison: on the last frame the fill is set to exactly offTrackColor and
                // the text switches to offSpotColor.
                if (percent == 1) {
                    currentTrackColor = offTrackColor;
                    currentSpotColor = offSpotColor;
                }
                // setSpotStartX does not redraw, so every frame needs this invalidate.
                invalidate();
            }
        });
    }

    /**
     * Mirror of animateToOn: the spot goes from 0 to spotTravel, the fill from offTrackColor to
     * onTrackColor, and it ends with the on colors.
     */
    public void animateToOff() {
        final ObjectAnimator offAnimator = ObjectAnimator.ofFloat(this, "spotStartX",
                new float[]{0, spotTravel});
        offAnimator.setDuration(300);
        offAnimator.start();
        offAnimator.setInterpolator(new OvershootInterpolator(0.5f));
        offAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                updateTrackColor(percent, offTrackColor, onTrackColor);
                if (percent == 1) {
                    currentTrackColor = onTrackColor;
                    currentSpotColor = onSpotColor;
                }
                invalidate();
            }
        });
    }

    /**
     * Layers are painted in order, each over the last: track, inner fill, spot ring in trackColor,
     * white spot center, then text. The single rect is reused for every layer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        rect.set(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);
        paint.setColor(currentTrackColor);
        canvas.drawRoundRect(rect, innerRadius, innerRadius, paint);

        // A square of side 2*radius with corner radius radius, so it is a circle whose size
        // matches the shorter side of the view.
        rect.set(spotStartX, spotStartY, spotStartX + radius * 2, spotStartY + radius * 2);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // After this step rect holds the white center, and the text position below reads its width
        // (2*innerRadius).
        rect.set(spotStartX + borderWidth, spotStartY + borderWidth, spotStartX + innerRadius * 2 + borderWidth, spotStartY + innerRadius * 2 + borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, innerRadius, innerRadius, paint);

        if (text != null && text.length() > 0) {
            paint.setColor(currentSpotColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            // Centers the text box vertically and converts that to a baseline. For example, height
            // 60 with font top -22 and bottom 6 gives fontHeight 28 and textY = 60 - 16 - 6 = 38.
            float textY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fontMetrics.bottom;
            // Centers the text innerRadius in from the right edge when checked, or from the left
            // edge otherwise.
            float textX = checked ? getMeasuredWidth() - (rect.right - rect.left) / 2 : (rect.right - rect.left) / 2;
            canvas.drawText(text, textX, textY, paint);
        }
    }

    /**
     * Runs on every layout pass and resets the spot and colors from checked, so the geometry
     * follows any size change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        radius = Math.min(getWidth(), getHeight()) * 0.5f;
        innerRadius = radius - borderWidth;

        spotTravel = getMeasuredWidth() - radius * 2;
        spotStartY = 0;
        if (checked) {
            spotStartX = spotTravel;
            currentTrackColor = onTrackColor;
            currentSpotColor = onSpotColor;
        } else {
            spotStartX = 0;
            currentTrackColor = offTrackColor;
            currentSpotColor = offSpotColor;
        }
    }

    /**
     * Only AT_MOST specs (wrap_content) are replaced, by a 50dp width and a 30dp height from the
     * system display metrics; EXACTLY and UNSPECIFIED keep the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Resources resources = Resources.getSystem();

        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
        }

        setMeasuredDimension(width, height);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        toggleListener = onToggleListener;
    }

    public void setSpotStartX(float spotStartX) {
        this.spotStartX = spotStartX;
    }

    /**
     * Sets checked first, then animates toward it. The listener is not notified, and the animation
     * runs even when the state is unchanged.
     */
    public void setToggle(boolean checked) {
        this.checked = checked;
        // As in onClick, animateToOff slides the spot to the checked side and animateToOn away
        // from it.
        if (checked) {
            animateToOff();
        } else {
            animateToOn();
        }
    }
}
