/*
 * Runs the government consult home screen, which switches between a consult container page and a
 * column web page inside one content area. Setup shows a loading state and reads cached start
 * data. If the cache has data, the screen is drawn from it at once. A network request then always
 * runs, and on success it refreshes the cache and redraws. Each tab change first resets the header
 * buttons. It then either loads the area list or swaps in a child fragment, tracked through the
 * shared currentFragment and looked up by tag.
 */
package app.consult.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.fragments.LinkFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import app.consult.ConsultPageHelper;
import consult.cache.ConsultCacheHelper;

/**
 * 政府咨询V5，大B主界面。
 */
public class GovernmentConsultFragment extends ConsultMainFragment implements FiveConsultTabView.OnTabChangeListener {

    protected FiveConsultTabView consultTabView;
    /// 我的咨询按钮
    protected TextView myConsultButton2;
    /// 咨询笔记按钮
    protected TextView consultNotesButton;

    /**
     * Reached from startup and from the failure view's retry, so every retry repeats the cache
     * read and the network request.
     */
    @Override
    protected void afterViewInit() {
        // Skips a second run while a load is already showing, so a retry tap during loading starts
        // no duplicate request.
        if (loadingView.isLoading())
            return;
        loadingView.showLoading();
        titleBg.setVisibility(View.VISIBLE);
        // The handler receives the cached start data. Whatever the message holds, it then calls
        // loadStartData, so the network request always runs after the cache read.
        ConsultCacheHelper.loadConsultStartData(currentActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1024：缓存数据已读取
                if (msg.what == 1024) {
                    // Cached data is shown before the network answers. When the cache is empty,
                    // the screen stays in its loading state until loadStartData finishes.
                    startData = (ConsultStartDataEntity) msg.obj;
                    if (startData != null) {
                        onTabChanged(true);
                    }
                }
                // 这里其实是想要无论如何都要请求一下。
                loadStartData();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        titleView = (FillingTitleView) findView(R.id.filling_title_view);
        consultTabView = (FiveConsultTabView) findView(R.id.consult_tab_five);
        consultTabView.setOnChangeTabListener(this);
        titleBg = (RelativeLayout) findView(R.id.rl_government_title_bg);
        myConsultButton2 = (TextView) findView(R.id.government_my_consult);
        consultNotesButton = (TextView) findView(R.id.government_consult_notes);
        BgTool.setTextColorAndIcon(currentActivity, consultNotesButton, R.string.text_icon_search, R.color.color_333333, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultButton2, R.string.text_icon_five_mine, R.color.color_333333, true);

        myConsultButton2.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultNotesButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));

        myConsultButton2.setOnClickListener(this);
        consultNotesButton.setOnClickListener(this);


        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry calls back into afterViewInit, so it reads the cache again before requesting.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                afterViewInit();
            }
        });
        closeText = (TextView) findView(R.id.close_text);
        closeText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeText.setOnClickListener(this);

        // On the home activity this screen is a root page, so the close action is hidden.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_five;
    }

    @Override
    protected void loadStartData() {
        // The request handle is kept in startDataRequest so it can be cancelled elsewhere.
        startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class, new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultStartDataEntity listEntity) {
                // A null response with no exception counts as an empty result and shows the
                // no-data state, not the failure state.
                if (listEntity == null) {
                    loadingView.showNoData();
                    return;
                }
                // The page source is copied onto the fresh entity because the server response does
                // not carry it. The entity is then cached so the next launch can draw from the
                // cache first.
                startData = listEntity;
                startData.setPageSource(pageSource);
                loadingView.hideLoading();
                ConsultCacheHelper.saveConsultStartData(currentActivity, listEntity);
                consultTabView.setVisibility(View.VISIBLE);
                // The title and the starting tab both come from the server flags through
                // getConsultTabIndex.
                consultTabView.showTitle(ConsultPageHelper.getConsultTitle(GovernmentConsultFragment.this), getConsultTabIndex(listEntity));
                onTabChanged(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only shows the error view when nothing was loaded earlier, so cached
                // content stays on screen after a network error.
                if (startData == null) {
                    loadingView.showLoadFailed();
                }
            }
        });
    }


    @Override
    protected void selectConsultTab() {
        // 历史到留言模式，这两个按钮应该是不可见的。
        myConsultButton2.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        showContent(true);
    }

    @Override
    protected void selectDepartmentTab() {
        myConsultButton2.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        showContent(false);
    }

    /**
     * 用传过来的数据来判断指定展示第几个。
     */
    protected int getConsultTabIndex(ConsultStartDataEntity listEntity) {
        // Maps server flags to a tab index: is_column 0 gives 2, otherwise column_first 1 gives 1,
        // and every other case gives 0. For example, is_column 1 with column_first 0 gives 0.
        if (listEntity.getIs_column() == 0) {
            return 2;
        } else if (listEntity.getColumn_first() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void showContent(boolean consult) {
        // The check holds when isNormalMode() equals consult. In normal mode the consult tab loads
        // the area list, while the department tab cancels any area request and shows fragment 0.
        // Outside normal mode the roles swap.
        if ((isNormalMode() && consult) || (!isNormalMode() && !consult)) {
            if (!loadingView.isLoading())
                loadingView.showLoading();
            loadingView.setVisibility(View.VISIBLE);
            myConsultButton2.setVisibility(View.VISIBLE);
            consultNotesButton.setVisibility(View.VISIBLE);

            loadAreaList();
        } else {
            cancelApiRequest(areaRequest);
            loadingView.setVisibility(View.GONE);
            titleBg.setVisibility(View.VISIBLE);
            showFragment(isNormalMode() ? 0 : 1, 0);
        }
    }


    @Override
    public void onTabChanged(boolean consult) {
        // Runs after showContent through the select method, so showFragment may be called twice
        // for one change. The second call reuses the tagged fragment.
        if (consult) {
            selectConsultTab();
            showFragment(isNormalMode() ? 0 : 1, 0);

        } else {
            selectDepartmentTab();
            showFragment(isNormalMode() ? 1 : 0, 0);
        }
    }

    @Override
    protected void showTabFragment() {
        // Tagged by class name, so this container is kept apart from the "0" and "1" fragments
        // that showFragment manages.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultContainerFragment2.class.getName());
        ConsultContainerFragment2 containerFragment2 = null;
        // Before the area list has loaded there is nothing to build the container from; the
        // pending page waits for the load, which builds it.
        if (fragment == null && areaItems == null) {
            return;
        }
        // A new container takes pendingTabIndex directly. Resetting it to 0 then makes the check
        // below skip, so the new container gets added.
        if (fragment == null) {
            containerFragment2 = new ConsultContainerFragment2();
            containerFragment2.setData(areaItems, startData);
            containerFragment2.setCurrentPage(pendingTabIndex);
            pendingTabIndex = 0;
            Bundle bundle = new Bundle();
            bundle.putString("title", ConsultPageHelper.getConsultTitle(this));
            containerFragment2.setArguments(bundle);
            fragment = containerFragment2;
        }
        // If the container already exists, a pending page only switches pages inside it and
        // commits no transaction.
        if (pendingTabIndex != 0) {
            ((ConsultContainerFragment2) fragment).setCurrentPage(pendingTabIndex);
            fragment.onTabResumeFragment();
            pendingTabIndex = 0;
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the fragment only once. After that, switching is done by hiding the current
        // fragment and showing the new one, so each child keeps its state.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.brokentab_content, fragment, ConsultContainerFragment2.class.getName());
        }
        if (currentFragment == null) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.hide(currentFragment).show(fragment);
        }
        // Allows the commit even after the activity state is saved. In that case the change may be
        // lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
        fragment.onTabResumeFragment();
    }


    @Override
    protected void showFragment(int index, int tabIndex) {
        // Fragments are tagged "0" or "1", so each index is built once and then found again by
        // tag.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(index + "");
        if (fragment == null) {
            Bundle bundle = new Bundle();
            if (index == 0) {
                ConsultContainerFragment2 containerFragment2 = new ConsultContainerFragment2();
                containerFragment2.setData(areaItems, startData);
                bundle.putString("title", ConsultPageHelper.getConsultTitle(this));
                // For a new container, tabIndex goes in the "result" argument. An existing
                // container found by tag ignores tabIndex.
                bundle.putInt("result", tabIndex);
                containerFragment2.setArguments(bundle);
                fragment = containerFragment2;
            } else {
                LinkFragment channelFragment = new LinkFragment();
                // Without start data the link page gets an empty URL.
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                channelFragment.setArguments(bundle);
                fragment = channelFragment;
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.brokentab_content, fragment, index + "");
        }
        if (currentFragment == null) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.hide(currentFragment).show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Each show asks the fragment to reload, whether it was just built or reused.
        fragment.reloadData();
    }
}
