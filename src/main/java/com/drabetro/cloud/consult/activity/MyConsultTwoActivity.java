/*
 * Two-tab screen for the user's own consults, backed by a ViewPager holding a MyQuestionFragment
 * at page 0 and a MyConsultFragment at page 1. Both fragments get the same startData bundle. Tab
 * state stays in sync in both directions. Tapping a tab calls selectQuestion or selectAttention,
 * which recolour the tabs, toggle their underlines and move the pager. Swiping the pager lands in
 * onPageSelected, which calls those same two methods.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;
import app.consult.ui.MyConsultFragment;
import com.drabetro.cloud.consult.fragment.MyQuestionFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政
 */
public class MyConsultTwoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private TextView backView;
    private TextView questionTab;
    private TextView attentionTab;
    /**
     * Set in afterViewInit before the first selectQuestion call. Both select methods colour the
     * active tab with it.
     */
    private int themeColor;
    private View questionLine;
    private View attentionLine;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private ConsultPagerAdapter pagerAdapter;
    private ConsultStartDataEntity startData;
    private ImageView leftIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.my_consult_two_activity;
    }

    @Override
    protected void afterViewInit() {
        backView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        themeColor = ActivityUtils.getThemeColor(this);
        //颜色
        questionLine.setBackgroundColor(themeColor);
        attentionLine.setBackgroundColor(themeColor);
        //背景
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, themeColor, true);
        //初始化选项
        selectQuestion();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
    }

    @Override
    protected void initView() {
        backView = (TextView) this.findView(R.id.tx_indicatorright);
        leftIcon = (ImageView) this.findView(R.id.iv_indicatorleft);
        questionTab = (TextView) findView(R.id.my_question_consult);
        attentionTab = (TextView) findView(R.id.my_attention_consult);
        questionLine = findView(R.id.line_bottom);
        attentionLine = findView(R.id.line_bottom_2);
        viewPager = (ViewPager) findView(R.id.my_consult_vp);
        // startData goes into the bundle here, so it is still null unless initData has already
        // run. One Bundle instance is shared as the arguments of both fragments.
        fragments = new ArrayList<BaseFragment>();
        Fragment questionFragment = new MyQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("startData", startData);
        questionFragment.setArguments(bundle);
        Fragment concernFragment = new MyConsultFragment();
        concernFragment.setArguments(bundle);
        ((List) fragments).add(questionFragment);
        ((List) fragments).add(concernFragment);
        pagerAdapter = new ConsultPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int page) {
        // Any page other than 0 counts as the attention tab.
        if (page == 0) {
            selectQuestion();
        } else {
            selectAttention();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.my_question_consult:
                selectQuestion();
                break;
            case R.id.my_attention_consult:
                selectAttention();
                break;
        }
    }

    /**
     * Also reached from onPageSelected after a swipe. ViewPager ignores a move to the page it
     * already shows, so calling setCurrentItem again from here does not loop back.
     */
    private void selectAttention() {
        attentionTab.setTextColor(themeColor);
        questionLine.setVisibility(View.INVISIBLE);
        attentionLine.setVisibility(View.VISIBLE);

        // The tab that is not selected falls back to the grey color_979797.
        questionTab.setTextColor(getResources().getColor(R.color.color_979797));
        viewPager.setCurrentItem(1);
    }

    private void selectQuestion() {
        questionTab.setTextColor(themeColor);
        questionLine.setVisibility(View.VISIBLE);
        attentionLine.setVisibility(View.INVISIBLE);

        attentionTab.setTextColor(getResources().getColor(R.color.color_979797));
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves pages straight from the shared fragment list. A null list yields zero pages, and
     * getItem then returns null.
     */
    private class ConsultPagerAdapter extends AppFragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public ConsultPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions 0 to getCount() - 1, so List.get stays in range.
            return fragments == null ? null : fragments.get(position);
        }
    }
}
