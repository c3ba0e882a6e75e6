/*
 * Shows a tab that loads two server responses in turn, merges the returned menu with a locally
 * cached one, and then hosts a child container fragment built from the result. When the view is
 * ready, the settings request runs first. Whether it succeeds or fails, the menu request follows,
 * and its success hands off to a worker thread that merges the lists and adds a leading "latest"
 * item. The worker then posts back through a Handler to attach the child fragment. The title bar's
 * right action and the publish button both need login; otherwise a dialog starts login, and the
 * later login event opens the page that was asked for.
 */
package com.drabetro.cloud.broken.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料
 */
public class BrokeTabFragment extends BaseFragment {

    private FragmentManager fragmentManager;
    /**
     * The child fragment now shown; it is the target of reloadData when a new post is added.
     */
    private BaseFragment currentFragment;
    private TextView titleLeft;
    /**
     * Index into menuEntity's list used when opening the edit or mine page. After loadMenuList,
     * index 0 is the added "latest" item, so the default of 0 selects it unless setPosition
     * changes it.
     */
    private int position;
    /**
     * Read from the worker thread in loadMenuList so it stops before calling getString or posting,
     * because those need the fragment to be attached.
     */
    private boolean detached;
    private String pageSource;
    private LoadingView loadingView;
    /**
     * Stops a second menu request from starting while one is still running; both request callbacks
     * clear it.
     */
    private boolean requesting = false;
    private MenuEntity menu;
    private MenuChildEntity menuChild;
    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingItem;

    /**
     * Created when the fragment is constructed, so its messages are handled on that thread's
     * looper. loadMenuList's worker thread posts here so that the fragment transaction runs off
     * the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showContainerFragment();
        }
    };

    private void loadBrokeMenu() {
        if (requesting) {
            return;
        }
        // Set before the request is sent, so a tap on the failed view or a repeated call that
        // comes in meanwhile is ignored.
        requesting = true;
        CTMediaCloudRequest.getInstance().requestBrokeBrand(BrokeMenuEntity.class,
                new CmsSubscriber<BrokeMenuEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BrokeMenuEntity entity) {
                        // Cleared before loadMenuList starts, so a later retry can request again.
                        requesting = false;
                        loadingView.hideLoading();
                        menuEntity = entity;
                        loadMenuList();
                    }

                    @Override
                    public void onFailure(String msg) {
                        requesting = false;
                        ToastUtils.show(currentActivity, msg);
                        loadingView.showLoadFailed();
                    }
                });
    }

    /**
     * The settings response is optional: failure still goes on to loadBrokeMenu, and settingItem
     * then stays null.
     */
    private void loadSettingData() {
        CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class,
                new CmsSubscriber<NewsBrokeSettingItem>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem entity) {
                        // A null response keeps any settingItem loaded earlier rather than
                        // clearing it.
                        if (entity != null) {
                            settingItem = entity;
                        }
                        loadBrokeMenu();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadBrokeMenu();
                    }
                });
    }

    private void openEditActivity() {
        // Does nothing until the menu has loaded, so a tap before that, or a login event that
        // comes in earlier, opens nothing.
        if (menuEntity == null || menuEntity.getList() == null) {
            return;
        }
        Intent editIntent = new Intent(currentActivity, BrokeEditActivity.class);// 进入编辑页面
        Bundle data = new Bundle();
        data.putSerializable("menuEntity", menuEntity);
        data.putInt("pos", position);
        // The selected item is passed again on its own, next to the whole menu and its index.
        data.putSerializable("menuItem", (Serializable) menuEntity.getList().get(position));
        editIntent.putExtras(data);
        currentActivity.startActivity(editIntent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    private void openMineActivity() {
        if (menuEntity == null || menuEntity.getList() == null) {
            return;
        }
        Intent mineIntent = new Intent(currentActivity, BrokeMineActivity.class);
        // settingItem may be null here if the settings request failed or returned nothing.
        mineIntent.putExtra("menuItem", (Serializable) menuEntity.getList().get(position));
        mineIntent.putExtra("settingsEntity", settingItem);
        mineIntent.putExtra("pageSource", pageSource);
        currentActivity.startActivity(mineIntent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    /**
     * Receives login results from EventBus. loginType matches the value that checkLogin passed to
     * the login screen, so it says which page the user asked for before logging in.
     */
    public void afterLogin(LoginAccountEntity loginAccount) {
        // A failed or cancelled login opens nothing.
        if (loginAccount.isSuccess) {
            if (loginAccount.loginType == LoginType.ADDNEWSBROKE) {
                openEditActivity();
            } else if (loginAccount.loginType == LoginType.MYNEWSBROKE) {
                openMineActivity();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broketab_new;
    }

    @Override
    protected void afterViewInit() {
        // The loading view stays up until loadBrokeMenu's callback hides it or shows the failure
        // state.
        loadingView.showLoading();
        loadSettingData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Child fragments go through the child manager, so the container stays inside this
        // fragment's R.id.brokentab_content.
        fragmentManager = this.getChildFragmentManager();
        // Subscriptions are tied to this instance and are removed all together in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this, "onEvent", ContentEditEnum.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These arguments only feed the title text in initTitleBar and the page source passed
            // on to other pages.
            menuChild = (MenuChildEntity) bundle.getSerializable("entity");
            menu = (MenuEntity) bundle.getSerializable("menuEntity");
            pageSource = bundle.getString("pageSource");
            bundle.getBoolean("isInSecondMenu", false);
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry is ignored while a menu request is still running, so only one chain is
                // active at a time.
                if (!requesting) {
                    loadingView.showLoading();
                    loadSettingData();
                }
            }
        });

        RelativeLayout publishBtn = (RelativeLayout) findView(R.id.broke_publish_btn);
        publishBtn.setOnClickListener(this);

        // The same size is used for width and height, so the gradient drawable is a circle of
        // 46dp.
        int writeSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
        findView(R.id.broke_write_bg).setBackground(ShapeUtils.createCircleGradientDrawable(writeSize, writeSize,
                TemplateManager.getGradientThemeColor(currentActivity), GradientDrawable.Orientation.LEFT_RIGHT));

        initTitleBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Sends a synthetic back-key press to the host activity, so the back button
                // follows the activity's own back handling.
                currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.title_right:
                // checkLogin(false) tags a later login as MYNEWSBROKE, and checkLogin(true) as
                // ADDNEWSBROKE, so afterLogin opens the same page.
                if (checkLogin(false)) {
                    openMineActivity();
                }
                break;
            case R.id.broke_publish_btn:
                if (checkLogin(true)) {
                    openEditActivity();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    /**
     * A BROKE_ADD event refreshes the visible container so a newly added post can appear. Other
     * values are ignored, as are events that arrive before any container is shown.
     */
    public void onEventMainThread(ContentEditEnum content) {
        if (content == ContentEditEnum.BROKE_ADD) {
            if (currentFragment != null)
                currentFragment.reloadData();
        }

    }

    /**
     * Returns true only when already logged in. Otherwise it shows a prompt and returns false, and
     * the page is opened later by afterLogin if login succeeds.
     */
    private boolean checkLogin(final boolean isAdd) {
        if (!AccountUtils.isLogin(currentActivity)) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, isAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                        }
                    }).show();
            return false;
        }
        return true;
    }

    private void showContainerFragment() {
        BrokeContainers containerFragment;
        // Looks the container up by tag so a retry reuses the fragment already added instead of
        // stacking a second one.
        containerFragment = (BrokeContainers) fragmentManager.findFragmentByTag(BrokeContainers.class.getName());
        // Data is passed only to a newly created container; a reused one keeps the data it was
        // given first.
        if (containerFragment == null) {
            containerFragment = new BrokeContainers();
            menuEntity.setPageSource(pageSource);
            containerFragment.setData(menuEntity, settingItem);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!containerFragment.isAdded()) {
            transaction.add(R.id.brokentab_content, containerFragment, BrokeContainers.class.getName());
        }
        if (currentFragment == null) {
            transaction.show(containerFragment);
        } else {
            transaction.hide(currentFragment).show(containerFragment);
        }
        // Allows the commit even if the activity has already saved its state, since this runs from
        // a posted message whose timing isn't tied to the lifecycle.
        transaction.commitAllowingStateLoss();
        currentFragment = containerFragment;
        // reloadData runs on every call, for both new and reused containers.
        currentFragment.reloadData();
    }

    /**
     * Reconciles the server menu with the cached one. Items the server dropped are removed and new
     * server items are added at the end, so the user's cached order is kept. For example, cached
     * [B, A, C] and server [A, B, D] give [B, A, D]. Matching uses BrokeMenuItem's equals.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> mergeBrokeMenu() {
        List<BrokeMenuEntity.BrokeMenuItem> brokeMenu = null;
        if (menuEntity != null) {
            brokeMenu = menuEntity.getList();
        }
        List<BrokeMenuEntity.BrokeMenuItem> cached = AppData.getInstance().getBrokeMenu(currentActivity);
        // An empty server list returns the cache untouched, which may itself be null.
        if (brokeMenu == null || brokeMenu.size() == 0) {
            return cached;
        } else if (cached == null || cached.size() == 0) {
            AppData.getInstance().setBrokeMenu(currentActivity, brokeMenu);
            return brokeMenu;
        }
        // Walks backwards so that removing index i doesn't shift the entries still to be checked.
        for (int i = cached.size() - 1; i >= 0; i--) {
            BrokeMenuEntity.BrokeMenuItem item = cached.get(i);
            if (!brokeMenu.contains(item)) {
                cached.remove(i);
            }
        }
        for (int i = 0; i < brokeMenu.size(); i++) {
            BrokeMenuEntity.BrokeMenuItem t = brokeMenu.get(i);
            if (!cached.contains(t)) {
                cached.add(t);
            }
        }
        AppData.getInstance().setBrokeMenu(currentActivity, cached);
        return cached;
    }

    private void loadMenuList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null entity, from a null success response, is replaced so the steps below can
                // set a list on it.
                if (menuEntity == null) {
                    menuEntity = new BrokeMenuEntity();
                }
                List<BrokeMenuEntity.BrokeMenuItem> cachedList = mergeBrokeMenu();
                if (cachedList == null) {
                    menuEntity.setList(new ArrayList<BrokeMenuEntity.BrokeMenuItem>());
                } else {
                    menuEntity.setList(cachedList);
                }
                if (detached) {
                    return;
                }
                // A synthetic first entry with id "-1" and the "latest" label; mergeBrokeMenu adds
                // it after the cache is saved, so it isn't stored.
                BrokeMenuEntity.BrokeMenuItem parentItem = menuEntity.new BrokeMenuItem();
                parentItem.setId("-1");
                parentItem.setName(getString(R.string.broke_latest));
                menuEntity.getList().add(0, parentItem);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initTitleBar() {
        int titleColor;
        int skinid = TemplateManager.getTemplates(currentActivity);
        // Templates at 5 or above get a white bar with dark text and the plain back icon. Lower
        // values use the second gradient theme color with white text.
        if (skinid >= 5) {
            titleColor = Color.WHITE;
        } else {
            titleColor = TemplateManager.getGradientThemeColor(currentActivity)[1];
        }
        int colorTxt = skinid >= 5 ? getResources().getColor(R.color.color_333333) : Color.WHITE;
        findView(R.id.title_layout).setBackgroundColor(titleColor);
        titleLeft = (TextView) findView(R.id.title_left);
        titleLeft.setOnClickListener(this);
        titleLeft.setTextColor(colorTxt);
        if (skinid >= 5) {
            BgTool.setTextColorAndIcon(currentActivity, titleLeft, R.string.text_icon_back);
        } else {
            BgTool.setTextBgIcon(currentActivity, titleLeft, R.string.txicon_top_back_48, R.color.color_ffffff);

        }
        TextView title = (TextView) findView(R.id.title_middle);
        title.setTextColor(colorTxt);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
        String titleText = "";
        // The child menu's name wins when it isn't empty; if neither entity is present, the title
        // is left blank.
        if (menuChild != null && !TextUtils.isEmpty(menuChild.getName())) {
            titleText = menuChild.getName();
        } else if (menu != null) {
            titleText = menu.getName();
        }
        title.setText(titleText);
        TextView itemRight = (TextView) findView(R.id.title_right);
        itemRight.setVisibility(View.VISIBLE);
        itemRight.setText(R.string.broke_mine);
        itemRight.setTextColor(colorTxt);
        // Unlike the middle title, which uses a pixel dimension resource, this size is a fixed 15
        // dip.
        itemRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        itemRight.setOnClickListener(this);

        if (ActivityUtils.isHomeActivity(currentActivity)) {
            // INVISIBLE rather than GONE keeps the button's space, so the title layout doesn't
            // shift on the home screen.
            titleLeft.setVisibility(View.INVISIBLE);
        }
    }

    protected void setPosition(int position) {
        this.position = position;
    }
}
