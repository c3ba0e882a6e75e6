/*
 * Draws a circular progress ring: a transparent full circle, then a green arc that starts at the
 * top and runs clockwise in proportion to progress over maxProgress. setProgress stores the value
 * and redraws.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.meizhou.R;

/**
 * 自定义进度条控件
 *
 */
public class AudioRecordView extends View {
    private Paint paint;
    private int progress;
    private int strokeWidth;


    private int maxProgress = 100;

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private RectF bounds;

    private void initPaint() {
        bounds = new RectF();
        paint = new Paint();
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_11DP);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Uses the smaller side for both, so the ring stays a circle that fits in the view's
        // top-left corner.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Insets the bounds by half the stroke so the stroke's outer edge stays inside the square.
        // Integer division rounds down odd widths.
        bounds.top = bounds.left = strokeWidth / 2;
        bounds.right = width - strokeWidth / 2;
        bounds.bottom = height - strokeWidth / 2;
        canvas.drawArc(bounds, -90, 360, false, paint);

        paint.setColor(Color.rgb(182, 232, 73));

        // Sweep is progress divided by maxProgress times 360, e.g. 25 of 100 gives a 90-degree arc
        // from 12 to 3 o'clock.
        canvas.drawArc(bounds, -90, (float) progress / maxProgress * 360, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
