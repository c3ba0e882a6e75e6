/*
 * A row of dot images for a page indicator. Sizes, spacing, count and the two drawables come from
 * XML attributes. setCount rebuilds the dots centred in the row and selects the first one.
 * setCurrentPosition shows the chosen dot at full size with the selected drawable and shrinks
 * every other dot to 60% with the normal drawable.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义指示灯
 */
@SuppressLint("NewApi")
public class CustomIndicator extends LinearLayout {

    /**
     * 圆点间的间距
     */
    private int spacing;
    /**
     * 圆点的宽度,一般圆点的宽度等于圆点的高度
     */
    private int dotWidth;
    /**
     * 圆点的高度,一般圆点的宽度等于圆点的高度
     */
    private int dotHeight;

    /**
     * 圆点的总个数
     */
    private int count = 0;


    private Context context;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int currentPosition = 0;
    /**
     * rebuildDots keeps this in step with the child views; setCurrentPosition relies on it holding
     * count entries.
     */
    private List<ImageView> dots = new ArrayList<ImageView>();


    /**
     * Passes only context and attrs on, so defStyle is not used.
     */
    public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /***
     * 重新构建圆点布局
     */
    private void rebuildDots() {
        this.setGravity(Gravity.CENTER);
        // Clearing the list and the children first lets setCount be called repeatedly without
        // stacking old dots.
        dots.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dots.add(dot);
            // A size of 0 means WRAP_CONTENT, so the drawable's own size is used.
            LayoutParams dotParams = new LayoutParams(dotWidth == 0 ? LayoutParams.WRAP_CONTENT : dotWidth, dotHeight == 0 ? LayoutParams.WRAP_CONTENT : dotHeight);
            // Every dot except the last gets the right margin; with count 3 and spacing 8 the
            // margins are 8, 8 and 0.
            if (i != (count - 1)) {
                dotParams.rightMargin = spacing;
            }
            dot.setLayoutParams(dotParams);
            dot.setBackgroundDrawable(normalDrawable);
            addView(dot);
        }
        setCurrentPosition(0);
    }

    /**
     * 设置圆点大小
     */
    private void applyDotSize(ImageView dot, int width, int height) {
        // The cast holds because rebuildDots gives each dot LinearLayout.LayoutParams before
        // adding it here.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) dot.getLayoutParams();
        params.width = (width == 0 ? LayoutParams.WRAP_CONTENT : width);
        params.height = (height == 0 ? LayoutParams.WRAP_CONTENT : height);
        dot.setLayoutParams(params);
    }

    public void setCount(int i) {
        count = i;
        currentPosition = 0;
        rebuildDots();
    }

    /**
     * The position is clamped to 0..count-1. With a count of 0 there is no dot to select.
     */
    public void setCurrentPosition(int position) {
        if (count == 0) {
            return;
        }
        currentPosition = position;

        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition > count - 1) {
            currentPosition = count - 1;
        }

        for (int i = 0; i < count; i++) {
            // Unselected dots use 60% of the configured size, truncated to int: 15 becomes 9 and
            // 10 becomes 6. A configured 0 stays 0 and so wraps content.
            applyDotSize(dots.get(i), (int) (dotWidth * 0.6f), (int) (dotHeight * 0.6f));
            dots.get(i).setBackgroundDrawable(normalDrawable);
        }
        // All dots are reset before one is enlarged, so no earlier selection survives.
        applyDotSize(dots.get(currentPosition), dotWidth, dotHeight);
        dots.get(currentPosition).setBackgroundDrawable(selectedDrawable);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // count is read here, but dots are built only by setCount.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicator);
        // Dimensions are truncated to whole pixels and default to 0 when the attribute is absent;
        // the drawables stay null when not set.
        spacing = (int) ta.getDimension(R.styleable.CustomIndicator_dotSpacing, 0);
        dotWidth = (int) ta.getDimension(R.styleable.CustomIndicator_dotWidth, 0);
        dotHeight = (int) ta.getDimension(R.styleable.CustomIndicator_dotHeight, 0);
        count = ta.getInteger(R.styleable.CustomIndicator_dotCount, 0);
        normalDrawable = ta.getDrawable(R.styleable.CustomIndicator_normalDrawable);
        selectedDrawable = ta.getDrawable(R.styleable.CustomIndicator_selectedDrawable);
        // Returns the TypedArray to the pool once every value has been read.
        ta.recycle();
    }

}
