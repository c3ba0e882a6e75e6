/*
 * Shows one live TV broadcast, with a player view on top and a paged list of its programme items
 * below, and drives playback by posting play and pause requests on EventBus. initData reads the
 * broadcast from the intent, then initView builds the list and player, and afterViewInit starts
 * the live stream, loads the first page and starts a one-minute poll that marks which item the
 * server says is on air. The loaded items accumulate in contentList, and the adapter is always fed
 * displayList, which is rebuilt from contentList through ContentListUtils. A shared loading flag
 * keeps page loads and the periodic poll from overlapping. Player state events come back through
 * onUpdateUI, and onDestroy undoes the receiver, callbacks and EventBus registration set up
 * earlier.
 */
package com.drabetro.cloud.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.helper.ContentListUtils;
import com.drabetro.cloud.adapters.BroadcastListAdapter2;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBTvBroadcastUIEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.BroadcastView;
import com.drabetro.meizhou.R;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BroadcastDetailActivity extends BaseActivity implements BroadcastListAdapter2.OnItemClickListener {
    private PullToRefreshListView pullListView;
    private ListView listView;
    private PowerManager powerManager = null;
    private ImageView shareButton;
    /**
     * Only canPullDown starts true, so pull-up stays off until the first page's response sets
     * canPullUp from entity.isPull_up().
     */
    private boolean pullDown, canPullUp, canPullDown = true;
    /**
     * loading is shared by loadData and refreshData so only one request is in flight at a time;
     * isPlayingItem is true while a chosen item plays instead of the live stream.
     */
    private boolean loading, isPlayingItem;

    private TvLivesEntity.TvLiveItem liveItem;
    private BroadcastListAdapter2 adapter;
    private BroadcastView broadcastView;
    private List<TvLivesDetailEntity.ContentItem> contentList, displayList;
    private RelativeLayout loadMoreLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;

    private ImageView backButton;

    private Handler handler = new Handler();

    /**
     * Set from the "isFromTvb" extra; when true, onDestroy pauses playback and notifies the
     * previous screen to resume.
     */
    private boolean fromTvb = false;

    /**
     * While true, loadData sends a null operation so the server returns its default first page;
     * cleared after the first successful non-null page.
     */
    private boolean firstLoad = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newslistrela:
                // Tapping the empty-state panel puts it back into the spinner state before
                // retrying the load.
                updateLoadState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadData();
                break;
            case R.id.iv_videoback:
                finishActi(this, 1);
                break;
            case R.id.brocast_share:
                ShareSDKUtils.showShare(BroadcastDetailActivity.this, true, null, "", liveItem.getShareurl(), liveItem.getThumb(), liveItem.getName());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_detailive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The broadcast arrives as a serializable "entity" extra; without it the activity finishes
        // here, and initView and afterViewInit return early on the same null check.
        if (getIntent() != null) {
            liveItem = (TvLivesEntity.TvLiveItem) getIntent().getSerializableExtra("entity");
            fromTvb = getIntent().getBooleanExtra("isFromTvb", false);
        }
        if (liveItem == null) {
            finishActi(this, 1);
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(android.os.PowerManager.FULL_WAKE_LOCK, "My Lock");
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        this.registerReceiver(networkReceiver, intentFilter);
        contentList = new ArrayList<>();
        displayList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        if (liveItem == null) return;
        pullListView = (PullToRefreshListView) findView(R.id.newslistview);
        // Pull-up gesture loading is off; more items load on scroll instead, through
        // onPullUpToRefresh.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new PullRefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        broadcastView = (BroadcastView) findView(R.id.rl_audioalbum);
        // Aspect ratio of the player area comes from the broadcast's rate, falling back to 16:9
        // when none is given.
        BroadcastView.Ratio ratio = broadcastView.new Ratio();
        if (liveItem.getRate() != null) {
            ratio.setWidth(liveItem.getRate().getX());
            ratio.setHeight(liveItem.getRate().getY());
        } else {
            ratio.setWidth(16);
            ratio.setHeight(9);
        }
        broadcastView.setR(ratio);
        shareButton = (ImageView) broadcastView.findViewById(R.id.brocast_share);
        shareButton.setOnClickListener(this);

        backButton = (ImageView) broadcastView.findViewById(R.id.iv_videoback);
        backButton.setOnClickListener(this);

        listView.setSelector(new BitmapDrawable());
        // The adapter starts empty; showEntity and markPlayingItem replace its data later.
        adapter = new BroadcastListAdapter2(this, new ArrayList<TvLivesDetailEntity.ContentItem>(), 2);
        adapter.setOnItemClickListener(this);
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        loadMoreLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadMoreLayout.setOnClickListener(this);
        loadMoreLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
    }

    @Override
    protected void afterViewInit() {
        if (liveItem == null) return;
        // Only the onUpdateUI method is subscribed, for EBAudioUIEntity events from the audio
        // service.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
        // Order matters: the live stream starts playing before the first list page loads, and the
        // poll is posted last so its first run happens right after.
        playNext();
        loadData();
        handler.post(refreshRunnable);
    }

    private void playNext() {
        // Wraps the whole live item so the audio service plays the broadcast's live stream, in
        // contrast to playItem, which sends a single item's URL and name.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(liveItem)));
    }

    private void pausePlay() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
    }

    /**
     * Ends both pull indicators whatever the direction; the "last updated" label is only changed
     * on success.
     */
    private void finishRefresh(boolean isSetTime) {
        loading = false;
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        if (isSetTime) {
            updateRefreshTime();
        }
    }

    private void updateRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(text);
    }

    private void showMessage(int showTxtID, int StateID) {
        ToastUtils.show(BroadcastDetailActivity.this, getString(showTxtID));
        updateLoadState(getString(StateID), R.drawable.loading_cup);
    }

    //判断是否有数据
    private void updateLoadState(String txt, int rouceID) {
        // Once the adapter holds rows, the panel is hidden and the text is not applied; otherwise
        // R.drawable.loading shows the spinner, and any other drawable is shown as a still image.
        if (hasData()) {
            loadMoreLayout.setVisibility(View.GONE);
        } else {
            loadMoreLayout.setVisibility(View.VISIBLE);
            if (rouceID == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(rouceID);
            }
            loadText.setText(txt);
        }
    }

    private boolean hasData() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 60-second poll so no callback runs against the destroyed activity.
        handler.removeCallbacks(refreshRunnable);
        this.unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
        // Only when opened from the TV screen is playback paused and TV_BROADCAST_ONRESUME posted
        // with the live item.
        if (fromTvb) {
            pausePlay();
            EventBus.getDefault().post(new EBTvBroadcastUIEntity(EBTvBroadcastUIEntity.TV_BROADCAST_ONRESUME, liveItem, true));
        }
    }

    public void onUpdateUI(EBAudioUIEntity data) {
        if (broadcastView != null) {
            broadcastView.handleAudioEvent(data);
        }
        // When an item finishes, the screen returns to the live stream: the selection is dropped
        // by rebuilding displayList from contentList, and the live item is played again.
        if (data.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            isPlayingItem = false;
            displayList.clear();
            displayList = ContentListUtils.decode(ContentListUtils.encode(contentList));
            adapter.setData(displayList);
            broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
            playNext();
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager con = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = con.getActiveNetworkInfo();
            // A missing or unavailable active network only shows a toast; it does not stop
            // playback.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                ToastUtils.show(BroadcastDetailActivity.this, getResources().getString(R.string.current_no_internet));
            }
            NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            // On a mobile connection the player is asked to recheck the network before it plays.
            if (mobile && broadcastView != null && liveItem != null) {
                broadcastView.checkNetworkAndPlay();
            }
        }
    };

    public void loadData() {
        // A request already running, for example a poll, makes this call just close the pull
        // indicators and return, so the user's gesture does nothing.
        if (loading) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            return;
        }
        // The direction of the page comes from the last gesture; pullDown stays false for the
        // first load and for taps on the empty-state panel.
        String operation = pullDown ? "down" : "up";
        if (firstLoad) operation = null;
        loading = true;
        long startTime = 0;
        // The paging anchor is a start time: pull-up sends the last loaded item's start time, and
        // pull-down sends the first item's start time. With items starting at 100, 200 and 300,
        // pull-up sends 300 and pull-down sends 100; an empty list sends 0.
        if (contentList != null && contentList.size() > 0 && !pullDown) {
            startTime = contentList.get(contentList.size() - 1).getStarttime();
        } else if (contentList != null && contentList.size() > 1 && pullDown) {
            startTime = contentList.get(0).getStarttime();
        }
        TvLivesManager.getInstance().loadLiveContent(this, operation, startTime, new BrokeApi.LoadCallback() {
            @Override
            public void onFailure(String errorSr) {
                finishRefresh(false);
                showMessage(R.string.dataisfail, R.string.load_fail);
            }

            @Override
            public void onSuccess(TvLivesDetailEntity entity) {
                finishRefresh(true);
                // The panel is hidden first; updateLoadState below only shows it again if the
                // adapter is still empty.
                loadMoreLayout.setVisibility(View.GONE);
                if (entity == null || entity.getList() == null) {
                    updateLoadState(getString(R.string.load_fail_null), R.drawable.comment_nodata);
                } else {
                    firstLoad = false;
                    showEntity(entity);
                }
            }
        }, liveItem.getId());
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData();
            // Reposts itself every 60000 ms until onDestroy removes it.
            handler.postDelayed(refreshRunnable, 60000);
        }
    };

    public void refreshData() {
        if (loading) return;
        loading = true;
        // Always asks for the default page (null operation, start time 0) and uses it only to find
        // the on-air item, never to add rows.
        TvLivesManager.getInstance().loadLiveContent(this, null, 0, new BrokeApi.LoadCallback() {
            @Override
            public void onFailure(String errorSr) {
                loading = false;
            }

            @Override
            public void onSuccess(TvLivesDetailEntity entity) {
                loading = false;
                if (entity != null && entity.getList() != null) {
                    markPlayingItem(entity.getList());
                }
            }
        }, liveItem.getId());
    }

    private void markPlayingItem(List<TvLivesDetailEntity.ContentItem> list) {
        TvLivesDetailEntity.ContentItem mixItem, serviceItem = null;
        // Takes the first server item flagged as playing; if none is flagged, nothing changes.
        for (int i = 0; i < list.size(); i++) {
            mixItem = list.get(i);
            if (mixItem.isPlaying()) {
                serviceItem = mixItem;
                break;
            }
        }
        if (serviceItem != null) {
            // Matches by start time. Local items before the match are marked played and not
            // playing, the match is marked playing, and items after it are left as they were. With
            // local start times 100, 200 and 300 and a server item at 200, item 100 becomes
            // played, 200 playing and 300 stays unchanged. With no match, every local item is
            // marked played.
            for (int localIndex = 0; localIndex < contentList.size(); localIndex++) {
                TvLivesDetailEntity.ContentItem localItem = contentList.get(localIndex);
                if (localItem.getStarttime() == serviceItem.getStarttime()) {
                    localItem.setPlaying(true);
                    localItem.setIsplayed(false);
                    contentList.set(localIndex, localItem);
                    break;
                }
                localItem.setPlaying(false);
                localItem.setIsplayed(true);
                contentList.set(localIndex, localItem);
            }
            // While the user plays a chosen item, the displayed list is left alone so the
            // selection highlight is kept; contentList still gets the new flags.
            if (!isPlayingItem) {
                displayList.clear();
                displayList = ContentListUtils.decode(ContentListUtils.encode(contentList));
                adapter.setData(displayList);
            }
        }
    }

    private void showEntity(TvLivesDetailEntity entity) {
        if (pullDown) {
            // Older or newer pages are prepended on pull-down and appended otherwise, which keeps
            // contentList in the order the anchors in loadData rely on.
            contentList.addAll(0, entity.getList());
            if (!entity.isPull_down()) {
                // When the server reports nothing more above, the pull-down gesture is switched
                // off for good.
                pullListView.setPullRefreshEnabled(false);
                canPullDown = false;
            } else {
                canPullDown = true;
            }
        } else {
            contentList.addAll(entity.getList());
            if (!entity.isPull_up()) {
                canPullUp = false;
                // When the server reports nothing more below, the list's scroll loading is told
                // there is no more data.
                pullListView.setHasMoreData(false);
            } else {
                canPullUp = true;
            }
        }
        displayList.clear();
        // displayList is rebuilt on every page, which drops any selection flags set on the
        // previous displayList.
        displayList = ContentListUtils.decode(ContentListUtils.encode(contentList));
        if (contentList != null && contentList.size() > 0) {
            adapter.setData(displayList);
        } else {
            updateLoadState(getString(R.string.load_fail_null), R.drawable.comment_nodata);
        }

    }

    @Override
    public void onItemClick(TvLivesDetailEntity.ContentItem entity, int position) {
        // A negative position means the user left a chosen item: the live stream info is restored
        // and the list is rebuilt without a selection. The entity passed then is still played by
        // playItem below.
        if (position < 0) {
            isPlayingItem = false;
            broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
            adapter.setData(ContentListUtils.decode(ContentListUtils.encode(contentList)));
        } else {
            // Items with no video URL are ignored, so playback and the selection stay as they are.
            if (entity.getVideo_url() == null || entity.getVideo_url().length() <= 0)
                return;
            isPlayingItem = true;
            broadcastView.setAudioInfo(liveItem.getThumb(), entity.getVideo_url(), entity.getName());
            selectPosition(position);
            adapter.setData(displayList);
        }
        playItem(entity);
    }

    private void selectPosition(int position) {
        // Exactly the item at position is marked selected and every other one is cleared; a
        // position past the end clears them all.
        for (int i = 0; i < displayList.size(); i++) {
            TvLivesDetailEntity.ContentItem item = displayList.get(i);
            if (i == position) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            displayList.set(i, item);
        }
    }

    private void playItem(TvLivesDetailEntity.ContentItem entity) {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(entity.getVideo_url(), entity.getName())));
    }

    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Direction is recorded even when loading is disabled, so a later panel tap keeps the
            // last gesture's direction.
            pullDown = true;
            if (canPullDown) {
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            pullDown = false;
            if (canPullUp) {
                loadData();
            }
        }
    }
}
