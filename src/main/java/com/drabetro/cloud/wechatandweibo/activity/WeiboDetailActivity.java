/*
 * Shows the text from the intent's text extra in a full-screen view. The screen closes when its
 * back button or the surrounding layout is tapped, or when the edge listener reports position 0.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class WeiboDetailActivity extends BaseActivity implements PhotoViewPager.OnEdgeListener {
    private Intent intent;
    private String text;
    private TextView contentText;
    private TextView backButton;
    private FrameLayout layout;

    @Override
    protected void afterViewInit() {
        contentText.setText(text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        // A missing extra gives null, which afterViewInit passes to setText, leaving the view
        // empty.
        text = intent.getStringExtra("text");
    }

    @Override
    protected void initView() {
        contentText = (TextView) findView(R.id.weibo_detail_tv);
        backButton = (TextView) findView(R.id.photo_back_top);
        layout = (FrameLayout) findView(R.id.weibo_detail_layout);


        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);

        backButton.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back_top:
            // Both ids share one branch, so a tap anywhere on the layout closes the screen just
            // like the back button.
            case R.id.weibo_detail_layout:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_details;
    }

    @Override
    public void onEdgeReached(int position) {
        // Only position 0 closes the screen; other edge positions are ignored.
        if (position == 0) {
            this.finish();
        }
    }

}
