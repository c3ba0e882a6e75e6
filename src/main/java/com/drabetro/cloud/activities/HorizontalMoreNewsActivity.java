/*
 * Shows a paged, pull-to-refresh list of news for the list id passed in the intent, and opens the
 * detail screen when an item is tapped. Every load goes through loadNewsList, which asks for the
 * current page. Pull-down and the retry button reset page to 1 first, while scrolling to the
 * bottom reuses the page left by the last success. A non-empty page is handed to appendNews, which
 * clears the adapter only on page 1, advances page and tells the refresh view whether more data
 * remains. The loading view also serves as the in-flight flag that stops overlapping requests.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.NewsListAdapter3;
import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;

public class HorizontalMoreNewsActivity extends BaseActivity implements PullToRefreshBases.PullToRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {
    private String title;
    private LoadingView loadingView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PullToRefreshRecyclerView refreshView;
    private NewsListAdapter3 adapter;
    private String listId;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty result, so a failed
     * or empty page keeps the same number.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True until a success, or a failure past page 1; only while it holds does a load show the
     * full-screen loading state, and later refreshes rely on the pull indicators alone.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.act_horizontal_more_news;
    }

    @Override
    protected void afterViewInit() {
        loadNewsList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(activity, Color.WHITE, true);
        title = getIntent().getStringExtra("title");
        // The id is sent to the server as a string.
        listId = getIntent().getStringExtra("list_id");
    }

    @Override
    protected void initView() {
        ImageView image = findViewById(R.id.img_title);
        AppImageUtils.displayAppLogo(activity, image, null, null);

        TextView tvBack = (TextView) findView(R.id.back);
        BgTool.setTextColorAndIcon(activity, tvBack, R.string.text_icon_back, R.color.color_333333, true);
        tvBack.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry only appears after a failed first page, so it starts the list over from
                // page 1.
                page = 1;
                loadNewsList();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        recyclerView = refreshView.getRefreshableView();
        //下拉刷新
        refreshView.setOnRefreshListener(this);
        //禁止上拉刷新
        refreshView.setPullLoadEnabled(false);
        //滚动到底部自动加载
        refreshView.setScrollLoadEnabled(true);

        adapter = new NewsListAdapter3(activity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IjkVideoPlayerManager.getInstance().destory();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        page = 1;
        loadNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        //上拉加载
        loadNewsList();
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        NewItem newsItem = adapter.getItem(position);
        ActivityUtils.startNewsDetailActivity(activity, intent, bundle, newsItem, true);
    }

    private void loadNewsList() {
        // A request already marked in flight is not repeated; the pull indicators are closed so
        // the gesture does not keep spinning.
        if (loadingView.isLoading()) {
            stopRefreshing();
            return;
        }
        if (firstLoad) {
            loadingView.showLoading();
        }
        loadingView.setIsLoading(true);
        CTMediaCloudRequest.getInstance().requestMoreNewsList(AccountUtils.getMemberId(activity), listId + "", page, pageSize, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(activity) {
            @Override
            public void onSuccess(NewsItemEntity newsItemEntity) {
                firstLoad = false;
                stopRefreshing();
                // A missing or empty result only changes the screen on page 1; deeper pages leave
                // the list, the page number and the more-data flag as they are.
                if (newsItemEntity == null || newsItemEntity.getLists() == null || newsItemEntity.getLists().size() == 0) {
                    if (page == 1) {
                        loadingView.showNoData();
                    }
                } else {
                    loadingView.hideLoading();
                    appendNews(newsItemEntity);
                }
            }

            @Override
            public void onFailure(String msg) {
                stopRefreshing();
                // On page 1 there is nothing to show, so the failed view with its retry appears;
                // on later pages the items already loaded stay visible.
                if (page == 1) {
                    loadingView.showLoadFailed();
                } else {
                    firstLoad = false;
                    loadingView.hideLoading();
                }

            }
        });
    }

    private void stopRefreshing() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    private void appendNews(NewsItemEntity newsItemEntity) {
        if (page == 1) {
            // Page 1 comes from the first load, a pull-down or a retry, and each of these replaces
            // the list rather than extending it.
            adapter.clear();
        }
        //加载更多
        adapter.appendData(newsItemEntity.getLists());
        page++;
        // Example with total 45 and 20 per page: the counts after pages 1, 2 and 3 are 20, 40 and
        // 45, so the third result turns more-data off.
        refreshView.setHasMoreData(adapter.getDataCount() < newsItemEntity.getTotal());
    }
}
