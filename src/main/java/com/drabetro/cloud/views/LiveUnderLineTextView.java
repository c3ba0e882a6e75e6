/*
 * Shows a title with a vertical line beside it and a horizontal line under it, all inflated from
 * one layout and styled once from XML attributes in the constructor. Defaults: text colour
 * color_666666, text size 15dp, vertical line colour color_999999, 17dp tall and 15dp from the
 * left, and horizontal line in the theme colour 4dp from the top. After construction only the text
 * and the vertical line's visibility can be changed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

/**
 * 下划线TextView
 */
public class LiveUnderLineTextView extends RelativeLayout {

    private TextView titleView;
    private View verticalLine;
    private View horizontalLine;
    private int textColor;
    private int lineColor;
    private int textSize;

    public LiveUnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        RelativeLayout.inflate(context, R.layout.live_underline_textview_layout, this);
        // The title view is looked up by the androidx core library's text id, so the inflated
        // layout must use that id.
        titleView = findViewById(androidx.core.R.id.text);
        verticalLine = findViewById(R.id.vertical_line);
        horizontalLine = findViewById(R.id.horiziontal_line);

        TypedArray a = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView);
        String text = a.getString(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_lineText);
        titleView.setText(text);
        textColor = a.getColor(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_lineTitleTextColor, getContext().getResources().getColor(R.color.color_666666));
        titleView.setTextColor(textColor);
        textSize = a.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_lineTitleTextSize, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


        int verticalLineColor = a.getColor(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_verticalLineColor, getContext().getResources().getColor(com.zt.player.R.color.color_999999));
        verticalLine.setBackgroundColor(verticalLineColor);
        int horiziontalLineColor = a.getColor(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_horizontalLineColor, ActivityUtils.getThemeColor(getContext()));
        horizontalLine.setBackgroundColor(horiziontalLineColor);

        lineColor = a.getColor(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_lineColor, ActivityUtils.getThemeColor(getContext()));

        int marginTop = a.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_horizontalLineMarginTop, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP));
        // The cast means the lines' parent in the inflated layout must be a RelativeLayout.
        LayoutParams horizontalLineParams = (LayoutParams) horizontalLine.getLayoutParams();
        // setMargins replaces all four margins, so only the top margin from the attribute remains.
        horizontalLineParams.setMargins(0, marginTop, 0, 0);
        horizontalLine.setLayoutParams(horizontalLineParams);

        int verticalLineMarginLeft = a.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_verticalLineMarginLeft, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        LayoutParams verticalLineParams = (LayoutParams) verticalLine.getLayoutParams();
        verticalLineParams.setMargins(verticalLineMarginLeft, 0, 0, 0);
        verticalLine.setLayoutParams(verticalLineParams);

        int height = a.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_verticalLineHeight, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
        // This is the same params object as verticalLineParams above, so the left margin already
        // set stays in place while the height is added.
        LayoutParams lineParams = (LayoutParams) verticalLine.getLayoutParams();
        lineParams.height = height;
        verticalLine.setLayoutParams(lineParams);

        // verticalLineVisibility equal to 0 shows the vertical line; any other value removes it.
        int visi = a.getInt(com.wondertek.cj_yun.R.styleable.LiveUnderLineTextView_verticalLineVisibility, 0);
        if (visi == 0) {
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
        }

        a.recycle();
    }


    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setVerticalLineVisiable(int visi) {
        verticalLine.setVisibility(visi);
    }
}
