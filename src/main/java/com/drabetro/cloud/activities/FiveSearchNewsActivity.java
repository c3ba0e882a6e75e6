/*
 * News search screen. A SearchHistoryHotView supplies the keyword and type, and loadNews fetches
 * pages of 15 items through CTMediaCloudRequest into a pull-to-refresh list backed by
 * NewsListAdapter3. Submit, pull-down, pull-up and the retry click all go through loadNews, and
 * loadingView's loading flag is the shared guard that keeps only one request in flight. pageIndex
 * goes back to 1 for every request that is not a load-more and advances only when the server
 * reports a next page. The list and divider appear only after a non-empty page; an empty first
 * page swaps back to the history view in its empty state.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.adapter.NewsListAdapter3;
import app.dao.ReadedItemDao;
import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SearchHistoryHotView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

public class FiveSearchNewsActivity extends BaseActivity implements SearchHistoryHotView.SearchListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.OnFailedClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private PullToRefreshRecyclerView pullToRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private SearchHistoryHotView searchHistoryView;
    private LoadingView loadingView;
    private NewsListAdapter3 newsAdapter;

    /**
     * Next page to request. For example, after page 1 arrives with isNextpage true it becomes 2
     * for the next pull-up, and any later refresh sets it back to 1.
     */
    private int pageIndex = 1;
    private String keyword;
    /**
     * Passed through unchanged to the request and stored together with keyword in
     * onSearchSubmitted.
     */
    private int searchType = 0;
    private View dividerLine;

    /**
     * Called from both callbacks, so the search box is re-enabled and both refresh indicators stop
     * whatever the outcome.
     */
    private void finishRefreshing() {
        searchHistoryView.enableSearch();
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
    }

    private void highlightItems(NewsItemEntity newsItem) {
        if (newsItem != null && newsItem.getLists() != null) {
            for (NewItem item : newsItem.getLists()) {
                // The highlight word is read from searchHistoryView when the page arrives, not
                // from the keyword field used to send the request.
                item.highlightWord = searchHistoryView.getSearchKeyWord();
            }
        }
    }

    private void addItems(NewsItemEntity newsItem, boolean isRefresh, boolean isLoadMore) {
        // Pagination runs first, so the list becomes visible and pageIndex advances before the new
        // items are added.
        updatePagination(newsItem);
        highlightItems(newsItem);
        if (isRefresh) {
            newsAdapter.refreshList(newsItem.getLists());
        } else if (isLoadMore) {
            newsAdapter.appendList(newsItem.getLists());
        }
    }


    private void loadNews(final boolean isRefresh, final boolean isLoadMore) {
        // Drops the call while a request is pending, so for example a pull-up during a refresh
        // does nothing.
        if (loadingView.isLoading()) {
            return;
        }
        // A refresh hides the list behind the full loading view. A load-more keeps the list and
        // only sets the loading flag, so the guard above still applies.
        if (isRefresh) {
            loadingView.showLoading();
            pullToRefreshView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            loadingView.setIsLoading(true);
        }
        if (!isLoadMore) {
            pageIndex = 1;
        }
        searchHistoryView.hideList();

        CTMediaCloudRequest.getInstance().searchNewsListDataNew(pageIndex, 15, keyword, searchType, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItem) {
                        finishRefreshing();
                        // On a missing or empty list, a refresh shows the empty state, while a
                        // load-more only clears loading and keeps the items already shown.
                        if (newsItem == null || newsItem.getLists() == null || newsItem.getLists().size() == 0) {
                            if (isRefresh) {
                                showEmpty();
                            } else {
                                loadingView.hideLoading();
                            }
                            return;
                        }
                        loadingView.hideLoading();
                        addItems(newsItem, isRefresh, isLoadMore);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefreshing();
                        // Only a failed refresh shows the failed view, whose click comes back
                        // through onFailedClick as a new refresh. A failed load-more leaves the
                        // list as it is.
                        if (isRefresh) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hideLoading();
                        }
                    }
                });
    }

    private void showEmpty() {
        pullToRefreshView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        loadingView.hideLoading();
        searchHistoryView.showList();
        searchHistoryView.showEmptyState();
    }

    @Override
    public void onSearchReset(boolean isResetKeyword) {
        if (isResetKeyword) {
            finishActi(this, 1);
        } else {
            pullToRefreshView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            searchHistoryView.showList();
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadNews(true, false);
    }

    @Override
    public void onHistoryCleared() {

    }

    @Override
    public void onFailedClick() {
        loadNews(true, false);
    }

    @Override
    protected void afterViewInit() {
        searchHistoryView.showKeyboard();
        // Works with showKeyboard to keep the soft keyboard visible on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_five_search_news;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSearchSubmitted(String keyword, int searchType) {
        // Ignored while loading, so the stored keyword and type never change while a request built
        // from them is pending.
        if (loadingView.isLoading()) {
            return;
        }
        this.keyword = keyword;
        this.searchType = searchType;
        loadNews(true, false);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        pullToRefreshView = findView(R.id.pull_to_recyclerview);
        pullToRefreshView.setOnRefreshListener(this);
        // Paging is by scroll loading rather than a pull-up gesture, while pull-down refresh stays
        // on.
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setPullRefreshEnabled(true);
        pullToRefreshView.setLastUpdatedLabel("");

        recyclerView = pullToRefreshView.getRefreshableView();
        searchHistoryView = findView(R.id.search_history_hot_view);
        searchHistoryView.setSearchViewListener(this);
        dividerLine = findView(R.id.divider_line);

        newsAdapter = new NewsListAdapter3(this, recyclerView);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(this);

        pullToRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    protected void updatePagination(NewsItemEntity newsItem) {
        pullToRefreshView.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        // Without a next page pageIndex stays put and the view is told there is no more data.
        if (newsItem.isNextpage()) {
            pageIndex++;
            pullToRefreshView.setHasMoreData(true);
        } else {
            pullToRefreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadNews(false, true);
    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem newItem = newsAdapter.getItem(position);
        // Marks the item read and tags it with the search page source, then opens details with the
        // whole adapter list and the tapped position.
        ReadedItemDao.markReaded(this, view, newItem);
        newItem.setPageSource(getResources().getString(R.string.search));
        ActivityUtils.startNewsDetailActivity(this, position, newsAdapter.getList());
    }
}
