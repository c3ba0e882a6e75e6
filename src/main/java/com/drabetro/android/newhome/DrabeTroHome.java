/*
 * Hosts a tabbed news, picture or video home screen chosen by the intent's "type" extra, and lets
 * the user edit which news channels are subscribed. onCreate runs initData, then initViews
 * (header, channels, pager in that order), then updateTitle, and finally schedules an update task
 * if the app config reports a new version. setupPagers picks the pager adapter for the content
 * type and sets the sliding menu mode from the channel count; lockSlidingMenu and restoreMenuMode
 * switch between that saved mode and a locked one around menu toggles and pager touches. Channel
 * edits move items between two grids and are saved and reapplied when the edit panel is closed.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragChannelAdapter;
import com.drabetro.adapter.NewsPagerAdapter;
import com.drabetro.adapter.OtherChannelAdapter;
import com.drabetro.adapter.PicturePagerAdapter;
import com.drabetro.adapter.VideoPagerAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.config.Config;
import com.drabetro.db.ChannelDao;
import com.drabetro.model.AccountManager;
import com.drabetro.model.AppConfig;
import com.drabetro.model.ChannelItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.drabetro.util.ActivityManager;
import com.drabetro.util.AppUtils;
import com.drabetro.util.MessageUtils;
import com.drabetro.util.TipUtils;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.viewpagerindicator.TabPageIndicator;
import com.drabetro.view.drag.DragHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 新闻频道管理
 * 
 */
public class DrabeTroHome extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	// Constants
	private final int startIndex = 0;

	// 定义ViewPager对象
	public static ViewPager viewPager;

	// 定义各个界面
	ViewPager contentPager;
	/**
	 * Only the adapter matching contentType is created in setupPagers; the other two stay null.
	 */
	NewsPagerAdapter newsPagerAdapter;
	PicturePagerAdapter pictureAdapter;
	VideoPagerAdapter videoAdapter;

	// 用户频道适配器
	private DragChannelAdapter channelAdapter;

	// 其他频道适配器
	private OtherChannelAdapter otherChannelAdapter;
	/**
	 * For news, filled by loadChannels with a pinned first channel at index 0; for picture and
	 * video, read from stored objects, or a single placeholder channel when nothing is stored.
	 */
	List<ChannelItem> subscribedChannels = new ArrayList<ChannelItem>();
	List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();

	// 顶部频道指示器
	TabPageIndicator tabIndicator;

	// 用户频道GridView
	private DragGridView channelGrid;

	private ScrollViewGridView otherChannelGrid;
	private RelativeLayout normalLayout;
	private RelativeLayout editLayout;
	private RelativeLayout indicatorLayout;
	private Button editButton;

	private TextView titleView;
	private View headerView;
	private TextView leftMenuButton;
	private TextView rightMenuButton;

	/**
	 * Reset to startIndex, i.e. 0, every time setupPagers runs.
	 */
	int currentIndex = 0;
	private int currentChannelId = 0;

	DisplayMetrics metrics;
	/**
	 * Starting at 0 makes the first back press always show the toast.
	 */
	private long lastBackTime = 0;
	SlidingMenu slidingMenu;

	private String channelTitle = "";
	Activity activity;
	private AccountManager settings;
	/**
	 * The saved mode and touch mode that restoreMenuMode reapplies; setupPagers overwrites both
	 * from the channel count.
	 */
	int menuMode = SlidingMenu.LEFT_RIGHT;
	int touchMode = 1;
	String title;
	/**
	 * Stays null until initData reads the "type" extra; with null, no channel grids are filled and
	 * no pager adapter is set.
	 */
	String contentType = null;

	public DrabeTroHome() {
	}

	public static ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 初始化相关数据
	 */
	private void initData() {
		// contentType must be known before initViews, because the header, channel and pager setup
		// all branch on it.
		contentType = getIntent().getExtras().getString("type");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 记录当前屏幕宽高
		DrabeTro.setScreenHeight(metrics.heightPixels);
		DrabeTro.setScreenWidth(metrics.widthPixels);
		ActivityManager.addActivity(this);
		activity = this;
		DrabeTro.setHomeActivity(this);
		DragHelper.init(this);
		// slidingMenu must be fetched here, before initHeader adds ignored views to it.
		slidingMenu = DrabeTro.getSlidingMenu();
		settings = AppUtils.getAccountManager(activity);
	}

	/**
	 * 初始化相关界面对象
	 */
	private void initViews() {
		// Order matters: initHeader assigns indicatorLayout, which initChannels may hide, and
		// initChannels fills subscribedChannels, which initPager hands to the pager adapters.
		initHeader();
		initChannels();
		initPager();
	}

	private void initPager() {
		contentPager = (ViewPager) findViewById(2131100087);
		setViewPager(contentPager);
		contentPager.setOffscreenPageLimit(0);
		// Any touch on the pager goes through onTouch, which restores the saved menu mode.
		contentPager.setOnTouchListener(this);
		setupPagers();

		contentPager.setOnPageChangeListener(new ChannelPageChangeListener(this));
	}

	private void initChannels() {
		if (contentType != null) {
			if ("app:news".equals(contentType)) {
				channelGrid = (DragGridView) findViewById(2131100084);
				otherChannelGrid = (ScrollViewGridView) findViewById(2131100086);
				// 1 loads the subscribed channels, with the pinned first channel, and 0 loads the
				// rest.
				subscribedChannels = loadChannels(1);
				otherChannels = loadChannels(0);
				channelAdapter = new DragChannelAdapter(this, subscribedChannels);
				channelGrid.setAdapter(channelAdapter);
				otherChannelAdapter = new OtherChannelAdapter(this, otherChannels);
				otherChannelGrid.setAdapter(otherChannelAdapter);
				channelGrid.setOnItemClickListener(this);
				otherChannelGrid.setOnItemClickListener(this);
			} else if ("app:picture".equals(contentType)) {
				// A missing or empty stored list becomes one placeholder channel with id "0" and
				// an empty name, and the tab indicator is hidden since there is only one page.
				subscribedChannels = (List<ChannelItem>) AppUtils.readObject(activity, "picobj");
				if (subscribedChannels == null || subscribedChannels.size() == 0) {
					if (subscribedChannels == null) {
						subscribedChannels = new ArrayList<ChannelItem>();
					}
					ChannelItem channel = new ChannelItem();
					channel.setChannelId("0");
					channel.setName("");
					subscribedChannels.add(channel);
					indicatorLayout.setVisibility(View.GONE);
				}
			} else if ("app:video".equals(contentType)) {
				subscribedChannels = (List<ChannelItem>) AppUtils.readObject(activity, "videoobj");
				if (subscribedChannels == null || subscribedChannels.size() == 0) {
					if (subscribedChannels == null) {
						subscribedChannels = new ArrayList<ChannelItem>();
					}
					ChannelItem channel = new ChannelItem();
					channel.setChannelId("0");
					channel.setName("");
					subscribedChannels.add(channel);
					indicatorLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initHeader() {
		headerView = findViewById(2131099767);
		titleView = (TextView) findViewById(2131099839);
		leftMenuButton = (TextView) findViewById(2131099838);
		rightMenuButton = (TextView) findViewById(2131100058);
		leftMenuButton.setOnClickListener(this);
		rightMenuButton.setOnClickListener(this);
		indicatorLayout = (RelativeLayout) findViewById(2131100073);
		slidingMenu.addIgnoredView(indicatorLayout);
		normalLayout = (RelativeLayout) findViewById(2131100074);
		editLayout = (RelativeLayout) findViewById(2131100078);
		editButton = (Button) findViewById(2131100075);
		editButton.setOnClickListener(this);
		// Channel editing is offered only for news; every other type, including a missing one,
		// hides the edit button.
		if (contentType != null) {
			if ("app:news".equals(contentType)) {
				editButton.setVisibility(View.VISIBLE);
			} else {
				editButton.setVisibility(View.GONE);
			}
		} else {
			editButton.setVisibility(View.GONE);
		}
		findViewById(2131100082).setOnClickListener(this);
	}

	private void updateTitle() {
		TipUtils.setIcon(activity, rightMenuButton, 2131427843);
		slidingMenu.addIgnoredView(headerView);
		TipUtils.setIcon(activity, leftMenuButton, 2131427857);
		TipUtils.applyStyle(activity);
		if ("app:news".equals(contentType)) {
			if (Config.showChannelTitle) {
				// When the flag is on, the title is the first channel's name, or a fixed string
				// when that name is empty; the same fallback string is used in loadChannels.
				String firstChannelName = settings.getFirstChannel().getName();
				if (!AppUtils.isEmpty(firstChannelName)) {
					title = "" + firstChannelName;
				} else {
					title = getString(2131427609);
				}
			} else {
				title = getString(2131427344);
			}
		} else if ("app:picture".equals(contentType)) {
			title = getString(2131427605);
		} else if ("app:video".equals(contentType)) {
			title = getString(2131427604);
		}
		titleView.setText(title);
	}

	/**
	 * 填充各个界面
	 */
	private void setupPagers() {
		// Always starts at the first page, so rebuilding after a channel edit jumps back to it.
		int currentViewId = startIndex;
		currentIndex = currentViewId;
		if (subscribedChannels != null) {
			if (contentType != null) {
				if ("app:news".equals(contentType)) {
					newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), activity, subscribedChannels);
					contentPager.setAdapter(newsPagerAdapter);
				} else if ("app:picture".equals(contentType)) {
					pictureAdapter = new PicturePagerAdapter(getSupportFragmentManager(), activity, subscribedChannels);
					contentPager.setAdapter(pictureAdapter);
				} else if ("app:video".equals(contentType)) {
					videoAdapter = new VideoPagerAdapter(getSupportFragmentManager(), activity, subscribedChannels);
					contentPager.setAdapter(videoAdapter);
				}
			}
			// One channel or none leaves both side menus reachable (LEFT_RIGHT); two or more, e.g.
			// five, allow only the left one, presumably so horizontal swipes reach the tabs.
			if (subscribedChannels.size() <= 1) {
				menuMode = SlidingMenu.LEFT_RIGHT;
				touchMode = 1;
			} else {
				menuMode = SlidingMenu.LEFT;
				touchMode = 1;
			}
			slidingMenu.setMode(menuMode);
			slidingMenu.setTouchModeAbove(touchMode);

			tabIndicator = (TabPageIndicator) findViewById(2131100090);
			tabIndicator.setViewPager(contentPager);
			tabIndicator.setCurrentItem(currentViewId);
			tabIndicator.notifyDataSetChanged();
			// The indicator and the pager are both moved to the same index so the highlighted tab
			// matches the shown page.
			contentPager.setCurrentItem(currentViewId);
		}
	}

	/**
	 * 加载频道列表
	 */
	public List<ChannelItem> loadChannels(int isUserChannel) {
		// For user channels a synthetic item built from the account's first-channel settings is
		// inserted at index 0 and channelTitle is set to its name; e.g. three stored channels
		// become four.
		List<ChannelItem> channelList = ChannelDao.getChannels(activity, isUserChannel);
		if (isUserChannel != 0) {
			String firstChannelName = settings.getFirstChannel().getName();
			if (!AppUtils.isEmpty(firstChannelName)) {
				channelTitle = firstChannelName;
				channelList.add(0, new ChannelItem(0, 0, firstChannelName, settings.getFirstChannel().getUrl(), settings.getFirstChannel().getType(), 0, 0, 0, 1));
			} else {
				channelTitle = getString(2131427609);
				channelList.add(0, new ChannelItem(0, 0, getString(2131427609), "", "", 0, 0, 0, 1));
			}
		}
		return channelList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case 2131100084:
			// Position 0 is the pinned first channel and cannot be moved out of the subscribed
			// grid.
			if (position != 0) {
				ChannelItem channel = ((DragChannelAdapter) parent.getAdapter()).getChannel(position);
				otherChannelAdapter.addChannel(channel);
				channelAdapter.removeChannel(position);
				channelAdapter.refreshChannels();
			}
			break;
		case 2131100086: {
			// Tapping an unsubscribed channel moves it to the end of the subscribed grid.
			ChannelItem channel = ((OtherChannelAdapter) parent.getAdapter()).getChannel(position);
			channelAdapter.addChannel(channel);
			otherChannelAdapter.removeChannel(position);
			otherChannelAdapter.refreshChannels();
			break;
		}
		default:
			break;
		}
	}

	public void handleBackPress() {
		// A second press within 2000 ms exits; e.g. presses at 10000 and 11500 ms are 1500 ms
		// apart, so the second one finishes after the preference "refresh" is set to "0".
		if ((System.currentTimeMillis() - lastBackTime) > 2000L) {
			MessageUtils.showShortToast(activity, 2131427756);
			lastBackTime = System.currentTimeMillis();
		} else {
			AppUtils.putPreference(activity, "refresh", "key", "0");
			finish();
		}
	}


	public void setViewPager(ViewPager contentPager) {
		DrabeTroHome.viewPager = contentPager;
	}

	/**
	 * The title field is always updated, but the header text changes only for news with
	 * Config.showChannelTitle on.
	 */
	public void setChannelTitle(String channelTitle) {
		this.title = channelTitle;
		if ("app:news".equals(contentType)) {
			if (Config.showChannelTitle) {
				titleView.setText(channelTitle);
			}
		} else if ("app:picture".equals(contentType)) {

		} else if ("app:video".equals(contentType)) {

		}
	}

	public void restoreMenuMode() {
		slidingMenu.setTouchModeAbove(touchMode);
		slidingMenu.setMode(menuMode);
	}

	/**
	 * Touch mode 2 and both menus are used while a side menu is opened from a header button;
	 * restoreMenuMode undoes it.
	 */
	public void lockSlidingMenu() {
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131099838:
			// Closing an already visible menu restores the saved mode, while opening it locks the
			// menu first.
			if (slidingMenu.getMenu().isShown()) {
				restoreMenuMode();
			} else {
				lockSlidingMenu();
			}
			slidingMenu.toggleMenu();
			break;
		case 2131100058:
			if (slidingMenu.getSecondaryMenu().isShown()) {
				restoreMenuMode();
			} else {
				lockSlidingMenu();
			}
			slidingMenu.toggleSecondaryMenu();
			break;
		case 2131100075:
			// Both grids are refreshed before the edit layout appears so they show the current
			// channel lists.
			otherChannelAdapter.notifyDataSetChanged();
			channelAdapter.notifyDataSetChanged();
			normalLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			break;
		case 2131100082:
			// Saving only happens when the subscribed grid changed; the pagers are rebuilt, and
			// because setupPagers resets currentIndex to 0, the title and currentChannelId come
			// from the first channel.
			if (channelAdapter.isChanged()) {
				channelAdapter.saveChannels();
				otherChannelAdapter.saveChannels();
				setupPagers();
				title = subscribedChannels.get(currentIndex).getName();
				currentChannelId = subscribedChannels.get(currentIndex).getId();
				setChannelTitle(title);
			}
			normalLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			// Cleared on every close so a later close without edits skips the save.
			channelAdapter.setChanged(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903130);
		initData();
		initViews();
		updateTitle();
		boolean isUpdate = false;
		AppConfig config = AppUtils.getAppConfig(activity);
		isUpdate = config.hasNewVersion();
		if (isUpdate) {
			Timer timer = new Timer();
			Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The update task runs on a Timer thread about 10 ms later, with the launch intent
			// marked FLAG_ACTIVITY_NEW_TASK.
			timer.schedule(new UpdateCheckTask(this, intent, activity, config.getDownloadUrl(), config.getVersionInfo()), 10);
		}

	}

	@Override
	protected void onDestroy() {
		ActivityManager.removeActivity(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		restoreMenuMode();
		// Returning false lets the pager still handle the touch after the menu mode is restored.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Built with the instance and given this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new HomeHandler(this);

}
