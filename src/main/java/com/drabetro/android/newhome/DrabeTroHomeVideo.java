/*
 * Shows video, picture or news channels as ViewPager pages, choosing the pager adapter from the
 * "type" extra. onCreate loads the extra, screen size and account, builds the top bar and edit
 * controls, fills channelList for the type, binds the pager and tab indicator, and may schedule
 * HomePicJumpTask after 10 ms when the app config asks for a jump. In news mode two grids hold
 * selected and other channels; item clicks move entries between them and the finish button saves
 * both lists and rebuilds the pager. Video channels fall back to one placeholder item when nothing
 * is stored; picture channels are used as read.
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
import android.view.Window;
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
import com.drabetro.android.R;
import com.drabetro.db.ChannelDao;
import com.drabetro.model.AccountManager;
import com.drabetro.model.AppConfig;
import com.drabetro.model.ChannelItem;
import com.drabetro.util.ActivityManager;
import com.drabetro.util.ActivityTransitionUtils;
import com.drabetro.util.AppUtils;
import com.drabetro.util.TipUtils;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.viewpagerindicator.TabPageIndicator;
import com.drabetro.view.drag.DragHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Registers itself as the click, touch and item-click listener for its views.
 */
public class DrabeTroHomeVideo extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    /**
     * Place title
     */
    private TextView titleView;
    /**
     * Return button
     */
    private TextView backView;
    /**
     * Hidden top right button
     */
    private TextView cityView;
    /**
     * Edit button
     */
    private Button editButton;
    /**
     * Receives the default display size in loadIntentData, which then copies height and width into
     * DrabeTro.
     */
    private DisplayMetrics metrics;
    /**
     * Assigned this in loadIntentData; every later context argument uses it, so it must be set
     * before initViews.
     */
    Activity hostActivity;
    ViewPager pager;
    /**
     * setupPager fills only the adapter matching type; the other two remain null.
     */
    NewsPagerAdapter newsAdapter;
    PicturePagerAdapter pictureAdapter;
    VideoPagerAdapter videoAdapter;
    TabPageIndicator tabIndicator;
    /**
     * Adapter of the channels the user has not chosen
     */
    private OtherChannelAdapter otherGridAdapter;
    /**
     * Adapter of the selected-channel grid over channelList, created only when type is news.
     */
    private DragChannelAdapter dragAdapter;
    /**
     * Other channel GridView
     */
    private ScrollViewGridView otherGrid;
    /**
     * Custom channel GridView
     */
    private DragGridView dragGrid;
    /**
     * Needed by loadChannelData's video fallback, so initTopViews must find it first.
     */
    private RelativeLayout listLayout;
    /**
     * Initial channel position
     */
    private final int initialIndex = 0;
    /**
     * Custom channel list
     */
    List<ChannelItem> channelList = new ArrayList<ChannelItem>();
    /**
     * Other channel list
     */
    List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    /**
     * Current page
     */
    int currentIndex = 0;
    /**
     * Set from the item at currentIndex after a saved channel edit.
     */
    private int currentChannelId = 0;
    private long lastClickTime = 0;
    /**
     * Layout shown in normal state
     */
    private RelativeLayout normalLayout;
    /**
     * Layout shown in edit state
     */
    private RelativeLayout editLayout;
    /**
     * Current channel name
     */
    String channelName;
    /**
     * Current user login account name
     */
    private String selectedName = "";
    /**
     * Taken in loadIntentData; loadChannels and initUserInfo read its user name.
     */
    private AccountManager accountManager;
    /**
     * Two channels or more give tabMode 0; zero or one gives 2; tabFlag ends as 1 either way.
     */
    private int tabMode = 2;
    private int tabFlag = 1;
    /**
     * HomeVideoHandler receives this activity when the field is initialized, before onCreate runs.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new HomeVideoHandler(DrabeTroHomeVideo.this);
    /**
     * Value of the "type" extra; null means loadChannelData and setupPager do nothing
     * type-specific.
     */
    String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which uses the video layout home_all_video.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_all_video);
        //Initialize data
        loadIntentData();
        //Initialize interface
        initViews();
        //Initialize user info
        initUserInfo();
        AppConfig appConfig = AppUtils.getAppConfig(hostActivity);
        // The jump runs about 10 ms later on the Timer's thread; setFlags replaces all flags of
        // this activity's own intent with FLAG_ACTIVITY_NEW_TASK.
        if (appConfig.shouldJump()) {
            Timer timer = new Timer();
            Intent intent = getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            timer.schedule(new HomePicJumpTask(this, intent, hostActivity, appConfig.getJumpTarget(), appConfig.getJumpData()), 10);
        }
    }

    private void loadIntentData() {
        // Requires extras on the launching intent, since getExtras returns null without them and
        // getString would then throw.
        type = getIntent().getExtras().getString("type");
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        DrabeTro.setScreenHeight(height);
        DrabeTro.setScreenWidth(width);
        // Paired with removeActivity in onDestroy.
        ActivityManager.addActivity(this);
        hostActivity = DrabeTroHomeVideo.this;
        DragHelper.init(this);
        accountManager = AppUtils.getAccountManager(hostActivity);
    }

    /**
     * Initializes all the elements
     */
    private void initViews() {
        // initTopViews runs first because loadChannelData hides listLayout and initPager reads
        // channelList.
        initTopViews();
        loadChannelData();
        initPager();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        // ViewPager raises limits below 1 to 1, so adjacent pages are still kept.
        pager.setOffscreenPageLimit(0);
        // Touches pass through onTouch, which returns false, so paging keeps working.
        pager.setOnTouchListener(this);
        setupPager();
        // The pager is not stored in any shared field here.
        pager.setOnPageChangeListener(new HomeVideoPageListener(this));
    }

    private void loadChannelData() {
        if (type != null) {
            if ("app:news".equals(type)) {
                dragGrid = (DragGridView) findViewById(R.id.userGridView);
                otherGrid = (ScrollViewGridView) findViewById(R.id.otherGridView);
                // The selected list gets the user entry at index 0; the other list comes from the
                // same DAO without it.
                channelList = loadChannels(1);
                otherChannels = loadChannels(0);
                dragAdapter = new DragChannelAdapter(this, channelList);
                dragGrid.setAdapter(dragAdapter);
                otherGridAdapter = new OtherChannelAdapter(this, otherChannels);
                otherGrid.setAdapter(otherGridAdapter);
                //Set the click channel event
                dragGrid.setOnItemClickListener(this);
                otherGrid.setOnItemClickListener(this);
            } else if ("app:picture".equals(type)) {
                // Used as read: a null result leaves channelList null, and setupPager then sets no
                // adapter and binds no indicator.
                channelList = (List<ChannelItem>) AppUtils.readObject(hostActivity, "picobj");
            } else if ("app:video".equals(type)) {
                channelList = (List<ChannelItem>) AppUtils.readObject(hostActivity, "videoobj");
                // Null or empty stored video data becomes a single item with key -1 and an empty
                // url, giving one page and tabMode 2.
                if (channelList == null || channelList.size() == 0) {
                    if (channelList == null) {
                        channelList = new ArrayList<ChannelItem>();
                    }
                    ChannelItem channel = new ChannelItem();
                    channel.setKey("-1");
                    channel.setUrl("");
                    channelList.add(channel);
                    listLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initTopViews() {
        titleView = (TextView) findViewById(R.id.title_name_tv);
        backView = (TextView) findViewById(R.id.back_tv);
        cityView = (TextView) findViewById(R.id.more_tv);
        // Hidden but clickable in code; onClick has no case for it, so such a click does nothing.
        cityView.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        //Initialize drag buttons
        listLayout = (RelativeLayout) findViewById(R.id.shade_layout);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        editButton = (Button) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        // Edit is shown only for news; with null type, no adapters exist behind it, so it is
        // hidden.
        if (type != null) {
            if ("app:news".equals(type)) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
        } else {
            editButton.setVisibility(View.GONE);
        }
        findViewById(R.id.finish_btn).setOnClickListener(this);
    }

    private void initUserInfo() {
        // The back tip is applied before TipUtils.init runs.
        TipUtils.setViewText(hostActivity, backView, R.string.back_view_tip);
        TipUtils.init(hostActivity);
        // Uses the account name when non-empty, else the default user name string.
        String accountName = accountManager.getUser().getName();
        if (!AppUtils.isEmpty(accountName)) {
            channelName = String.valueOf(accountName);
        } else {
            channelName = getString(R.string.slidingmenu_default_username);
        }
        // Title is the fixed video_text string, whatever the type extra says.
        titleView.setText(getString(R.string.video_text));
        // This repeats the earlier lookup, and its result replaces channelName.
        String account = AppUtils.getAccountManager(hostActivity).getUser().getName();
        if (!AppUtils.isEmpty(account)) {
            channelName = account;
        } else {
            channelName = getString(R.string.slidingmenu_default_username);
        }
    }

    private void setupPager() {
        // Nonzero values are reset to initialIndex, 0, so every call starts on the first page.
        if (currentIndex != 0) {
            currentIndex = initialIndex;
        }
        // With a null list no adapter or indicator is set up.
        if (channelList != null) {
            if (type != null) {
                if ("app:news".equals(type)) {
                    // A new adapter is built on each call, so a rebuild after saving shows the
                    // updated channelList.
                    newsAdapter = new NewsPagerAdapter(getSupportFragmentManager(), hostActivity, channelList);
                    pager.setAdapter(newsAdapter);
                } else if ("app:picture".equals(type)) {
                    pictureAdapter = new PicturePagerAdapter(getSupportFragmentManager(), hostActivity, channelList);
                    pager.setAdapter(pictureAdapter);
                } else if ("app:video".equals(type)) {
                    videoAdapter = new VideoPagerAdapter(getSupportFragmentManager(), hostActivity, channelList);
                    pager.setAdapter(videoAdapter);
                }
            }
            // Example: one placeholder item gives tabMode 2; four channels give 0.
            if (channelList.size() <= 1) {
                tabMode = 2;
                tabFlag = 1;
            } else {
                tabMode = 0;
                tabFlag = 1;
            }
            tabIndicator = (TabPageIndicator) findViewById(R.id.tpi_home_title_bar);
            // Bound and notified before pager.setCurrentItem, so the indicator and pager agree on
            // page 0.
            tabIndicator.setViewPager(pager);
            tabIndicator.setCurrentItem(currentIndex);
            tabIndicator.notifyDataSetChanged();
            pager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Get the current channel column table
     */
    public List<ChannelItem> loadChannels(int selected) {
        // The local list hides the field. A nonzero flag puts the account entry at index 0, with
        // user id and avatar when a name exists, otherwise the default name with empty id and
        // avatar, and stores that name in selectedName.
        List<ChannelItem> channelList = ChannelDao.getChannels(hostActivity, selected);
        if (selected != 0) {
            String account = accountManager.getUser().getName();
            if (!AppUtils.isEmpty(account)) {
                selectedName = account;
                channelList.add(0, new ChannelItem(0, 0, account, accountManager.getUser().getUserId(), accountManager.getUser().getAvatar(), 0, 0, 0, 1));
            } else {
                selectedName = getString(R.string.slidingmenu_default_username);
                channelList.add(0, new ChannelItem(0, 0, getString(R.string.slidingmenu_default_username), "", "", 0, 0, 0, 1));
            }

        }
        return channelList;
    }

    public void setChannelName(String name) {
        channelName = name;
    }

    @Override
    public void onClick(View v) {
        // Back finishes with transition 1; edit refreshes both grids and shows the edit layout;
        // finish handles saving.
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                ActivityTransitionUtils.overrideTransition(hostActivity, 1);
                break;
            case R.id.edit_btn://Edit button
                // Both grids refresh before the edit layout becomes visible.
                otherGridAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                normalLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.finish_btn://OK button to normal state
                // Saving and rebuilding happen only if the selected grid changed; then channelName
                // is taken from index 0, the user entry.
                if (dragAdapter.isChanged()) {
                    // Both adapters save before setupPager rebuilds the pager.
                    dragAdapter.saveChannels();
                    otherGridAdapter.saveChannels();
                    setupPager();
                    channelName = channelList.get(currentIndex).getName();
                    currentChannelId = channelList.get(currentIndex).getId();
                    setChannelName(channelName);
                }
                normalLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                // Reset on every finish, so the next finish without changes skips saving.
                dragAdapter.setChanged(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityManager and requests a garbage collection before
        // super.onDestroy.
        ActivityManager.removeActivity(this);
        System.gc();
        super.onDestroy();
    }

    /**
     * Channel column item selected events
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.userGridView:
                // Position 0, the account entry from loadChannels, stays in the selected grid.
                if (position != 0) {
                    DragChannelAdapter adapter = ((DragChannelAdapter) parent.getAdapter());
                    // Fetched before removeChannel so the item at this position is the one moved.
                    ChannelItem item = adapter.getChannel(position);//The current click item
                    otherGridAdapter.addChannel(item);//The item is added to other channels
                    dragAdapter.removeChannel(position);//Delete the current item from the custom channel column
                    dragAdapter.refreshChannels();
                }
                break;
            case R.id.otherGridView:
                // Any position moves to the selected grid, then leaves the other grid.
                OtherChannelAdapter otherAdapter = ((OtherChannelAdapter) parent.getAdapter());
                ChannelItem otherItem = otherAdapter.getChannel(position);//The current click item
                dragAdapter.addChannel(otherItem);//The item is added to the custom channel column
                otherGridAdapter.removeChannel(position);//Delete the current item from the other channels
                otherGridAdapter.refreshChannels();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit as back_tv: finish with transition 1.
            hostActivity.finish();
            ActivityTransitionUtils.overrideTransition(hostActivity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the ViewPager still handles the touch.
        return false;
    }
}
