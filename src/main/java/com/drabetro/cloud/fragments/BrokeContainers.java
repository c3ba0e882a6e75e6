/*
 * Hosts a swipeable pager of BrokeContent pages built from a BrokeMenuEntity, with an optional tab
 * strip above it. setMenuData must run before initView, since initView hands the stored menu and
 * settings to the new BrokePageAdapter. When the menu has entries, the header stub is inflated and
 * its TabPageIndicator is bound to the pager; each tab change notifies the parent BrokeTabFragment
 * and refreshes the page being left, which is tracked in currentPage.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.BrokePageAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.meizhou.R;
import com.viewpagerindicator.TabPageIndicator;

public class BrokeContainers extends BaseFragment {

    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingsEntity;

    private SlideViewPager pager;

    private BrokePageAdapter pageAdapter;
    private int currentPage = 0;

    private View headerView;
    private ViewStub headerStub;
    private TabPageIndicator indicator;

    public BrokeContainers() {
    }

    public void setMenuData(BrokeMenuEntity entity, NewsBrokeSettingItem setItemEntity) {
        this.menuEntity = entity;
        this.settingsEntity = setItemEntity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        pager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pageAdapter = new BrokePageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        pageAdapter.setData(menuEntity, settingsEntity);
        //如果二级导航数大于0，显示二级导航
        showHead();
        currentPage = 0;
    }

    private void showHead() {
        // Only a non-empty menu gets the tab header; a ViewStub can be inflated only once, so
        // showHead must not run twice on the same view.
        if (menuEntity != null && menuEntity.getList().size() > 0) {
            headerView = headerStub.inflate();
            initIndicator(headerView);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    // 初始化二级导航
    private void initIndicator(View view) {
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // secondNavIsTop and topTitleHeight come from the superclass; the header height is forced
        // only when the nav sits on top and the height is not -1.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        indicator.setTop(secondNavIsTop);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new PageChangeListener());
    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            ((BrokeTabFragment) getParentFragment()).onChildPageSelected(position);
            reloadCurrentPage();
            currentPage = position;
        }

    }


    public void reloadCurrentPage() {
        // The bounds check keeps getItem within the adapter's count; the result is cast to
        // BrokeContent, so every page must be one.
        if (pageAdapter != null && currentPage >= 0 && currentPage < pageAdapter.getCount()) {
            BrokeContent fragment = (BrokeContent) pageAdapter.getItem(currentPage);
            fragment.refreshAdapter();
        }
    }

}
