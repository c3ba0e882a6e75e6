/*
 * Shows a paged list of Weibo posts for the account in keyword, in a pull-to-refresh list.
 * afterViewInit restores the stored last-refresh time and starts a pull refresh. Pulling down
 * fetches page 1 and replaces the list; scrolling to the end fetches nextPage and appends it.
 * requestList lets one request run at a time, and every reply, success or failure, goes through
 * finishRequest to end the pull states and save a new refresh time. The loading view shows no-data
 * or failure only while the list is empty, and tapping the failure view retries page 1.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.adapter.WeiboListAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Weibo posts of one account (keyword is its weibo id, empty for all), paged with pull-down
 * refresh and load-more; the Weibo counterpart of WeChatFragment on the same list layout.
 */
public class WeiboFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Preference key under which lastRefreshTime is saved, so the label survives restarts.
     */
    private static final String REFRESH_TIME_KEY = "WEIBO_REFRESH_TIME";

    private PullToRefreshListView refreshList;
    private WeiboListAdapter adapter;
    private OpenCmsClient request;
    private LoadingView loadingView;
    /** Seconds since the epoch of the last refresh; 0 when never refreshed. */
    private long lastRefreshTime;
    /**
     * Blocks overlapping requests; finishRequest clears it.
     */
    private boolean loading;
    /**
     * The page the next load-more asks for. After page 3 succeeds it is 4.
     */
    private int nextPage = 1;
    private final int pageSize = 15;
    /**
     * Must be set before afterViewInit, which starts the first request with it.
     */
    private String keyword = "";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getLayoutId() {
        // Reuses the WeChat list layout, so it must contain lv_wechat and loading_view.
        return R.layout.fragment_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        adapter = new WeiboListAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        refreshList = (PullToRefreshListView) findView(R.id.lv_wechat);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A tap is ignored while a request is in flight.
                if (!loading) {
                    loadingView.showLoading();
                    requestList(true, 1);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        ListView listView = refreshList.getRefreshableView();
        // The pull-up gesture is off, so load-more comes only from scrolling to the bottom.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(currentActivity.getResources().getColor(R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        loadingView.hideLoading();
        // The value is stored in seconds, and multiplying by 1000 gives the milliseconds the
        // formatter takes.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(REFRESH_TIME_KEY, 0);
        refreshList.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
        refreshList.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request made.
        cancelApiRequest(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestList(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Before any page has loaded, nextPage is 1 and reaching the end does nothing.
        if (nextPage > 1) {
            requestList(false, nextPage);
        }
    }

    private void requestList(final boolean refresh, final int page) {
        if (loading) {
            return;
        }
        loading = true;
        request = CTMediaCloudRequest.getInstance().requestWeiBoContentList(keyword, page, pageSize, TwoWeiEntity.class,
                new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiEntity result) {
                        // Runs before anything else, so the loading flag clears whatever the
                        // result.
                        finishRequest();
                        if (currentActivity == null) {
                            return;
                        }
                        // A null result, a null list and an empty list all count as no data.
                        boolean empty = result == null || result.getList() == null || result.getList().isEmpty();
                        // An item carrying a message marks the end of the list.
                        if (empty || !TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                            // Stops further load-more. Only a later successful refresh turns it
                            // back on.
                            refreshList.setHasMoreData(false);
                            // A refresh that returns nothing keeps any old rows on screen; no-data
                            // shows only when the list is empty.
                            if (refresh && adapter.getCount() == 0) {
                                loadingView.showNoData();
                            }
                            return;
                        }
                        loadingView.hideLoading();
                        // Example: page 2 succeeding sets nextPage to 3.
                        nextPage = page + 1;
                        if (refresh) {
                            // The list is cleared only once new rows have arrived, so a failed or
                            // empty refresh leaves the old list visible.
                            adapter.clearItems();
                            refreshList.setHasMoreData(true);
                        }
                        adapter.appendItems(result.getList());
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRequest();
                        // A failure when rows are already shown leaves them in place and shows no
                        // message.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    private void finishRequest() {
        loading = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        // Saved in seconds. Because failures also pass through here, the label shows the last
        // attempt, not the last success.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(REFRESH_TIME_KEY, lastRefreshTime);
        refreshList.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
    }
}
