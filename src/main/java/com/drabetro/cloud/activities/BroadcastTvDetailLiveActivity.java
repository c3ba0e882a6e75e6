/*
 * Plays a TV channel's live stream at the top of the screen and shows that channel's programme
 * list below it, paging the list by programme start time in both directions. Pages are merged into
 * allItems, and displayItems, the list the adapter shows, is rebuilt from it after each change
 * through a ContentListUtils encode/decode round trip. Tapping a programme with a video URL plays
 * that video instead; a negative position or the player's onPlaybackStarted callback switches back
 * to the live stream. A handler task asks the server every minute which programme is airing, and
 * it shares the isLoading flag with paged loading, so only one request runs at a time. Full screen
 * follows device orientation, and finishing the page posts an EventBus event.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BroadcastListAdapter2;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBTvBroadcastUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.helper.ContentListUtils;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台-电视直播-详情
 */
public class BroadcastTvDetailLiveActivity extends BaseActivity implements BroadcastListAdapter2.OnItemClickListener, TvExoplayerView.OnStateChangeListener {


    private PullToRefreshListView pullListView;
    private ListView listView;
    private NewsDetailBottomViewNew bottomView;
    private BroadcastListAdapter2 adapter;
    Context context;
    private ImageView zoomButton;
    private ImageView shareButton;
    private ImageView backButton;
    /**
     * Set by enterFullScreen and exitFullScreen; the zoom button and the Back key read it to
     * choose between rotating and finishing.
     */
    private boolean isFullScreen;
    private RelativeLayout loadMoreLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private TvExoplayerView player;

    private PowerManager powerManager = null;
    /**
     * Created in initData, acquired in every onResume and released in onPause only while held, so
     * the screen stays on only while the page is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Handler handler = new Handler();

    /**
     * Guard shared by loadData and refreshLive; it is cleared only in their callbacks, so a
     * request that never answers blocks both paths.
     */
    private boolean isLoading;
    /**
     * While true, loadData sends a null direction; it is cleared only by a success that carries a
     * non-null list.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by the pull listener; it chooses the "down" or "up" direction and which end of allItems
     * gives the time anchor.
     */
    private boolean isLoadNewer;
    private boolean hasMoreNewer = true;
    /**
     * Starts false, so pull-up does nothing until a response for older items reports isPull_up.
     */
    private boolean hasMoreOlder;

    /**
     * Newer pages are inserted at index 0 and older pages appended, so the list keeps its server
     * order from newest to oldest request edge.
     */
    private List<TvLivesDetailEntity.ContentItem> allItems;
    private List<TvLivesDetailEntity.ContentItem> displayItems;
    private String videoUrl;
    private String title;
    private int liveId;
    private TvLivesEntity.TvLiveItem liveItem;
    private NewsDetailEntity shareEntity;
    /**
     * True while a programme's own video plays; refreshLive then updates allItems but leaves the
     * shown list and its selection alone.
     */
    private boolean isPlayingItem;
    private String type;

    /**
     * 每分钟刷新一次直播状态
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLive();
            // Reschedules itself, so it runs about every 60000 ms from the first post in
            // afterViewInit until onDestroy removes it.
            handler.postDelayed(this, 60000L);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_tvdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveItem = (TvLivesEntity.TvLiveItem) getIntent().getSerializableExtra("entity");
        // A null extra finishes the page and returns before liveItem is used below.
        if (liveItem == null) {
            this.finishActi(this, 1);
            return;
        }
        context = this;

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit while it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        videoUrl = liveItem.getVideo();
        title = liveItem.getName();
        liveId = liveItem.getId();
        liveItem.getShareurl();
        // The locals named type in loadData and onItemClick are separate from this field.
        type = getIntent().getStringExtra("type");
        allItems = new ArrayList<>();
        displayItems = new ArrayList<>();
    }

    @Override
    protected void initView() {
        // initData can stop before setting up the lists when the extra is missing; returning here
        // keeps views from being bound with a null item.
        if (liveItem == null) return;
        player = (TvExoplayerView) findViewById(R.id.tv_exoplayer_view);
        // The zoom, share and back buttons are looked up inside the player view, not in the
        // activity layout.
        zoomButton = (ImageView) player.findViewById(R.id.viewzoom);
        zoomButton.setImageResource(R.drawable.broadcast_zoom);

        shareButton = (ImageView) player.findViewById(R.id.video_share);
        shareButton.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findView(R.id.newslistview);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setPullRefreshEnabled(true);

        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new BroadcastTvDetailLiveActivity.PullRefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));//设置停止滑动图片不加载

        backButton = (ImageView) player.findViewById(R.id.iv_videoback);
        backButton.setOnClickListener(this);

        // The third argument is true for the channel's live stream and false for programme videos
        // in onItemClick.
        player.playVideoLive(videoUrl, title, true);
        player.play();

        // The aspect ratio comes from the item's rate x and y, defaulting to 16 by 9 when rate is
        // null.
        TvExoplayerView.VideoRatio ratio = player.new VideoRatio();
        if (liveItem.getRate() != null) {
            ratio.setWidth(liveItem.getRate().getX());
            ratio.setHeight(liveItem.getRate().getY());
        } else {
            ratio.setWidth(16);
            ratio.setHeight(9);
        }

        player.setR(ratio);
        player.setClickListener(this);
        player.setOnStateChangeListener(this);
        player.setVideoShareVisibility(View.VISIBLE);

        adapter = new BroadcastListAdapter2(context, new ArrayList<TvLivesDetailEntity.ContentItem>(), 1);
        adapter.setOnItemClickListener(this);
        // A BitmapDrawable without a bitmap draws nothing, so tapped rows show no selector
        // highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        loadMoreLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadMoreLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));


        bottomView = (NewsDetailBottomViewNew) findView(R.id.view_newsdetail_bottom);
        bottomView.setAppId(-6);
        bottomView.hideBottomBars();
        setBottomViewListener();
        // Must run after bottomView is found, because the share entity is handed to it here.
        updateShareInfo();
    }

    /**
     * 底部默认切换的监听器
     */
    private void setBottomViewListener() {
        NewsDetailBottomViewNew.NewsDetailBottomListener newsDetailBottomViewListener = bottomView.new NewsDetailBottomListener() {
            @Override
            public void onNextRequested() {
                showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadData();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    /**
     * 分享
     */
    private void updateShareInfo() {
        if (liveItem != null) {
            // A null name becomes an empty string, used as both the share title and the summary.
            String title = (null == liveItem.getName()) ? "" : liveItem.getName();
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(title);
            shareEntity.setShare_url(liveItem.getShareurl());
            shareEntity.setSummary(title);
            shareEntity.setShare_image(liveItem.getThumb());
            bottomView.setDetailSource(null, shareEntity, (View) player.getParent());
        }
    }

    @Override
    protected void afterViewInit() {
        if (liveItem == null) return;
        loadData();
        // If the first loadData is still pending when this task runs, isLoading makes refreshLive
        // skip that pass until the next minute.
        handler.post(refreshTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videoback:
                // In portrait Back closes the page; in landscape it only asks for portrait, so the
                // first press returns to the normal layout.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                } else {

                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_fail_videoback:
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finishActi(this, 1);
                } else {

                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.viewzoom:
                // Rotating, rather than changing the layout directly, is what switches modes;
                // onConfigurationChanged applies the full-screen state.
                if (isFullScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.newslistrela:
                // Tapping the empty-state area retries the load with a spinner shown.
                showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadData();
                break;
            case R.id.video_share:
                bottomView.showShareMenu();
                break;
        }
    }

    @Override
    public void onItemClick(TvLivesDetailEntity.ContentItem item, int pos) {


        // A negative position goes back to the live stream, and the adapter gets a list rebuilt
        // from allItems instead of displayItems.
        if (pos < 0) {
            isPlayingItem = false;
            player.onDestroy();
            player.setVideoType(2);
            player.playVideoLive(videoUrl, title, true);
            adapter.setData(ContentListUtils.decode(ContentListUtils.encode(allItems)));
        } else {

            // A missing or empty URL returns before anything changes, so the current playback
            // continues.
            if (item.getVideo_url() == null || item.getVideo_url().length() <= 0) return;

            isPlayingItem = true;
            // The current playback is destroyed before the source changes; onPlaybackStarted uses
            // the same order.
            player.onDestroy();
            selectItem(pos);
            // Programme videos use type 2 when isOss_open is true and 3 otherwise; the live stream
            // is always set to 2.
            int type = item.isOss_open() ? 2 : 3;
            player.setVideoType(type);
            player.playVideoLive(item.getVideo_url(), item.getName(), false);
            adapter.setData(displayItems);
        }
        player.play();
    }

    /**
     * 选择某一项
     *
     * @param pos
     */
    private void selectItem(int pos) {
        // Exactly the item at pos is marked selected and every other item unselected; a pos past
        // the end selects none.
        for (int i = 0; i < displayItems.size(); i++) {
            TvLivesDetailEntity.ContentItem item = displayItems.get(i);
            if (i == pos) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            displayItems.set(i, item);
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Switches back to the live stream and clears isPlayingItem, so the minute refresh updates
        // the shown list again.
        isPlayingItem = false;
        displayItems.clear();
        displayItems = ContentListUtils.decode(ContentListUtils.encode(allItems));
        adapter.setData(displayItems);
        player.onDestroy();
        player.setVideoType(2);
        player.playVideoLive(videoUrl, title, true);
        player.play();
    }

    @Override
    public void onError() {

    }

    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Pull-down asks for newer programmes; when hasMoreNewer is false nothing is
            // requested.
            isLoadNewer = true;
            if (hasMoreNewer) loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            isLoadNewer = false;
            // Pull-up asks for older programmes only after a response said more exist.
            if (hasMoreOlder) loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        // The player decides whether to resume after checking the network.
        if (player != null) player.checkNetworkAndPlayOnce();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (player != null) player.pause(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task keeps the minute refresh from running after the page is gone.
        handler.removeCallbacks(refreshTask);
        if (player != null) player.onDestroy();
    }

    /**
     * Both header and footer animations are completed, whichever one started the load; isNet is
     * true only on success, where it also stamps the update time.
     */
    private void finishRefresh(boolean isNet) {
        isLoading = false;

        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();

        if (isNet) {
            updateLastUpdatedLabel();
        }
    }

    private void updateLastUpdatedLabel() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }

    /**
     * Shows a toast and, only when the list is empty, the failure text with the cup image.
     */
    private void showLoadError(int toast, int text) {
        ToastUtils.show(context, context.getString(toast));
        showLoadState(context.getString(text), R.drawable.loading_cup);
    }

    private void showLoadState(String str, int imageId) {
        // The status area shows only while the adapter is empty; with rows visible, a failure
        // shows just the toast.
        if (hasData()) {
            loadMoreLayout.setVisibility(View.GONE);
        } else {
            loadMoreLayout.setVisibility(View.VISIBLE);
            // Passing R.drawable.loading shows the spinner instead of an image.
            if (imageId == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(imageId);
            }
            loadText.setText(str);
        }
    }

    private boolean hasData() {
        return adapter != null && adapter.getCount() > 0;
    }

    public void loadData() {
        // A call during a pending request only ends the pull animations, so the list does not stay
        // in a refreshing state.
        if (isLoading) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            return;
        }

        // "down" asks for newer items, "up" for older, and the first request sends null.
        String type = isLoadNewer ? "down" : "up";
        if (isFirstLoad) type = null;

        isLoading = true;
        long time = 0;
        // Older pages use the last item's start time and newer pages the first item's; with start
        // times [t1, t2, t3] that is t3 or t1. A newer request with only one item sends 0.
        if (allItems != null && allItems.size() > 0 && !isLoadNewer) {
            time = allItems.get(allItems.size() - 1).getStarttime();
        } else if (allItems != null && allItems.size() > 1 && isLoadNewer) {
            time = allItems.get(0).getStarttime();
        }

        ApiCallbacks.TvLivesDetailCallback load = new ApiCallbacks.TvLivesDetailCallback() {
            @Override
            public void onFailure(String error) {
                finishRefresh(false);
                showLoadError(R.string.dataisfail, R.string.load_fail);
            }

            @Override
            public void onSuccess(TvLivesDetailEntity entity) {
                finishRefresh(true);
                // Any success hides the status area; it is shown again below when the list is
                // null.
                loadMoreLayout.setVisibility(View.GONE);

                // A null list keeps isFirstLoad true, so the next request again sends a null
                // direction.
                if (entity == null || entity.getList() == null) {
                    showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    return;
                } else {
                    isFirstLoad = false;
                    appendData(entity);
                }
            }
        };
        TvLivesManager.getInstance().loadTvLivesDetail(context, type, time, load, liveId);
    }

    /**
     * 刷新直播
     */
    public void refreshLive() {
        // A pending request makes this minute's refresh skip; it is not queued.
        if (isLoading) {
            return;
        }

        isLoading = true;

        ApiCallbacks.TvLivesDetailCallback load = new ApiCallbacks.TvLivesDetailCallback() {
            @Override
            public void onFailure(String error) {
                isLoading = false;
            }

            @Override
            public void onSuccess(TvLivesDetailEntity entity) {
                isLoading = false;
                if (entity == null || entity.getList() == null) {
                    return;
                }
                updatePlayingState(entity.getList());
            }
        };
        // Asks like a first page request, with null direction and time 0, and uses the reply only
        // to find the airing programme.
        TvLivesManager.getInstance().loadTvLivesDetail(context, null, 0, load, liveId);
    }

    /**
     * 更新正在播放管理
     */
    private void updatePlayingState(List<TvLivesDetailEntity.ContentItem> listEntities) {
        // Finds the first item marked playing; if none is, nothing changes.
        TvLivesDetailEntity.ContentItem entity = null;
        for (int i = 0; i < listEntities.size(); i++) {
            entity = listEntities.get(i);
            if (entity.isPlaying()) {
                break;
            }
            entity = null;
        }
        if (entity != null) {
            // Items are matched by start time and walked from the front until the match. With
            // start times [10, 20, 30] and 20 airing, 10 becomes played, 20 playing and 30 is left
            // unchanged.
            for (int i = 0; i < allItems.size(); i++) {
                TvLivesDetailEntity.ContentItem item = allItems.get(i);
                if (item.getStarttime() == entity.getStarttime()) {
                    item.setPlaying(true);
                    item.setIsplayed(false);
                    allItems.set(i, item);
                    break;
                } else {
                    item.setPlaying(false);
                    item.setIsplayed(true);
                    allItems.set(i, item);
                }
            }
            // allItems is updated either way; only the shown list waits until the live stream
            // plays again.
            if (!isPlayingItem) {
                displayItems.clear();
                displayItems = ContentListUtils.decode(ContentListUtils.encode(allItems));
                adapter.setData(displayItems);
            }
        }
    }

    private void appendData(TvLivesDetailEntity entity) {
        if (isLoadNewer) {
            // Newer programmes go to the front; a reply with isPull_down false disables
            // pull-to-refresh for good.
            allItems.addAll(0, entity.getList());
            if (!entity.isPull_down()) {
                pullListView.setPullRefreshEnabled(false);
                hasMoreNewer = false;
            } else {
                hasMoreNewer = true;
            }
            // With no newer and no older pages left, the footer also shows that no more data
            // exists.
            if (!hasMoreOlder) {
                pullListView.setHasMoreData(false);
            }
        } else {
            allItems.addAll(entity.getList());
            // Older programmes go to the end; a reply with isPull_up false ends footer loading.
            if (!entity.isPull_up()) {
                pullListView.setHasMoreData(false);
                hasMoreOlder = false;
            } else {
                hasMoreOlder = true;
            }
        }
        // Unlike updatePlayingState, this rebuild does not check isPlayingItem, so a selected
        // programme loses its mark when a page arrives.
        displayItems.clear();
        displayItems = ContentListUtils.decode(ContentListUtils.encode(allItems));
        if (allItems != null && allItems.size() > 0) {
            adapter.setData(displayItems);
        } else {
            showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
        }
    }

    private void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }


    /**
     * 方向改变的时候回调这个方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The current resources configuration is read rather than newConfig.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    //进入全屏模式
    private void enterFullScreen() {
        //加上全屏的flag 影藏状态栏
        isFullScreen = true;
        // The share and zoom buttons are hidden in full screen and shown again in exitFullScreen.
        player.setLandscape();
        shareButton.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出全屏模式
            if (isFullScreen) {
                // Back in full screen both requests portrait and restores the layout at once; the
                // key is always consumed.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullScreen();
            } else {
                finishActi(this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出全屏的模式
    private void exitFullScreen() {
        zoomButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        isFullScreen = false;
        player.setPortrait();
        // With FLAG_FULLSCREEN as the mask, this call clears the full-screen flag;
        // FLAG_LAYOUT_NO_LIMITS lies outside the mask and is not changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        super.finish();
        /**
         * 通知
         */
        EventBus.getDefault().post(new EBTvBroadcastUIEntity(EBTvBroadcastUIEntity.TV_BROADCAST_ONRESUME, liveItem, false));
    }
}
