/*
 * Shows live TV and radio channels in a pull-to-refresh list whose first header holds either a
 * video player (BroadcastTvView) or an audio player view (BroadcastView). A pull-down refresh
 * calls loadTvLives, and handleTvLives then reads the entity's type string: "3" gives TV and radio
 * with a TV/broadcast switch header, "1" gives TV only, "4" shows the empty state, and any other
 * value gives radio only. Video is played directly through the player view. Audio is driven by
 * EventBus messages to AudioPlayerService. A five-minute refreshTask re-fetches the data but only
 * swaps list contents through refreshListData. Setup runs initData, then initView, then
 * afterViewInit, and onDestroy undoes the receiver, timer, wake lock and event registration.
 */
package com.drabetro.cloud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.activities.BroadcastTvDetailLiveActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.adapters.BroadcastListAdapter;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.api.callback.TvLivesCallback;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBTvBroadcastUIEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BroadcastTvView;
import com.drabetro.cloud.views.BroadcastView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, scroll, item-click and adapter item-select listener, so every button and
 * the list route into the methods below.
 */
public class TelevisionFragment extends BaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BroadcastListAdapter.ItemSelectListener {
	/**
	 * Aspect ratio of the item last tapped in onItemClick; onUpdateUI applies it when a detail
	 * screen asks the embedded radio player to resume.
	 */
	private BroadcastView.Ratio broadcastRatio;
	private PullToRefreshListView refreshListView;
	private RelativeLayout loadMoreContainer;
	private ListView listView;
	private BroadcastListAdapter listAdapter;
	private ImageView loadMoreIcon;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	/**
	 * Full wake lock created in initData; it is acquired in onFragmentResume and released in
	 * onFragmentPause and onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Handle of the latest loadTvLives request, kept so onTabPauseFragment and onDestroy can
	 * cancel it.
	 */
	private com.drabetro.ctmediacloud.OpenCmsClient apiRequest;
	/**
	 * Runs refreshTask and the deferred radio start on the thread that created the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * Time of the last successful refresh, in whole seconds.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Blocks overlapping loadTvLives calls; finishRefresh and onTabPauseFragment clear it.
	 */
	private boolean isRequesting = false;
	/**
	 * After a tab pause, this holds whether the video was already paused before the tab switch;
	 * resumePlayback and handleTvLives start playback only when it is false.
	 */
	private boolean isPausedByTab = false;
	/**
	 * Set true by setUserVisibleHint(true) and onTabResumeFragment, and false by
	 * onTabPauseFragment; handleTvLives autoplays video only while it is true.
	 */
	private boolean isTabVisible = false;
	/**
	 * Key under which the refresh time is saved.
	 */
	private String catId;
	private Context appContext;
	private LinearLayout tvTabLayout;
	/**
	 * Holds exactly one player at a time. Callers remove all children before adding the other
	 * player, because an Android view can have only one parent.
	 */
	private LinearLayout headerContainer;
	private View broadcastHeaderView;
	private ImageView tvShareButton;
	private ImageView broadcastShareButton;
	private ImageView tvBackButton;
	private ImageView broadcastBackButton;
	private ImageView tvZoomButton;
	/**
	 * Second list header carrying the in-list TV/broadcast buttons; it stays in the list only for
	 * type "3".
	 */
	private View tableHeaderView;
	private View tvPlayerContainer;
    private BroadcastTvView tvPlayerView;
    private BroadcastView broadcastView;
	private SurfaceView surfaceView;
	private RelativeLayout topTabLayout;
	private SlideViewPager slideViewPager;
	private boolean isFullScreen;
	/**
	 * TV channels from the last response; the first entry supplies tvVideoUrl and tvVideoName.
	 */
	private List<TvLivesEntity.TvLiveItem> streamItems;
	private String tvVideoUrl;
	private String tvVideoName;
	private RadioButton tvTopButton;
	private RadioButton broadcastTopButton;
	private RadioButton tvTabButton;
	private RadioButton broadcastTabButton;
	/**
	 * Radio channels from the last response; the first entry supplies the radio URL, thumb and
	 * name.
	 */
	private List<TvLivesEntity.TvLiveItem> radioItems;
	private String radioVideoUrl;
	private String radioName;
	private String radioThumb;
	/**
	 * First radio item, or null when the radio list is empty; playBroadcastAudio ignores null.
	 */
	private TvLivesEntity.TvLiveItem currentRadioItem;
	/**
	 * Type string of the last handled response. It decides the header offset in onItemClick, the
	 * autoplay rules and whether video counts as playable.
	 */
	private String liveType;
	/**
	 * Last handled entity, read by networkReceiver to decide which player to notify.
	 */
	private TvLivesEntity currentEntity;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_videoback:
				// Only requests portrait; onConfigurationChanged then restores the normal layout.
				setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			// The zoom button toggles between portrait and landscape by the isFullScreen flag.
			case R.id.viewzoom:
				if (isFullScreen) {
					setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			// Tapping the empty-state icon shows the spinner state before requesting, so the
			// overlay gives feedback while the request runs.
			case R.id.add_load_image:
				// 显示 loading 状态
				showLoadState(appContext.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
				// 获取数据
				loadTvLives();
				break;
			// Top overlay TV button. Both button pairs are checked so the overlay and the in-list
			// header agree, then the TV player replaces the radio view and restarts on the first
			// stream.
			case R.id.tv_button:
				tvTopButton.setChecked(true);
				tvTabButton.setChecked(true);
				listAdapter.setList(streamItems);
				headerContainer.removeAllViews();
				headerContainer.addView(tvPlayerContainer);
				tvPlayerView.setVideo(tvVideoUrl, tvVideoName);
				tvPlayerView.play();
                // Always true right after setChecked. The chosen pair is disabled so another tap
                // cannot restart the stream, and the broadcast pair is re-enabled.
                if (tvTopButton.isChecked()) {
                    pauseAudioService();
                    tvTopButton.setEnabled(false);
                    tvTabButton.setEnabled(false);
                    broadcastTopButton.setEnabled(true);
                    broadcastTabButton.setEnabled(true);
                }
				break;
			case R.id.broadcast_button:
				broadcastTabButton.setChecked(true);
				broadcastTopButton.setChecked(true);
				// The overlay is hidden on switching to radio; onScroll shows it again once the
				// headers scroll away.
				tvTabLayout.setVisibility(View.GONE);
				listAdapter.setList(radioItems);
                if (broadcastTopButton.isChecked()) {
                    // The video is released before radio starts, so the two players never run
                    // together.
                    tvPlayerView.release();
                    broadcastTopButton.setEnabled(false);
                    broadcastTabButton.setEnabled(false);
                    tvTabButton.setEnabled(true);
                    tvTopButton.setEnabled(true);
                }
				headerContainer.removeAllViews();
				// Index 0 places the radio view first inside the header container.
				headerContainer.addView(broadcastView.getParentView(), 0);
				broadcastView.setAudioInfo(radioThumb, radioVideoUrl, radioName);
				playBroadcastAudio(currentRadioItem);
				break;
			// In-list TV button. Only the tab pair is checked here; onScroll copies the choice to
			// the top pair when the overlay appears.
			case R.id.bton_tv:
				tvTabButton.setChecked(true);
				headerContainer.removeAllViews();
				headerContainer.addView(tvPlayerContainer);
				// Makes the TV container visible again if it had been hidden.
				if (tvPlayerContainer.getVisibility() == View.GONE) {
					tvPlayerContainer.setVisibility(View.VISIBLE);
				}
                if (tvTabButton.isChecked()) {
                    pauseAudioService();
                    tvTabButton.setEnabled(false);
                    broadcastTabButton.setEnabled(true);
                }
				tvPlayerView.setVideo(tvVideoUrl, tvVideoName);
				tvPlayerView.play();
				listAdapter.setList(streamItems);
				break;
			// In-list broadcast button, doing the same switch as the top broadcast button without
			// touching the top pair or the overlay.
			case R.id.bton_broadcast:
				broadcastTabButton.setChecked(true);
                if (broadcastTabButton.isChecked()) {
                    tvPlayerView.release();
                    tvTabButton.setEnabled(true);
                    broadcastTabButton.setEnabled(false);
                }
				listAdapter.setList(radioItems);
				headerContainer.removeAllViews();
				headerContainer.addView(broadcastView.getParentView(), 0);
				broadcastView.setAudioInfo(radioThumb, radioVideoUrl, radioName);
				playBroadcastAudio(currentRadioItem);
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_television;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without arguments the category key becomes "-1", so the saved refresh time still has a
		// key.
		catId = getArguments() != null ? getArguments().getString("catID") : "-1";
		// 设置上下文
		appContext = currentActivity;
		// PowerManager.WAKE_LOCK：CPU开启
		wakeLock = ((PowerManager) currentActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		// 网络接收
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		appContext.registerReceiver(networkReceiver, intentFilter);
	}

	@Override
	protected void initView(View view) {
        // Looked up on the host activity rather than the fragment's layout; they are used only by
        // setChromeVisible for the two home activities.
        topTabLayout = (RelativeLayout) currentActivity.findViewById(R.id.top_tap);
        slideViewPager = (SlideViewPager) currentActivity.findViewById(R.id.card_news_container_slideViewPager);
        tvTopButton = (RadioButton)findView(R.id.tv_button);
        broadcastTopButton = (RadioButton)findView(R.id.broadcast_button);
        // The top broadcast button starts unchecked.
        broadcastTopButton.setChecked(false);
        tvTopButton.setOnClickListener(this);
        broadcastTopButton.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) this.findView(R.id.newslistview);
		// 不允许上拉加载
		refreshListView.setPullLoadEnabled(false);
		// 不允许滑动加载
		refreshListView.setScrollLoadEnabled(false);
		listView = refreshListView.getRefreshableView();
		// 设置下拉刷新
		refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		tvTabLayout = (LinearLayout)findView(R.id.tv_ll);
		// Inflated without a parent because it is attached later as a list header.
		broadcastHeaderView = LayoutInflater.from(currentActivity).inflate(R.layout.tv_broadcast_layout, null);
		headerContainer = (LinearLayout)broadcastHeaderView.findViewById(R.id.tv_broadcast);
		tvPlayerContainer = LayoutInflater.from(currentActivity).inflate(R.layout.broadcast_tv, null);
		tvPlayerView = (BroadcastTvView)tvPlayerContainer.findViewById(R.id.tv_exoplayer_view);
		surfaceView = (SurfaceView) tvPlayerView.findViewById(R.id.surface_view);
		tvShareButton = (ImageView)tvPlayerView.findViewById(R.id.tv_share);
		tvZoomButton = (ImageView)tvPlayerView.findViewById(R.id.viewzoom);
		tvShareButton.setVisibility(View.GONE);
        // Built in code, not inflated; its parent view is what gets placed in the header
        // container.
        broadcastView = new BroadcastView(appContext);
		broadcastShareButton = (ImageView)broadcastView.findViewById(R.id.brocast_share);
		broadcastShareButton.setVisibility(View.GONE);
		broadcastBackButton = (ImageView)broadcastView.findViewById(R.id.iv_videoback);
		broadcastBackButton.setVisibility(View.GONE);
		tableHeaderView = LayoutInflater.from(currentActivity).inflate(R.layout.tv_broadcast_table, null);
		// The TV player is the first header content until handleTvLives decides otherwise.
		headerContainer.addView(tvPlayerContainer);
		tvTabButton = (RadioButton)tableHeaderView.findViewById(R.id.bton_tv);
        // The TV tab starts disabled, so tapping the already chosen side does nothing.
        tvTabButton.setEnabled(false);
		broadcastTabButton = (RadioButton)tableHeaderView.findViewById(R.id.bton_broadcast);
		tvTabButton.setOnClickListener(this);
		broadcastTabButton.setOnClickListener(this);
		tvBackButton = (ImageView)tvPlayerView.findViewById(R.id.iv_videoback);
		tvBackButton.setOnClickListener(this);
		tvBackButton.setVisibility(View.GONE);
		// Routes the player's own buttons (zoom, back) into onClick.
		tvPlayerView.setClickListener(this);
		listAdapter = new BroadcastListAdapter(currentActivity, new ArrayList<TvLivesEntity.TvLiveItem>(), imageLoader);
		listAdapter.setItemSelectListener(this);
		// Header order matters: the player header sits at list position 0 and the switch header at
		// position 1, which is why onItemClick subtracts 1 or 2.
		listView.addHeaderView(broadcastHeaderView);
		listView.addHeaderView(tableHeaderView);
		// An empty drawable as selector removes the pressed highlight from rows.
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnScrollListener(this);
		// Status overlay used by showLoadState for the loading, error and empty states.
		loadMoreContainer = (RelativeLayout) findView(R.id.newslistrela);
		loadMoreContainer.setOnClickListener(this);
		loadMoreIcon = (ImageView) findView(R.id.add_load_image);
		loadMoreIcon.setOnClickListener(this);
		loadMoreProgress = (ProgressBar) findView(R.id.add_load_progress);
		loadMoreText = (TextView) findView(R.id.add_load_text);
		loadMoreText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
	}

    @Override
    protected void afterViewInit() {
		// Posting runs fetchTvLives at once and then every five minutes, alongside the full load
		// that reloadData starts.
		handler.post(refreshTask);
        // Events are delivered to the methods named onUpdateUI, one for each registered event
        // class.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
		EventBus.getDefault().register(this, "onUpdateUI", EBTvBroadcastUIEntity.class);
		reloadData();
    }

	// 设置屏幕的方向
	private void setScreenOrientation(int orientation){
		currentActivity.setRequestedOrientation(orientation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the list headers. For types "1" and "2" one header is subtracted, so
		// position 1 is item 0. Otherwise two are subtracted, so for type "3" position 2 is item
		// 0. Taps on headers return early.
		if (listAdapter.getCount() > 0) {
			TvLivesEntity.TvLiveItem item;
			if ("1".equals(liveType) || "2".equals(liveType)) {
				if (position < 1) {
					return;
				}
				item = (TvLivesEntity.TvLiveItem) listAdapter.getItem(position - 1);
			} else {
				if (position < 2) {
					return;
				}
				item = (TvLivesEntity.TvLiveItem) listAdapter.getItem(position - 2);
			}
			// An item without a rate falls back to 16:9; the ratio is kept for onUpdateUI when the
			// detail screen returns.
			broadcastRatio = broadcastView.new Ratio();
			if (item.getRate() != null) {
				broadcastRatio.setWidth(item.getRate().getX());
				broadcastRatio.setHeight(item.getRate().getY());
			} else {
				broadcastRatio.setWidth(16);
				broadcastRatio.setHeight(9);
			}
			// Live type 1 opens the TV detail screen and releases the embedded player first. Any
			// other type pauses radio and opens the broadcast detail screen with the isFromTvb
			// flag.
			if (item.getLive_type() == 1) {
				Intent intent = new Intent(currentActivity, BroadcastTvDetailLiveActivity.class);
				Bundle bunlde = new Bundle();
				bunlde.putSerializable("entity", item);
				intent.putExtras(bunlde);
                tvPlayerView.release();
				startActivity(intent);
			} else {
				pauseAudioService();
				Intent intent = new Intent(currentActivity, BroadcastDetailActivity.class);
				intent.putExtra("entity", item);
				intent.putExtra("isFromTvb", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending load, stops the repeating refresh and frees the player and wake lock
		// before the receiver and EventBus are detached.
		cancelApiRequest(apiRequest);
		handler.removeCallbacks(refreshTask);
        if (tvPlayerView != null) {
            tvPlayerView.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        appContext.unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
	}

	private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
			// Skips loading once the fragment is detached, since the callbacks use the activity
			// context.
			if (getActivity() != null){
				// 加载数据
				loadTvLives();
			}
		}

		/**
		 * Empty because pull-up loading is disabled in initView.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		}
	}

	// 结束刷新
	private void finishRefresh(boolean isSetTime) {
		// Clears the in-flight flag and ends both refresh animations. Only calls with isSetTime
		// true update the saved time and label.
		isRequesting = false;
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		if (isSetTime){
			saveRefreshTime();
		}
	}

    // 上次刷新时间
	private void saveRefreshTime() {
		// The label uses milliseconds, but the stored value is whole seconds; for example, 90,500
		// ms is saved as 90.
		String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(appContext).saveKey(catId, lastRefreshTime);
		refreshListView.setLastUpdatedLabel(label);
	}

    // 请求数据失败
	private void showLoadError(int showTextId, int stateId) {
		// The toast and the overlay use two different strings; the overlay gets the error icon.
		ToastUtils.show(appContext, appContext.getString(showTextId));
		showLoadState(appContext.getString(stateId), R.drawable.loading_cup);
	}

    /**
     * 操作加载状态布局  (当加载列表 出现数据为空,加载失败,正在加载等提示)
     */
	private void showLoadState(String text, int resourceId) {
		// The overlay appears only while hasListItems is false. The loading drawable id selects
		// the spinner instead of a static icon.
		if (hasListItems()) {
			loadMoreContainer.setVisibility(View.GONE);
		} else {
			loadMoreContainer.setVisibility(View.VISIBLE);
			if (resourceId == R.drawable.loading) {
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMoreIcon.setVisibility(View.GONE);
			} else {
				loadMoreIcon.setVisibility(View.VISIBLE);
				loadMoreProgress.setVisibility(View.GONE);
				loadMoreIcon.setImageResource(resourceId);
			}
			loadMoreText.setText(text);
		}
	}

    /**
     * 列表是否有数据
     */
	private boolean hasListItems() {
		// Needs more than three rows, so an adapter holding one to three items still counts as
		// empty; a null adapter also counts as empty.
		return listAdapter != null ? (listAdapter.getCount() > 3 ? true : false) : false;
	}

	private void loadTvLives() {
		// While a request is in flight, further calls are ignored until finishRefresh clears the
		// flag.
		if (!isRequesting) {
			isRequesting = true;
			apiRequest = TvLivesManager.getInstance().requestTvLives(appContext, new TvLivesCallback() {
				@Override
				public void onFailure(String errorSr) {
					// On failure the refresh time is left unchanged, an error toast and overlay
					// are shown, and the video player is released.
					finishRefresh(false);
					showLoadError(R.string.dataisfail, R.string.load_fail);
                    tvPlayerView.release();
				}

				@Override
				public void onSuccess(TvLivesEntity entity) {
					// On success the time is recorded and the overlay hidden; a null entity then
					// brings back the empty-state overlay if the list is short.
					finishRefresh(true);
					loadMoreContainer.setVisibility(View.GONE);
					if (entity != null) {
						// 处理数据
						handleTvLives(entity);
					} else {
						// 提示
						showLoadState(appContext.getString(R.string.load_fail_null), R.drawable.comment_nodata);
					}
				}
			});
		}
	}

    /**
     * Passes audio-service state updates to the radio view so its controls follow playback.
     */
    public void onUpdateUI(EBAudioUIEntity data) {
		if (broadcastView != null) {
    		broadcastView.handleAudioEvent(data);
		}
    }

	/**
	 * Only the resume status is handled. Radio restarts with the item from the event and the ratio
	 * saved by onItemClick; TV restarts on the stored first stream.
	 */
	public void onUpdateUI(EBTvBroadcastUIEntity data) {
		if (data.status == EBTvBroadcastUIEntity.TV_BROADCAST_ONRESUME){
			if (data.isBroadcast) {
				broadcastView.setR(broadcastRatio);
				broadcastView.setAudioInfo(data.tvLiveItem.getThumb(), data.tvLiveItem.getVideo(), data.tvLiveItem.getName());
				playBroadcastAudio(data.tvLiveItem);
			} else {
                tvPlayerView.setVideo(tvVideoUrl, tvVideoName);
				tvPlayerView.play();
			}
		}
	}

	/**
	 * 横竖屏切换: 横屏时全屏播放并隐藏其他视图, 竖屏时恢复这些视图
	 * @param newConfig 配置
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			switchToLandscape();
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			switchToPortrait();
		}
	}

	private void switchToLandscape() {
		// 设置全屏
		tvPlayerView.enterFullScreen();
		tvBackButton.setVisibility(View.VISIBLE);
		// 隐藏切换按钮和currentActivity上的列表标题
		setChromeVisible(View.GONE,false);
		tvZoomButton.setVisibility(View.GONE);
		// 清空适配器的数据
		listAdapter.setList(new ArrayList<TvLivesEntity.TvLiveItem>());
		refreshListView.setPullRefreshEnabled(false);
		listView.removeHeaderView(tableHeaderView);
		// Hides the status bar for fullscreen video.
		currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void switchToPortrait(){
		// 显示切换按钮
		setChromeVisible(View.VISIBLE,true);
		// 打开下拉刷新
		refreshListView.setPullRefreshEnabled(true);
		tvBackButton.setVisibility(View.GONE);
		tvZoomButton.setVisibility(View.VISIBLE);
		// 退出全屏模式
		tvPlayerView.exitFullScreen();
		// 重写给适配器数据
		listAdapter.setList(streamItems);
		// The switch header is re-added only for type "3", matching handleTvLives.
		if ("3".equals(liveType)) {
			// 给listview添加一个表头
			listView.addHeaderView(tableHeaderView);
		}
		// 退出全屏显示
		currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void setChromeVisible(int visibility,boolean isScroll) {

		// Each known host hides its own bottom tabs. Only the two home activities also hide the
		// top tab bar and lock or unlock paging through isScroll; other hosts are left as they
		// are.
		if (currentActivity instanceof HomeAppTabActivity){
			((HomeAppTabActivity)currentActivity).setTabVisibility(visibility);
			topTabLayout.setVisibility(visibility);
			slideViewPager.setScanScroll(isScroll);
		} else if (currentActivity instanceof PersonalToActivity){
			((PersonalToActivity)currentActivity).setTabVisibility(visibility);
		} else if (currentActivity instanceof NewServiceActivity){
			((NewServiceActivity)currentActivity).setTabVisibility(visibility);
		} else if (currentActivity instanceof FindNewsContainersActivity){
			((FindNewsContainersActivity)currentActivity).setTabVisibility(visibility);
		} else if (currentActivity instanceof HomeAppCardActivity){
			((HomeAppCardActivity)currentActivity).setTabVisibility(visibility);
			topTabLayout.setVisibility(visibility);
			slideViewPager.setScanScroll(isScroll);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For type "3", a first visible position of 1 or more means the player header has scrolled
		// away. The overlay then appears, with the top buttons copying the in-list choice and the
		// chosen one disabled.
		int position = listView.getFirstVisiblePosition();
		if (position >= 1 && "3".equals(liveType)) {
			if (broadcastTabButton.isChecked()) {
				broadcastTopButton.setChecked(true);
                broadcastTopButton.setEnabled(false);
                tvTopButton.setEnabled(true);
			} else {
				tvTopButton.setChecked(true);
                tvTopButton.setEnabled(false);
                broadcastTopButton.setEnabled(true);
			}
			tvTabLayout.setVisibility(View.VISIBLE);
		} else {
			tvTabLayout.setVisibility(View.GONE);
		}
	}

	private void handleTvLives(final TvLivesEntity entity) {
		// Saved first so onItemClick, onScroll and the playback helpers see the new type even if
		// the branches below return nothing.
		liveType = entity.getType();
		currentEntity = entity;
		if (liveType != null) {
			if ("3".equals(liveType)) {
				if (entity.getStream() != null) {
					// 将表头添加到listview中
					listView.removeHeaderView(tableHeaderView);
					listView.addHeaderView(tableHeaderView);
					// 比例设置
					BroadcastTvView.RatioConfig ratio = tvPlayerView.new RatioConfig();
					// 设置比例,如果后台返回的数据是空的,我们就设置一个默认的比例
					if (entity.getStream().size() != 0
                            && entity.getStream().get(0).getRate() != null) {
						ratio.setX(entity.getStream().get(0).getRate().getX());
						ratio.setY(entity.getStream().get(0).getRate().getY());
					} else {
						ratio.setX(16);
						ratio.setY(9);
					}
					// 为控件设置比例
					tvPlayerView.setR(ratio);
					// With no streams the URL and name become null, so the player gets no source.
					if (entity.getStream().size() == 0) {
						tvVideoUrl = null;
						tvVideoName = null;
					} else {
						tvVideoUrl = entity.getStream().get(0).getVideo();
						tvVideoName = entity.getStream().get(0).getName();
					}
					// 设置视频流的数据源
					streamItems = entity.getStream();
					// 判断电视按钮是否选中
					if (tvTabButton.isChecked()) {
						if (broadcastView != null) {
							pauseAudioService();
						}
						headerContainer.removeAllViews();
						headerContainer.addView(tvPlayerContainer);
						// 释放资源
						tvPlayerView.release();
                        // 设置视频路径和名称
                        tvPlayerView.setVideo(tvVideoUrl, tvVideoName);
						// Autoplay only when the tab is visible and was not paused by a tab
						// switch, so a background refresh stays silent.
						if(!isPausedByTab && isTabVisible){
							// 开始播放
							tvPlayerView.play();
						}
						listAdapter.setList(streamItems);
					}
				}
				if (entity.getRadio() != null) {
					// 比例设置
					BroadcastView.Ratio ratio = broadcastView.new Ratio();
					if (entity.getRadio().size() != 0
                            && entity.getRadio().get(0).getRate() != null) {
						ratio.setWidth(entity.getRadio().get(0).getRate().getX());
						ratio.setHeight(entity.getRadio().get(0).getRate().getY());
					} else {
						ratio.setWidth(16);
						ratio.setHeight(9);
					}
					broadcastView.setR(ratio);
					radioItems = entity.getRadio();
					if (entity.getRadio().size() == 0) {
						radioVideoUrl = null;
						radioThumb = null;
						radioName = null;
					} else {
						radioVideoUrl = entity.getRadio().get(0).getVideo();
						radioThumb = entity.getRadio().get(0).getThumb();
						radioName = entity.getRadio().get(0).getName();
					}
					// An empty radio list leaves no current item.
					currentRadioItem = entity.getRadio().size() == 0 ? null
							: entity.getRadio().get(0);

                    // The audio service is started before any play event is posted to it.
                    startAudioService();
					// 广播按钮选中时设置广播数据并播放
                    if (broadcastTabButton.isChecked() && !broadcastView.isPlaying && currentRadioItem != null) {
                        broadcastView.setAudioInfo(radioThumb, radioVideoUrl, radioName);
                        playBroadcastAudio(currentRadioItem);
                    }
					if (broadcastTabButton.isChecked()){
						listAdapter.setList(radioItems);
					}
				}
			} else if ("1".equals(liveType)) {
				// TV-only response: the TV player takes the header whatever tab is checked, and
				// the switch header is removed.
				if (entity.getStream() != null) {
					// An empty stream list leaves no video to prepare.
					if (entity.getStream().size() == 0) {
						tvVideoUrl = null;
						tvVideoName = null;
					} else {
						tvVideoUrl = entity.getStream().get(0).getVideo();
						tvVideoName = entity.getStream().get(0).getName();
					}
					streamItems = entity.getStream();
					// 当电视按钮被选中时重新设置视频并刷新列表
					if (tvTabButton.isChecked()) {
						tvPlayerView.release();
						tvPlayerView.setVideo(tvVideoUrl, tvVideoName);
						if(!isPausedByTab && isTabVisible){
							tvPlayerView.play();
						}
                        listAdapter.setList(streamItems);
					}
					headerContainer.removeAllViews();
					headerContainer.addView(tvPlayerContainer);
					listView.removeHeaderView(tableHeaderView);
				}
			} else if ("4".equals(liveType)) {
				// Type "4" has no channels and only shows the empty state.
				showLoadState(appContext.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			} else {
				if (entity.getRadio() != null) {
					if (entity.getRadio().size() == 0) {
						radioVideoUrl = null;
						radioThumb = null;
						radioName = null;
					} else {
						radioVideoUrl = entity.getRadio().get(0).getVideo();
						radioThumb = entity.getRadio().get(0).getThumb();
						radioName = entity.getRadio().get(0).getName();
					}
					headerContainer.removeAllViews();
					headerContainer.addView(broadcastView.getParentView(), 0);

                    startAudioService();

                    // The first station starts from a posted task, so it runs after this method
                    // returns and after startAudioService was called; an empty list plays nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (entity.getRadio().size() != 0) {
                                playBroadcastAudio(entity.getRadio().get(0));
                            }
                        }
                    });
					broadcastView.setAudioInfo(radioThumb, radioVideoUrl, radioName);
					radioItems = entity.getRadio();
					listAdapter.setList(radioItems);
				}
                // In radio-only mode the TV player is released and the switch header removed.
                if (tvPlayerView != null) {
                    tvPlayerView.release();
                }
                listView.removeHeaderView(tableHeaderView);
			}
		}
	}

    private void pauseAudioService(){
        // Audio control goes only through EventBus, so the fragment never holds a reference to the
        // service.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
    }

    private void playBroadcastAudio(TvLivesEntity.TvLiveItem tvLiveItem){
        // An empty radio list leaves no item to play.
        if (tvLiveItem == null) {
            return;
        }
        // Asks the service to switch to and play the given station.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(tvLiveItem)));
    }

	@Override
	public void onTabPauseFragment() {
		super.onTabPauseFragment();
		if (surfaceView != null) {
			// Hiding the surface while the tab is in the background stops it from covering other
			// tabs.
			surfaceView.setVisibility(View.GONE);
		}

		if(refreshListView != null){
			// 取消刷新
			finishRefresh(true);
		}
		// 停止加载
		cancelApiRequest(apiRequest);
		// 是否请求数据
		isRequesting = false;
		// Order matters: the flag is set first, then pausePlayback overwrites it with the player's
		// earlier state. For example, if video was playing it becomes false and resume restarts
		// it, and if the user had paused it stays true.
		isPausedByTab = true;
		isTabVisible = false;
		// 暂停播放
		pausePlayback();
	}

	@Override
	public void onTabResumeFragment() {
		super.onTabResumeFragment();
		if (surfaceView != null) {
			surfaceView.setVisibility(View.VISIBLE);
		}

		// Inside FindNewsContainersActivity only the wake lock and playback are resumed. Elsewhere
		// the pause flag is cleared and a full reload rebuilds and replays the header.
		if(currentActivity instanceof FindNewsContainersActivity){
			// 直播在发现中
			onFragmentResume();
		} else {
			// 恢复播放
			isPausedByTab = false;
			reloadData();
		}
		isTabVisible = true;
	}

    private void startAudioService() {
        // The extra asks the audio service to show its notification.
        Intent startAudioIntent = new Intent(currentActivity, AudioPlayerService.class);
        startAudioIntent.putExtra("hasNotification", true);
        currentActivity.startService(startAudioIntent);
    }

    /**
     * 获取电视直播
     */
    private void fetchTvLives() {
		// 从网络获取电视直播
        TvLivesManager.getInstance().requestTvLives(appContext, new TvLivesCallback() {
			@Override
			public void onFailure(String errorSr) {

			}

			@Override
			public void onSuccess(TvLivesEntity entity) {
				if(entity != null){
					// 刷新数据
					refreshListData(entity);
				}
			}
		});
    }

    /**
     * Follows the same type branches as handleTvLives but only replaces list data; players,
     * headers and URLs are left alone.
     */
    private void refreshListData(TvLivesEntity entity) {
        String type = entity.getType();
        if (type != null) {
			if ("3".equals(type)) {
				if (entity.getStream() != null) {
					streamItems = entity.getStream();
					// 当电视按钮被选中时刷新列表
					if (tvTabButton.isChecked()) {
						listAdapter.setList(streamItems);
					}
				}

				if (entity.getRadio() != null) {
					radioItems = entity.getRadio();
					// 当广播按钮被选中时刷新列表
					if (broadcastTabButton.isChecked()){
						listAdapter.setList(radioItems);
					}
				}
			} else if (type.equals("1")) {
				if (entity.getStream() != null) {
					streamItems = entity.getStream();
					// TV-only data always replaces the list, since no tab choice exists for this
					// type.
					listAdapter.setList(streamItems);
				}
			} else if (!type.equals("4")) {
				if (entity.getRadio() != null){
					radioItems = entity.getRadio();
					listAdapter.setList(radioItems);
				}
			}
		}
    }

    /**
     * Called by the adapter when a radio row's own control is used; updates the radio view and
     * plays that station directly.
     */
    @Override
    public void onRadioItemSelected(TvLivesEntity.TvLiveItem tvLiveItem) {
        // An item without a rate falls back to 16:9, as in handleTvLives.
        BroadcastView.Ratio ratio = broadcastView.new Ratio();
        if (tvLiveItem.getRate() != null) {
            ratio.setWidth(tvLiveItem.getRate().getX());
            ratio.setHeight(tvLiveItem.getRate().getY());
        } else {
            ratio.setWidth(16);
            ratio.setHeight(9);
        }
        broadcastView.setR(ratio);
        broadcastView.setAudioInfo(tvLiveItem.getThumb(), tvLiveItem.getVideo(), tvLiveItem.getName());
        playBroadcastAudio(tvLiveItem);
    }

	@Override
	public void reloadData() {
		super.reloadData();
		// 下拉刷新
		if (refreshListView != null){
			// Starts a pull-down refresh in code after a 50 ms delay; the RefreshListener set in
			// initView handles it.
			refreshListView.doPullRefreshing(true, 50L);
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断网络
			ConnectivityManager conManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 2G/3G网络状态
			NetworkInfo mobileInfo = conManger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// True when mobile data is connected or connecting; only then is radio asked to
			// recheck.
			boolean umobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
			// 获取活动的网络连接信息
			NetworkInfo info = conManger.getActiveNetworkInfo();
			// The toast is shown when no active network exists or it is unavailable; the player
			// checks below still run.
			if (info == null || !info.isAvailable()) {
				// 提示当前没有网络
				ToastUtils.show(appContext, currentActivity.getString(R.string.current_no_internet));
			}
			//处理正在播放视频的状态
            if (tvPlayerView != null && currentEntity != null
					&& tvTabButton.isChecked() && (currentEntity.getType().equals("3")
							|| currentEntity.getType().equals("1"))) {
                tvPlayerView.onNetworkChanged();
			}

            // Radio rechecks only on mobile data, with the broadcast side chosen and a type that
            // has radio ("3" or "2").
            if (umobile && broadcastView != null && currentEntity != null
					&& broadcastTabButton.isChecked() && (currentEntity.getType().equals("3")
							|| currentEntity.getType().equals("2"))) {
                broadcastView.checkNetworkAndPlay();
			}
		}
	};

	// 每5分钟刷新一次列表数据
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			fetchTvLives();
			// Reposts itself every 300,000 ms, which is five minutes, until onDestroy removes it.
			handler.postDelayed(this, 300000L);
		}
	};

	private void pausePlayback() {
		if (isPlayableStream()) {
			// Records whether the video was already paused before pausing it, so resumePlayback
			// does not start video the user had paused.
			isPausedByTab = tvPlayerView.isPaused();
			tvPlayerView.pause(true);
		}
	}

	private void resumePlayback() {
		if(isPlayableStream()){
			// Resumes only video that this fragment paused itself.
			if (!isPausedByTab) {
				tvPlayerView.resume(false);
			}
		}
	}

	private boolean isPlayableStream() {
		// Only types "1" and "3" carry video, so only they count as playable.
		if (tvPlayerView != null && ("1".equals(liveType) || "3".equals(liveType))) {
			return true;
		}
		return false;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// 暂停播放
		pausePlayback();
		// Pauses video and lets the screen sleep while the fragment is not shown.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// 获取唤醒锁
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		if (tvTabButton.isChecked()) {
			resumePlayback();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the visible case is recorded here; onTabPauseFragment clears the flag.
		if (isVisibleToUser){
			isTabVisible = true;
		}
	}

}
