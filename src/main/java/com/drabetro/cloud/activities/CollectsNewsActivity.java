/*
 * Shows the member's collected news as a paged pull-to-refresh list, opens the detail screen on a
 * tap, and highlights the audio item that is playing. loadCollects fetches page currentPage,
 * pageSize items at a time, for the logged-in member. On success appendNews replaces the list for
 * page 1 or extends it for later pages, and updatePaging advances currentPage while the server
 * reports a next page. Pulling down resets to page 1, and scrolling to the end fetches the next
 * page. firstLoad decides whether loading and failure use the full-screen loading view or only the
 * list footer and a toast. Audio state events from EventBus reach onUpdateUI, which restyles the
 * tags of visible rows.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CardNewsAdapter;
import app.adapter.NewsListAdapter;
import app.comment.AppInitHelper;
import app.comment.NewsCache;
import app.crypto.TagStyler;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectsNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected NewsListAdapter newsAdapter;
    protected LoadingView loadingView;
    /**
     * The time of the last successful refresh, in seconds, persisted under
     * "COLLECT_NEWS_LIST_REFRESH_KEY". It is multiplied by 1000 to build the label.
     */
    protected long lastRefreshTime = 0;
    /**
     * currentPage is the next page to request; 1 means the response replaces the list rather than
     * extending it.
     */
    protected int currentPage = 1, pageSize = 20;
    /**
     * Stays true until the first non-empty page arrives, and failures do not reset it.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Routes EBAudioUIEntity events to onUpdateUI by method name; onDestroy undoes this with
        // unregister.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_collect;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.my_collect);

        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setOnTouchListener(this);
        // Pull-up is disabled, so more pages load only by scrolling to the bottom, which triggers
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullRefreshListener());
        listView = refreshListView.getRefreshableView();

        // This runs after listView is assigned because createAdapter passes listView into the
        // adapter.
        newsAdapter = createAdapter();
        // An empty BitmapDrawable draws nothing, so the list shows no pressed or selection
        // highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadCollects();
            }
        });

        // The stored seconds, default 0, are converted to milliseconds for the "last updated"
        // label before the first load.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("COLLECT_NEWS_LIST_REFRESH_KEY", 0L);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }

        loadCollects();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * An unchecked cast helper. It returns the view as the caller's expected type, passes null
     * through, and throws ClassCastException at the call site if the type is wrong.
     */
    private <T extends View> T castView(View view) {
        if (view != null) {
            return (T) view;
        } else {
            return null;
        }
    }

    protected void appendNews(NewsItemEntity data) {
        // Page 1 replaces the items, or clears them when the list is null. Later pages only
        // append, and a null list leaves the items unchanged.
        if (currentPage == 1) {
            if (data.getLists() != null) {
                newsAdapter.clearItems();
                newsAdapter.appendItems(data.getLists());
            } else {
                newsAdapter.clearItems();
            }
        } else {
            if (data.getLists() != null) {
                newsAdapter.appendItems(data.getLists());
            }
        }
    }

    private void finishRefresh(boolean isSuccess) {
        // Both indicators are completed because either a pull-down or a scroll-to-end load may
        // have triggered the request. The time is saved only when the load succeeded.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
         /* 记录下最后刷新时间 */
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    protected void updatePaging(NewsItemEntity data) {
        // currentPage advances only when the server reports another page. For example, page 1 with
        // nextpage true makes the next scroll load request page 2; without it the footer stops
        // offering more.
        if (data.isNextpage()) {
            currentPage = currentPage + 1;
            refreshListView.setHasMoreData(true);
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    protected NewsListAdapter createAdapter() {
        // Template 4 selects the card-style adapter, and onItemClick checks the same value to pick
        // how the detail screen opens.
        if (TemplateManager.getTemplates(this) == 4) {
            return new CardNewsAdapter(this, new ArrayList<NewItem>(), listView);
        }
        return new NewsListAdapter(this, new ArrayList<NewItem>(), listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewItem item = (NewItem) parent.getAdapter().getItem(position);
        item.setPageSource(this.getResources().getString(R.string.collect));
        // The whole loaded list and the tapped position are stored in NewsCache before the detail
        // screen opens.
        NewsCache.getInstance().setNewsItemEntity(buildNewsEntity(position));
        ReadedItemDao.markReaded(this, view, item);
        // The card template opens the detail screen with the position and the full list; the other
        // templates pass only the tapped item.
        if (TemplateManager.getTemplates(this) == 4) {
            ActivityUtils.startNewsDetailActivity(this, position, newsAdapter.getItems());
        } else {
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
        }

    }

    private NewsItemEntity buildNewsEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> lists = newsAdapter.getItems();
        entity.setPosition(position);
        entity.setLists(lists);
        return entity;
    }

    private void loadCollects() {
        // A load is skipped while the loading view reports loading, which keeps retry taps from
        // overlapping.
        if (loadingView.isLoading()) return;
        // Until data first arrives, each load starts from page 1 behind the full-screen loading
        // view. After that, the loading view is hidden and only the list's own indicators show
        // progress.
        if (firstLoad) {
            currentPage = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        AppInitHelper.getCollectList(AccountUtils.getMemberId(this), currentPage, pageSize, new CmsSubscriber<NewsItemEntity>(this) {
            @Override
            public void onSuccess(NewsItemEntity result) {
                finishRefresh(true);
                // A null or empty result on page 1 clears the list and shows the no-data view; on a
                // later page it keeps the list and ends loading more. firstLoad is left unchanged.
                if (result != null && result.getLists() != null && result.getLists().size() != 0) {
                    firstLoad = false;
                    loadingView.hideLoading();
                    appendNews(result);
                    updatePaging(result);
                } else if (currentPage == 1) {
                    newsAdapter.clearItems();
                    loadingView.showNoData();
                } else {
                    refreshListView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String description) {
                // Before any data has loaded, a failure shows the failed view, whose retry calls
                // loadCollects again. After that, the list is kept, its indicators are stopped,
                // and a toast reports the failure without saving a refresh time.
                if (firstLoad)
                    loadingView.showLoadFailed();
                else {
                    finishRefresh(false);
                    ToastUtils.show(CollectsNewsActivity.this, getResources().getString(R.string.load_fail));
                }
            }
        });
    }

    private class PullRefreshListener implements PullToRefreshBases.PullToRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Resetting to page 1 makes the success path replace the list rather than append to
            // it.
            currentPage = 1;
            loadCollects();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadCollects();
        }
    }

    /**
     * 记录刷新时间
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is built from milliseconds, while the stored value is in seconds to match how
        // afterViewInit reads it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the audio service is started again each time this screen comes
        // back to the front.
        startAudioService();
    }

    private void startAudioService() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("isContinue", true);//用于判断是否从上次停止时继续播放
        intent.putExtra("hasNotification", true);//用于判断是否有通知栏
        startService(intent);
    }

    public void onUpdateUI(EBAudioUIEntity entity) {
        // Acts only when the current audio index falls within the adapter and that item has appid
        // 5. Preparing, resume, prepared and play-entry commands clear the previous row and
        // highlight the current one; any other command clears the current row. For example, with
        // curPos 3 and prePos 1, row 1 loses the highlight and row 3 gains it.
        int curPos = AudioHelper.getInstance().getCurPos();
        int prePos = AudioHelper.getInstance().getPrePos();
        if (newsAdapter != null && newsAdapter.getCount() > 0 && curPos >= 0 && curPos < newsAdapter.getCount() &&
                newsAdapter.getItem(curPos) != null && newsAdapter.getItem(curPos).getAppid() == 5) {
            int[] idResIds = {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
            View[] preChildViews = findChildViews(prePos, idResIds);
            View[] curChildViews = findChildViews(curPos, idResIds);

            AudioPlayerType cmdType = entity.cmdType;
            if (cmdType == AudioPlayerType.SERVICE_PREPARING
                    || cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING
                    || cmdType == AudioPlayerType.SERVICE_PREPARED) {
                updateHighlight(preChildViews, false);
                updateHighlight(curChildViews, true);
            } else if (cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                updateHighlight(preChildViews, false);
                updateHighlight(curChildViews, true);
            } else {
                updateHighlight(curChildViews, false);
            }
        }
    }

    private void updateHighlight(View[] childViews, boolean isHighlight) {
        // item is not on screen
        if (childViews == null) return;
        // The slots follow idResIds: the tag layout, the tag text and the icon text. The style is
        // applied only when all three are found, using TYPE_AUDIO_PLAYING when highlighted and
        // type 5 otherwise.
        LinearLayout linearLayout = castView(childViews[0]);
        TextView textView1 = castView(childViews[1]);
        TextView textView2 = castView(childViews[2]);
        if (linearLayout != null && textView1 != null && textView2 != null)
            TagStyler.applyTagStyle(this, linearLayout, textView1, textView2, isHighlight ? TagStyler.TYPE_AUDIO_PLAYING : 5, -1);
    }

    private View[] findChildViews(int pos, int[] resIds) {
        if (listView == null || resIds == null) return null;
        View[] childViews = new View[resIds.length];
        // Converts an adapter position to a child index by adding the header count and subtracting
        // the first visible position. For example, position 10 with one header and first visible 8
        // gives child 3. getChildAt returns null for rows off screen, so those yield null.
        View parentView = listView.getChildAt(pos + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (parentView == null) return null;
        for (int i = 0; i < resIds.length; i++) {
            View childView = parentView.findViewById(resIds[i]);
            if (childView != null) childViews[i] = childView;
        }
        return childViews;
    }

}
