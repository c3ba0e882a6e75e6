/*
 * Lets the user pick one of four article text sizes, stored as an int from 0 to 3 under the key
 * "FIVE_TEXT_SIZE". initData must create the preference helper before afterViewInit reads the
 * stored value and marks it. Each tap on a size row calls selectTextSize, which shows the one
 * matching check icon and writes the value back.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.XmlUtils;

/**
 * 文章字体
 */
public class TextSizeActivity extends BaseActivity {
    /**
     * Check icons for the four sizes; after selectTextSize is given a value from 0 to 3, exactly
     * one of them is visible.
     */
    private ImageView biggerIcon, bigIcon, middleIcon, smallIcon;
    private XmlUtils prefs;
    private LinearLayout testSizeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_textsize;
    }

    /**
     * All four icons are hidden first so that only the chosen one remains. A value outside 0 to 3
     * leaves every icon hidden but is still saved.
     */
    private void selectTextSize(int textSize) {
        biggerIcon.setVisibility(View.GONE);
        bigIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        switch (textSize) {
            case 0:
                smallIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                bigIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                biggerIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Runs on every call, including the initial load, which writes back the value it just
        // read.
        prefs.saveKey("FIVE_TEXT_SIZE", textSize);
    }

    @Override
    protected void afterViewInit() {
        // On first launch nothing is stored, so the default 1 shows the middle icon.
        int textSize = prefs.getKeyIntValue("FIVE_TEXT_SIZE", 1);
        selectTextSize(textSize);
    }

    @Override
    protected void initData(Bundle paramBundle) {
        prefs = XmlUtils.getInstance(this);
    }

    @Override
    protected void initView() {
        testSizeLayout = (LinearLayout) findView(R.id.ll_testsize);
        testSizeLayout.setOnTouchListener(this);
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.article_textsize);

        biggerIcon = (ImageView) findView(R.id.textsize_biger);
        findView(R.id.textsize_biger_layout).setOnClickListener(this);
        bigIcon = (ImageView) findView(R.id.textsize_big);
        findView(R.id.textsize_big_layout).setOnClickListener(this);
        middleIcon = (ImageView) findView(R.id.textsize_middle);
        findView(R.id.textsize_middle_layout).setOnClickListener(this);
        smallIcon = (ImageView) findView(R.id.textsize_small);
        findView(R.id.textsize_small_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The row layouts are the click targets, not the icons; for example, tapping
        // textsize_biger_layout saves 3.
        switch (view.getId()) {
            case R.id.textsize_big_layout:
                selectTextSize(2);
                return;
            case R.id.textsize_biger_layout:
                selectTextSize(3);
                return;
            case R.id.textsize_middle_layout:
                selectTextSize(1);
                return;
            case R.id.textsize_small_layout:
                selectTextSize(0);
                return;
        }
    }
}
