/*
 * Shows a paged feed of one account's content for one category in a pull-to-refresh RecyclerView.
 * initData reads accountId and categoryId from the fragment arguments, and initView builds the
 * list and its adapter. afterViewInit then loads the first page only if the adapter is empty.
 * loadData requests page `page` with pageSize entries. On a non-empty response, page 1 replaces
 * the list, later pages append, and the page counter advances. Scrolling to the end calls loadData
 * again until the server reports no next page. Tapping an item marks it read and opens the detail
 * screen with its content id.
 */
package poa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dao.ReadedItemDao;
import app.cloud.common.adapter.PlatformHomeAdapter;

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
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PoaHomeFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener,
        BaseRecyclerViewAdapter.OnItemClickListener {

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformHomeAdapter adapter;
    private OpenCmsClient request;
    private String categoryId;
    private int accountId;
    /**
     * When true, loadData shows the loading view and skips the request while that view is already
     * loading.
     */
    private boolean showLoading;
    /**
     * Set once a response reports no next page. notifyDataSetChanged clears it.
     */
    private boolean hasNoMore;
    /**
     * One-based number of the page that the next request asks for.
     */
    private int page = 1;
    private int pageSize = 20;

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }


    @Override
    protected void afterViewInit() {
        // Retrying after a failure restarts from the first page.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                page = 1;
                loadData();
            }
        });
        // The first load runs only when the adapter is empty, so rebuilding the view over existing
        // data does not fetch again.
        if (adapter.getDataSize() <= 0) {
            page = 1;
            loadData();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        accountId = bundle.getInt("accountId");
        categoryId = bundle.getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        // More items are loaded by scrolling to the end of the list, not by a pull-up gesture.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformHomeAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    private void stopRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    /**
     * The page advances only while the adapter holds data. For example, after page 1 returns
     * items, page becomes 2.
     */
    private void increasePage() {
        if (hasItems())
            page++;
    }

    /**
     * Read state is applied to the new items before they are appended. A response without a next
     * page turns off further loading and repaints the footer white.
     */
    private void handleResult(PlatformItemListEntity data) {
        if (data == null) {
            return;
        }
        List<PlatformItem> result = data.getData();
        AppUtil.setPlatformReadedProperty(currentActivity, result);
        adapter.appendToList(result);
        if (!data.isNextpage()) {
            hasNoMore = true;
            refreshView.setHasMoreData(false);
            findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }

    }

    private boolean hasItems() {
        return adapter != null && adapter.getDataSize() > 0;
    }

    private void loadData() {
        if (showLoading) {
            if (loadingView.isLoading()) {
                return;
            }
            loadingView.showLoading();
        }
        request = CTMediaCloudRequest.getInstance().requestPOAPersonalPage(AccountUtils.getMemberId(currentActivity), page, pageSize,
                accountId, categoryId, PlatformMainEntity.class, new CmsSubscriber<PlatformMainEntity>(currentActivity) {

                    @Override
                    public void onSuccess(PlatformMainEntity subscribeMain) {
                        stopRefresh();
                        // A null response, or one with a missing or empty item list, shows the
                        // no-data view whatever the page. In that case the page counter is not
                        // advanced.
                        if (null != subscribeMain && null != subscribeMain.getContent() && subscribeMain.getContent().getData() != null && subscribeMain.getContent().getData().size() > 0) {
                            loadingView.hideLoading();
                            // On page 1 the old rows are cleared, so a reload replaces the list
                            // instead of adding duplicates.
                            if (page == 1) {
                                adapter.clearList();
                            }
                            handleResult(subscribeMain.getContent());
                            increasePage();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFailed();
                        stopRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reloads from page 1 and re-enables loading more. It does nothing until initView has created
     * the adapter.
     */
    public void notifyDataSetChanged() {
        if (null != adapter) {
            hasNoMore = false;
            refreshView.setHasMoreData(true);
            page = 1;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any request still pending when the fragment is destroyed is cancelled.
        cancelApiRequest(request);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The shared video player instance is paused whenever this fragment or its tab is paused.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Once the last page is known, scrolling to the end only refreshes the no-more-data state
        // and sends no request.
        if (hasNoMore) {
            this.refreshView.setHasMoreData(false);
        } else {
            loadData();
        }

    }

    @Override
    public void onItemClick(int position, View view) {
        // The item is marked read in memory and recorded under "POA" plus its content id, so
        // content "123" gives the key "POA123". It is marked before the detail screen opens.
        if (null != adapter.getItem(position)) {
            PlatformItem item = adapter.getList().get(position);
            item.setIsReaded(1);
            ReadedItemDao.markReaded(currentActivity, view, "POA" + item.getContentId());
            openDetail(adapter.getItem(position).getContentId());
        }
    }

    /**
     * The detail activity receives the id under the "contentid" extra.
     */
    private void openDetail(String contentId) {
        Intent intent = new Intent(currentActivity, POANewsDetailActivity.class);
        intent.putExtra("contentid", contentId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

}
