/*
 * Runs the home screen: a header bar, a bottom tab bar built from the splash menu, and one visible
 * content fragment per tab, with optional invite and floating-ad overlays. The code expects
 * initData to load the menu and fragment manager, then initView to find the header views and build
 * the tabs, then afterViewInit to select the first menu. A tab change flows from onItemSelected
 * through selectMenu into showMenuFragment, which reuses or creates the tab's fragment, swaps it
 * in and adjusts the header. The back key and the header buttons share currentFragment,
 * currentMenu and currentPosition, and drive the WebView of a LinkFragment when one is showing.
 * Subclasses supply the settings fragment, the tab content fragment and the header-left activity.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.comment.ActivityBridge;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.FindFragment;
import app.fragment.NewsContainerFragment;

import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.FloatStatus;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.TabChangeEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.WeatherPopup;
import com.drabetro.cloud.widget.FloatingAdView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 描述：首页父类
 */
public abstract class HomeBaseActivity extends BaseFragmentActivity implements View.OnClickListener, ImageLoadingListener,
        TabItemGroup.OnItemChangeListener, LinkFragment.LinkChangeListener {

    /**
     * Time of the last back press that showed the exit toast; a second press less than 1000 ms
     * later finishes the activity.
     */
    private long lastBackPressTime = 0;
    protected RelativeLayout headerLayout;
    protected ImageView headerLogo;
    protected FloatInviteWindow invitePanel;//邀请好友浮窗
    protected FloatingAdView suspensionView;//悬浮窗
    protected TextView headerTitle, headerLeft, headerRight;
    /**
     * Menu of the tab last picked by the user or by afterViewInit; getWebFragment and
     * updateBackButtons read its type and id.
     */
    protected MenuEntity currentMenu;
    /**
     * Index of the selected tab. Index 0 shows the template title or logo, enables the overlays
     * and hides the web back buttons; the discovery tab arrives with index -1.
     */
    protected int currentPosition;
    /**
     * Set by selectMenu just before showMenuFragment runs; updateRightButton reads its type to
     * decide whether the right header button becomes a share button.
     */
    protected MenuEntity selectedMenu;
    protected TabItemGroup tabGroup;
    protected TextView headerLeftBack;
    protected TextView headerLeftHome;
    protected BaseFragment currentFragment;
    protected FragmentManager fragmentManager;
    private LinearLayout headerLeftLayout;
    protected SplashMenuEntity splashEntity;
    /**
     * Slash-joined names of the tabs visited, used for page tracking and handed to new content
     * fragments. For example, starting on "News" and then picking "Video" gives "News/Video".
     */
    protected String navPath;
    protected boolean updateDialogShown = false;
    /**
     * Set when the app logo is available, from displayAppLogo or onLoadingComplete; while true,
     * the first tab shows the logo instead of the title text.
     */
    private boolean logoDisplayed;
    private WeatherPopup weatherPopup;

    private void selectMenu(MenuEntity menuEntity) {
        selectedMenu = menuEntity;
        showMenuFragment(menuEntity);
    }

    /**
     * Menu id -1 is the discovery tab that initTabs adds, and -2 is the settings entry that
     * afterViewInit creates when there is no menu. Fragments are tagged with their menu id as a
     * string, so a tab opened again is found by tag and reused rather than rebuilt. The order
     * matters: the old fragment gets its tab-pause call first, then the new one is added if needed
     * and shown, receives its tab-resume call and reload, and only then is the header visibility
     * decided.
     */
    private void showMenuFragment(MenuEntity fragmentType) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        int id = fragmentType.getMenuid();
        // The first tab takes its title from the template, while other tabs use the menu name.
        if (0 == currentPosition) {
            headerTitle.setText(TemplateManager.getTitle(this));
        } else {
            headerTitle.setText(fragmentType.getName());
        }
        // The settings page hides both the logo and the title.
        if (id == -2) {
            headerLogo.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
        } else {
            if (logoDisplayed && (0 == currentPosition)) {
                headerLogo.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            } else {
                headerLogo.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
            }
        }
        updateRightButton(currentPosition);
        // Tag lookup: menu id 7 looks for tag "7", so reselecting that tab finds the fragment
        // added earlier.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(id + "");
        if (null == fragment) {
            if (id == -1) { // 发现
                Bundle bundle = new Bundle();
                bundle.putString("pageSource", fragmentType.getName());
                fragment = new FindFragment();
                fragment.setArguments(bundle);
            } else if (id == -2) { // 设置
                fragment = createSettingFragment();
            } else { // 分类
                // A menu of type "link" gets a LinkFragment loading the menu URL; any other menu
                // gets the subclass's tab content fragment bound to the menu.
                if (fragmentType.getType() != null && fragmentType.getType().equals("link")) {
                    fragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", fragmentType.getUrl());
                    bundle.putString("pageSource", fragmentType.getName());
                    fragment.setArguments(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", currentPosition);
                    bundle.putBoolean("isSupportAddDesk", true);
                    bundle.putString("pageChangeSource", navPath);
                    NewsContainerFragment frg = createTabContentFragment();
                    frg.setArguments(bundle);
                    frg.bindData(fragmentType);

                    // On a tab other than the first whose menu has children, the content fragment
                    // puts its second navigation on top and gets the header height, and the header
                    // itself is hidden further down.
                    if (currentPosition != 0 && fragmentType.isHaschild()) {
                        frg.secondNavIsTop = true;
                        frg.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        frg.secondNavIsTop = false;
                        frg.topTitleHeight = -1;
                    }
                    fragment = frg;
                }
                // Only link and content fragments get this callback, so in-page web navigation can
                // refresh the back buttons through onChangeViewByLink.
                fragment.setChangeViewByLink(this);
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (!fragment.isAdded()) {
            ft.add(R.id.hometab_content, fragment, id + "");
        }

        if (null == currentFragment) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        fragment.onTabResumeFragment(); // tab选择
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, instead of throwing.
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
        currentFragment.reloadData();
        updateBackButtons();
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        // These appid values, and the settings menu, always hide the header, overriding the
        // secondNavIsTop decision above.
        if (fragmentType.getAppid() == 10015) {
            headerLayout.setVisibility(View.GONE);
        } else if (fragmentType.getAppid() == 10002) {
            headerLayout.setVisibility(View.GONE);
        } else if (fragmentType.getAppid() == 10018) {
            headerLayout.setVisibility(View.GONE);
        } else if (fragmentType.getAppid() == 210) {
            headerLayout.setVisibility(View.GONE);
        } else if (fragmentType.getMenuid() == -2) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    protected abstract BaseFragment createSettingFragment();

    protected abstract NewsContainerFragment createTabContentFragment();

    /**
     * Asks the server whether the floating ball is on. The answer is stored through
     * FloatingAdView's static setters, and a view instance is created only when in_used is "1".
     * Missing text fields become empty strings, and appid and type become 0 when empty. A
     * non-numeric appid or type makes Integer.parseInt throw. A failed request just disables the
     * ball.
     */
    private void loadFloatView() {
        CTMediaCloudRequest.getInstance().getIsShowFloatView(FloatStatus.class,
                new CmsSubscriber<FloatStatus>(this) {
                    @Override
                    public void onSuccess(FloatStatus status) {
                        if (null == status) return;
                        if (status.getIn_used().equals("1")) {//开启悬浮球
                            FloatingAdView.setEnabled(true);
                            suspensionView = new FloatingAdView(HomeBaseActivity.this);
                        } else {
                            FloatingAdView.setEnabled(false);
                        }
                        FloatingAdView.setImageUrl(!TextUtils.isEmpty(status.getIco()) ? status.getIco() : "");
                        NewItem item = new NewItem();
                        item.setTitle(!TextUtils.isEmpty(status.getName()) ? status.getName() : "");
                        item.setSummary(!TextUtils.isEmpty(status.getDescription()) ? status.getDescription() : "");
                        item.setPageSource("suspension");
                        item.setSuspensiontype(status.getSuspensiontype());
                        item.setAppid(!TextUtils.isEmpty(status.getAppid()) ? Integer.parseInt(status.getAppid()) : 0);
                        item.setType(!TextUtils.isEmpty(status.getType()) ? Integer.parseInt(status.getType()) : 0);
                        item.setContentid(!TextUtils.isEmpty(status.getContentId()) ? status.getContentId() : "");
                        item.setUrl(!TextUtils.isEmpty(status.getUrl()) ? status.getUrl() : "");
                        FloatingAdView.setItem(item);
                    }

                    @Override
                    public void onFailure(String msg) {
                        FloatingAdView.setEnabled(false);
                    }
                });
    }

    /**
     * With more than five menus, only indices 0 to 3 get tabs and a discovery tab with id -1 and
     * index -1 is appended. For example, seven menus give tabs 0, 1, 2, 3 and discovery. With five
     * or fewer menus, every menu gets a tab. The first tab is then selected.
     */
    private void initTabs() {
        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);
        if (splashEntity != null && splashEntity.getMenu() != null) {
            List<MenuEntity> tabs = splashEntity.getMenu();
            if (tabs.size() > 5) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (i == 4) {
                        break;
                    }
                    tabGroup.addTab(tabs.get(i), i);
                }
                tabGroup.addTab(new MenuEntity(-1, getString(R.string.find), ""), -1);
            } else {
                for (int i = 0; i < tabs.size(); i++) {
                    tabGroup.addTab(tabs.get(i), i);
                }
            }
        }
        tabGroup.setSelectedIndex(0);
    }

    /**
     * 切换悬浮球显示隐藏
     */
    public void toggleSuspensionView() {
        // Does nothing until loadFloatView has created the view, which happens only when the
        // server enables it.
        if (null == suspensionView) return;
        if (suspensionView.canShow()) {
            suspensionView.show();
        } else {
            suspensionView.hide();
        }
    }

    @Override
    public void onChangeViewByLink() {
        updateBackButtons();
    }

    @Override
    public void onItemSelected(LinearLayout view, int index, MenuEntity menu) {
        currentMenu = menu;
        currentPosition = index;
        // The invite panel and the floating ball are allowed only on the first tab. The show and
        // hide calls after this apply that choice together with each overlay's own state.
        if (index == 0) {
            invitePanel.setEnabled(true);
            if (suspensionView != null) {
                suspensionView.setVisible(true);
            }
        } else {
            invitePanel.setEnabled(false);
            if (suspensionView != null) {
                suspensionView.setVisible(false);
            }
        }
        if (invitePanel.isActive()) {
            invitePanel.showView();
        } else {
            invitePanel.hideView();
        }

        if (suspensionView != null) {
            if (suspensionView.canShow()) {
                suspensionView.show();
            } else {
                suspensionView.hide();
            }
        }
        selectMenu(menu);
        // Each selection appends the tab name to the path and reports it to page tracking.
        navPath = StringUtils.isEmpty(navPath) ? menu.getName() : (navPath + "/" + menu.getName());
        PageTrackManager.getInstance().trackPage(this, navPath, menu.getName());
    }

    @Override
    protected void afterViewInit() {
        // Starts the floating-ball request and creates the invite panel before the first menu is
        // selected, because onItemSelected and the dismiss listener use invitePanel.
        loadFloatView();
        ActivityBridge.init(this);
        invitePanel = new FloatInviteWindow(this);
        // With no menu data, the settings page (id -2) becomes the only content; otherwise the
        // first menu is shown.
        if (splashEntity == null || splashEntity.getMenu() == null || splashEntity.getMenu().isEmpty()) {
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            currentPosition = 0;
            selectMenu(currentMenu);
        } else {
            currentMenu = splashEntity.getMenu().get(0);
            currentPosition = 0;
            selectMenu(currentMenu);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_HARDWARE_ACCELERATED);
        ActivityBridge.homeActive = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        updateDialogShown = ActivityUtils.createUpdateDialog(this);
        splashEntity = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
        // The path starts with the first menu name, so the first tracked page is not left empty.
        if (splashEntity != null && splashEntity.getMenu() != null && splashEntity.getMenu().size() > 0) {
            navPath = splashEntity.getMenu().get(0).getName();
        }
        // Registers onTabChange as the EventBus handler for TabChangeEntity, so other screens can
        // switch tabs by position.
        EventBus.getDefault().register(this, "onTabChange", TabChangeEntity.class);
    }

    @Override
    protected void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerLogo = (ImageView) findViewById(R.id.header_logo);

        headerLeft = (TextView) findViewById(R.id.header_left);
        BgTool.setTextBgIcon(this, headerLeft, R.string.txicon_three_24);
        headerLeft.setOnClickListener(this);

        headerRight = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, headerRight, R.string.txicon_three_server);
        headerRight.setOnClickListener(this);

        headerLeftLayout = (LinearLayout) findViewById(R.id.header_left_layout);

        headerLeftBack = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, headerLeftBack, R.string.txicon_top_back_48);
        headerLeftBack.setOnClickListener(this);

        headerLeftHome = (TextView) findViewById(R.id.header_left_home);
        headerLeftHome.setOnClickListener(this);

        initTabs();

        // displayAppLogo is given this activity as the image listener, so a logo that loads later
        // arrives in onLoadingComplete.
        logoDisplayed = AppImageUtils.displayAppLogo(this, headerLogo, headerTitle, this);
    }

    /**
     * On a link tab, the current fragment itself is the web fragment; otherwise the content
     * fragment is asked for its channel's web fragment. Callers check the result for null.
     */
    protected LinkFragment getWebFragment() {
        if ("link".equals(currentMenu.getType())) {
            return (LinkFragment) currentFragment;
        } else {
            return getTabFragment().getChannelFragment();
        }
    }

    protected abstract NewsContainerFragment getTabFragment();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request 502 returns a chosen City, and 600 returns a weather entity with a city
            // name. Both go to weatherPopup, which exists only after the right header button has
            // opened it once.
            if (requestCode == 502) {
                CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data
                        .getSerializableExtra("City");
                if (city != null) {
                    weatherPopup.selectCity(city);
                }
            } else if (requestCode == 600) {
                WeatherEntity weatherEntity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                String cityName = data.getStringExtra("cityName");
                if (weatherEntity != null) {
                    weatherPopup.showWeather(weatherEntity, cityName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                // Opens the subclass's header activity with transition animation 1.
                Intent intent = new Intent(this, getHeaderActivityClass());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_right:
                // updateRightButton tags this button with the LinkFragment class name on link
                // tabs, which turns it into a share button. Without that tag it opens the weather
                // popup.
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    ((LinkFragment) currentFragment).updateBottomView();
                } else {
                    if (null == weatherPopup) {
                        weatherPopup = new WeatherPopup(this);
                        weatherPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (invitePanel.isActive()) {
                                    invitePanel.showView();
                                }
                                if (suspensionView != null && suspensionView.canShow()) {
                                    suspensionView.show();
                                }
                            }
                        });
                    }
                    // The invite panel and floating ball are hidden while the popup is up, so they
                    // do not cover it.
                    if (!weatherPopup.isShowing()) {
                        weatherPopup.show(headerRight);
                        invitePanel.hideView();
                        if (suspensionView != null) {
                            suspensionView.hide();
                        }
                    }
                }
                break;
            // Goes back one page in the web fragment's history and then refreshes the header
            // buttons.
            case R.id.header_left_back: {
                LinkFragment webFragment = getWebFragment();
                if (null != webFragment && null != webFragment.getWebView() && webFragment.getWebView().canGoBack()) {
                    webFragment.getWebView().goBack();
                    updateBackButtons();
                }
            }
            break;
            // Pops the whole WebView history until canGoBack is false, which returns the page to
            // its first entry.
            case R.id.header_left_home: {
                LinkFragment webFragment = getWebFragment();
                if (null != webFragment && null != webFragment.getWebView()) {
                    while (webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                    }
                    updateBackButtons();
                }
            }
            break;
        }
    }

    protected abstract Class getHeaderActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the support library's saved fragment keys before super.onCreate reads the
        // bundle, so old fragments are not recreated; tabs are rebuilt through showMenuFragment
        // instead.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:request_fragment_who");
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:support:request_indicies");
            savedInstanceState.remove("android:support:next_request_index");
        }
        ActivityUtils.initShareSDKData(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Leaving the home screen clears ActivityBridge.homeActive and releases the panels, the video
        // player and the page tracking session.
        super.onDestroy();

        ActivityBridge.homeActive = false;

        if (null != currentFragment) {
            currentFragment.reloadWebView();
        }
        invitePanel.release();

        if (null != suspensionView) {
            suspensionView.destroy();
        }

        IjkVideoPlayerManager.getInstance().destory();

        // Broadcasts stop requests for both voice and audio playback, so any player subscribed on
        // the bus stops with the home screen.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_VOICE));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_AUDIO));

        PageTrackManager.getInstance().onAppExit(this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled in order: the video player first, then the fragment's own back
        // handling, then the web history of the current web fragment, and finally a double-press
        // exit. A first press shows a toast and records the time, and a second press within 1000
        // ms finishes. The back key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }

            if (null != currentFragment && currentFragment.isNeedBack()) {
                currentFragment.goBack();
            } else {
                // With no menu type, no fragment or no menu, the code skips the web history check
                // and goes straight to the double-press exit.
                if (null != currentMenu && null != currentFragment && null != currentMenu.getType()) {
                    LinkFragment webFragment = getWebFragment();
                    if (null != webFragment && null != webFragment.getWebView() && webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                        updateBackButtons();
                    } else {
                        if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                            finish();
                        } else {
                            ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.zt.player.R.string.app_name));
                            lastBackPressTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                        finish();
                    } else {
                        ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.zt.player.R.string.app_name));
                        lastBackPressTime = System.currentTimeMillis();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(final String uri, View view, final Bitmap bitmap) {
        logoDisplayed = true;
        headerLogo.setImageBitmap(bitmap);
        if (currentMenu.getMenuid() == -2) {
            headerLogo.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
        } else {
            if (0 == currentPosition) {
                headerLogo.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            } else {
                headerLogo.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
            }
        }

        new Thread() {
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeBaseActivity.this, bitmap, TemplateManager
                            .getTemplates(HomeBaseActivity.this) >= 5 ? "color_full_logo" : "logo");
                    XmlUtils.getInstance(HomeBaseActivity.this).saveKey("appicon_http_path", uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Forwards the activity pause to the visible fragment only; hidden tab fragments get their
     * pause through onTabPauseFragment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != currentFragment) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go on to the visible fragment, which is where the requests come from.
        if (null != currentFragment) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Share data is set up again after a restore, matching the call made in onCreate.
        ActivityUtils.initShareSDKData(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != currentFragment) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Drops the saved fragments from the saved-state registry bundle after the superclass
        // writes it, matching the keys stripped in onCreate.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            Bundle state = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            state.remove("android:support:fragments");
        }
    }

    public void onTabChange(TabChangeEntity se) {
        // Handler registered in initData; a null event is ignored.
        if (se != null) {
            tabGroup.selectTab(se.getPosition());
        }
    }

    /**
     * 悬浮球是否显示
     */
    public boolean isSuspensionShown() {
        return suspensionView != null && suspensionView.isVisible();
    }

    /**
     * 邀请浮窗是否显示
     */
    public boolean isInvitePanelShown() {
        // Reports whether the panel is enabled, which onItemSelected sets only on the first tab,
        // not whether it is drawn right now.
        return invitePanel != null && invitePanel.isEnabled();
    }

    public void setInviteEnabled(boolean enabled) {
        if (invitePanel != null) {
            // Changes only whether the panel may show; the caller then shows or hides it, for
            // example through toggleInvitePanel.
            invitePanel.setCanShow(enabled);
        }
    }

    public void setSuspensionEnabled(boolean enabled) {
        if (suspensionView != null) {
            suspensionView.setAllowShow(enabled);
        }
    }

    protected void updateRightButton(int index) {
        // The tag is cleared first, so a non-link tab falls back to the weather popup in onClick.
        // A link tab gets the LinkFragment class name as its tag and the share icon.
        headerRight.setTag("");
        if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
            headerRight.setTag(LinkFragment.class.getName());
            setShareIcon();
            headerRight.setVisibility(View.VISIBLE);
        }
    }

    protected void updateBackButtons() {
        // The back and home layout stays hidden on discovery, settings and the first tab.
        // Elsewhere it appears only while the web fragment has history to go back to.
        if (currentMenu.getMenuid() == -1 || currentMenu.getMenuid() == -2) {
            headerLeftLayout.setVisibility(View.GONE);
        } else {
            if (0 == currentPosition) {
                headerLeftLayout.setVisibility(View.GONE);
            } else {
                LinkFragment webFragment = getWebFragment();
                if (null != webFragment && null != webFragment.getWebView() && webFragment.getWebView().canGoBack()) {
                    headerLeft.setVisibility(View.GONE);
                    headerLeftLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLeft.setVisibility(View.GONE);
                    if (0 == currentPosition) {
                        headerLeft.setVisibility(View.VISIBLE);
                    }
                    headerLeftLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void setShareIcon() {
        BgTool.setTextBgIcon(this, headerRight, R.string.txicon_share_44);
    }

    /**
     * 切换邀请浮窗显示/隐藏
     */
    public void toggleInvitePanel() {
        // Shows or hides the panel according to its active state; does nothing before
        // afterViewInit has created it.
        if (invitePanel == null) {
            return;
        }
        if (invitePanel.isActive()) {
            invitePanel.showView();
        } else {
            invitePanel.hideView();
        }
    }

    /**
     * Shows or hides the bottom tabs, e.g. while a tab's video plays full screen.
     */
    public void setTabVisibility(int visibility) {
        tabGroup.setVisibility(visibility);
    }
}
