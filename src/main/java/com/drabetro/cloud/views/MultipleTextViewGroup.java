/*
 * Builds one rounded, single-line TextView chip per string and places the chips in rows. onMeasure
 * and onLayout walk the children the same way, starting a new row when the next chip would pass
 * the inner width, so the two must be changed together. Each chip's click listener captures its
 * list index and reads the listener field at click time, so a listener set after setTextViews
 * still receives taps.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Word chips that flow left to right and wrap onto new rows. A tap reports the chip's view and
 * its index in the list that was set.
 */
public class MultipleTextViewGroup extends ViewGroup {

    /**
     * Gap in pixels, 10dp, used both between chips in a row and between rows.
     */
    private final int spacing;
    private OnMultipleTVItemClickListener itemClickListener;

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces all chips, and null leaves the group empty. Sizes are in dp scaled by density; for
     * example, at density 2 the side padding is 30px and the corner radius 32px.
     */
    public void setTextViews(List<String> texts) {
        removeAllViews();
        if (texts == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(texts.get(i));
            chip.setSingleLine(true);
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(Color.parseColor("#222222"));
            chip.setPadding((int) (15 * density), (int) (6 * density), (int) (15 * density), (int) (6 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#f4f4f4"));
            background.setCornerRadius(16 * density);
            chip.setBackground(background);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, index);
                    }
                }
            });
            addView(chip);
        }
    }

    public void clearTextViews() {
        removeAllViews();
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width is the spec size minus the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A chip may be at most as wide as the inner width and may be as tall as it needs.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Because of the x > 0 test, a chip is never moved to a new row while it is first in
            // its row, so no empty row appears. Example: maxWidth 300, spacing 20, chips of 120
            // and 150: the second starts at x 140 and ends at 290, which fits; a third chip of 40
            // would start at 310, end at 350 and wrap.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus its tallest chip, with no trailing spacing;
        // resolveSize then fits it to the parent's height spec.
        int height = getChildCount() == 0 ? 0 : y + rowHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This width must equal the one used in onMeasure, or rows would break at different chips
        // than were measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnMultipleTVItemClickListener {
        void onItemClick(View v, int index);
    }
}
