/*
 * Gives TwoWeiFragment's tabbed mode a layout whose title is a FiveConsultTabView instead of two
 * title TextViews. initTabs reads the loaded config the same way the base class does: one enabled
 * channel gives a single page, both disabled hides the title and pager, and anything else, a null
 * config included, shows Weibo and WeChat pages. The tab view and the pager keep each other in
 * step: a tab change moves the pager through onTabChanged, and a page change recolors the tabs
 * through onPageSelected.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 使用FiveConsultTabView切换的微博和微信页面
 */
public class FiveTwoWeiFragment extends TwoWeiFragment implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnTabChangeListener {
    protected FiveConsultTabView tabView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.aty_twowei_layout_five;
    }

    @Override
    protected void initTabs() {

        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeText.setOnClickListener(this);

        tabView = (FiveConsultTabView) findView(R.id.five_title_tab);
        tabView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.twowei_vp);
        rightTitle = (TextView) findView(R.id.twowei_title_right);
        BgTool.setTextColorAndIcon(currentActivity, rightTitle, R.string.text_icon_twowei_right);
        rightTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        titleLayout = (RelativeLayout) findView(R.id.twowei_title_layout);
        rightTitle.setOnClickListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        fragments = new ArrayList<BaseFragment>();
        // The two child fragments are created together, and only when both are missing, so they
        // are reused if initTabs runs again.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        // A sum of 1 means exactly one channel is enabled; currentTab is set to 0 for Weibo or 1
        // for WeChat, and the list gets only that page.
        if (config!=null&&(config.getShowwb()+ config.getShowwx())==1) {
            if (config.getShowwb() == 1) {
                tabView.showTitleRes(R.string.weibo_title, 2);

                currentTab = 0;
                fragments.add(weiboFragment);
            } else {
                tabView.showTitleRes(R.string.wechat_title, 2);

                currentTab = 1;
                fragments.add(weChatFragment);
            }
        } else if (config!=null&& config.getShowwb() ==0&& config.getShowwx()==0) {
            // With both channels off, the early return skips creating the adapter and showing the
            // close button.
            titleLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
           return;
        } else {
            tabView.setTabTexts(R.string.weibo_title, R.string.wechat_title, 0);

            // Sets currentTab to 0 so the setCurrentItem(currentTab) call below opens the Weibo
            // page.
            onTabChanged(true);

            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        // The close button appears only when this fragment is not hosted by the home activity.
        if (!ActivityUtils.isHomeActivity(currentActivity)) {
            closeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabChanged(boolean flag) {
        // true stands for the Weibo tab (page 0) and false for WeChat (page 1).
        if (flag) {
            currentTab = 0;
            viewPager.setCurrentItem(0);
        } else {
            currentTab = 1;
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        if (position == 0) {
            tabView.updateTabColors(true);
        } else {
            tabView.updateTabColors(false);
        }
    }

}
