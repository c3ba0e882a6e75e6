/*
 * A TextView that shrinks its text in 2sp steps until it fits its width. initTextSize takes the
 * XML text size in sp as the upper bound. autoFitText runs on width changes and text changes,
 * measuring with a private copy of the paint so trial sizes never touch the drawn text.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义textview，自适应文字大小
 *
 */
public class CustomTextView extends AppCompatTextView {
    private static float minTextSize = 9F;
    private static float defaultTextSize = 15F;
    private Paint measurePaint;
    private float maxSize;
    private float minSize;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    /**
     * 初始化
     */
    private void initTextSize() {
        measurePaint = new Paint();
        measurePaint.set(getPaint());
        // Converts the pixel size back to sp; e.g. 48px at scaledDensity 3 gives 16sp. A result of
        // 9sp or less is replaced by 15sp.
        maxSize = getTextSize() / getContext().getResources().getDisplayMetrics().scaledDensity;
        if (maxSize <= minTextSize) {
            maxSize = defaultTextSize;
        }
        minSize = minTextSize;
    }

    /**
     * 根据宽度自适应文字大小
     */
    private void autoFitText(final String text, final int textWidth) {
        // A zero width, as before the first layout, returns here before any measuring.
        if (textWidth <= 0) {
            return;
        }
        int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        // This first check uses whatever size measurePaint has now: the view's starting size or
        // the last trial size.
        if (measurePaint.measureText(text) <= availableWidth) {
            return;
        }
        float trySize = maxSize;
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        measurePaint.setTextSize(trySize * scale);
        // From 15sp the trials go 15, 13, 11, 9; from 16sp they go 16, 14, 12, 10, and then 8 is
        // raised to 9.
        while ((trySize > minSize) && (measurePaint.measureText(text) > availableWidth)) {
            trySize -= 2;
            // Both ratios come from the previous trial size. The loop stops early when the view is
            // at least 1.75 line heights tall and that height ratio is not below the width
            // overflow ratio.
            Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
            double ceil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            float heightRatio = (float) (getHeight() / ceil);
            float widthRatio = measurePaint.measureText(text) / availableWidth;
            if (heightRatio >= 1.75 & heightRatio >= widthRatio) {
                break;
            }
            if (trySize <= minSize) {
                trySize = minSize;
                break;
            }
            measurePaint.setTextSize(trySize * scale);
        }
        // setTextSize(float) takes sp, matching trySize.
        setTextSize(trySize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Changes to height alone do not refit.
        if (w != oldw) {
            autoFitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        autoFitText(text.toString(), getWidth());
    }
}
