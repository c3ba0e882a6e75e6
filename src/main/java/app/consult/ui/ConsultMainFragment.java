/*
 * Hosts the consult section: a title bar with two switchable titles, a loading view and a content
 * area where child fragments are swapped. Start data is read first from a cache and then from the
 * network. Once present, it selects the consult title, which loads the area list, builds the tab
 * items and shows a consult container fragment. Whether the consult list or a web column page sits
 * behind each title depends on isNormalMode, which reads start data fields. EventBus events, a
 * local broadcast and a login round trip feed back into the same tab and fragment methods.
 */
package app.consult.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.consult.ConsultPageHelper;
import consult.cache.ConsultCacheHelper;
import com.drabetro.cloud.fragments.LinkFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultMainFragment extends BaseFragment {
    
    protected FragmentManager fragmentManager;
    protected FillingTitleView titleView;
    protected LinearLayout centerTitle;
    protected TextView consultTitle;
    protected TextView departmentTitle;
    protected TextView myConsultButton;
    protected TextView consultNotes;
    protected View firstView;
    protected LoadingView loadingView;
    protected TextView closeText;
    protected RelativeLayout titleBg;
    /**
     * This is null until the cache or the network supplies it. buildAreaItems and the area list
     * callback read it, so they run only after it is set.
     */
    protected ConsultStartDataEntity startData;
    protected ConsultAreaListEntity areaList;
    /**
     * One list instance is reused: buildAreaItems clears and refills it rather than replacing it.
     * A null value means the area list has not been built yet, and showTabFragment waits on that.
     */
    protected List<ConsultAreaItemEntity> areaItems;
    /**
     * This is the child fragment now shown in the content area, which the next switch hides before
     * showing the new one.
     */
    protected BaseFragment currentFragment;
    protected String pageSource;
    /**
     * This is the page the consult container should open on. It is reset to 0 once applied, and a
     * String event sets it to -1.
     */
    protected int pendingTabIndex = 0;
    protected OpenCmsClient startDataRequest;
    protected OpenCmsClient areaRequest;
    protected boolean inSecondMenu = false;
    /**
     * This drawable is built once in initView and reused by updateTitleStyle, so switching styles
     * does not rebuild it.
     */
    private Drawable borderDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult2_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }
        EventBus.getDefault().register(this);
        // The second registration routes LoginAccountEntity events to afterLogin by method name;
        // the first covers the onEvent-style handlers such as onEventMainThread.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        areaList = new ConsultAreaListEntity();
        fragmentManager = getChildFragmentManager();
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerReceiver();
        
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
        // The page source is copied into the area list so that the search screen receives it along
        // with the areas.
        areaList.setPageSource(pageSource);
    }

    @Override
    protected void initView(View contentView) {
        titleView = findView(R.id.filling_title_view);
        centerTitle = findView(R.id.center_title_ll);
        borderDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP),
                getResources().getColor(R.color.color_ffffff), ActivityUtils.getThemeColor(currentActivity),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP));
        centerTitle.setBackground(borderDrawable);
        titleBg = findView(R.id.rl_government_title_bg);
        // Both the title background and the consult title text take the theme color, so the
        // selected title reads as white-on-theme inverted.
        titleBg.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitle = findView(R.id.consult_tv_title);
        departmentTitle = findView(R.id.department_tv_title);
        myConsultButton = findView(R.id.government_my_consult);
        consultNotes = findView(R.id.government_consult_notes);
        BgTool.setTextColorAndIcon(currentActivity, consultNotes, R.string.text_icon_search, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultButton, R.string.text_icon_five_mine, R.color.color_ffffff, true);
        consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));


        consultTitle.setOnClickListener(this);
        departmentTitle.setOnClickListener(this);
        myConsultButton.setOnClickListener(this);
        consultNotes.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        // Retrying reruns the whole startup sequence: cache read, then network start data.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                afterViewInit();
            }
        });
        closeText = findView(R.id.close_text);
        closeText.setOnClickListener(this);
        // Inside the home activity there is nothing to close, so the close button is hidden.
        if (ActivityUtils.isHomeActivity(currentActivity))
            closeText.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        // A load already in progress makes this call a no-op. That prevents a retry tap or a
        // repeated init from stacking cache reads and start data requests.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        titleBg.setVisibility(View.VISIBLE);
        ConsultCacheHelper.loadConsultStartData(currentActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1024: cached start data was read
                if (msg.what == 1024) {
                    startData = (ConsultStartDataEntity) msg.obj;
                    if (startData != null) {
                        selectConsultTab();
                        centerTitle.setVisibility(View.VISIBLE);
                    }
                }
                // The network request is made whether or not cached data was found. Cached data
                // only fills the screen early, and loadStartData then replaces it.
                loadStartData();
            }
        });
    }

    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("first_consult");
        LocalBroadcastManager.getInstance(currentActivity).registerReceiver(consultReceiver, filter);
    }

    protected BroadcastReceiver consultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "first_consult" action is registered, so this check matches every delivered
            // intent. It reveals the first-time overlay that a tap on firstView hides again.
            if (intent.getAction().equals("first_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_tv_title:
                selectConsultTab();
                // Tag 1 is the column LinkFragment and tag 0 the consult container. In
                // column-first mode the left title leads to the column page.
                showFragment(!isNormalMode() ? 1 : 0, 0);
                break;
            case R.id.department_tv_title:
                selectDepartmentTab();
                // In normal mode the right title leads to the column page (tag 1). In column-first
                // mode it leads to tag 0.
                showFragment(isNormalMode() ? 1 : 0, 0);
                break;
            case R.id.government_my_consult:
                if (checkLogin()) {
                    Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                    intent.putExtra("startData", startData);
                    startActivity(intent);
                    // The second argument picks the transition. The login-gated screens use 0,
                    // while the search screen below uses 1.
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                }
                break;
            case R.id.government_consult_notes:
                Intent intent = new Intent(currentActivity, SearchConsultActivity.class);
                // The search screen gets the area list with whatever areas the last successful
                // area load stored, or null before one.
                intent.putExtra("areaList", areaList);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 1);
                break;
            case R.id.first_view:
                firstView.setVisibility(View.GONE);
                break;
            case R.id.close_text:
                currentActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(consultReceiver);
        // Both in-flight requests are cancelled so that their callbacks do not run against a
        // destroyed view.
        cancelApiRequest(areaRequest);
        cancelApiRequest(startDataRequest);
    }

    public void onEventMainThread(String message) {
        // Any String posted to EventBus lands here. It asks the consult container to open page -1,
        // and if the container does not exist yet the request waits in pendingTabIndex.
        pendingTabIndex = -1;
        showTabFragment();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pausing cancels both requests, and afterViewInit or a title tap issues them again. The
        // same holds when the tab is left in onTabPauseFragment.
        cancelApiRequest(startDataRequest);
        cancelApiRequest(areaRequest);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(startDataRequest);
        cancelApiRequest(areaRequest);
    }

    protected void loadStartData() {
        startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class,
                new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultStartDataEntity result) {
                        // A null result leaves the loading view in its no-data state, even if
                        // cached start data was already showing.
                        if (result == null) {
                            loadingView.showNoData();
                            return;
                        }
                        startData = result;
                        // The page source is stamped on fresh data, while data from the cache path
                        // is used as read.
                        startData.setPageSource(pageSource);
                        loadingView.hideLoading();
                        // The fresh result is cached so the next visit can show it at once through
                        // the 1024 message in afterViewInit.
                        ConsultCacheHelper.saveConsultStartData(currentActivity, result);
                        centerTitle.setVisibility(View.VISIBLE);
                        selectConsultTab();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure is shown only when nothing is on screen yet. If cached start
                        // data was shown, it stays visible and the error is swallowed.
                        if (startData == null) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    protected void loadAreaList() {

        areaRequest = CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class, new CmsSubscriber<String>
                (currentActivity) {
            @Override
            public void onSuccess(String result) {
                // Without start data the tabs cannot be built, because buildAreaItems reads its
                // force flag, so this shows no data instead.
                if (startData == null) {
                    loadingView.showNoData();
                    return;
                }
                List<ConsultAreaItemEntity> areas = null;
                try {
                    BaseResultEntity resultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    // Areas are parsed only when the response state is true and the data carries
                    // an area field. Otherwise areas stays null and only the built-in tabs are
                    // created.
                    if (resultEntity.isState() && resultEntity.getData() != null && resultEntity.getData().getArea() != null) {
                        areas = FastJsonTools.createJsonToListBean(resultEntity.getData().getArea(), ConsultAreaItemEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e.getMessage());
                }
                // The search screen gets every parsed area. The tab list uses them only when the
                // style is 1. For example, style 2 with 5 areas gives the tabs newest, optional
                // forced, and rank only.
                areaList.setAreas(areas);
                if (areas != null && areas.size() > 0 && startData.getStyle() == 1) {
                    buildAreaItems(areas);
                } else {
                    buildAreaItems(null);
                }
                loadingView.hideLoading();
                showTabFragment();
            }

            @Override
            public void onFailure(String message) {
                // A failed load still builds the built-in tabs and shows the container, so the
                // screen is never left on the spinner.
                loadingView.hideLoading();
                buildAreaItems(null);
                showTabFragment();
            }
        });
    }

    protected void updateTitleStyle() {
        // Both titles appear only when the column flag is non-zero and a column URL is set.
        // Otherwise the bar collapses to the consult title alone in white with no border.
        if (startData != null && startData.getIs_column() != 0 && !StringUtils.isEmpty(startData.getColumn_url())) {
        centerTitle.setBackground(borderDrawable);
        departmentTitle.setVisibility(View.VISIBLE);
        consultTitle.setVisibility(View.VISIBLE);

        } else {
        centerTitle.setBackgroundDrawable(null);
        departmentTitle.setVisibility(View.GONE);
        consultTitle.setTextColor(Color.WHITE);
        consultTitle.setBackgroundDrawable(null);
        }
    }

    protected void selectConsultTab() {
        departmentTitle.setBackgroundDrawable(null);
        departmentTitle.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));

        consultTitle.setBackgroundResource(R.drawable.white_consult_header);
        consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        // In column-first mode the labels swap: the left title reads "department" and the right
        // one carries the consult title. Whichever title shows the consult title is the one whose
        // selection loads the area list in showContent.
        consultTitle.setText(isNormalMode() ? ConsultPageHelper.getConsultTitle(this) : currentActivity.getString(R.string.department));
        departmentTitle.setText(isNormalMode() ? currentActivity.getString(R.string.department) : ConsultPageHelper.getConsultTitle(this));

        // The action buttons are hidden here and made visible again only by the consult-list
        // branch of showContent.
        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotes.setVisibility(View.INVISIBLE);
        showContent(true);
    }

    protected void selectDepartmentTab() {
        consultTitle.setBackgroundDrawable(null);
        consultTitle.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));

        departmentTitle.setBackgroundResource(R.drawable.white_consult_header);
        departmentTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));

        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotes.setVisibility(View.INVISIBLE);
        showContent(false);
    }

    // false only when the column page is enabled and configured to be shown first
    protected boolean isNormalMode() {
        return startData == null || !(startData.getIs_column() == 1 && startData.getColumn_first() == 1);
    }

    protected void showContent(boolean isConsult) {
        updateTitleStyle();
        // The first branch runs when the selected title carries the consult title. For example,
        // normal mode with isConsult true loads the area list, and column-first mode with
        // isConsult false does too. Any other case shows the non-consult fragment directly.
        if (isNormalMode() && isConsult || (!isNormalMode() && !isConsult)) {
            if (!loadingView.isLoading()) {
                loadingView.showLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultButton.setVisibility(View.VISIBLE);
            consultNotes.setVisibility(View.VISIBLE);
            loadAreaList();
        } else {
            // Leaving the consult list cancels a pending area load. Otherwise a late result could
            // call showTabFragment and pull the container back over the page just shown.
            cancelApiRequest(areaRequest);
            loadingView.setVisibility(View.GONE);
            titleBg.setVisibility(View.VISIBLE);
            showFragment(!isNormalMode() ? 1 : 0, 0);
        }
    }

    protected boolean checkLogin() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        // A missing account or an empty member id counts as logged out.
        if (entity == null || StringUtils.isEmpty(entity.getMemberid())) {
            DialogUtils.getInstance(currentActivity)
                    .createAlertDialog(null, getString(R.string.please_login),
                            getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    // The login type travels with the login and comes back in
                                    // afterLogin. That lets the My Consult screen open once login
                                    // succeeds, without a second tap.
                                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).show();
            return false;
        }
        return true;
    }

    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.MYCONSULT) {
                Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                intent.putExtra("startData", startData);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            } else if (entity.loginType == LoginType.ADDCONSULT) {
                Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
                intent.putExtra("consult_title", ConsultPageHelper.getConsultTitle(this));
                // The editor is opened for a result with request code 520, and it receives the
                // same consult title the page shows.
                startActivityForResult(intent, 520);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
        }
    }

    protected void showTabFragment() {
        // The container is looked up by class name. This is a different tag from the "0" used by
        // showFragment, so the two paths can hold separate container instances.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultContainerFragment.class.getName());
        // Before the area list has loaded there is nothing to build the container from; the
        // pending page waits for the load, which builds it.
        if (fragment == null && areaItems == null) {
            return;
        }
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", ConsultPageHelper.getConsultTitle(this));
            fragment = new ConsultContainerFragment();
            fragment.setArguments(bundle);
            ((ConsultContainerFragment) fragment).setData(areaItems, startData);
            ((ConsultContainerFragment) fragment).setCurrentPage(pendingTabIndex);
            // A new container is built already set to the pending page. Clearing the index here
            // makes the code below add and show it rather than take the early return.
            pendingTabIndex = 0;
        }
        // For an existing container with a pending page, only the page is changed and the
        // container resumed. No transaction runs, so whatever fragment is visible stays visible.
        if (pendingTabIndex != 0) {
            ((ConsultContainerFragment) fragment).setCurrentPage(pendingTabIndex);
            fragment.onTabResumeFragment();
            pendingTabIndex = 0;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, ConsultContainerFragment.class.getName());
        }

        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the state was saved, at
        // the cost of losing it on restore.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        fragment.onTabResumeFragment();
    }

    protected void showFragment(int tag, int position) {
        // Tag "0" is the consult container and tag "1" the column LinkFragment. Each is created
        // once and then found by tag on later calls, so its arguments are fixed at creation.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag + "");
        if (fragment == null) {
            if (tag == 0) {
                fragment = new ConsultContainerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("result", position);
                bundle.putString("consult_title", ConsultPageHelper.getConsultTitle(this));
                fragment.setArguments(bundle);
            } else {
                fragment = new LinkFragment();
                Bundle bundle = new Bundle();
                // Without start data the column page gets an empty URL.
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, tag + "");
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // The target is reloaded on every switch, including when it was already the current
        // fragment.
        fragment.reloadData();
    }

    /**
     * This needs startData set, since the force flag decides the layout. For example, with forcing
     * on and 3 areas, the list becomes newest, forced, rank, then the 3 areas, for 6 items with
     * rank at index 2. With forcing off, rank sits at index 1.
     */
    protected void buildAreaItems(List<ConsultAreaItemEntity> areas) {
        if (areaItems == null) {
            areaItems = new ArrayList<>();
        }
        areaItems.clear();
        ConsultAreaItemEntity latestItem = new ConsultAreaItemEntity();
        latestItem.setName(currentActivity.getString(R.string.newest));
        latestItem.setSiteid(Integer.parseInt("10001"));
        latestItem.setList_type(1);
        areaItems.add(0, latestItem);

        if (startData.isIs_force()) {
            ConsultAreaItemEntity compelItem = new ConsultAreaItemEntity();
            compelItem.setName(currentActivity.getString(R.string.isforced));
            compelItem.setSiteid(Integer.parseInt("10001"));
            compelItem.setList_type(2);
            areaItems.add(1, compelItem);
        }

        ConsultAreaItemEntity rankItem = new ConsultAreaItemEntity();
        rankItem.setName(currentActivity.getString(R.string.rank));
        rankItem.setSiteid(Integer.parseInt("10001"));
        rankItem.setList_type(3);
        areaItems.add(startData.isIs_force() ? 2 : 1, rankItem);

        if (areas != null) {
            areaItems.addAll(areas);
        }
    }

}
