package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of services that shows every cell at once inside the scrolling service page.
 */
public class PersonalMoreGridView extends GridView {

    public PersonalMoreGridView(Context context) {
        super(context);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST size this large lets the grid measure every row, so it takes the full height
        // of all cells and does not scroll itself. The size is shifted by two because a
        // MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
