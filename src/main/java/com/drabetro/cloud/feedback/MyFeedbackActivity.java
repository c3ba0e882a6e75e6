/*
 * Lists the signed-in member's own feedback in a paged pull-to-refresh list and opens
 * FeedbackDetailActivity for a tapped entry. A pull-down refresh, started automatically once the
 * view is ready, resets page to 1 and requests it. Scrolling to the end requests the next page
 * while the server reports one. Each successful page either replaces the adapter's data (page 1)
 * or is appended, and then page advances. Every success or failure ends both refresh indicators
 * and stores the current time in seconds as the last-updated label.
 */
package com.drabetro.cloud.feedback;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.feedback.MyFeedbackItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MyFeedbackAdapter adapter;
    /**
     * The next page to request; set to 1 before a fresh load and incremented after each successful
     * page.
     */
    private int page;
    private int pageSize = 15;
    /**
     * Copied from the latest response's next-page flag; decides whether scrolling to the end
     * issues another request.
     */
    private boolean hasMore;
    /**
     * Last refresh time in seconds since the epoch, persisted under MYFEEDBACK_REFRESH_TIME.
     */
    private long lastRefreshTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_suggestion;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.my_feedback);
        findView(R.id.title_left).setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        refreshListView.setPullLoadEnabled(false);
        // The pull-up gesture is off; more pages load by scrolling to the end instead.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener());
        // Pauses image loading while the list is scrolled or flung.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView = refreshListView.getRefreshableView();
        // An empty drawable as the selector removes the default row highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new MyFeedbackAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from the first page through the loading view rather than the
                // pull-down indicator.
                page = 1;
                lastRefreshTime = 0;
                startLoading();
            }
        });
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("MYFEEDBACK_REFRESH_TIME", 0);
        if (refreshListView != null) {
            // The stored value is in seconds, so it is scaled to milliseconds for formatting.
            String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(refreshTime);
        }
        // Starts the first load by running the pull-down refresh, whose listener sets page to 1.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(activity, 1);
                break;
        }
    }

    private void requestFeedbackList() {
        CTMediaCloudRequest.getInstance().requestMyFeedback(AccountUtils.getMemberId(this), page, pageSize, MyFeedbackEntity.class,
                new CmsSubscriber<MyFeedbackEntity>(this) {

                    @Override
                    public void onSuccess(MyFeedbackEntity myFeedbackEntity) {
                        // A null entity or a zero total shows the no-data layout and leaves the
                        // list and page unchanged.
                        if (myFeedbackEntity != null && myFeedbackEntity.getTotal() > 0) {
                            loadingView.hideLoading();
                            hasMore = myFeedbackEntity.isNextpage();
                            if (page == 1) {
                                adapter.bindData(activity, myFeedbackEntity.getInfos());
                                // Clears the list's end-of-data state after a fresh first page so
                                // scroll loading works again.
                                refreshListView.setHasMoreData(true);
                            } else {
                                adapter.appendItems(myFeedbackEntity.getInfos());
                            }
                            // Advanced only on success, so a failed page is requested again on the
                            // next attempt.
                            page++;
                        } else {
                            loadingView.setNoDataLayout(R.string.no_feedback_data);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingView.showLoadFailed();
                        finishRefresh();
                    }
                });
    }

    private void finishRefresh() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    private void startLoading() {
        // Ignores a retry while the loading view is already showing, so this path never starts a
        // second request on top of one in progress.
        if (loadingView.isLoading())
            return;

        loadingView.showLoading();
        requestFeedbackList();
    }

    private class RefreshListener implements PullToRefreshBases.PullToRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            page = 1;
            requestFeedbackList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (hasMore) {
                requestFeedbackList();
            } else {
                // With no more pages no request is made; the indicators are stopped and the list
                // is marked as having no more data.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
            }
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies by 1000 when reading it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("MYFEEDBACK_REFRESH_TIME", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyFeedbackItemEntity itemEntity = adapter.getItem(position);
        Intent intent = new Intent(activity, FeedbackDetailActivity.class);
        // The key must match the one FeedbackDetailActivity reads; the entity travels as a
        // serializable extra.
        intent.putExtra("MyFeedbackItemEntity", itemEntity);
        startActivity(intent);
    }
}
