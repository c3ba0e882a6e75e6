/*
 * Shows a two-column, paged grid of news items for the module menu and content id passed in the
 * intent. It supports pull-down refresh and load-more when the grid is scrolled to the end.
 * loadContent picks the page from the load type and sends the request. onContentLoaded routes the
 * result by type, moves the page counter, updates the adapter, saves the refresh time and resets
 * both pull indicators. LoadingView's loading flag stops requests from overlapping, and the last
 * request handle is cancelled in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.NewsGridAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.GridViewWithHeaderAndFooter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshGridView;

import java.util.ArrayList;

public class ReadmeVideoNewsActvity extends BaseActivity implements PullToRefreshBases.PullToRefreshListener<GridViewWithHeaderAndFooter>, AdapterView.OnItemClickListener {
    /**
     * The three load types are used as switch case labels, so they must stay final ints with
     * constant initializers.
     */
    private final int initLoadType = 1;
    private final int refreshLoadType = 2;
    private final int moreLoadType = 3;
    /**
     * XmlUtils key under which the last refresh time is stored, in seconds.
     */
    private final String freshTimeKey = "readme_content_fresh_time";
    private GridViewWithHeaderAndFooter gridView;
    private PullToRefreshGridView pullToRefreshView;
    private NewsGridAdapter adapter;
    private LoadingView loadingView;
    /**
     * Next page for load-more. It starts at 1, becomes 2 after a non-empty initial load, is reset
     * to 2 by a refresh, and goes up by one with each non-empty load-more.
     */
    private int page = 1;
    private String moduleMenuId;
    private int menuId;
    private OpenCmsClient requestHandle;
    private long lastFreshTime;
    private String title;
    private ArrayList<String> readIdList;
    private String contentId;
    private String pageSource;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            moduleMenuId = getIntent().getStringExtra("module_menu_id");
            contentId = getIntent().getStringExtra("content_id");
            title = getIntent().getStringExtra("title");
            readIdList = getIntent().getStringArrayListExtra("readIdList");
            // Defaults to -2 when the extra is missing; it is passed with readIdList to
            // adapter.setReadInfo after the initial load.
            menuId = getIntent().getIntExtra("menu_id", -2);
            pageSource = getIntent().getStringExtra("pageSource");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(title);
        pullToRefreshView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        pullToRefreshView.setOnRefreshListener(this);
        // More items load by scrolling to the end, not by a pull-up gesture.
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setPullLoadEnabled(false);
        adapter = new NewsGridAdapter(this, pageSource);
        gridView = pullToRefreshView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));

        gridView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadContent(initLoadType);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds and is multiplied by 1000 for the formatter; for example,
        // 100 becomes 100000 ms. When nothing is saved yet, 0 is used.
        String date = TimerUtils.formatFreshDateTime((lastFreshTime = XmlUtils.getInstance(ReadmeVideoNewsActvity.this).getKeyLongValue(freshTimeKey, 0L)) * 1000L);
        pullToRefreshView.setLastUpdatedLabel(date);
        loadContent(initLoadType);
    }


    @Override
    public void onClick(View view) {

    }

    private void loadContent(final int loadType) {
        // If a request is already in flight, the new one is dropped rather than queued.
        if (loadingView.isLoading()) {
            return;
        }
        // Only the initial load covers the grid with the loading view; refresh and load-more just
        // set the flag, so the current items stay visible.
        if (loadType != initLoadType) {
            loadingView.setIsLoading(true);
        } else {
            loadingView.showLoading();
        }
        // initial load and pull-down refresh always start from the first page
        final int tempPageId = (loadType == initLoadType || loadType == refreshLoadType) ? 1 :
                page;
        // Each call replaces requestHandle, so onDestroy cancels only the latest request. Trace:
        // after the initial load, page is 2, so load-more asks for page 2 and then sets page to 3.
        requestHandle = CTMediaCloudRequest.getInstance().requestReadmeContentList(moduleMenuId, contentId, tempPageId, ReadmeNewsItemEntity.class, new CmsSubscriber<ReadmeNewsItemEntity>(this) {
            @Override
            public void onSuccess(ReadmeNewsItemEntity entity) {
                onContentLoaded(true, loadType, entity, null);
            }

            @Override
            public void onFailure(String errorMessage) {
                onContentLoaded(false, loadType, null, errorMessage);
            }
        });
    }


    private void onContentLoaded(boolean result, int loadType, ReadmeNewsItemEntity entity, String errorMessage) {
        loadingView.setIsLoading(false);
        switch (loadType) {
            case initLoadType:
                if (result) {
                    // An empty first page shows the no-data state and leaves page at 1, so a retry
                    // starts again from page 1.
                    if (isEmptyResult(entity)) {
                        loadingView.showNoData();
                    } else {
                        page++;
                        loadingView.hideLoading();
                        adapter.bindData(this, entity.getLists());
                        adapter.setReadInfo(readIdList, menuId);
                    }
                } else {
                    loadingView.showLoadFailed();
                }
                break;
            case refreshLoadType:
                // A failed or empty refresh keeps the current items and page unchanged.
                if (result && !isEmptyResult(entity)) {
                    page = 2;
                    adapter.clearItems();
                    adapter.bindData(this, entity.getLists());
                }
                break;
            case moreLoadType:
                if (result && !isEmptyResult(entity)) {
                    page++;
                    adapter.appendItems(entity.getLists());
                }
                break;
        }

        // The refresh time is saved after every response, including failures and empty results.
        updateFreshTime();
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
        // A null entity, for example after a failure, leaves the previous has-more state in place.
        if (entity != null) {
            pullToRefreshView.setHasMoreData(entity.isNextpage());
        }
    }

    private void updateFreshTime() {
        String date = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds to match the multiply by 1000 in afterViewInit.
        lastFreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(freshTimeKey, lastFreshTime);
        if (pullToRefreshView != null) {
            pullToRefreshView.setLastUpdatedLabel(date);
        }
    }

    private boolean isEmptyResult(ReadmeNewsItemEntity entity) {
        // A null entity, a null list and an empty list all count as empty.
        return entity == null || entity.getLists() == null || entity.getLists().size() == 0;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadContent(refreshLoadType);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadContent(moreLoadType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked cell's title is found by androidx.core.R.id.title and greyed before the
        // detail opens; cells without that id skip the colour change.
        TextView textView = (TextView) view
                .findViewById(androidx.core.R.id.title);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        }
        adapter.openDetail(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request handle when the activity is destroyed.
        cancelApiRequest(requestHandle);
    }

}
