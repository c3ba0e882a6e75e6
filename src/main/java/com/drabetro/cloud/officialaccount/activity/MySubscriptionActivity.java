/*
 * Shows the member's subscribed platforms in a pull-to-refresh list with a swipe-to-unsubscribe
 * action and keyword search. Each onResume empties the list and calls loadData, and so do
 * pull-down refresh, load-more, search and the failed view's retry. loadData requests one page for
 * currentPage, pageSize and searchKeyword. On success it appends the rows and advances the page
 * counters. The activity's fields hold the shared paging state: currentPage, nextPage (where
 * unfiltered browsing resumes after a search), noMoreData and searchKeyword. The time of the last
 * successful load is stored in seconds under a preference key and shown in the list header.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.PlatformSubscribeAdapter;

import app.track.PageTrackManager;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.swipemenu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.swipemenu.interfaces.SwipeMenuCreator;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */

public class MySubscriptionActivity extends BaseFragmentActivity implements
        XListViewListener, AdapterView.OnItemClickListener,
        IOSSearchView.SearchViewListener {

    private OfficialAccountTitleView titleView;
    // 公共平台列表
    private PullToRefreshSwipeMenuListView listView;
    // 适配器
    private PlatformSubscribeAdapter adapter;
    // 已订阅的平台
    private List<PlatformDetailEntity> platformList;
    // 当前加载第几页数据
    private int currentPage = 1;
    // 每页多少条数据
    private int pageSize = 20;
    /**
     * Set when a page arrives with no next page, which makes onLoadMore stop requesting; cleared
     * again whenever a page with entries arrives.
     */
    private boolean noMoreData;
    private LoadingView loadingView;
    private IOSSearchView searchView;
    /**
     * Keyword sent with every request; null before any search and empty after a refresh or a
     * cancel, and updatePageIndex treats both as no search.
     */
    private String searchKeyword;
    /**
     * Page at which the unfiltered list continues; onCancel copies it back into currentPage so
     * browsing resumes where it stopped before the search.
     */
    private int nextPage = 1;
    /**
     * Epoch seconds of the last successful load, persisted under PLATFORM_MY_SUBSCRIPTION and
     * multiplied by 1000 before formatting.
     */
    private long lastRefreshTime;
    /**
     * Latest list request, kept so onSearch and onDestroy can cancel it.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initView() {
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
        adapter = new PlatformSubscribeAdapter(this, platformList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setListAndAdapter(listView, adapter);
        searchView.setSearchViewListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 but keeps the current search keyword.
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformList = new ArrayList<>();
    }

    @Override
    protected void afterViewInit() {
        // Each row gets one swipe action, a red 120dp cancel-attention button; clicking it
        // unsubscribes the row at the position reported by the menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MySubscriptionActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(dpToPx(120));
                deleteItem.setTitle(getString(R.string.attention_cancel));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                unsubscribeAt(position);
            }
        });
        // Shows the saved refresh time before any load; with nothing saved the default 0 is
        // formatted, and seconds are converted to milliseconds first.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "PLATFORM_MY_SUBSCRIPTION", 0);
        String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(refreshTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextPage is reset along with currentPage and the list is emptied before the reload, so
        // rows from an earlier visit do not remain while the loading view shows.
        currentPage = 1;
        nextPage = 1;
        platformList.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Rows are offset by one from platformList, so position - 1 selects the entry.
        if (platformList.get(position - 1).getIsblack() == 1) {
            // Entries with isblack equal to 1 only show a toast; any other entry opens the detail
            // page with its account id.
            ToastUtils.show(this, getResources().getString(R.string.platform_isblack));
        } else {
            Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", platformList.get(position - 1).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 加载订阅列表
     */
    private void loadData() {
        // Stores the call in request so a later search can cancel it before its own request
        // starts.
        request = CTMediaCloudRequest.getInstance().requestOAMySubscribe(
                AccountUtils.getMemberId(this),
                currentPage, pageSize, searchKeyword, PlatformListEntity.class,
                new CmsSubscriber<PlatformListEntity>(this) {

                    @Override
                    public void onSuccess(PlatformListEntity data) {
                        finishRefresh(true);
                        // A null or empty result leaves paging unchanged: on page 1 it shows the
                        // no-data view, on a later page it ends loading more. The refresh time
                        // has already been saved by this point.
                        if (data == null || data.getData() == null || data.getData().size() <= 0) {
                            if (currentPage == 1) {
                                loadingView.showNoData();
                            } else {
                                listView.setHasMoreData(false);
                            }
                            return;
                        }

                        // appendPlatforms must run before updatePageIndex, because it checks
                        // currentPage == 1 to replace the list; after the increment, page 1
                        // results would be appended instead. The tracking event is sent with the
                        // keyword as it stands, which may be null or empty.
                        loadingView.hideLoading();
                        PageTrackManager.getInstance().trackEvent(MySubscriptionActivity.this, "search", searchKeyword, "10001",
                                "", "", 308, null);
                        appendPlatforms(data);
                        updatePageIndex(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure stops both indicators without saving a refresh time and shows
                        // the failed view, whose retry reloads page 1.
                        finishRefresh(false);
                        loadingView.showLoadFailed();
                    }
                });
    }

    /**
     * Stops both the pull-down and the load-more indicator, since loadData serves both gestures;
     * only a success updates the stored refresh time.
     */
    private void finishRefresh(boolean success) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) {
            saveAndShowRefreshTime();
        }
    }

    /**
     * Formats the millisecond time for the header but stores whole seconds, matching the
     * multiply-by-1000 read in afterViewInit.
     */
    private void saveAndShowRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(refreshTime);
    }

    /**
     * On page 1 the rows replace the list and load-more is re-enabled; later pages are appended.
     * If the server reports no next page, noMoreData is set and load-more is disabled. Example: a
     * first page of 20 with nextpage true leaves 20 rows and noMoreData false.
     */
    private void appendPlatforms(PlatformListEntity data) {
        ArrayList<PlatformDetailEntity> platformDetailEntities = data.getData();
        if (platformDetailEntities != null) {
            if (currentPage == 1) {
                platformList.clear();
                listView.setHasMoreData(true);
            }
            platformList.addAll(platformDetailEntities);
            adapter.notifyDataSetChanged();
            noMoreData = false;
        }

        if (!data.isNextpage()) {
            noMoreData = true;
            listView.setHasMoreData(false);
        }
    }

    /**
     * Advances only when the server reports another page, and nextPage only outside a search.
     * Example: after pages 1 and 2 are loaded with more remaining, currentPage and nextPage are
     * both 3.
     */
    private void updatePageIndex(PlatformListEntity data) {
        if (data.isNextpage()) {
            currentPage += 1;
            // Leaving nextPage alone during a search keeps the unfiltered resume point for
            // onCancel.
            if (searchKeyword == null || searchKeyword.length() == 0) {
                nextPage = currentPage;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down drops any search keyword and restarts at page 1; nextPage is rewritten by
        // updatePageIndex as unfiltered pages arrive.
        currentPage = 1;
        searchKeyword = "";
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onStartSearch() {

    }

    @Override
    public void onLoadMore() {
        // Load-more reuses currentPage, which the previous success already advanced; once
        // noMoreData is set it only re-marks the list as exhausted.
        if (!noMoreData) {
            loadData();
        } else {
            listView.setHasMoreData(false);
        }
    }


    @Override
    public void onSearch(String keyword) {
        // The pending request is cancelled first so an older response cannot be applied over the
        // search results; with currentPage at 1, the matches replace the list.
        searchKeyword = keyword;
        cancelApiRequest(request);
        this.currentPage = 1;
        loadData();
    }

    @Override
    public void onCancel() {
        // The loading view is hidden only when searchView.getPreList() is non-empty. currentPage
        // then returns to nextPage. Example: unfiltered browsing had reached currentPage 3 and a
        // search advanced currentPage to 2 while nextPage stayed 3, so cancelling sets currentPage
        // back to 3.
        if (searchView.getPreList().size() > 0) {
            loadingView.hideLoading();
        }
        searchKeyword = "";
        currentPage = nextPage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last stored list request when the screen is destroyed.
        cancelApiRequest(request);
    }

    /**
     * 取消公共平台的订阅
     */
    private void unsubscribeAt(final int position) {
        // position is final so the success callback can remove the same index from platformList.
        PlatformDetailEntity entity = platformList.get(position);
        CTMediaCloudRequest.getInstance().unsubscribeOA(
                AccountUtils.getMemberId(this), entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        handleUnsubscribeResult(data, position);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });

    }

    private void handleUnsubscribeResult(PlatformCommon data,
                                         int position) {
        // A data value of 1 means success; only then is the row removed locally and the adapter
        // refreshed, otherwise the list stays as it is and a failure toast shows.
        if (data.getData() == 1) {
            platformList.remove(position);
            adapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }
    }

    /**
     * Converts dp to pixels using the display density, truncating the result; for example 120dp at
     * density 2.0 gives 240.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


}
