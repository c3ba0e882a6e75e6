/*
 * Title bar with a back button on the left, an optional title in the centre and an optional text
 * button on the right. The left button finishes the hosting Activity and plays a transition
 * animation. Each time the bar is attached to a window, it sets the status bar to white through
 * StatusBarUtils2.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.StatusBarUtils2;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

public class OfficialAccountTitleView extends RelativeLayout implements View.OnClickListener {
    
    protected Context context;
    private TextView leftView;
    private TextView centerView;
    private TextView rightView;
    
    public OfficialAccountTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    public OfficialAccountTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    protected void initView(Context context) {
        this.context = context;
        RelativeLayout.inflate(context, R.layout.view_public_platform_title, this);
        leftView = (TextView) findViewById(R.id.tv_left);
        centerView = (TextView) findViewById(R.id.tv_center);
        rightView = (TextView) findViewById(R.id.tv_right);
        leftView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, leftView, R.string.text_icon_scroll_left, R.color.color_333333, true);
    }
    
    public void setRightButton(String text, OnClickListener listener) {
        // Replaces any listener set earlier on the right view, and the text is shown exactly as
        // given.
        rightView.setOnClickListener(listener);
        rightView.setText(text);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so re-adding the bar sets the status bar colour again even if
        // another screen changed it.
        StatusBarUtils2.setStatusBarColor(context, Color.WHITE, true);
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.tv_left:
                ((Activity) getContext()).finish();
                AnimationUtil.setActivityAnimation(getContext(), 1);
                break;
            default:
                break;
        }
        
    }
    
    public void setHeadTitle(String title) {
        centerView.setVisibility(View.VISIBLE);
        centerView.setText(title);
    }
}
