/*
 * Builds the official-account home screen: a header holding recommended accounts, an ask bar and
 * two subscription links, above a paged list of platform items from the home-page request.
 * Pull-down reloads page 1, refreshing the header parts and replacing the list. Scroll-load
 * appends later pages while the last response reported a next page. The last refresh time is saved
 * per menu id. Clicks open subscription screens, account details from the recommend view, or news
 * details from the list after marking the item read. Pausing the fragment or its tab pauses the
 * shared video player.
 */
package com.drabetro.cloud.officialaccount.fragment;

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
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.PublicPlatformAskBarView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PublicPlatformFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener, PublicPlatformRecommendView.OnRecommendItemClickListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformHomeAdapter adapter;
    private OpenCmsClient request;
    /**
     * This holds seconds since the epoch. afterViewInit multiplies it by 1000 to rebuild the
     * label.
     */
    private long lastRefreshTime = 0;
    private boolean hasNextPage;
    /**
     * This is the page the next request asks for. It is reset by pull-down and advanced by
     * updatePaging after every success.
     */
    private int page = 1;
    private int pageSize = 20;
    private PublicPlatformAskBarView askBarView;
    private LinearLayout subscribeLayout;
    private PublicPlatformRecommendView recommendView;
    private PullToRefreshRecyclerView refreshView;
    private MenuChildEntity menuEntity;
    private TextView subscribeMoreIcon, mySubscriptionIcon;
    private String pageSource;
    /**
     * This is the key for the saved refresh time. It stays null when the arguments carry no
     * "entity".
     */
    private String menuId;

    /**
     * The header is inflated without a parent and added to the recycler view once, from initView
     * after the adapter is set. Its two link rows send clicks to this fragment's onClick.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.platform_top, null);
        recommendView = (PublicPlatformRecommendView) view.findViewById(R.id.recommend_public_platform);
        recommendView.setOnRecommendItemClick(this);
        askBarView = (PublicPlatformAskBarView) view.findViewById(R.id.ask_bar_public_platform);
        subscribeLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe);
        view.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        view.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        subscribeMoreIcon = (TextView) view.findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = (TextView) view.findViewById(R.id.my_subscription_icon);
        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);
        recyclerView.addHeader(view);
    }

    private void loadHomePage() {
        // The member id is looked up again on every request. The client is stored so onDestroy can
        // cancel the latest one.
        request = CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity), page, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
            @Override
            public void onSuccess(PlatformEntity result) {
                finishRefresh(true);
                // The subscribe links are shown on success and on failure, so they appear after
                // the first response either way.
                subscribeLayout.setVisibility(View.VISIBLE);
                // showPageData must run before updatePaging. Both read page, and updatePaging
                // increments it. In the other order, page 1 would be handled as page 2: the list
                // would not be cleared and the header data would not be set.
                showPageData(result);
                updatePaging(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure keeps page unchanged and shows no error state beyond ending the
                // refresh, so a retry asks for the same page.
                subscribeLayout.setVisibility(View.VISIBLE);
                finishRefresh(false);
            }
        });
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // Keying by menuId keeps a separate refresh time for each menu.
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    protected void afterViewInit() {
        // This is 0 when nothing has been saved for this menu.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // A refresh starts as soon as the view is first set up, without waiting for the user to
        // pull.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments are required here, because getArguments() is dereferenced without a null
        // check.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null)
            menuId = String.valueOf(menuEntity.getMenuid());
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // The scroll listener comes from the player library and receives the imageLoader inherited
        // from BaseFragment.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformHomeAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        addHeaderView();
        // These ids are found in the fragment's view, not in the inflated header, so the refresh
        // header and footer get a white background.
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_subscription_ll:
                intent = new Intent(currentActivity, MySubscriptionActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.subscribe_more_ll:
                intent = new Intent(currentActivity, PlatformMoreActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The video player is paused both when the fragment pauses and when its tab is paused, so
        // playback does not continue off screen.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Resetting to page 1 makes showPageData clear the list and refresh the ask bar and
        // recommendations.
        page = 1;
        loadHomePage();
    }

    private void showPageData(PlatformEntity result) {
        if (result != null) {
            // A missing list is treated as no items, as in updatePaging.
            List<PlatformItem> listEntities = result.getList() != null ? result.getList().getData() : null;
            // The read state is applied to the items, which may be null, before they reach the
            // adapter.
            AppUtil.setPlatformReadedProperty(currentActivity, listEntities);
            if (listEntities != null) {
                if (page == 1) {
                    adapter.clear();
                    refreshView.setHasMoreData(true);
                }
                adapter.appendList(listEntities);
            }
            // The ask bar and recommendations are set only from a first-page response. Later pages
            // leave them as they are.
            if (page == 1) {
                askBarView.setQuestions(result.getFaq());
                recommendView.setPlatforms(result.getRecommend());
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Without a next page, both refresh states are closed here directly, because no callback
        // will do it.
        if (hasNextPage) {
            loadHomePage();
        } else {
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    private void updatePaging(PlatformEntity resultEntity) {
        // A null result or a missing list counts as no next page, yet page still increments.
        hasNextPage = resultEntity != null && resultEntity.getList() != null && resultEntity.getList().isNextpage();
        page++;
        if (!hasNextPage) {
            refreshView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean success) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (recommendView == null || recommendView.getmPlatformList() == null)
            return;

        List<PlatformDetailEntity> list = recommendView.getmPlatformList();
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", list.get(pos).getAccountId());
        intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ? list.get(pos).getAccountName() : pageSource + "/" + list.get(pos).getAccountName());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View view) {
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
            return;
        }
        PlatformItem entity = adapter.getList().get(position);
        // The item is marked as read both on the entity and through ReadedItemDao, using the key
        // "PLATFORM" + contentId, before the detail page opens.
        entity.setIsReaded(1);
        ReadedItemDao.markReaded(currentActivity, view, "PLATFORM" + entity.getContentId());
        openNewsDetail(entity.getContentId());
    }
}
