/*
 * Stores max, progress and text, and each setter asks for a redraw with postInvalidate. onDraw
 * paints a translucent dark disc, a faint full ring, a white progress arc and the text centred in
 * the view. setMax and setProgress are synchronized and clamp their input, so max stays at least 1
 * and the sweep division in onDraw never divides by zero.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown button: a ring that shows progress out of max around a centred text (the seconds
 * left, or a label such as "skip").
 */
public class RoundProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress;
    private String text = "";
    /**
     * This is the stroke width of both rings, 2dp; onDraw also pulls the radius in by this amount.
     */
    private float ringWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 2 * density;
        backgroundPaint.setColor(Color.parseColor("#66000000"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#80ffffff"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public synchronized void setMax(int max) {
        // A zero or negative max becomes 1, so the sweep's divisor stays positive.
        this.max = max > 0 ? max : 1;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0 to max, using the max in force at the time of the call.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    /**
     * Shows the number, such as the seconds left.
     */
    public void setText(int number) {
        this.text = String.valueOf(number);
        postInvalidate();
    }

    /**
     * Shows the label in place of the number when the label has text.
     */
    public void setTextWithLabel(int number, String label) {
        this.text = label == null || label.length() == 0 ? String.valueOf(number) : label;
        postInvalidate();
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        postInvalidate();
    }

    public void setVisiable(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100 by 80 view at density 2 gives cx 50, cy 40 and a radius of 40 - 4 = 36.
        float radius = Math.min(cx, cy) - ringWidth;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep starts at the top (-90 degrees) and runs clockwise; progress 25 of 100 sweeps
        // 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
