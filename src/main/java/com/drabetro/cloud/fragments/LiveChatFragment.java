/*
 * Shows a live room's chat messages in a reverse pull-to-refresh list and keeps them current by
 * polling. loadLiveContent sends the adapter's last item id with direction 0, or its first item id
 * with direction 1. showContent reverses each response and then appends or prepends it to match.
 * Every response, success or failure, goes through handleLoadResult and then scheduleRefresh,
 * which queues another direction-0 load ten seconds later on the shared handler. The loading
 * view's loading flag is what keeps a second request from starting while one is in flight.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.adapter.LiveChatAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.LiveActionListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.ReversePullToRefreshListView;

import java.util.Collections;

/**
 * 直播间聊天界面
 */
public class LiveChatFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener<ListView> {

    private ReversePullToRefreshListView pullListView;
    private LoadingView loadingView;
    private int liveId;
    private String shareSiteId;
    private OpenCmsClient apiClient;
    private LiveActionListener listener;
    private Handler handler = new Handler();

    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadLiveContent(0);
        }
    };

    private ListView listView;

    /**
     * Removing the pending runnable first keeps at most one refresh queued, so back-to-back
     * responses cannot stack timers; 10 * 1000 ms is ten seconds.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, (10 * 1000));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    protected void afterViewInit() {
        pullListView.doPullRefreshing(true, 50);
    }

    /**
     * Clears the tab-2 new-content mark on the listener before jumping to the first row.
     */
    public void scrollToTop() {
        if (listener != null) {
            listener.onTabContentUpdated(2, false);
        }
        listView.setSelection(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveId = getArguments().getInt("liveId");
        getArguments().getString("contentid");
        shareSiteId = getArguments().getString("shareSiteId");
    }

    @Override
    protected void initView(View view) {
        pullListView = (ReversePullToRefreshListView) findView(R.id.live_pull_listview);
        pullListView.setOnRefreshListener(this);
        pullListView.setLastUpdatedLabel("");
        pullListView.setScrollLoadEnabled(true);
        pullListView.setPullLoadEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.hideLoading();
                loadLiveContent(0);
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Reaching row 0 while this tab is visible clears the tab-2 mark, the same call
                // scrollToTop makes.
                if (firstVisibleItem == 0 && getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onTabContentUpdated(2, false);
                    }
                }
            }
        });
        listView = pullListView.getRefreshableView();
        listView.setBackgroundResource(R.color.color_f0f0f0);
        adapter = new LiveChatAdapter(currentActivity, liveId);
        listView.setAdapter(adapter);
        findView(R.id.pull_to_load_footer_content).setBackgroundResource(R.color.color_f0f0f0);
    }

    private LiveChatAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the in-flight request and removes every queued runnable, including the
        // ten-second reload.
        cancelApiRequest(apiClient);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases<ListView> refreshView) {
        // With nothing loaded there is no first item to page from, so a pull-down falls back to a
        // direction-0 load with id 0; otherwise it pages from the first item with direction 1.
        if (adapter.getCount() == 0) {
            onPullUpToRefresh(refreshView);
        } else {
            loadLiveContent(1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadLiveContent(0);
    }

    /**
     * Returns one text per data item in list order, or a zero-length array for null or empty data;
     * showContent calls this after reversing the list, so the array follows the reversed order.
     */
    private String[] extractTexts(LiveContentEntity entity) {
        if (entity == null || entity.getData() == null
                || entity.getData().size() == 0) {
            return new String[0];
        }
        String[] texts = new String[entity.getData().size()];
        for (int i = 0; i < entity.getData().size(); i++) {
            texts[i] = entity.getData().get(i).getText();
        }
        return texts;
    }

    private void loadLiveContent(final int dir) {
        // Returns at once while a request is running, which also covers the timer firing during a
        // manual pull.
        if (loadingView.isLoading())
            return;

        loadingView.setIsLoading(true);
        // lastId stays 0 on an empty adapter; otherwise with three items, direction 0 sends item
        // 2's id and direction 1 sends item 0's id.
        int lastId = 0;
        if (adapter.getCount() > 0) {
            LiveMetaDataEntity lastLive;
            if (dir == 0) {
                lastLive = adapter.getItem(adapter.getCount() - 1);
            } else {
                lastLive = adapter.getItem(0);
            }
            lastId = lastLive.getId(false);
        }

        apiClient = CTMediaCloudRequest.getInstance().requestLiveContent(
                liveId,
                lastId,
                dir, shareSiteId, true, LiveContentEntity.class,
                new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {
                    @Override
                    public void onSuccess(LiveContentEntity result) {
                        // Stops both refresh indicators before deciding what to show, so a pull
                        // ends even on an empty response.
                        handleLoadResult(result, dir);
                        // The no-data view is used only while the list is still empty; an empty
                        // response on a filled list just hides the loading view.
                        if (isEmptyContent(result) && adapter.getCount() == 0) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showContent(result, dir);
                        }
                        scheduleRefresh();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure shows the retry view only when nothing has loaded yet; polling
                        // continues either way.
                        handleLoadResult(null, dir);
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hideLoading();
                        }
                        scheduleRefresh();
                    }
                });
    }

    private void handleLoadResult(LiveContentEntity result, int dir) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        // Only direction-1 responses change whether more can load: fewer than 5 items, e.g. 3,
        // turns it off, and 5 or more turns it on.
        if (dir == 1) {
            if (isEmptyContent(result) || result.getData().size() < 5) {
                pullListView.setHasMore(false);
            } else {
                pullListView.setHasMore(true);
            }
        }
    }

    private void showContent(LiveContentEntity result, int dir) {
        if (isEmptyContent(result))
            return;
        // Reverses the response list in place, so both the adapter and onShotUrls get the reversed
        // order.
        Collections.reverse(result.getData());
        // Direction-0 results go after the current items and flag tab 2 as updated; direction-1
        // results go before them without flagging.
        if (dir == 0) {
            if (listener != null) {
                listener.onTabContentUpdated(2, true);
            }
            adapter.appendItems(result.getData());
        } else {
            adapter.prependItems(result.getData());
        }
        if (listener != null) {
            listener.onShotUrls(extractTexts(result));
        }
    }

    public void setListener(LiveActionListener listener) {
        this.listener = listener;
    }

    private boolean isEmptyContent(LiveContentEntity entity) {
        return (entity == null || entity.getData() == null || entity.getData()
                .size() == 0);
    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

}
