/*
 * Runs a consult screen that swaps two child fragments in one content container: a container
 * fragment built from area items and start data, and a LinkFragment that opens the start data's
 * column URL. afterViewInit shows loading and reads cached start data through a Handler, where a
 * message with what 1024 carries the entity. It then requests fresh start data from the server
 * whatever the cache held; on success the data is cached, the tab bar title is set and the consult
 * tab is selected. Tab selection runs onTabChanged, then showConsultTab or showDepartmentTab, then
 * switchTab, which either loads the area list or shows a child through showTab. Children are found
 * again by fragment tag so they are reused, and currentFragment tracks the visible one so the next
 * switch can hide it.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.consult.ConsultPageHelper;
import consult.cache.ConsultCacheHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * The tab view reports taps to onTabChanged through the listener interface implemented here.
 */
public class FiveConsultTabFragment extends ConsultTwoTabFragment implements FiveConsultTabView.OnTabChangeListener {
    /**
     * These two views are made INVISIBLE on each tab change and made visible again only in the
     * area-loading branch of switchTab.
     */
    protected TextView myConsultView2;
    protected TextView consultNotesView2;
    protected FiveConsultTabView consultTabView;

    @Override
    protected void afterViewInit() {
        // Stops a second start-data load while one is running, for example after repeated taps on
        // the failed-state retry.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        titleBgLayout.setVisibility(View.VISIBLE);
        // When the cache holds data, the consult tab is shown from it at once, so the screen has
        // content while the network request runs.
        ConsultCacheHelper.loadConsultStartData(currentActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1024) {
                    startData = (ConsultStartDataEntity) msg.obj;
                    if (startData != null)
                        onTabChanged(true);
                }
                // Runs for any message, so fresh data is requested even after a cache hit.
                loadStartData();
            }
        });
    }

    @Override
    protected void switchTab(boolean switchConsultTab) {
        // This is true exactly when switchConsultTab equals isNotColumnMode(). Then the area list
        // is loaded with the loading view and both text views visible; otherwise the tab picked by
        // isNotColumnMode() is shown directly.
        if ((isNotColumnMode() && switchConsultTab)
                || (!isNotColumnMode() && !switchConsultTab)) {
            if (!loadingView.isLoading())
                loadingView.showLoading();
            loadingView.setVisibility(View.VISIBLE);
            myConsultView2.setVisibility(View.VISIBLE);
            consultNotesView2.setVisibility(View.VISIBLE);
            loadAreaList();
        } else {
            // Cancels any area-list request still in flight before showing the tab.
            cancelApiRequest(areaRequest);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            showTab(isNotColumnMode() ? 0 : 1, 0);
        }
    }

    @Override
    public void onTabChanged(boolean showConsult) {
        // switchTab runs first inside these calls. The showTab after it maps the consult choice to
        // tag 0 when isNotColumnMode() is true, else to 1, and the department choice the other way
        // round.
        if (showConsult) {
            showConsultTab();
            showTab(isNotColumnMode() ? 0 : 1, 0);
        } else {
            showDepartmentTab();
            showTab(isNotColumnMode() ? 1 : 0, 0);
        }
    }

    @Override
    protected void showContainerFragment() {
        // The class-name tag differs from the "0" and "1" tags used by showTab, so this instance
        // is separate from the tab-0 fragment that showTab creates.
        BaseFragment containers = (BaseFragment) fragmentManager.findFragmentByTag(FiveConsultContainers.class.getName());
        // Before the area list has loaded there is nothing to build the containers from; the
        // pending index waits for the load, which builds it.
        if (containers == null && areaItems == null)
            return;
        // Built once from the area items and start data. The pending index is handed in and reset
        // to 0, so the code below adds and shows the new fragment instead of only updating its
        // index.
        if (containers == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", ConsultPageHelper.getConsultTitle(FiveConsultTabFragment.this));
            containers = new FiveConsultContainers();
            containers.setArguments(bundle);
            ((FiveConsultContainers) containers).setData(areaItems, startData);
            ((FiveConsultContainers) containers).setTabIndex(pendingTabIndex);
            pendingTabIndex = 0;
        }
        // When the fragment already existed and an index is pending, only the index is updated and
        // the fragment resumed. No transaction runs, and currentFragment is left as it was.
        if (pendingTabIndex != 0) {
            ((FiveConsultContainers) containers).setTabIndex(pendingTabIndex);
            containers.onTabResumeFragment();
            pendingTabIndex = 0;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adds the fragment only once; later calls just change which fragment is visible.
            if (!containers.isAdded()) {
                transaction.add(R.id.brokentab_content, containers, FiveConsultContainers.class.getName());
            }
            if (currentFragment == null)
                transaction.show(containers);
            else transaction.hide(currentFragment).show(containers);
            // Allows the switch even after the activity has saved its state, at the cost of the
            // change being lost if that state is restored.
            transaction.commitAllowingStateLoss();
            // Recorded so the next switch hides this fragment.
            currentFragment = containers;
            currentFragment.onTabResumeFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_five;
    }

    @Override
    protected void initView(View view) {
        FillingTitleView titleView = (FillingTitleView) findView(R.id.filling_title_view);
        consultTabView = (FiveConsultTabView) findView(R.id.consult_tab_five);
        // Taps on the five-tab view now reach onTabChanged.
        consultTabView.setOnChangeTabListener(this);
        titleBgLayout = (RelativeLayout) findView(R.id.rl_government_title_bg);
        myConsultView2 = (TextView) findView(R.id.government_my_consult);
        consultNotesView2 = (TextView) findView(R.id.government_consult_notes);
        BgTool.setTextColorAndIcon(currentActivity, consultNotesView2, R.string.text_icon_search, R.color.color_333333, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultView2, R.string.text_icon_five_mine, R.color.color_333333, true);
        // Set after BgTool, so the theme color replaces the color_333333 it applied.
        myConsultView2.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultNotesView2.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        myConsultView2.setOnClickListener(this);
        consultNotesView2.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry re-runs the whole start sequence, including the cache read.
                afterViewInit();
            }
        });
        closeTextView = (TextView) findView(R.id.close_text);
        closeTextView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeTextView.setOnClickListener(this);
        // On the home activity there is no close action, so the close text is hidden.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadStartData() {
        // The handle is kept in startDataRequest so the request can be cancelled.
        startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class, new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {

            @Override
            public void onSuccess(ConsultStartDataEntity consultStartDataEntity) {
                // A null body shows the no-data state and leaves the tab bar hidden.
                if (consultStartDataEntity == null) {
                    loadingView.showNoData();
                    return;
                }
                startData = consultStartDataEntity;
                // The page source travels with the entity, so a fragment handed this entity can
                // read it back.
                startData.setPageSource(pageSource);
                loadingView.hideLoading();
                ConsultCacheHelper.saveConsultStartData(currentActivity, consultStartDataEntity);
                consultTabView.setVisibility(View.VISIBLE);
                consultTabView.showTitle(ConsultPageHelper.getConsultTitle(FiveConsultTabFragment.this), getConsultType(consultStartDataEntity));
                // This can run a second time if the cached data already selected the tab.
                onTabChanged(true);
            }

            @Override
            public void onFailure(String erroString) {
                // The error state appears only when no start data is loaded yet; cached content
                // stays on screen.
                if (startData == null) {
                    loadingView.showLoadFailed();
                }
            }
        });

    }

    @Override
    protected void showConsultTab() {
        // Both views are hidden before switching; switchTab shows them again only when it loads
        // the area list.
        myConsultView2.setVisibility(View.INVISIBLE);
        consultNotesView2.setVisibility(View.INVISIBLE);
        switchTab(true);
    }

    @Override
    protected void showDepartmentTab() {
        myConsultView2.setVisibility(View.INVISIBLE);
        consultNotesView2.setVisibility(View.INVISIBLE);
        switchTab(false);
    }

    /**
     * is_column 0 gives 2. Otherwise column_first 1 gives 1 and any other value gives 0, so
     * is_column 1 with column_first 0 gives 0.
     */
    protected int getConsultType(ConsultStartDataEntity consultStartDataEntity) {
        if (consultStartDataEntity.getIs_column() == 0)
            return 2;
        return consultStartDataEntity.getColumn_first() == 1 ? 1 : 0;
    }

    @Override
    protected void showTab(int tab, int tabIndex) {
        // The tag is the tab number as a string, "0" or "1", so each tab keeps one fragment
        // instance.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tab + "");
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // Tab 0 gets a container with the requested index in "result"; any other tab gets a
            // LinkFragment.
            if (tab == 0) {
                fragment = new FiveConsultContainers();
                ((FiveConsultContainers) fragment).setData(areaItems, startData);
                bundle.putString("title", ConsultPageHelper.getConsultTitle(FiveConsultTabFragment.this));
                bundle.putInt("result", tabIndex);
                fragment.setArguments(bundle);
            } else {
                fragment = new LinkFragment();
                // Falls back to an empty URL when no start data has loaded.
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, tab + "");
        }
        if (currentFragment == null)
            transaction.show(fragment);
        else transaction.hide(currentFragment).show(fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // The shown child reloads on every switch, unlike showContainerFragment, which calls
        // onTabResumeFragment.
        currentFragment.reloadData();
    }
}
