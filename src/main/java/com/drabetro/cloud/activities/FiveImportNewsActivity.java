/*
 * Shows the news returned by requestImportantNews, grouped into today, yesterday and past and
 * displayed as one flat list with a header row before each non-empty group. loadImportantNews
 * issues the request and keeps the client for cancellation in onDestroy. A non-empty reply goes to
 * handleLoadedEntity, which updates paging, replaces or extends the cached entity, rebuilds the
 * whole display list from that cache and hands it to the adapter. A floating category label
 * follows the rows at the top while scrolling and is hidden during a pull-down, and each resume
 * shows a banner when notifications are off.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImportantNewsAdapter;
import app.comment.NewsCache;
import app.core.base.util.NotificationUtils;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FiveImportNewsActivity extends BaseActivity implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerViewAdapter.OnItemClickListener {

    private RecyclerViewWithHeaderFooter recyclerView;
    private PullToRefreshRecyclerView refreshView;
    private ImportantNewsAdapter adapter;
    /**
     * Last successful refresh in seconds; 0 means it has not yet been read from preferences.
     */
    private long refreshTime;
    private TextView categoryTextView;
    private LoadingView loadingView;
    /**
     * Page sent with the next request; reset to 1 for any non-append load, otherwise taken from
     * the server's reply.
     */
    private int pageIndex = 1;
    /**
     * All groups loaded so far; the display list is always rebuilt from this rather than from a
     * single reply.
     */
    private ImportantNewsEntity cachedEntity;
    /**
     * Only the most recent request is held, so onDestroy cancels just that one.
     */
    private OpenCmsClient apiClient;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.push_message);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry repeats the initial full-screen load from page 1.
                loadImportantNews(true, false);
            }
        });

        categoryTextView = findView(R.id.category_title);
        refreshView = findView(R.id.pull_to_recyclerview);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);

        recyclerView = refreshView.getRefreshableView();
        refreshView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {

            @Override
            public void onPullDownEnd() {

                categoryTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPullDownStart() {

                categoryTextView.setVisibility(View.GONE);
            }
        });
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,
                ImageLoader.getInstance(), true, true) {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step recomputes the floating category label.
                updateCategoryLabel(FiveImportNewsActivity.this.recyclerView);
            }
        });
        refreshView.setOnRefreshListener(this);
        adapter = new ImportantNewsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {

        updateRefreshLabel();
        loadImportantNews(true, false);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(apiClient);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a banner hidden with the clear button comes back while
        // notifications stay off and goes away once they are enabled.
        updateNotificationBanner();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

        // Pull-down reloads page 1 and replaces the cache without the full-screen loading view;
        // pull-up requests the current pageIndex and merges the reply.
        loadImportantNews(false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

        loadImportantNews(false, true);
    }

    @Override
    public void onItemClick(int position, View view) {

        NewItem newItem = (NewItem) adapter.getList().get(position);
        ReadedItemDao.markReaded(this, view, newItem);
        newItem.setPageSource(getResources().getString(R.string.importantnews));
        //缓存点击当前新闻
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        // The detail screen gets a one-item entity at position 0 instead of the whole list, plus
        // the item, the header count and its adapter position.
        newsItemEntity.setPosition(0);
        List<NewItem> newsItemList = new ArrayList<>();
        newsItemList.add(newItem);
        newsItemEntity.setLists(newsItemList);
        NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, getHeaderCount(), position);
    }

    /**
     * No header rows precede the list here; an override would shift the positions passed to the
     * detail screen.
     */
    protected int getHeaderCount() {
        return 0;
    }

    protected void finishRefresh(boolean autoSaveRefreshTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (autoSaveRefreshTime)
            saveRefreshTime();
    }

    private void saveRefreshTime() {

        // Stored in seconds under its own key; updateRefreshLabel multiplies by 1000 for display.
        refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("important_news_refresh_time_key", refreshTime);
        updateRefreshLabel();
    }

    private void updateRefreshLabel() {
        // Preferences are read only while the in-memory time is still 0, so after the first save
        // the field is used directly.
        if (refreshTime == 0)
            refreshTime = XmlUtils.getInstance(this)
                    .getKeyLongValue("important_news_refresh_time_key", 0L);

        String label = TimerUtils.formatFreshDateTime(refreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
    }

    private void updateNotificationBanner() {

        final View closeLayout = findView(R.id.notification_close_layout);
        // With notifications enabled the banner is hidden and none of its colors, texts or
        // listeners are set.
        if (NotificationUtils.isNotificationEnabled(this)) {
            closeLayout.setVisibility(View.GONE);
            return;
        } else {
            closeLayout.setVisibility(View.VISIBLE);
        }

        // The banner texts use the second color of the gradient theme array.
        int template = TemplateManager.getGradientThemeColor(this)[1];

        TextView descTextView = findView(R.id.notification_desc);
        descTextView.setTextColor(template);

        TextView turnOnTextView = findView(R.id.notification_turn_on);
        turnOnTextView.setTextColor(template);
        turnOnTextView.setText(getString(R.string.turn_on_immediately));
        turnOnTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        turnOnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtils.openNotificationSettings(FiveImportNewsActivity.this);
            }
        });

        TextView clearTextView = findView(R.id.notification_clear);
        BgTool.setTextColorAndIcon(this, clearTextView, R.string.text_icon_clear);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLayout.setVisibility(View.GONE);
            }
        });
    }

    // Shows the category header matching the first visible item
    private void updateCategoryLabel(RecyclerView recyclerView) {

        // Nothing is labelled until the adapter holds data, and a negative first position (no
        // visible row) is ignored.
        if (recyclerView == null || adapter == null || adapter.getDataSize() == 0)
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        if (firstItem < 0)
            return;
        categoryTextView.setVisibility(View.VISIBLE);

        // Looks one row ahead: if the next row carries the yesterday name the top rows still
        // belong to today, and if it carries the past name they belong to yesterday.
        ImportantNews item = adapter.getItem(firstItem + 1);

        String todayTitle = getString(R.string.today);
        String yesterdayTitle = getString(R.string.yesterday);
        String pastTitle = getString(R.string.past);

        if (yesterdayTitle.equals(item.getCategoryName())) {
            categoryTextView.setText(todayTitle);
        }
        if (pastTitle.equals(item.getCategoryName())) {
            categoryTextView.setText(yesterdayTitle);
        }

        // For any first row past the top, the row above it decides the label and overrides the
        // look-ahead: today or yesterday by its category name, anything else past.
        if (firstItem > 0) {
            item = adapter.getItem(firstItem - 1);
            String title;
            if (todayTitle.equals(item.getCategoryName())) {
                title = todayTitle;
            } else if (yesterdayTitle.equals(item.getCategoryName())) {
                title = yesterdayTitle;
            } else {
                title = pastTitle;
            }
            categoryTextView.setText(title);
        }
    }

    private boolean isEntityEmpty(ImportantNewsEntity entity) {
        boolean pastEmpty = entity == null || entity.getPast() == null
                || entity.getPast().size() == 0;
        boolean todayEmpty = entity == null || entity.getToday() == null
                || entity.getToday().size() == 0;
        boolean yesterdayEmpty = entity == null || entity.getYesterday() == null
                || entity.getYesterday().size() == 0;
        return pastEmpty && todayEmpty && yesterdayEmpty;
    }

    private void loadImportantNews(final boolean reload,
                                   final boolean toAppend) {
        if (loadingView.isLoading())
            return;

        // Initial load and retry use the full-screen loading view and can end in the no-data or
        // failure views; pulls only set the loading flag so the list stays visible.
        if (reload)
            loadingView.showLoading();
        else {
            loadingView.setIsLoading(true);
        }

        // Every non-append load restarts at page 1; only pull-up keeps the current pageIndex.
        if (!toAppend)
            pageIndex = 1;

        apiClient = CTMediaCloudRequest.getInstance().requestImportantNews(pageIndex,
                ImportantNewsEntity.class, new CmsSubscriber<ImportantNewsEntity>(this) {
                    @Override
                    public void onSuccess(ImportantNewsEntity result) {
                        // The pull header is closed and the time saved even when the reply turns
                        // out empty.
                        finishRefresh(true);
                        // An empty reply never reaches handleLoadedEntity, so the cache, adapter
                        // and paging stay as they were; only a full reload switches to the no-data
                        // view.
                        if (isEntityEmpty(result)) {
                            if (reload) {
                                loadingView.showNoData();
                            } else {
                                loadingView.hideLoading();
                            }
                            return;
                        }
                        loadingView.hideLoading();
                        handleLoadedEntity(result, reload, toAppend);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        finishRefresh(false);
                        if (reload) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hideLoading();
                        }
                    }
                });
    }

    private void handleLoadedEntity(ImportantNewsEntity entity, boolean reload, boolean toAppend) {

        // Paging is judged from this reply alone, before it is merged into the cache.
        updatePaging(entity);
        // Any non-append load, including a reload, replaces the cache with this reply; only
        // pull-up merges.
        if (reload || !toAppend) {
            cachedEntity = entity;
        } else {
            if (toAppend)
                mergeCachedEntity(entity);
        }

        List<ImportantNews> list = buildDisplayList(cachedEntity);
        if (reload) {
            // Index 0 exists here because this runs only after a non-empty reply, so at least one
            // group is non-empty and its header comes first, e.g. the today header when today has
            // items.
            categoryTextView.setText(list.get(0).getCategoryName());
        }
        // The adapter receives the full rebuilt list each time, even when only a page was
        // appended.
        adapter.setList(list);
    }

    protected void updatePaging(ImportantNewsEntity entity) {
        if (hasMorePages(entity)) {
            // The next pull-up sends the page number the server put in this reply.
            pageIndex = entity.getPage();
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    private boolean hasMorePages(ImportantNewsEntity entity) {

        // An empty reply ends paging even if its hasMore flag says otherwise.
        if (isEntityEmpty(entity))
            return false;
        else
            return entity.isHasMore();
    }

    /**
     * Appends each non-empty incoming group to the matching cached group in arrival order; with no
     * cache yet the reply itself becomes the cache.
     */
    private void mergeCachedEntity(ImportantNewsEntity entity) {

        if (cachedEntity == null) {
            cachedEntity = entity;
            return;
        }

        // A null incoming group is skipped; the cached lists are extended in place, a null one
        // starting empty.
        if (entity.getPast() != null && entity.getPast().size() > 0) {
            if (cachedEntity.getPast() == null)
                cachedEntity.setPast(new ArrayList<ImportantNews>());
            cachedEntity.getPast().addAll(entity.getPast());
        }
        if (entity.getToday() != null && entity.getToday().size() > 0) {
            if (cachedEntity.getToday() == null)
                cachedEntity.setToday(new ArrayList<ImportantNews>());
            cachedEntity.getToday().addAll(entity.getToday());
        }
        if (entity.getYesterday() != null && entity.getYesterday().size() > 0) {
            if (cachedEntity.getYesterday() == null)
                cachedEntity.setYesterday(new ArrayList<ImportantNews>());
            cachedEntity.getYesterday().addAll(entity.getYesterday());
        }
    }

    // Flattens the groups into one list, each preceded by a category header item
    private List<ImportantNews> buildDisplayList(ImportantNewsEntity entity) {

        // Groups always appear as today, yesterday, past, and a null or empty group gets no
        // header; header rows carry only a category name. For example 2 today items and 3 past
        // items give 7 rows: today header, 2 items, past header, 3 items.
        List<ImportantNews> list = new ArrayList<>();
        if (entity == null)
            return list;

        List<ImportantNews> todayList = entity.getToday();
        List<ImportantNews> yesterdayList = entity.getYesterday();
        List<ImportantNews> pastList = entity.getPast();

        ImportantNews item;
        if (todayList != null && todayList.size() > 0) {
            item = new ImportantNews();
            item.setCategoryName(getString(R.string.today));
            list.add(item);
            list.addAll(todayList);
        }
        if (yesterdayList != null && yesterdayList.size() > 0) {
            item = new ImportantNews();
            item.setCategoryName(getString(R.string.yesterday));
            list.add(item);
            list.addAll(yesterdayList);
        }
        if (pastList != null && pastList.size() > 0) {
            item = new ImportantNews();
            item.setCategoryName(getString(R.string.past));
            list.add(item);
            list.addAll(pastList);
        }
        return list;
    }
}
