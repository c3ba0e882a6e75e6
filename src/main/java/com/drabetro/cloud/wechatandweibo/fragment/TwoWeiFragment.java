/*
 * Shows Weibo and WeChat content, with a remotely loaded config deciding which channels appear.
 * initView starts loadConfig, and initContent runs after either success or failure, so config can
 * be null, which is handled like both channels enabled. hideNav, read from the "hideNav" argument,
 * chooses between two modes. In nav-only mode a switch button swaps the two child fragments with
 * hide and show transactions. In tabbed mode a ViewPager holds them, with clickable title tabs.
 * currentTab (0 Weibo, 1 WeChat) is shared by the click handlers, the page callbacks and the
 * "type" extra passed to WeiBoNameActivity.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.wechatandweibo.activity.WeiBoNameActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 2微
 */

public class TwoWeiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected ImageView concernButton;
    protected ImageView weiboWeixinSwitch;
    protected TextView weiboTitle, weixinTitle, leftTitle, rightTitle, closeText;
    protected ViewPager viewPager;
    protected OpenCmsClient request;
    protected LoadingView loadingView;
    protected WeiboFragment weiboFragment;
    protected WeChatFragment weChatFragment;
    protected ArrayList<BaseFragment> fragments;
    protected TwoWeiPagerAdapter pagerAdapter;
    protected RelativeLayout titleLayout;
    protected LinearLayout titleBg;
    protected boolean hideNav = false;
    protected int currentTab = 0;
    /**
     * Stays null until the config request succeeds; every branch below checks for null before
     * reading it.
     */
    protected TwoWeiConfigEntity config;

    @Override
    protected int getLayoutId() {
        // Uses the nav-only layout when hideNav is true, otherwise the content layout, which a
        // subclass can override.
        return hideNav ? R.layout.twowei_new_layout : getContentLayoutId();
    }

    /**
     * 内容布局的id
     */
    protected int getContentLayoutId() {
        return R.layout.aty_twowei_layout;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            hideNav = getArguments().getBoolean("hideNav", false);
            getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View localView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadConfig();
    }


    protected void loadConfig() {
        // Prevents a second config request while one is still showing the loading view.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // The returned client is kept so that onDestroy can cancel a request still in flight.
        request = CTMediaCloudRequest.getInstance().requestTwoWeiConfig(TwoWeiConfigEntity.class, new CmsSubscriber<TwoWeiConfigEntity>(currentActivity) {
            @Override
            public void onSuccess(TwoWeiConfigEntity entity) {
                config = entity;
                loadingView.hideLoading();
                initContent();
            }

            @Override
            public void onFailure(String message) {
                // On failure, config keeps its previous value, which is null on the first load,
                // and the content is still built, with both channels shown.
                loadingView.hideLoading();
                initContent();
            }
        });
    }

    protected void initContent() {
        if (hideNav) {
            initNavOnly();
        } else {
            initTabs();
        }
    }

    protected void initNavOnly() {
        concernButton = (ImageView) findView(R.id.twowei_concern);
        concernButton.setOnClickListener(this);
        weiboWeixinSwitch = (ImageView) findView(R.id.twowei_weibo_weixin);
        // Uses the same three-way split as initTabs. One channel hides the switch and fixes
        // currentTab. Neither channel hides both buttons and returns before any fragment is added.
        // Otherwise the switch shows the drawable named for the other channel, for example
        // twowei_weixin while Weibo (0) is shown.
        if (config!=null&&(config.getShowwb()+ config.getShowwx())==1) {
            weiboWeixinSwitch.setVisibility(View.GONE);
            if (config.getShowwb() == 1) {
                currentTab = 0;
            } else {
                currentTab = 1;
            }
        } else if (config!=null&& config.getShowwb() ==0&& config.getShowwx()==0) {
            concernButton.setVisibility(View.GONE);
            weiboWeixinSwitch.setVisibility(View.GONE);
            return;
        } else {
            weiboWeixinSwitch.setVisibility(View.VISIBLE);
            weiboWeixinSwitch.setImageResource(currentTab == 0 ? R.drawable.twowei_weixin : R.drawable.twowei_weibo);
            weiboWeixinSwitch.setOnClickListener(this);
        }
        switchFragment();
    }

    protected void initTabs() {
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleBg = (LinearLayout) findView(R.id.twowei_title_bg);
        weiboTitle = (TextView) findView(R.id.weibo_title_tv);
        weixinTitle = (TextView) findView(R.id.weixin_title_tv);
        viewPager = (ViewPager) findView(R.id.twowei_vp);
        leftTitle = (TextView) findView(R.id.twowei_title_left);
        BgTool.setTextBgIcon(currentActivity, leftTitle, R.string.txicon_top_back_44, R.color.color_ffffff);
        rightTitle = (TextView) findView(R.id.twowei_title_right);
        BgTool.setTextBgIcon(currentActivity, rightTitle, R.string.txicon_three_server, R.color.color_ffffff);
        titleLayout = (RelativeLayout) findView(R.id.twowei_title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("hideBack", false)) {
            leftTitle.setVisibility(View.GONE);
        }
        fragments = new ArrayList<BaseFragment>();
        // Both fragments are created together only when neither exists, so the pages survive a
        // rebuild.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        if (config!=null&& (config.getShowwb() + config.getShowwx())==1) {
            if (config.getShowwb() == 1) {
                weiboTitle.setVisibility(View.VISIBLE);
                weixinTitle.setVisibility(View.GONE);
                currentTab = 0;
                fragments.add(weiboFragment);
            } else {
                weiboTitle.setVisibility(View.GONE);
                weixinTitle.setVisibility(View.VISIBLE);
                currentTab = 1;
                fragments.add(weChatFragment);
            }
        } else if (config!=null&& config.getShowwb() ==0&& config.getShowwx()==0) {
            titleLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        } else {
            // With both channels shown, the title strip gets a rounded background tinted with the
            // theme color, and the Weibo tab starts highlighted, matching currentTab 0.
            titleBg.setBackgroundResource(R.drawable.shape_rectangle_bg_twowei);
            GradientDrawable drawable = (GradientDrawable) (titleBg.getBackground());
            drawable.setColor(ActivityUtils.getThemeColor(currentActivity));
            weiboTitle.setBackgroundResource(R.drawable.bg_white_title);
            weiboTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            weiboTitle.setOnClickListener(this);
            weixinTitle.setOnClickListener(this);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        if (!ActivityUtils.isHomeActivity(currentActivity)) {
            closeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                currentActivity.finish();
                break;
            case R.id.twowei_title_left:
                currentActivity.finish();
                break;
            case R.id.twowei_title_right:
                Intent intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                // "type" passes the visible channel, 0 for Weibo and 1 for WeChat, to the name
                // list screen.
                intent.putExtra("type", currentTab);
                startActivity(intent);
                break;
            case R.id.weibo_title_tv:
                // Moves the white highlight to the tapped tab and shows the matching page.
                weixinTitle.setBackgroundColor(Color.TRANSPARENT);
                weixinTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                weiboTitle.setBackgroundResource(R.drawable.white);
                weiboTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentTab = 0;
                viewPager.setCurrentItem(0);
                break;
            case R.id.weixin_title_tv:
                weiboTitle.setBackgroundColor(Color.TRANSPARENT);
                weiboTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixinTitle.setBackgroundResource(R.drawable.white);
                weixinTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentTab = 1;
                viewPager.setCurrentItem(1);
                break;
            default:
                // Any id not handled here goes to handleExtraClick, which covers the nav-only
                // buttons.
                handleExtraClick(v);
                break;
        }
    }

    protected void handleExtraClick(View v) {
        switch (v.getId()) {
            case R.id.twowei_concern:
                Intent nameIntent = new Intent();
                nameIntent.setClass(currentActivity, WeiBoNameActivity.class);
                nameIntent.putExtra("type", currentTab);
                startActivity(nameIntent);
                break;
            case R.id.twowei_weibo_weixin:
                // Flips between the two channels, sets the drawable for the channel that is now
                // hidden, and redoes the hide/show transaction.
                if (currentTab == 0) {
                    currentTab = 1;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weibo);
                    switchFragment();
                } else {
                    currentTab = 0;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weixin);
                    switchFragment();
                }
                break;
        }
    }

    /**
     * Creates any missing fragment, adds each one not yet added into twowei_content within one
     * transaction, and then hides one and shows the other according to currentTab.
     * commitAllowingStateLoss does not throw when state has already been saved, for example if the
     * config reply arrives after onSaveInstanceState, but that change may then be lost.
     */
    protected void switchFragment() {
        if (weiboFragment == null) {
            weiboFragment = new WeiboFragment();
        }
        if (weChatFragment == null) {
            weChatFragment = new WeChatFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!weiboFragment.isAdded()) {
            transaction.add(R.id.twowei_content, weiboFragment);
        }
        if (!weChatFragment.isAdded()) {
            transaction.add(R.id.twowei_content, weChatFragment);
        }
        if (currentTab == 0) {
            transaction.hide(weChatFragment).show(weiboFragment).commitAllowingStateLoss();
        } else {
            transaction.hide(weiboFragment).show(weChatFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the config request so its callbacks cannot reach the views after the fragment is
        // destroyed.
        cancelApiRequest(request);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab in step with swipes, so the "type" extra matches the visible page; both
        // branches leave rightTitle visible.
        currentTab = position;
        if (position == 0) {
            weixinTitle.setBackgroundColor(Color.TRANSPARENT);
            weixinTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
            weiboTitle.setBackgroundResource(R.drawable.white);
            weiboTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            rightTitle.setVisibility(View.VISIBLE);
        } else {
            weiboTitle.setBackgroundColor(Color.TRANSPARENT);
            weiboTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
            weixinTitle.setBackgroundResource(R.drawable.white);
            weixinTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            rightTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Reads the fragments list each time it is called, so the page count is 1 or 2, whichever
     * initTabs built.
     */
    class TwoWeiPagerAdapter extends LazyFragmentPagerAdapter {
        public TwoWeiPagerAdapter(FragmentManager fm) {
            super(fm);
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
