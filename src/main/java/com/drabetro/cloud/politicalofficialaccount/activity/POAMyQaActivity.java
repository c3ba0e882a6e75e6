/*
 * Hosts a two-page ViewPager under a tab indicator and keeps the two in step: choosing a tab moves
 * the pager, and swiping the pager selects the tab. The pages are two fragments created once by
 * the inner adapter, an answered list at index 0 and a no-answer list at index 1.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import com.drabetro.cloud.politicalofficialaccount.fragment.POANoAnswerFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAQaAnswerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政
 */
public class POAMyQaActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private TitleView titleView;
    private ConsultIndicatorView indicatorView;
    private ViewPager contentPager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_my_ask_the_government);
        indicatorView = (ConsultIndicatorView) findView(R.id.tab_view);
        // Tab texts follow pager order, so tab 0 pairs with the answered fragment and tab 1 with
        // the no-answer one.
        indicatorView.setTabTextRes(R.string.have_reply, R.string.no_reply, 0);
        indicatorView.setOnChangeTabListener(this);
        contentPager = (ViewPager) findView(R.id.poa_my_qa_content);
        MyQaPagerAdapter myQaPagerAdapter = new MyQaPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(myQaPagerAdapter);
        // Together with setOnChangeTabListener this makes the link two-way: onTabSelected drives
        // the pager and onPageSelected drives the indicator.
        contentPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Opens on the first page.
        contentPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelected(int position) {
        contentPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyQaPagerAdapter extends AppFragmentPagerAdapter {
        /**
         * Fragments are built once in the constructor, and getItem returns those same instances,
         * so the count stays at two.
         */
        private List<BaseFragment> fragments = new ArrayList<>();

        public MyQaPagerAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        /**
         * 初始化碎片
         */
        private void initFragments() {
            // Clearing first means a repeat call still leaves exactly two entries.
            fragments.clear();
            fragments.add(new POAQaAnswerFragment());
            fragments.add(new POANoAnswerFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
