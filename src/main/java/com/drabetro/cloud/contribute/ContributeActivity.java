/*
 * Contribution hub screen with a themed header and two entries. One opens ContributeEditActivity
 * to write a new contribution, and the other opens MyContributionActivity to list the user's own.
 * initView looks up the views, afterViewInit colors the icons and header and wires the clicks, and
 * onClick routes each tap by view id. initData has nothing to load.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

/**
 * 稿件模块
 */

public class ContributeActivity extends BaseActivity {

    /**
     * Filled by initView; afterViewInit dereferences these fields, so initView must run first.
     */
    private RelativeLayout header;
    private TextView backView;
    private TextView titleView;
    private TextView createIcon;
    private TextView myContributionIcon;
    private TextView myContributionArrow;

    @Override
    protected void afterViewInit() {
        // The theme color set here is replaced below when template 5 is active.
        header.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);

        titleView.setText(getString(R.string.contribution_label));
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this, createIcon, R.string.text_icon_create_contribution, R.color.color_f6a623, true);
        BgTool.setTextColorAndIcon(this, myContributionIcon, R.string.text_icon_my_contribution, R.color.color_bbbbbb, true);

        BgTool.setTextBgIcon(this, myContributionArrow, R.string.txicon_next_dark, R.color.color_40333333);

        // Template 5 uses a light header: the status bar and header are set to 0xFFFFFFFF, and the
        // back, title and arrow text are set to color_333333 so they stay readable on it.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils2.setStatusBarColor(this, 0xFFFFFFFF, true);
            int color = getResources().getColor(R.color.color_333333);
            header.setBackgroundColor(0xFFFFFFFF);
            backView.setTextColor(color);
            titleView.setTextColor(color);
            myContributionArrow.setTextColor(color);
        }

        // Whole rows are clickable, not only their icons; onClick matches these ids.
        findView(R.id.create_contribution_ll).setOnClickListener(this);
        findView(R.id.my_contribution).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        header = (RelativeLayout) findView(R.id.contribute_header);
        createIcon = (TextView) findView(R.id.create_contribution_icon);
        myContributionIcon = (TextView) findView(R.id.my_contribution_icon);
        myContributionArrow = (TextView) findView(R.id.my_contribution_right);
        backView = (TextView) findView(R.id.tv_back);
        titleView = (TextView) findView(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back closes this screen through finishActi with mode 1, while both forward
                // branches below start an activity and then call
                // AnimationUtil.setActivityAnimation with 0.
                finishActi(this, 1);
                break;
            case R.id.create_contribution_ll:
                //发布稿件
                Intent intent = new Intent(this, ContributeEditActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.my_contribution:
                //我的稿件
                Intent myContributionIntent = new Intent(this, MyContributionActivity.class);
                startActivity(myContributionIntent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain every id looked up in initView and wired in afterViewInit.
        return R.layout.aty_contribute;
    }
}
