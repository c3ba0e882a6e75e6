/*
 * Draws one line of text centred both ways in the canvas in place of TextView's own drawing, which
 * is never called, so the font's extra top and bottom space plays no part. It reuses the view's
 * paint and refreshes its size and colour on each draw.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {
    private Paint textPaint;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint();
    }


    private void initPaint() {
        textPaint = getPaint();
    }

    /**
     * 重写父类的onDraw方法，把文字直接居中绘制，去掉上下的留白
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence sequence = getText();
        if (sequence == null) return;
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        float textFontWidth = textPaint.measureText(sequence.toString());
        float textCenterPosition = (canvas.getWidth() - textFontWidth) / 2;
        // ascent is negative, so the sum is too: ascent -30 and descent 8 give -22, the baseline
        // lands at height/2 + 11, and glyphs spanning baseline-30 to baseline+8 end up centred.
        float textSize = (textPaint.descent() + textPaint.ascent());
        float offsetY = (canvas.getHeight() - textSize) / 2;
        canvas.drawText(sequence.toString(), textCenterPosition, offsetY, textPaint);
    }
}
