/*
 * Lets the user choose whether a post is published openly or anonymously, and hands the choice
 * back to the caller. The starting value comes from the "isPublic" Intent extra, and afterViewInit
 * puts a tick on the matching row. Tapping a row marks it, stores the choice and closes the
 * screen. finish is overridden, so every exit that goes through it, including the title bar's back
 * button, returns RESULT_OK with the current isPublic value.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/***
 * 爆料上传选择公开匿名
 */

public class BrokeEditTypeActivity extends BaseActivity {

    /**
     * Defaults to false, so the anonymous row is ticked when the caller sends no extra.
     */
    private boolean isPublic = false;
    private RelativeLayout publicTypeLayout;
    private TextView publicIcon;
    private RelativeLayout anonymityTypeLayout;
    private TextView anonymityIcon;

    @Override
    protected void afterViewInit() {
        // Needs publicIcon and anonymityIcon to be bound already. One row gets the coloured tick,
        // and the other is reset to the plain grey oval with its text cleared.
        if (isPublic) {
            BgTool.setTextColorAndIcon(this, publicIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
            anonymityIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
            anonymityIcon.setText("");
        } else {
            BgTool.setTextColorAndIcon(this, anonymityIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
            publicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
            publicIcon.setText("");
        }
    }

    @Override
    public void finish() {
        // When the user leaves without tapping a row, the caller gets back the value it passed in,
        // still marked RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("isPublic", isPublic);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isPublic = getIntent().getBooleanExtra("isPublic", false);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.published_range);

        View backBtn = titleView.findViewById(R.id.title_left);
        backBtn.setOnClickListener(this);

        publicTypeLayout = (RelativeLayout) findView(R.id.public_type);
        publicIcon = (TextView) findView(R.id.tv_public_icon);
        anonymityTypeLayout = (RelativeLayout) findView(R.id.anonymity_type);
        anonymityIcon = (TextView) findView(R.id.tv_anonymity_icon);
        publicTypeLayout.setOnClickListener(this);
        anonymityTypeLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_edit_type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back in the title bar keeps the current choice and returns it through the overridden
            // finish.
            case R.id.title_left:
                finish();
                break;
            case R.id.public_type://公开按钮
                BgTool.setTextColorAndIcon(this, publicIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
                anonymityIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
                anonymityIcon.setText("");
                // The flag is set before finish so the result Intent carries the new choice.
                isPublic = true;
                finish();
                break;
            case R.id.anonymity_type://不公开显示按钮
                BgTool.setTextColorAndIcon(this, anonymityIcon, R.string.text_icon_success_tick, R.color.color_c80505, true);
                publicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oval_dddddd_d5p));
                publicIcon.setText("");
                isPublic = false;
                finish();
                break;
        }
    }
}
