/*
 * Shows a paged list of news related to one live event, fetched from the CMS by live id and share
 * site id, and opens a tapped item in the news detail screen. Pull-down goes through
 * loadFirstPage, which replaces the items. Pull-up goes through loadNextPage, which appends them.
 * Both share the `loading` flag, so only one request runs at a time. finishRefresh clears that
 * flag and records the refresh time, and handlePaging advances `page` or turns off further
 * loading. Subclasses own the item storage through getItems, getItem, clearItems, appendItems and
 * getItemCount.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.comment.NewsCache;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveNewsItemFragment<T extends View> extends BaseFragment implements AdapterView
        .OnItemClickListener, LoadingView.OnFailedClickListener {
    protected PullToRefreshBases<T> listView;
    private LoadingView loadingView;
    private Context context;
    protected NewsItemEntity entity;
    /**
     * Read from the fragment arguments; stays 0 when no arguments were given.
     */
    private int liveId;
    private String shareSiteId;
    private OpenCmsClient liveRequest;
    private OpenCmsClient moreRequest;
    /**
     * Next page to request. loadFirstPage sets it to 1, and each successful response that reports
     * a next page increments it, so after the first page it holds 2.
     */
    private int page = 2;
    /**
     * Used only as the divisor for the total in handlePaging; requests do not send it.
     */
    private int pageSize = 15;
    /**
     * True while a request is in flight; both load methods return early while it is set.
     */
    private boolean loading;
    /**
     * Seconds since the epoch of the last successful load, persisted under one preference key
     * shared by every live fragment, not one per live id.
     */
    private long refreshTime = 0L;

    protected abstract List<NewItem> getItems();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept for the toast and the preference store used later.
        this.context = currentActivity;
        if (getArguments() != null) {
            // When getArguments is null these fields stay unset, so requests go out with live id 0
            // and a null share site id.
            entity = (NewsItemEntity) getArguments().getSerializable("entity");
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        // Unchecked cast: the layout view with this id must be a PullToRefreshBases holding a T.
        listView = (PullToRefreshBases<T>) findView(R.id.newslistview);
        listView.setPullLoadEnabled(false);
        // Manual pull-up is off; loading more is driven by scrolling instead.
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new RefreshListener());
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, so it is multiplied by 1000 to get the milliseconds the
        // label formatter receives.
        refreshTime = XmlUtils.getInstance(context).getKeyLongValue("LIVE_NEWS_ITEM_REFRESH_TIME", 0L);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(refreshTime * 1000L);
            listView.setLastUpdatedLabel(label);
        }
        // Starts a pull-down refresh; the listener set in initView turns it into loadFirstPage.
        listView.doPullRefreshing(true, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so their callbacks no longer update the views of a destroyed
        // fragment.
        cancelApiRequest(liveRequest);
        cancelApiRequest(moreRequest);
        loading = false;
        if (listView != null) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadFirstPage() {
        // Drops this call while another request is pending.
        if (loading) return;
        loading = true;
        page = 1;
        // Always asks for page 1, whatever `page` holds.
        liveRequest = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, 1, LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(currentActivity) {

                    @Override
                    public void onSuccess(LiveCommonEntity entity) {
                        finishRefresh(true);
                        if (entity != null) {
                            loadingView.hideLoading();
                            replaceEntity(entity);
                            handlePaging(entity);
                        } else {
                            // A null response shows the empty state and leaves the current items
                            // in place.
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // Items already on screen stay visible after a failure; the retry view
                        // appears only when the list is empty.
                        if (getItemCount() == 0) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Example: the page 1 response reports a next page, so `page` becomes 2 and the next pull-up
     * requests page 2. When no next page is reported, loading more is switched off.
     */
    private void handlePaging(LiveCommonEntity entity) {
        // Without a list object, the paging state stays as it was.
        if (entity.getList() == null) {
            return;
        }
        int count = 0;
        if (entity.getList().isNextpage()) {
            page++;
            if (entity.getList().getTotal() % pageSize == 0) {
                count = entity.getList().getTotal() / pageSize;
            } else {
                count = entity.getList().getTotal() / pageSize;
            }
        } else {
            // Stops further pull-up loads until replaceEntity turns them back on.
            listView.setHasMoreData(false);
        }
    }

    private void loadNextPage() {
        if (loading) return;
        loading = true;
        moreRequest = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, page, LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(currentActivity) {

                    @Override
                    public void onSuccess(LiveCommonEntity entity) {
                        finishRefresh(true);
                        if (entity != null) {
                            // A null response leaves `page` unchanged, so the next pull-up asks
                            // for the same page again.
                            appendEntity(entity);
                            handlePaging(entity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // `page` is not advanced, so a later pull-up retries the same page.
                        finishRefresh(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(view, position);
    }

    @Override
    public void onFailedClick() {
        // The retry shows the loading state first, then goes through the same pull-down path as
        // the first load.
        loadingView.showLoading();
        listView.doPullRefreshing(true, 500);
    }

    protected void handleItemClick(View view, int position) {
        NewItem item = getItem(position);
        // The item is marked read before the detail screen opens.
        ReadedItemDao.markReaded(currentActivity, view, item);
        openDetail(position);
    }

    /**
     * Hands the detail screen a copy of the current items plus the tapped index through NewsCache.
     * With no network it only shows a toast.
     */
    private void openDetail(int position) {
        if (!AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
            return;
        }
        NewsItemEntity allEntity = new NewsItemEntity();
        List<NewItem> items = new ArrayList<>();
        items.addAll(getItems());
        allEntity.setPosition(position);
        allEntity.setLists(items);
        // `position` must be a valid index into the items.
        NewItem item = items.get(position);
        NewsCache.getInstance().setNewsItemEntity(allEntity);
        ActivityUtils.startNewsDetailActivity(this.context, new Intent(), new Bundle(), item, true);
    }

    /**
     * Called first in every callback, so the loading flag is cleared and both pull indicators stop
     * whether the request succeeded or failed.
     */
    private void finishRefresh(boolean isSuccess) {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void appendEntity(LiveCommonEntity entity) {
        if (entity.getList() == null || entity.getList().getLists() == null) {
            return;
        }
        appendItems(entity.getList().getLists());
    }

    /**
     * The old items are cleared only when the new response carries a list. If it has none, the
     * empty state is shown and the old items stay.
     */
    private void replaceEntity(LiveCommonEntity entity) {
        if (entity.getList() == null || entity.getList().getLists() == null) {
            loadingView.showNoData();
            return;
        }
        List<NewItem> lists = entity.getList().getLists();
        clearItems();
        // More data is re-enabled before handlePaging runs, so a new first page can turn paging
        // back on after the last page had turned it off.
        listView.setHasMoreData(true);
        appendItems(lists);
    }

    protected abstract NewItem getItem(int position);

    protected abstract void clearItems();

    protected abstract void appendItems(List<NewItem> lists);

    private void saveRefreshTime() {
        String formatFreshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match how afterViewInit reads it back.
        refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey("LIVE_NEWS_ITEM_REFRESH_TIME", refreshTime);
        listView.setLastUpdatedLabel(formatFreshDateTime);
    }

    protected abstract int getItemCount();

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<T> {
        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
            // `page` above 1 means a first page has already loaded, so pull-up continues from
            // there.
            if (page > 1) {
                loadNextPage();
            } else {
                loadFirstPage();
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            // Skipped once the fragment is detached from its activity.
            if (getActivity() != null) {
                loadFirstPage();
            }
        }
    }
}
