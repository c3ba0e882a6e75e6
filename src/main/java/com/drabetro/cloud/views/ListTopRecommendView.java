/*
 * Shows a full-width, one-line tip bar that stays hidden until a refresh text is set, then scales
 * in and hides itself after a delay. Both setRefreshText overloads choose the colours and pass
 * their text to setText, which shows and animates the bar and posts the hide on the shared
 * Handler. hideTip drops every pending hide and hides the bar at once.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.meizhou.R;

public class ListTopRecommendView extends LinearLayout {

    private TextView tipView;
    private Handler handler;
    /**
     * Delay in milliseconds before a shown tip hides. Only the two-argument constructor sets it,
     * so with the other constructors it stays 0 and the hide is posted with no delay.
     */
    private long displayDuration;
    private Context context;

    public ListTopRecommendView(Context context, long displayDuration) {
        super(context);
        initView(context);
        this.displayDuration = displayDuration;
    }

    public ListTopRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListTopRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        handler = new Handler();
        this.context = context;
        // The context must be an Activity, because its WindowManager supplies the screen width
        // used as the tip's width; any other Context fails this cast.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        tipView = new TextView(context);
        tipView.setBackgroundResource(R.color.color_cce9ff);
        tipView.setGravity(Gravity.CENTER); // 设置居中
        tipView.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP));
        tipView.setLayoutParams(layoutParams);
        tipView.setVisibility(View.GONE);
        addView(tipView);
    }

    private void setText(String tip) {
        tipView.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.show_scale_anim);
        tipView.startAnimation(showAnim);
        tipView.setText(tip);
        // Earlier hides stay queued here; hideTip is what removes all of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, displayDuration);
    }

    public void hideTip() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void setRefreshText(String newsCount) {
        tipView.setBackgroundResource(R.color.color_aaaaaa);
        tipView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        setText(newsCount);
    }

    /**
     * 刷新后显示此逻辑
     */
    public void setRefreshText(int newsCount) {
        // The count is turned into a string before formatting, so the resource's placeholder
        // receives, for example, "5" for a count of 5.
        String tip = String.format(context.getString(R.string.news_recommend), newsCount + "");
        tipView.setBackgroundResource(R.color.color_cce9ff);
        tipView.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2));
        setText(tip);
    }

}
