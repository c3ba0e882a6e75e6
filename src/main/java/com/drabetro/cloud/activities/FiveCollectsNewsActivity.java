/*
 * Shows the signed-in member's collected news as a paged list with pull-down refresh and
 * scroll-to-load. Every resume resets to page 1 and reloads through loadData, whose reply either
 * fills page 1, appends a later page, or shows the no-data view. updatePaging then advances
 * pageIndex only when the server reports another page. The firstLoad flag stays true until the
 * first non-empty reply and chooses between the full loading and failure views and the quieter
 * in-list refresh.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.adapter.NewsListAdapter3;
import app.comment.AppInitHelper;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class FiveCollectsNewsActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {

    protected PullToRefreshRecyclerView refreshView;
    protected LoadingView loadingView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected NewsListAdapter3 adapter;
    /**
     * Seconds since the epoch, as written by saveRefreshTime, and multiplied by 1000 before
     * formatting.
     */
    protected long lastRefreshTime = 0;
    /**
     * Page to request next; while it is 1 the reply replaces the list instead of extending it.
     */
    protected int pageIndex = 1;
    /**
     * Items per page, sent unchanged with every request.
     */
    protected int pageSize = 20;
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.five_aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {

        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.my_collect);

        refreshView = findView(R.id.newslistview);
        refreshView.setOnTouchListener(this);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new RefreshListener());

        recyclerView = refreshView.getRefreshableView();
        adapter = new NewsListAdapter3(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this)
                .getKeyLongValue("COLLECT_NEWS_LIST_REFRESH_KEY", 0L);
        // The stored value is in seconds, so it is scaled to milliseconds; with nothing stored it
        // stays 0.
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first after creation, restarts from page 1, so the list is
        // rebuilt rather than extended.
        pageIndex = 1;
        loadData();
    }

    private void loadData() {
        // While the loading view reports a load in progress this call does nothing, which also
        // drops a retry or pull made during it.
        if (loadingView.isLoading())
            return;

        // Until one non-empty reply has arrived every call restarts at page 1 with the full
        // loading view; afterwards that view is hidden and only the pull header shows progress.
        if (firstLoad) {
            pageIndex = 1;
            loadingView.showLoading();
        } else
            loadingView.setVisibility(View.GONE);

        AppInitHelper.getCollectList(AccountUtils.getMemberId(this),
                pageIndex, pageSize, new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity data) {

                        finishRefresh(true);
                        // An empty reply leaves the page index and firstLoad untouched; on page 1
                        // it clears the list and shows the no-data view, on a later page it ends
                        // loading more.
                        if (data == null || data.getLists() == null
                                || data.getLists().size() == 0) {
                            if (pageIndex == 1) {
                                adapter.clearList();
                                loadingView.showNoData();
                            } else {
                                refreshView.setHasMoreData(false);
                            }
                            return;
                        }
                        firstLoad = false;
                        loadingView.hideLoading();
                        // showItems must run before updatePaging because it reads pageIndex as the
                        // page just fetched; for example page 1 with nextpage true replaces the
                        // list, then pageIndex becomes 2 for the next scroll load.
                        showItems(data);
                        updatePaging(data);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                        // Before any data, failure shows the retry view; after that only the pull
                        // header is closed, and the refresh time is not saved.
                        if (firstLoad)
                            loadingView.showLoadFailed();
                        else
                            finishRefresh(false);
                    }
                });
    }

    protected void updatePaging(NewsItemEntity entity) {

        if (entity.isNextpage()) {
            pageIndex++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    protected void showItems(NewsItemEntity entity) {
        // Page 1 replaces the adapter contents and a later page appends to them; a null list on a
        // later page leaves them unchanged.
        if (pageIndex == 1) {
            if (entity.getLists() != null) {
                adapter.clearList();
                adapter.appendList(entity.getLists());
            } else {
                adapter.clearList();
            }
        } else if (entity.getLists() != null) {
            adapter.appendList(entity.getLists());
        }
    }

    @Override
    public void onItemClick(int position, View view) {

        // The clicked item is marked read and tagged with the search page source, then the detail
        // screen gets its position within the adapter's full list.
        NewItem newsItem = adapter.getItem(position);
        ReadedItemDao.markReaded(this, view, newsItem);
        newsItem.setPageSource(getResources().getString(R.string.search));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            // Pull-down restarts at page 1, while pull-up keeps the pageIndex left by
            // updatePaging.
            pageIndex = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            loadData();
        }
    }

    protected void finishRefresh(boolean autoSaveRefreshTime) {
        // Both pull directions are completed whichever one started; the time is saved only when
        // the caller passes true.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (autoSaveRefreshTime)
            saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY",
                lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }
}
