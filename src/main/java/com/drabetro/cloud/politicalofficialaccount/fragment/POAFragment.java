/*
 * Shows a paged feed of platform items below a header that holds recommended accounts, an ask bar
 * and two subscription entry points. afterViewInit restores the saved refresh time and starts a
 * pull-down refresh. onPullDownToRefresh resets page to 1, and onPullUpToRefresh continues while
 * hasNextPage is set; both go through requestHomePage. Each response first stops the refresh
 * indicators; then bindData replaces or extends the adapter list and fills the header on page 1,
 * and updatePaging advances page. Clicks on items, recommendations and header rows open detail or
 * subscription activities, passing pageSource along.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.common.adapter.PlatformHomeAdapter;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAskBarView;
import com.drabetro.cloud.politicalofficialaccount.view.POARecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * 公共平台首页
 */
public class POAFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener,
        POARecommendView.OnRecommendItemClickListener {

    private PullToRefreshRecyclerView pullToRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformHomeAdapter adapter;

    private String menuId;
    /**
     * Seconds since the epoch of the last successful load, persisted under menuId; 0 until a
     * stored value is read or a load succeeds.
     */
    private long lastUpdateTime = 0;

    /**
     * Set only by updatePaging from the last response; it decides whether a scroll load sends
     * another request.
     */
    private boolean hasNextPage;
    /**
     * Page number for the next request; reset to 1 on pull-down and incremented after each
     * successful response.
     */
    private int page = 1;
    private int pageSize = 20;
    private MenuChildEntity menuChildEntity;
    private OpenCmsClient cmsClient;
    private LinearLayout subscribeLayout;
    private POARecommendView recommendView;
    private POAAskBarView askBarView;
    private TextView subscribeMoreIcon;
    private TextView mySubscriptionIcon;

    /**
     * Source label from the arguments, possibly empty, forwarded to the detail screens.
     */
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle bundle) {
        // getArguments() must be non-null here; without an "entity" argument menuId stays null.
        menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuChildEntity != null) {
            menuId = String.valueOf(menuChildEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        pullToRefreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        pullToRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // More items load when the list is scrolled to its end, not by pulling up, so pull-up
        // loading is off and scroll loading is on.
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(
                recyclerView,
                imageLoader,
                true,
                true
        ));
        adapter = new PlatformHomeAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        addTopView();
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    private void addTopView() {
        // Inflated without a parent because the recycler view attaches it as a header at the end
        // of this method.
        View topView = LayoutInflater.from(currentActivity).inflate(R.layout.poa_top, null);
        recommendView = topView.findViewById(R.id.recommend_public_poa);
        recommendView.setOnRecommendItemClick(this);
        askBarView = topView.findViewById(R.id.ask_bar_public_poa);
        askBarView.setTitleName(R.string.poa_ask_the_government);
        subscribeLayout = topView.findViewById(R.id.ll_subscribe);
        // Both rows route to this fragment's onClick, which switches on these two ids.
        topView.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        topView.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        subscribeMoreIcon = topView.findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = topView.findViewById(R.id.my_subscription_icon);
        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);
        recyclerView.addHeaderView(topView);
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, hence the multiplication by 1000 before formatting; a
        // stored 90 becomes 90000 ms, and a missing key yields 0.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (pullToRefreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullToRefreshView.setLastUpdatedLabel(label);
        }
        // Starts the first load through the pull-down refresh path.
        pullToRefreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        page = 1;
        requestHomePage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (hasNextPage) {
            requestHomePage();
        } else {
            // With nothing more to load, both indicators are closed and the footer switches to its
            // no-more-data state instead of sending a request.
            pullToRefreshView.onPullDownRefreshComplete();
            pullToRefreshView.onPullUpRefreshComplete();
            pullToRefreshView.setHasMoreData(false);
        }
    }

    private void requestHomePage() {
        // Each call replaces cmsClient, so onDestroy can only cancel the most recent request.
        cmsClient = CTMediaCloudRequest.getInstance().requestPOAHomePage(
                AccountUtils.getMemberId(currentActivity),
                page, pageSize,
                POAEntity.class,
                new CmsSubscriber<POAEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POAEntity entity) {
                        finishLoading(true);
                        // The subscription row in the header is revealed after the first response,
                        // whether it succeeded or failed.
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // bindData must run before updatePaging because it relies on page still
                        // holding the number of the page just received to decide whether to clear
                        // the list.
                        bindData(entity);
                        updatePaging(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        subscribeLayout.setVisibility(View.VISIBLE);
                        finishLoading(false);
                    }
                });
    }

    private void updatePaging(POAEntity entity) {
        // Any missing part of the response counts as the last page, so a null entity or list stops
        // further scroll loads.
        hasNextPage = entity != null && entity.getList() != null && entity.getList().isNextpage();
        // page advances even when the response carried no items; after page 1 loads, page becomes
        // 2 and the next scroll load asks for page 2.
        page++;
        if (!hasNextPage) {
            pullToRefreshView.setHasMoreData(false);
        }
    }

    private void bindData(POAEntity entity) {
        if (entity == null)
            return;
        List<PlatformItem> list = entity.getList() != null ? entity.getList().getData() : null;
        // Read flags are applied to the items before they reach the adapter; list may be null
        // here.
        AppUtil.setPlatformReadedProperty(currentActivity, list);
        if (list != null) {
            // On page 1 the old items are dropped and the footer is re-enabled, so a pull-down
            // refresh replaces the feed rather than extending it.
            if (page == 1) {
                adapter.clear();
                pullToRefreshView.setHasMoreData(true);
            }
            adapter.appendData(list);
        }
        // The header parts are refreshed only with the first page, even when the item list was
        // missing.
        if (page == 1) {
            askBarView.bindData(entity.getFaq());
            recommendView.bindData(entity.getRecommend());
        }
    }

    private void finishLoading(boolean isSuccess) {
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
        if (isSuccess) {
            // Only successful loads update the stored time and label; a failure keeps the previous
            // timestamp.
            saveRefreshTime();
        }
    }


    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match the multiplication by 1000 when afterViewInit rebuilds the
        // label.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        pullToRefreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last outstanding request so its callbacks do not touch views after the
        // fragment is gone.
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The video player is a shared singleton, so playback is paused whenever this fragment or
        // its tab stops being shown.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    private void openNewsDetail(String id) {
        Intent intent = new Intent(currentActivity, POANewsDetailActivity.class);
        intent.putExtra("contentid", id);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }


    @Override
    public void onRecommendItemClick(View view, int position) {
        // position indexes straight into the recommendation list held by the view.
        if (recommendView != null && recommendView.getPoaDetailEntities() != null) {
            List<POADetailEntity> entities = recommendView.getPoaDetailEntities();
            Intent intent = new Intent(currentActivity, POADetailActivity.class);
            intent.putExtra("accountid", entities.get(position).getAccountId());
            // Builds the source path for the detail screen: with pageSource "Home" and account
            // name "Health" it sends "Home/Health"; with an empty pageSource it sends just
            // "Health".
            intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ? entities.get(position).getAccountName() : pageSource + "/" + entities.get(position).getAccountName());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores clicks while the adapter has no items.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0)
            return;
        PlatformItem entity = adapter.getList().get(position);
        // The item is flagged as read in memory and recorded through ReadedItemDao, together with
        // its view, before the detail screen opens.
        entity.setIsReaded(1);
        ReadedItemDao.markReaded(currentActivity, view, ("" + entity.getContentId()));
        openNewsDetail(entity.getContentId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_subscription_ll:
                startActivity(new Intent(currentActivity, POAMySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.subscribe_more_ll:
                startActivity(new Intent(currentActivity, POAMoreActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }
}
