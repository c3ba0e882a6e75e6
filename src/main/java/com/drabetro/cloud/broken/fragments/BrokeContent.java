/*
 * Shows one paged list of broke items for a single menu item, with a banner header above the list.
 * Its arguments (menu item, settings and the isMyBroke flag) come from BrokePageAdapter or another
 * caller and are read in initData. initView builds the loading view, the pull-to-refresh list and
 * its adapter, then starts a first refresh. Pull-down refreshes, scroll-to-end loads and failure
 * retries all go through requestData, which allows one request at a time. Every response passes
 * through onRequestFinished, which clears the request flags, ends the refresh animations and saves
 * the refresh time under one key shared by every instance. currentPage holds the next page to
 * fetch, and item taps open BrokeDetailActivity.
 */
package com.drabetro.cloud.broken.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.adapters.BrokeItemAdapter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeBannerView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

/**
 * 爆料子栏目
 */

public class BrokeContent extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener
{
    private NewsBrokeSettingItem settingItem;
    /**
     * Guards against overlapping requests; set in requestData and cleared only in
     * onRequestFinished, on success and on failure alike.
     */
    private boolean isRequesting = false;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerViewWithHeaderFooter recyclerView;

    private BrokeItemAdapter itemAdapter;
    private LoadingView loadingView;
    /**
     * Seconds since the epoch, not milliseconds, so it is multiplied by 1000 before formatting; 0
     * means never refreshed.
     */
    private long lastRefreshTime = 0;
    /**
     * Next page to request; stays 1 until a non-empty response arrives, then becomes that page
     * plus 1.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Set only on refreshes, from the server's total item count.
     */
    private int totalPages;
    private boolean isMyBroke = false;
    /**
     * Set by reloadData and cleared in onRequestFinished, so repeated reloadData calls start only
     * one refresh.
     */
    private boolean isPendingRefresh;
    /**
     * Cached after the first successful lookup and only fetched for the user's own list; otherwise
     * it stays null and is sent as null.
     */
    private String memberId = null;
    private BrokeBannerView headerView;

    public BrokeContent()
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) bundle.getSerializable("menuItem");
            settingItem = (NewsBrokeSettingItem) bundle.getSerializable("settingsEntity");
            isMyBroke = bundle.getBoolean("isMyBroke");
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_broke_content;
    }

    @Override
    protected void initView(View rootView)
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener()
        {
            @Override
            public void onFailedClick()
            {
                lastRefreshTime = 0;
                if (!isRequesting)
                {
                    loadingView.showLoading();
                    requestData(true, 1);
                }
            }
        });

        pullToRefresh = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(true);
        pullToRefresh.setOnRefreshListener(this);
        recyclerView = pullToRefresh.getRefreshableView();

        LinearLayout headerContainer = new LinearLayout(currentActivity);
        headerView = new BrokeBannerView(currentActivity);
        headerContainer.addView(headerView);
        recyclerView.addHeaderView(headerContainer);

        itemAdapter = new BrokeItemAdapter(currentActivity, settingItem, isMyBroke);
        itemAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(itemAdapter);
        // Stored in seconds by saveRefreshTime and shared across all pages; 0 when nothing has
        // been saved yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("broke_refresh_time",
                0L);

        if (pullToRefresh != null)
        {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullToRefresh.setLastUpdatedLabel(label);
        }
        loadingView.showLoading();
        // Starts the first load; the loading view stays up until a response hides it or switches
        // it to the no-data or failed state.
        pullToRefresh.doPullRefreshing(true, 50);
    }

    @Override
    protected void afterViewInit()
    {

    }

    @Override
    public void reloadData()
    {
        if (pullToRefresh != null && !isPendingRefresh)
        {
            // Refreshes only when data is over 5 minutes (300 s) old or was never loaded, e.g.
            // last refresh at 1000 s: at 1250 s the gap 250 is too small, at 1301 s the gap 301
            // triggers a refresh.
            if ((System.currentTimeMillis() / 1000 - lastRefreshTime) > 5 * 60 || lastRefreshTime == 0)
            {
                isPendingRefresh = true;
                pullToRefresh.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onClick(View view)
    {

    }

    private String getMemberId()
    {
        if (memberId != null)
        {
            return memberId;
        }

        // With no account, memberId stays null and the lookup is repeated on the next call.
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null)
        {
            memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
    {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
    {
        // A value above 1 means at least one page is loaded; otherwise a scroll-to-end load falls
        // back to loading the first page.
        if (currentPage > 1)
        {
            // currentPage - 1 is the number of pages loaded, e.g. with totalPages 3, page 3 is
            // requested when currentPage is 3; once it is loaded, currentPage 4 gives 3 < 3 false,
            // so loading stops and a toast says the data is over.
            if (currentPage - 1 < totalPages)
            {
                requestData(false, currentPage);
            } else
            {
                isRequesting = false;
                pullToRefresh.onPullDownRefreshComplete();
                pullToRefresh.onPullUpRefreshComplete();
                pullToRefresh.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else
        {
            loadFirstPage();
        }
    }

    private void loadFirstPage()
    {
        requestData(true, 1);
    }

    private void requestData(final boolean isRefresh, final int page)
    {
        if (isRequesting)
        {
            return;
        }

        isRequesting = true;
        if (isMyBroke)
        {
            memberId = getMemberId();
        }
        // "-1" is sent when no menu item was passed in.
        String menuId = menuItem != null ? menuItem.getId() : "-1";
        CTMediaCloudRequest.getInstance().requestBrokeData(page, pageSize, menuId, memberId, isMyBroke,
                BrokeItemEntity
                        .class, new CmsSubscriber<BrokeItemEntity>(currentActivity)
        {
            @Override
            public void onSuccess(BrokeItemEntity returnData)
            {
                // Flags and refresh animations are reset before the result is bound, so a second
                // request can start at once.
                onRequestFinished(returnData);
                if (!isMyBroke)
                {
                    headerView.bindItem(menuItem);
                } else
                {
                    headerView.setVisibility(View.GONE);
                }
                if (isRefresh)
                {
                    // Rounds up: a total of 31 with pageSize 15 gives 31 % 15 = 1, so 2 + 1 = 3
                    // pages, while a total of 30 gives exactly 2.
                    totalPages = returnData.getTotal() % pageSize == 0 ?
                            returnData.getTotal() / pageSize : returnData.getTotal() / pageSize + 1;
                    if (returnData.getList() != null && returnData.getList().size() > 0)
                    {
                        // Only a non-empty first page replaces the adapter's contents and moves
                        // currentPage to 2.
                        currentPage = page + 1;
                        itemAdapter.clear();
                        List<BrokeItem> lists = returnData.getList();
                        itemAdapter.appendData(lists);
                        loadingView.hideLoading();
                    } else
                    {
                        // An empty first page hides the loading view when the banner is visible,
                        // so the banner still shows; otherwise the no-data state appears.
                        if (headerView.getVisibility() == View.VISIBLE)
                        {
                            loadingView.hideLoading();
                        } else
                        {
                            loadingView.showNoData();
                        }
                    }
                } else
                {
                    // An empty extra page leaves currentPage unchanged, so the same page is
                    // requested on the next scroll.
                    if (returnData.getList() != null && returnData.getList().size() > 0)
                    {
                        currentPage = page + 1;
                        List<BrokeItem> lists = returnData.getList();
                        itemAdapter.appendData(lists);
                    }
                }
            }

            @Override
            public void onFailure(String msg)
            {
                // Null skips the has-more update but still clears the flags and saves a refresh
                // time.
                onRequestFinished((BrokeItemEntity) null);
                ToastUtils.show(currentActivity, msg);
                loadingView.showLoadFailed();
            }
        });
    }

    private void onRequestFinished(BrokeItemEntity returnData)
    {
        isRequesting = false;
        isPendingRefresh = false;
        pullToRefresh.onPullDownRefreshComplete();
        pullToRefresh.onPullUpRefreshComplete();
        if (returnData != null)
        {
            // The server's next-page flag decides whether scrolling to the end can trigger another
            // load.
            if (!returnData.isNextpage())
            {
                pullToRefresh.setHasMoreData(false);
            } else
            {
                pullToRefresh.setHasMoreData(true);
            }
        }
        saveRefreshTime();
    }

    private void saveRefreshTime()
    {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds to match the staleness check in reloadData; the label is formatted from
        // the milliseconds value.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("broke_refresh_time", lastRefreshTime);
        pullToRefresh.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onItemClick(int position, View view)
    {
        BrokeItem entity = itemAdapter.getItem(position);
        // Without a network connection nothing is opened and only a toast is shown.
        if (AppUtil.isNetworkAvailable(currentActivity))
        {
            // The item is marked as read before the detail screen opens.
            ReadedItemDao.markReaded(currentActivity, view, entity.getReportid());
            Intent it = new Intent(currentActivity, BrokeDetailActivity.class);
            // Falls back to "-1", as requestData does, when no menu item was passed in.
            entity.setBrand_id(menuItem != null ? menuItem.getId() : "-1");
            it.putExtra("entity", entity);
            it.putExtra("settingsEntity", settingItem);
            it.putExtra("isMyBroke", isMyBroke);
            // Joins the menu's page source and the item title, e.g. "Home" and "Fire" give
            // "Home/Fire"; with no menu item the prefix is empty, giving "/Fire".
            it.putExtra("pageSource", (menuItem != null ? menuItem.getPageSource() : "") + "/" + entity.getTitle());
            currentActivity.startActivity(it);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else
        {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }
}
