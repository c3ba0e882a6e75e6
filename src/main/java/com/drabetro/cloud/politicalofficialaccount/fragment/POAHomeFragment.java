/*
 * Lists the content items of one account and category, taken from the accountId and categoryId
 * arguments, in a scroll-loaded list with a LoadingView for empty and failed states. afterViewInit
 * loads page 1 only when the adapter is still empty. Later pages follow through onPullUpToRefresh
 * until a response reports no next page. A pull-down gesture sends nothing; reloading from page 1
 * happens through the failure retry or notifyDataSetChanged. Item clicks mark the item as read and
 * open the news detail screen.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cloud.common.adapter.PlatformHomeAdapter;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class POAHomeFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {
    private LoadingView loadingView;
    private PlatformHomeAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Latched true once a response has no next page; only notifyDataSetChanged clears it.
     */
    private boolean noMoreData;
    private int page = 1;
    private int pageSize = 20;
    private String categoryId;
    private int accountId;
    /**
     * Set from outside through setShowLoading; when true, refresh shows the loading view and will
     * not start while that view is already loading.
     */
    private boolean showLoading;
    private OpenCmsClient cmsClient;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle bundle) {
        Bundle arguments = getArguments();
        accountId = arguments.getInt("accountId");
        categoryId = arguments.getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(
                recyclerView,
                imageLoader,
                true,
                true
        ));
        adapter = new PlatformHomeAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                page = 1;
                refresh();
            }
        });
        // The first load runs only when the adapter holds no items.
        if (adapter.getDataCount() <= 0) {
            page = 1;
            refresh();
        }
    }

    /**
     * Restarts paging from page 1 and re-enables the footer; it does nothing before initView has
     * created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            noMoreData = false;
            refreshView.setHasMoreData(true);
            page = 1;
            refresh();
        }
    }

    private void refresh() {
        // With showLoading set, a second call while the loading view is busy returns without a
        // request, so these loads cannot overlap.
        if (showLoading) {
            if (loadingView.isLoading()) {
                return;
            }
            loadingView.showLoading();
        }
        cmsClient = CTMediaCloudRequest.getInstance().requestPOAPersonalPage(
                AccountUtils.getMemberId(currentActivity),
                page,
                pageSize,
                accountId,
                categoryId,
                PlatformMainEntity.class,
                new CmsSubscriber<PlatformMainEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        finishRefreshing();
                        // A null entity, content or list, or an empty list, shows the no-data
                        // state and leaves page and the adapter unchanged, whichever page was
                        // requested.
                        if (entity == null || entity.getContent() == null || entity.getContent().getData() == null
                                || entity.getContent().getData().size() <= 0) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // page still holds the number just received, so the list is cleared only
                        // for a first-page response, before the new items are appended.
                        if (page == 1) adapter.clear();
                        bindData(entity.getContent());
                        incrementPage();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The retry on this state resets page to 1 and calls refresh again.
                        loadingView.showLoadFailed();
                        finishRefreshing();
                    }
                }
        );
    }

    private void finishRefreshing() {
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (noMoreData) {
            this.refreshView.setHasMoreData(false);
        } else {
            refresh();
        }
    }

    private void bindData(PlatformItemListEntity entity) {
        if (entity == null)
            return;
        List<PlatformItem> lists = entity.getData();
        AppUtil.setPlatformReadedProperty(currentActivity, lists);
        adapter.appendData(lists);
        // When the server reports no next page, the footer switches to its no-more-data state and
        // is recoloured white.
        if (!entity.isNextpage()) {
            noMoreData = true;
            refreshView.setHasMoreData(false);
            findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    private void incrementPage() {
        // page advances only while the adapter holds items; after page 1 returns 20 items, page
        // becomes 2.
        if (hasData())
            page += 1;
    }

    private boolean hasData() {
        return adapter != null && adapter.getDataCount() > 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request is kept in cmsClient, so that is the one cancelled.
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pauses the shared video player when the fragment or its tab is no longer shown.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onClick(View v) {

    }

    private void openNewsDetail(String id) {
        Intent intent = new Intent(currentActivity, POANewsDetailActivity.class);
        intent.putExtra("contentid", id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Does nothing when the adapter has no item at position.
        if (adapter.getItem(position) != null) {
            PlatformItem poaEntity = adapter.getList().get(position);
            poaEntity.setIsReaded(1);
            ReadedItemDao.markReaded(currentActivity, view, ("" + poaEntity.getContentId()));
            openNewsDetail(adapter.getItem(position).getContentId());
        }
    }
}
