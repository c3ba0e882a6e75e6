/*
 * Hosts a home screen with a left and a right sliding menu around a content area that shows one
 * fragment per menu entry. onCreate runs initData, initView and afterViewInit in that order: first
 * the data and fragment objects, then the views and menu setup, then the menu fragments are
 * attached and the first splash menu entry is shown. Menu clicks go to showMenuFragment, which
 * reuses a fragment found by its menu id tag, hides the previous fragment and shows the new one.
 * The header's back and home controls and the hardware back key step through the current link
 * page's web history. Pressing back a second time within one second closes the activity.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.comment.ActivityBridge;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.LeftMenuFragment;
import app.fragment.NewsContainerFragment;
import app.fragment.RightMenuFragment;

import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuItemClickListener;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class HomeAppSlidingActivity extends SlidingFragmentActivity implements MenuItemClickListener, ImageLoadingListener, LinkFragment.LinkChangeListener, View.OnClickListener {

    private SlidingMenu slidingMenu;
    private LeftMenuFragment leftMenuFragment;
    private RightMenuFragment secondaryMenuFragment;
    private SplashMenuEntity splashMenu;
    private FragmentManager fragmentManager;
    /**
     * The menu entry currently on screen. showMenuFragment reads the title, id, type and url from
     * this field rather than from its argument, so callers must set it first.
     */
    private MenuEntity selectedMenu;
    private BaseFragment currentFragment;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageView logoView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout leftLayout;
    private TextView backButton;
    private TextView homeButton;

    /**
     * Set from displayAppLogo's return value, or set true in onLoadingComplete. The logo replaces
     * the title only while this is true.
     */
    private boolean logoLoaded;
    /**
     * Position of selectedMenu in the menu list. Only position 0 may show the logo in the header.
     */
    private int menuIndex;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * can never exit.
     */
    private long lastBackPressTime = 0;

    /**
     * Needs initData and initView to have run, because it uses fragmentManager, both menu
     * fragments and the header views. The activity is passed as the image listener so
     * onLoadingComplete can update the header later. With a null or empty splash menu no content
     * is shown and currentFragment stays null.
     */
    private void afterViewInit() {
        ActivityBridge.init(this);
        logoLoaded = AppImageUtils.displayAppLogo(this, logoView, titleView, this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.menu_frame, leftMenuFragment);
        transaction.replace(R.id.menu_frame_two, secondaryMenuFragment);
        transaction.commit();
        if (splashMenu != null && splashMenu.getMenu() != null && !splashMenu.getMenu().isEmpty()) {
            MenuEntity item = splashMenu.getMenu().get(0);
            selectedMenu = item;
            menuIndex = 0;
            showMenuFragment(item);
        }
    }

    private void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.homesliding_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftButton = (TextView) findViewById(R.id.header_left);
        rightButton = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, leftButton, R.string.txicon_menu_left);
        BgTool.setTextBgIcon(this, rightButton, R.string.txicon_menu_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        homeButton = (TextView) findViewById(R.id.header_left_home);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.DIMEN_15DP);
        slidingMenu.setBehindOffsetRes(R.dimen.DIMEN_60DP);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        setBehindContentView(R.layout.fragment_menu);
        slidingMenu.setSecondaryMenu(R.layout.fragment_menu_two);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * Pauses the previous fragment, then looks up a fragment tagged with the menu id. For example,
     * menuid 12 gives tag "12", so revisiting an entry reuses the same instance. Only pageSource
     * comes from the argument; everything else comes from selectedMenu. A new fragment is a
     * LinkFragment with url and pageSource arguments when the type is "link", otherwise a
     * NewsContainerFragment bound to the menu.
     */
    private void showMenuFragment(MenuEntity menu) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        if (menuIndex == 0 && logoLoaded) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(selectedMenu.getName());
        BaseFragment fragment;
        int menuid = selectedMenu.getMenuid();
        fragment = (BaseFragment) fragmentManager.findFragmentByTag(menuid + "");
        if (fragment == null) {
            NewsContainerFragment containerFragment;
            if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
                fragment = new LinkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", selectedMenu.getUrl());
                bundle.putString("pageSource", menu.getName());
                fragment.setArguments(bundle);
            } else {
                containerFragment = new NewsContainerFragment();
                containerFragment.bindData(selectedMenu);
                containerFragment.secondNavIsTop = false;
                containerFragment.topTitleHeight = -1;
                fragment = containerFragment;
            }
            fragment.setChangeViewByLink(this);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only on its first visit; later visits only change which fragment is
        // hidden and which is shown.
        if (!fragment.isAdded()) {
            transaction.add(R.id.homesliding_content, fragment, menuid + "");
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        fragment.onTabResumeFragment();
        // Unlike commit, this does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();

        // Updated after the transaction so that the next call hides this fragment.
        currentFragment = fragment;
        fragment.reloadData();
        updateHeaderButtons();
    }

    /**
     * For a "link" menu the current fragment is itself the LinkFragment. Otherwise it is cast to
     * NewsContainerFragment and its channel fragment is returned, which may be null. Both
     * selectedMenu and currentFragment must be set before calling this.
     */
    private LinkFragment getCurrentWebFragment() {
        if ("link".equals(selectedMenu.getType())) {
            return (LinkFragment) currentFragment;
        }
        return ((NewsContainerFragment)currentFragment).getChannelFragment();
    }

    /**
     * Sets the homeActive flag, which onDestroy clears. It creates both menu fragments, makes this
     * activity the left menu's listener and loads the splash menu that afterViewInit reads.
     */
    private void initData() {
        ActivityBridge.homeActive = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);
        leftMenuFragment = new LeftMenuFragment();
        secondaryMenuFragment = new RightMenuFragment();
        leftMenuFragment.setMenuSelectedListener(this);
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    private void updateHeaderButtons() {
        LinkFragment webFragment = getCurrentWebFragment();
        // Nothing in this class sets backButton visible again, so only leftLayout changes here.
        backButton.setVisibility(View.GONE);
        // the back/home layout is shown only while the web page has history
        if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by content fragments registered through setChangeViewByLink, so the header keeps up
     * with web navigation inside them.
     */
    @Override
    public void onChangeViewByLink() {
        updateHeaderButtons();
    }

    @Override
    public void onMenuItemClick(MenuEntity menu, int position) {
        slidingMenu.showContent();

        // These two app ids open their own activity and leave the current content fragment,
        // selectedMenu and menuIndex in place.
        if ("app".equals(menu.getType()) && (menu.getAppid() == AppConfig.APPID_INVITED || menu.getAppid() == AppConfig.APPID_INTEGARLMALL)) {
            ActivityUtils.startActivity(this, menu);
        } else {
            // Both fields are set before showMenuFragment, because it reads them instead of its
            // menu argument.
            menuIndex = position;
            selectedMenu = menu;
            showMenuFragment(menu);
        }
    }

    @Override
    public void onClick(View v) {
        // Resolved only when content is shown, so the two menu buttons still work when the splash
        // menu was empty.
        LinkFragment webFragment = (selectedMenu != null && currentFragment != null) ? getCurrentWebFragment() : null;
        switch (v.getId()) {
            case R.id.header_left:
                slidingMenu.showMenu();
                break;
            case R.id.header_right:
                slidingMenu.showSecondaryMenu();
                break;
            case R.id.header_left_home:
                if (webFragment != null && webFragment.getWebView() != null) {
                    // Steps back until the history is empty, which returns the web view to the
                    // first page it loaded.
                    while (webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                    }
                    updateHeaderButtons();
                }
                break;
            case R.id.header_left_back:
                if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                    webFragment.getWebView().goBack();
                    updateHeaderButtons();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests hardware acceleration for the whole window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.aty_homesliding);
        initData();
        initView();
        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityBridge.homeActive = false;
        AppManager.getAppManager().finishActivity(this);
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_VOICE));
        PageTrackManager.getInstance().onAppExit(this, true);
    }

    /**
     * If a side menu is open, back closes it. Otherwise the web history goes back first. Failing
     * that, a double press exits. For example, a press at 5000 ms shows the toast and stores 5000;
     * a press at 5800 gives 800 < 1000 and finishes; a press at 6200 instead gives 1200, so it
     * shows the toast again and stores 6200.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!slidingMenu.isMenuShowing()) {
                if (selectedMenu != null && currentFragment != null && selectedMenu.getType() != null) {
                    LinkFragment webFragment = getCurrentWebFragment();
                    if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                        updateHeaderButtons();
                        return true;
                    }
                }
                if ((System.currentTimeMillis() - lastBackPressTime) < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) +
                            getString(com.zt.player.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                showContent();
            }
            // The back key is always consumed, so the default back behaviour never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    /**
     * The downloaded logo is shown only while the first menu entry is selected. The bitmap is
     * saved under "logo" and its URL under "appicon_http_path" on a new thread, off the main
     * thread. An IOException there is only printed.
     */
    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
        logoLoaded = true;
        logoView.setImageBitmap(bitmap);
        if (menuIndex == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppSlidingActivity.this, bitmap, "logo");
                    XmlUtils.getInstance(HomeAppSlidingActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    /**
     * Returns true for every key without calling super, so all key-up events are consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }
}
