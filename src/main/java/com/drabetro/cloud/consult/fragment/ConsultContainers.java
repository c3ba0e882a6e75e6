/*
 * Hosts the consult area pages in a pager, topped either by a tab-page indicator (style 1) or by
 * two or three text tabs. A floating button (tab_icselect) with a ripple opens the consult editor.
 * setData must supply the area list and start data before the view is built, because initView
 * passes startData to ConsultPageAdapter and updateTabs reads its style and force flag. With the
 * force flag the text tabs map left, center and right to pages 0, 1 and 2; without it, left and
 * right map to pages 0 and 1. The button checks login and a bound mobile number before opening the
 * editor. checkLogin stores the account in a field that the later steps read.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.consult.ConsultPageHelper;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.adapter.ConsultPageAdapter;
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

public class ConsultContainers extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected SlideViewPager viewPager;
    protected ViewStub headerStub;
    protected RippleLayout rippleLayout;
    protected List<ConsultAreaItemEntity> areaItems;
    protected ConsultStartDataEntity startData;
    protected View headerView;
    protected TextView centerTab;
    protected TextView leftTab;
    protected TextView rightTab;
    protected int lastTouchY;
    protected RelativeLayout tabSelectLayout;
    protected RelativeLayout topTabLayout;
    protected ConsultPageAdapter pageAdapter;
    protected AccountEntity account;
    /**
     * Set through setTabIndex; only -1 has an effect, applied in onTabResumeFragment once the view
     * exists.
     */
    protected int tabIndex = 0;//记录跳转,0:默认，-1:恢复时切到最后一个标签

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container;
    }

    @Override
    protected void afterViewInit() {
        // The pager opens on page 0, where the button belongs, so it starts visible with its
        // ripple; onTabResumeFragment may then jump to the last tab.
        tabSelectLayout.setVisibility(View.VISIBLE);
        rippleLayout.startRipple();
        onTabResumeFragment();
    }

    protected void updateTabs() {
        // topTabLayout is only assigned in initView, so a call before the view exists returns
        // without touching the adapter.
        if (topTabLayout==null) {
            return;
        }
        // The adapter is updated before the emptiness check, so a null or empty list clears all
        // pages while leaving the tab views as they were.
        pageAdapter.setAreaItems(areaItems);
        if (areaItems != null && areaItems.size() > 0) {
            if (startData.getStyle() == 1) {
                topTabLayout.setVisibility(View.GONE);
                // A ViewStub can be inflated only once, because it removes itself from its parent,
                // so this style-1 branch can run only once per view.
                headerView = headerStub.inflate();
                setupIndicator(headerView);
            } else {
                headerStub.setVisibility(View.GONE);
                topTabLayout.setVisibility(View.VISIBLE);
                // Only the text-tab style listens for page changes, since onPageSelected recolors
                // leftTab, centerTab and rightTab, which exist only after setupTextTabs.
                viewPager.addOnPageChangeListener(this);
                setupTextTabs(topTabLayout, areaItems);
            }
        }
    }

    protected void showBoundMobileDialog(){
        DialogUtils.getInstance(currentActivity).createAlertDialog(null,getString(R.string.please_bound_mobile), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                // account was filled by the checkLogin call that ran just before this dialog was
                // shown.
                intent.putExtra("accountEntity", account);
                intent.putExtra("isFromConsult", true);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
        }).show();
    }

    @Override
    protected void initView(View view) {
        rippleLayout = (RippleLayout) findView(R.id.ripple_layout);
        tabSelectLayout = (RelativeLayout) findView(R.id.tab_icselect);
        tabSelectLayout.setOnClickListener(this);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        topTabLayout = (RelativeLayout) findView(R.id.top_tap);
        pageAdapter = new ConsultPageAdapter(currentActivity, getChildFragmentManager(), startData);
        viewPager.setAdapter(pageAdapter);
        updateTabs();
    }

    protected boolean checkLogin() {
        // The account is reloaded on every call and kept in the field that onClick reads right
        // after a true result. A login needs a non-empty member id; otherwise a dialog offers the
        // login screen tagged LoginType.ADDCONSULT, and false is returned.
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            return true;
        }
        DialogUtils.getInstance(currentActivity).createAlertDialog(null,getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_center:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_right:
                // The right tab is the third page when the center tab is present (force flag) and
                // the second page otherwise.
                viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
                break;
            case R.id.tab_icselect:
                if (checkLogin()) {
                    // A logged-in account with no mobile number is sent to the binding dialog
                    // instead of the editor.
                    if (StringUtils.isEmpty(account.getMobile())) {
                        showBoundMobileDialog();
                        return;
                    }
                    Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
                    intent.putExtra("consult_title", ConsultPageHelper.getConsultTitle(this));
                    startActivityForResult(intent, 0x208);
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Registered only in the text-tab style, so the tab views are set. Page 0 shows the button and
     * highlights the left tab in any case.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tabSelectLayout.setVisibility(View.VISIBLE);
            leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            centerTab.setTextColor(Color.BLACK);
            rightTab.setTextColor(Color.BLACK);
        } else if(startData.getStyle() == 0) {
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
        // -1 jumps to the last tab, page 2 with the force flag and page 1 without, the same page
        // the right tab opens. The viewPager check covers calls before initView. tabIndex is not
        // reset here, so every resume with -1 jumps again.
        if(tabIndex==-1 && viewPager != null){
            viewPager.setCurrentItem(startData.isIs_force()? 2:1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A float1 of 0 turns the gesture off. The method always returns false, so the touch still
        // reaches other handlers.
        if (startData.getFloat1() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fade still running on the button and records where the finger went
                // down.
                tabSelectLayout.clearAnimation();
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int y = (int) event.getY();
                // A smaller y on release means the finger moved up. For example, down at 500 and
                // up at 300 fades a visible button out over 2000 ms and sets it GONE when the fade
                // ends.
                if (y < lastTouchY && tabSelectLayout.getVisibility() == View.VISIBLE) {
                    AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(2000);
                    a.setAnimationListener(new Animation.AnimationListener() {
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
                    tabSelectLayout.startAnimation(a);
                } else if (y > lastTouchY && tabSelectLayout.getVisibility() == View.GONE) {
                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(2000);
                    a.setAnimationListener(new Animation.AnimationListener() {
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
                    // The view must be visible for the fade-in to be drawn; the ripple restarts
                    // only once the fade ends.
                    tabSelectLayout.setVisibility(View.VISIBLE);
                    tabSelectLayout.startAnimation(a);
                }
                break;
        }
        return false;
    }

    /**
     * Stores the two references only. Nothing is rebuilt, so a call after the view exists takes
     * effect only when updateTabs runs again.
     */
    public void setData(List<ConsultAreaItemEntity> areaItems, ConsultStartDataEntity startData) {
        this.areaItems = areaItems;
        this.startData = startData;
    }


    protected void setupIndicator(View view) {
        TabPageIndicator tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // secondNavIsTop and topTitleHeight are inherited fields. A height of -1 leaves the header
        // at its layout height; any other value pins it while the navigation is on top.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tabPageIndicator.setTop(secondNavIsTop);
        tabPageIndicator.setViewPager(viewPager);
    }


    /**
     * Labels use raw indexes, so the list needs at least two items, or three with the force flag.
     * With the force flag, items 0, 1 and 2 label left, center and right; without it, items 0 and
     * 1 label left and right.
     */
    protected void setupTextTabs(View view, List<ConsultAreaItemEntity> areaItems) {
        this.leftTab = (TextView) view.findViewById(R.id.tv_left);
        this.rightTab = (TextView) view.findViewById(R.id.tv_right);
        this.leftTab.setText(areaItems.get(0).getName());
        this.rightTab.setText(areaItems.get(startData.isIs_force()? 2:1).getName());
        // The left tab starts highlighted because the pager opens on page 0.
        leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        this.centerTab = (TextView) view.findViewById(R.id.tv_center);
        if (startData.isIs_force()) {
            this.centerTab.setVisibility(View.VISIBLE);
            this.centerTab.setText(areaItems.get(1).getName());
            this.centerTab.setOnClickListener(this);
        } else {
            this.centerTab.setVisibility(View.GONE);
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
