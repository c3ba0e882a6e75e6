/*
 * Hosts the consult pager and its tab header, plus a floating button that opens the consult
 * editor. setData must run before the view is created: initView builds the adapter from startData,
 * and setupTabs then gives areaItems to the adapter. When style is 1, setupTabs inflates a
 * TabPageIndicator header; for other styles it fills a bar of two or three text tabs and listens
 * to page changes to recolor them. The button's click passes a login check and a bound-mobile
 * check, which share the account field. onTouch fades the button on vertical swipes when float1 is
 * nonzero. A currentPage of -1 jumps to the last tab once the view exists.
 */
package app.consult.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.consult.ConsultPageHelper;
import app.consult.pager.ConsultFragmentAdapter;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ConsultContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected ConsultFragmentAdapter pagerAdapter;

    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP to tell an upward swipe from a downward
     * one.
     */
    protected int touchStartY;
    protected ViewStub headerStub;
    /**
     * Set only when style is 1, from the header ViewStub.
     */
    protected View headerView;

    protected RippleLayout rippleLayout;
    protected RelativeLayout tabSelectLayout;
    protected SlideViewPager viewPager;
    protected RelativeLayout topTabLayout;

    protected List<ConsultAreaItemEntity> areaItems;
    /**
     * Refreshed by checkLogin on each button click and then read by onClick and by the
     * bound-mobile dialog.
     */
    protected AccountEntity account;
    protected ConsultStartDataEntity startData;

    /**
     * The three text tabs are assigned only in setupTextTabs; onPageSelected is registered only on
     * that path, so they exist whenever it runs.
     */
    protected TextView leftTab;
    protected TextView centerTab;
    protected TextView rightTab;

    /**
     * 0 by default; -1 is the only value onTabResumeFragment acts on.
     */
    protected int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Reads account, so it relies on checkLogin having just loaded it. The positive button passes
     * that account and an isFromConsult flag to the mobile-binding screen.
     */
    protected void showBoundMobileDialog() {
        DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                getString(R.string.please_bound_mobile),
                null,
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        intent.putExtra("isFromConsult", true);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                    }
                }).show();
    }

    /**
     * Reloads the stored account on every call instead of trusting the cached field. It returns
     * false and offers a login dialog when there is no account or its member id is empty. The
     * dialog's login button starts the login screen with the ADDCONSULT login type.
     */
    protected boolean checkLogin() {
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                    getString(R.string.please_login),
                    getString(R.string.login),
                    null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * A value of -1 makes onTabResumeFragment jump to the last tab, once the view exists.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Shows the floating button and starts its ripple, then applies any pending jump to the last
     * tab.
     */
    @Override
    protected void afterViewInit() {
        tabSelectLayout.setVisibility(View.VISIBLE);
        rippleLayout.startRipple();
        onTabResumeFragment();
    }

    /**
     * The adapter is built with the startData already set through setData, and setupTabs runs only
     * after the pager and top tab layout have been found.
     */
    @Override
    protected void initView(View view) {
        rippleLayout = findView(R.id.ripple_layout);
        tabSelectLayout = findView(R.id.tab_icselect);
        tabSelectLayout.setOnClickListener(this);
        viewPager = findView(R.id.broke_containerpager);
        headerStub = findView(R.id.broke_container_header);
        topTabLayout = findView(R.id.top_tap);
        pagerAdapter = new ConsultFragmentAdapter(currentActivity, getChildFragmentManager(), startData);
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_icselect:
                // Opening the editor needs both a login and a non-empty mobile number; without a
                // mobile number, the binding dialog is shown instead.
                if (checkLogin()) {
                    if (StringUtils.isEmpty(account.getMobile())) {
                        showBoundMobileDialog();
                    } else {
                        Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
                        intent.putExtra("consult_title", ConsultPageHelper.getConsultTitle(this));
                        // Starts the editor for a result with request code 520; the title comes
                        // from ConsultPageHelper.
                        startActivityForResult(intent, 520);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                    }
                }
                break;
            case R.id.tv_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_center:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_right:
                // The right tab is the last page: index 2 when is_force adds a centre tab,
                // otherwise index 1.
                viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Page 0 always shows the floating button and highlights the left tab. Other pages hide the
     * button and highlight their tab only when style is 0. With is_force there are three tabs, and
     * pages 1 and 2 map to the centre and right tabs. Without it, page 1 is the right tab and the
     * hidden centre tab is left untouched. For any other style, selecting a page above 0 changes
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tabSelectLayout.setVisibility(View.VISIBLE);
            leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            centerTab.setTextColor(Color.BLACK);
            rightTab.setTextColor(Color.BLACK);
        } else if (startData.getStyle() == 0) {
            if (startData.isIs_force()) {
                if (position == 1) {
                    tabSelectLayout.setVisibility(View.GONE);
                    centerTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                    rightTab.setTextColor(Color.BLACK);
                } else if (position == 2) {
                    tabSelectLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    centerTab.setTextColor(Color.BLACK);
                    leftTab.setTextColor(Color.BLACK);
                }
            } else {
                if (position == 1) {
                    tabSelectLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                }
            }
        }
    }

    @Override
    public void onTabResumeFragment() {
        // The viewPager check covers calls made before initView has run. The target index follows
        // the same last-tab rule as the right tab.
        if (currentPage == -1 && viewPager != null) {
            viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Does nothing unless float1 is nonzero, and always returns false so the event still reaches
     * other handlers. ACTION_DOWN cancels any running fade and records the start Y. On ACTION_UP,
     * a finger that ended higher fades a visible button out over 2000 ms and then sets it GONE. A
     * finger that ended lower fades a gone button back in, then makes it visible and restarts the
     * ripple. An equal Y does nothing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (startData.getFloat1() != 0) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tabSelectLayout.clearAnimation();
                    touchStartY = (int) motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int UpY = (int) motionEvent.getY();
                    if (UpY < touchStartY && tabSelectLayout.getVisibility() == View.VISIBLE) {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(2000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tabSelectLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tabSelectLayout.startAnimation(animation);
                    } else if (UpY > touchStartY && tabSelectLayout.getVisibility() == View.GONE) {
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(2000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tabSelectLayout.setVisibility(View.VISIBLE);
                                rippleLayout.startRipple();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tabSelectLayout.startAnimation(animation);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Only stores the values; they take effect when initView builds the adapter and calls
     * setupTabs, so this must be called before the view is created.
     */
    public void setData(List<ConsultAreaItemEntity> areaItems, ConsultStartDataEntity startData) {
        this.areaItems = areaItems;
        this.startData = startData;
    }

    protected void setupTabs() {
        // A null topTabLayout means initView has not run yet, so there is nothing to set up.
        if (topTabLayout == null) {
            return;
        }
        // The adapter gets the list before the empty check, so an empty or null list still clears
        // the pager's pages.
        pagerAdapter.setAreaItems(areaItems);
        if (areaItems == null || areaItems.size() <= 0) {
            return;
        }

        if (startData.getStyle() == 1) {
            // 显示头部的自定义布局
            topTabLayout.setVisibility(View.GONE);
            // The header layout exists only inside the stub until this inflate call.
            headerView = headerStub.inflate();
            setupIndicator(headerView);
        } else {
            // 使用默认的带文字的Tab指示器
            headerStub.setVisibility(View.GONE);
            topTabLayout.setVisibility(View.VISIBLE);
            // Page changes are followed only in text-tab mode, because onPageSelected recolors the
            // text tabs.
            viewPager.addOnPageChangeListener(this);
            setupTextTabs(topTabLayout, areaItems);
        }
    }

    protected void setupIndicator(View indicatorView) {
        TabPageIndicator v = indicatorView.findViewById(R.id.indicator);
        // secondNavIsTop and topTitleHeight come from the base class; a height of -1 keeps the
        // inflated header's own layout height.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        v.setTop(secondNavIsTop);
        v.setViewPager(viewPager);
    }

    /**
     * Needs at least two areas, or three when is_force is set. For example, with is_force and
     * areas [A, B, C], the tabs read A | B | C; without it, [A, B] gives A | B and the centre tab
     * is hidden. The left tab starts theme-colored to match page 0.
     */
    protected void setupTextTabs(View tabsView, List<ConsultAreaItemEntity> areaItemEntityList) {
        leftTab = tabsView.findViewById(R.id.tv_left);
        rightTab = tabsView.findViewById(R.id.tv_right);
        leftTab.setText(areaItemEntityList.get(0).getName());
        rightTab.setText(areaItemEntityList.get(startData.isIs_force() ? 2 : 1).getName());
        leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        centerTab = tabsView.findViewById(R.id.tv_center);
        if (startData.isIs_force()) {
            centerTab.setVisibility(View.VISIBLE);
            centerTab.setText(areaItemEntityList.get(1).getName());
            centerTab.setOnClickListener(this);
        } else {
            centerTab.setVisibility(View.GONE);
        }
    }
}
