/*
 * Shows the user's questions in two swipeable pages, answered and unanswered, under a two-tab
 * indicator. Tabs and pages stay in step both ways: a tab tap moves the pager in onTabSelected and
 * a swipe selects the tab in onPageSelected.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;

import com.drabetro.cloud.officialaccount.fragment.PlatformQaAnswerFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformNoAnswerFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class PlatformMyQaActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private TitleView titleView;
    private ConsultIndicatorView tabView;
    private ViewPager contentPager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_my_qa);
        tabView = findView(R.id.tab_view);
        // Two labels are given, in the same order as the adapter's two fragments.
        tabView.setTabTextRes(R.string.platform_has_answer,R.string.platform_no_answer,0);
        tabView.setOnChangeTabListener(this);
        contentPager = findView(R.id.platform_my_qa_content);
        PlatformMyQaPagerAdapter myQaPagerAdapter = new PlatformMyQaPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(myQaPagerAdapter);
        contentPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Opens on the first page, the answered questions.
        contentPager.setCurrentItem(0);
    }

    @Override
    public void onTabSelected(int pos) {
        contentPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step when the user swipes instead of tapping a tab.
        tabView.selectTab(position);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds both fragments once when the adapter is created, so getCount is 2 and index 0 is
     * answered, 1 unanswered.
     */
    public class PlatformMyQaPagerAdapter extends AppFragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public PlatformMyQaPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            initFragments();
        }

        private void initFragments() {
            // Clearing first means a repeated call never adds duplicate pages.
            fragments.clear();
            fragments.add(new PlatformQaAnswerFragment());
            fragments.add(new PlatformNoAnswerFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same instance each time instead of a new fragment.
            return fragments.get(i);
        }
    }
}
