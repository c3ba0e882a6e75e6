/*
 * Shows a paged list of official-account articles for the account and category passed in the
 * arguments, fetched from the CMS client with the current member id. refresh is the single request
 * path: the failed-view retry, the first load, notifyDataSetChanged and scroll loading all go
 * through it. pageNum, noMoreData and refreshing are the state those callers share. On success
 * page 1 replaces the adapter data, later pages append, and pageNum advances. Tapping an item
 * marks it read and opens its detail screen, and video playback is paused whenever the fragment or
 * its tab pauses.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cloud.common.adapter.PlatformHomeAdapter;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PlatformHomeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private PullToRefreshRecyclerView recyclerView;
    private RecyclerViewWithHeaderFooter listView;
    private PlatformHomeAdapter adapter;
    /**
     * The page index starts at 1 and is sent with each request. The retry, the first load and
     * notifyDataSetChanged reset it to 1, and nextPage advances it.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private OpenCmsClient request;
    /**
     * This flag is set only through setRefreshing. When true, refresh shows the loading view and
     * drops the call if the view is already loading; when false, the request goes out at once.
     */
    private boolean refreshing;
    private String categoryId;
    private String accountId;
    /**
     * The flag is set once the server reports no next page. From then on a pull-up only tells the
     * list there is no more data, until notifyDataSetChanged clears it.
     */
    private boolean noMoreData;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                pageNum = 1;
                refresh();
            }
        });
        // Fetches page 1 only when the adapter holds no items yet.
        if (adapter.getDataSize() <= 0) {
            pageNum = 1;
            refresh();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle data = getArguments();
        // A missing key leaves the id null, and it is passed to the request as it is.
        accountId = data.getString("accountId");
        categoryId = data.getString("categoryId");
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        // Pull-to-load is disabled and scroll loading enabled, so further pages come from
        // scrolling rather than from a pull gesture; both arrive in onPullUpToRefresh.
        recyclerView.setPullLoadEnabled(false);
        recyclerView.setScrollLoadEnabled(true);
        recyclerView.setOnRefreshListener(this);
        listView = recyclerView.getRefreshableView();
        //for support video
        recyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(listView, imageLoader, true, true));
        adapter = new PlatformHomeAdapter(currentActivity, listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * This public reload hook clears the end-of-data state on both the field and the list, then
     * fetches page 1, whose success clears the adapter. It does nothing before initView has
     * created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            noMoreData = false;
            recyclerView.setHasMoreData(true);
            pageNum = 1;
            refresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (noMoreData) {
            recyclerView.setHasMoreData(false);
        } else {
            refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {

    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean hasAdapterData() {
        return adapter != null && adapter.getDataSize() > 0;
    }

    private void refresh() {
        if (refreshing) {
            if (loadingView.isLoading()) {
                return;
            } else {
                loadingView.showLoading();
            }
        }
        String memberId = AccountUtils.getMemberId(currentActivity);
        // The field holds only the latest request, which onDestroy cancels.
        request = CTMediaCloudRequest.getInstance().requestOAPersonalPage(memberId, pageNum, pageSize, accountId, categoryId, PlatformMainEntity.class, new CmsSubscriber<PlatformMainEntity>(currentActivity) {
            @Override
            public void onSuccess(PlatformMainEntity entity) {
                stopRefreshing();
                // A null entity, content or data list, or an empty list, shows the no-data view
                // and leaves pageNum unchanged.
                if (entity == null || entity.getContent() == null || entity.getContent().getData() == null || entity.getContent().getData().size() <= 0) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    // Page 1 replaces rather than appends, so a reload does not duplicate items.
                    if (pageNum == 1) {
                        adapter.clear();
                    }
                    PlatformItemListEntity itemListEntity = entity.getContent();
                    appendItems(itemListEntity);
                    nextPage();
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
                stopRefreshing();
            }
        });
    }

    private void appendItems(PlatformItemListEntity itemListEntity) {
        if (itemListEntity == null) {
            return;
        }
        List<PlatformItem> list = itemListEntity.getData();
        // Read state is applied to the items before they reach the adapter, so rows render with it
        // from the start.
        AppUtil.setPlatformReadedProperty(currentActivity, list);
        adapter.appendData(list);
        // When the server reports no next page, noMoreData is set so later pull-ups send no
        // request.
        if (!itemListEntity.isNextpage()) {
            noMoreData = true;
            recyclerView.setHasMoreData(false);
            findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    private void nextPage() {
        // pageNum grows only when the adapter holds items. After a page 1 with 20 items it becomes
        // 2, and the next scroll load asks for page 2.
        if (hasAdapterData()) {
            pageNum++;
        }
    }

    private void openNewsDetail(String contentid) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", contentid);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    private void stopRefreshing() {
        // Both completions are called because the same request serves pull-up loads and the
        // initial load.
        recyclerView.onPullUpRefreshComplete();
        recyclerView.onPullDownRefreshComplete();
    }

    @Override
    public void onItemClick(int position, View v) {
        PlatformItem item = adapter.getItem(position);
        if (item != null) {
            // The item is marked read in memory and through ReadedItemDao under "PLATFORM" plus
            // its content id (id 42 gives "PLATFORM42"), then the detail activity opens with the
            // id as "contentid".
            item.setIsReaded(1);
            String key = "PLATFORM" + item.getContentId();
            ReadedItemDao.markReaded(currentActivity, v, key);
            openNewsDetail(item.getContentId());
        }
    }
}
