/*
 * Lays out a list of strings as tappable single-line text chips that wrap onto new rows, stacking
 * a horizontal LinearLayout per row inside this vertical container. setTexts builds each chip with
 * createTextView, measures it off-screen with measureViewWidth, and adds its width to a running
 * row total. Once exceedsScreenWidth reports that the total has reached the screen width minus a
 * 35dp allowance, a new row is started. The spacing, text and padding fields are read once from
 * XML attributes in the constructor and then shared by every chip, and taps are forwarded to the
 * registered OnItemClickListener with the chip's text.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;

import java.util.List;

public class MultipleTextView extends LinearLayout {
    private int  horizontalSpacing;
    private int  verticalSpacing;
    private int  textSize;
    private int  textColor;
    private int  paddingLeft, paddingRight, paddingTop, paddingBottom;
    private OnItemClickListener itemClickListener;

    /**
     * Delegates to the three-argument constructor, so attribute parsing happens in one place.
     */
    public MultipleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every chip has a fixed 32dp height and a right margin of horizontalSpacing, which
     * measureViewWidth adds back so the row width accounts for the gap after each chip.
     */
    private TextView createTextView(final String text) {
        TextView tv = new TextView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP));
        params.setMargins(0, 0, horizontalSpacing, 0);
        tv.setLayoutParams(params);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(textColor);

        tv.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP), getResources().getColor(R.color.color_f4f4f4)));
        tv.setText(text);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // The listener field is read at click time, so a listener set after setTexts still
        // receives the clicks.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(text);
                }
            }
        });
        return tv;
    }

    /**
     * An UNSPECIFIED spec measures the chip at its natural single-line width before it is attached
     * to any parent.
     */
    private int measureViewWidth(TextView tv) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(spec, spec);
        return tv.getMeasuredWidth() + horizontalSpacing;
    }

    /**
     * Falls back to 10dp spacing, 14dp text, 15dp left/right padding and zero top/bottom padding
     * when an attribute is absent. The vertical orientation is what stacks the row layouts.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        int defHorizontalAndVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int deTextSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
        int defPaddingLeftAndRight = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);

        TypedArray ta = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.MultipleTextView);
        horizontalSpacing = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_horizontalSpacing, defHorizontalAndVerticalSpacing);
        verticalSpacing = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_verticalSpacing, defHorizontalAndVerticalSpacing);
        textSize = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemTextSize, deTextSize);
        textColor = ta.getColor(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemTextColor, getResources().getColor(R.color.color_222222));

        paddingLeft = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemPaddingLeft, defPaddingLeftAndRight);
        paddingRight = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemPaddingRight, defPaddingLeftAndRight);
        paddingTop = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemPaddingTop, 0);
        paddingBottom = ta.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.MultipleTextView_itemPaddingBottom, 0);

        ta.recycle();
        setOrientation(VERTICAL);
    }

    private boolean exceedsScreenWidth(int width) {
        return width >= DeviceUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP);
    }

    /**
     * Null or empty input returns before removeAllViews, so any rows from a previous call stay on
     * screen. Example with a usable width of 1000px and chips measuring 400px each including
     * spacing: totals run 400 and 800 on row one, the third reaches 1200 and opens row two, and
     * the total resets to 400.
     */
    public void setTexts(List<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        removeAllViews();

        LinearLayout linearLayout = null;
        int width = 0;

        for (int i = 0; i < items.size(); i++) {
            TextView textView = createTextView(items.get(i));
            int itemWidth = measureViewWidth(textView);
            width += itemWidth;
            boolean newLine = exceedsScreenWidth(width);
            // The first item always opens a row, so linearLayout is non-null before any addView.
            // Resetting width to itemWidth makes the chip that triggered the wrap the first width
            // counted on the new row.
            if (newLine || i == 0) {
                linearLayout = new LinearLayout(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, verticalSpacing, 0, 0);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(HORIZONTAL);
                addView(linearLayout);
                width = itemWidth;
            }
            linearLayout.addView(textView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }
}
