/*
 * Runs a tabbed channel screen whose ViewPager adapter is picked by the "type" extra: news,
 * picture or video. onCreate reads the extra, screen size and account, then builds the top bar,
 * loads the channel list and binds the pager and tab indicator, and last may schedule a delayed
 * jump task taken from the app config. For news, two grids split channels into selected and other
 * lists; clicks move entries between them, and the finish button saves both and rebuilds the
 * pager. Picture and video channels come from stored objects, with one placeholder item when
 * nothing is stored. The pager is also published through the static sharedPager field.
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
 * Acts as its own click, touch and grid item listener; every registration in this class passes
 * this.
 */
public class DrabeTroHomePic extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private View topBar;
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
     * Filled from the default display in loadIntentData, and its pixel height and width are pushed
     * into DrabeTro's static screen size.
     */
    private DisplayMetrics metrics;
    /**
     * Set to this in loadIntentData and used as the context for every utility call, so code that
     * runs before loadIntentData sees null here.
     */
    Activity hostActivity;
    ViewPager pager;
    /**
     * setupPager creates at most one of these three adapters for each type; the other two stay
     * null.
     */
    NewsPagerAdapter newsAdapter;
    PicturePagerAdapter pictureAdapter;
    VideoPagerAdapter videoAdapter;
    /**
     * Looked up again and re-bound to the pager on every setupPager call.
     */
    TabPageIndicator tabIndicator;
    /**
     * Adapter of the channels the user has not chosen
     */
    private OtherChannelAdapter otherGridAdapter;
    /**
     * Backs the selected-channel grid over channelList; like otherGridAdapter it is created only
     * for the news type.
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
     * Hidden when a picture or video list falls back to the placeholder item, so initTopViews must
     * look it up before loadChannelData runs.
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
     * Updated from the item at currentIndex only after a saved edit.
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
     * Obtained in loadIntentData; its user name becomes the first selected channel and
     * channelName.
     */
    private AccountManager accountManager;
    /**
     * setupPager sets tabMode to 2 when there is at most one channel and to 0 otherwise; tabFlag
     * is 1 in both cases.
     */
    private int tabMode = 2;
    private int tabFlag = 1;
    /**
     * Built at field initialization, before onCreate, with this activity passed to HomePicHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new HomePicHandler(DrabeTroHomePic.this);
    /**
     * Copied from the "type" extra; when null, no channels load, no pager adapter is set and the
     * edit button stays hidden.
     */
    String type = null;

    /**
     * Static, so it keeps the pager of the latest instance to call setSharedPager until another
     * one replaces it.
     */
    public static ViewPager sharedPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_all);
        //Initialize data
        loadIntentData();
        //Initialize interface
        initViews();
        //Initialize user info
        initUserInfo();
        // The config is read after the views exist, so a scheduled jump starts from a fully built
        // screen.
        AppConfig appConfig = AppUtils.getAppConfig(hostActivity);
        if (appConfig.shouldJump()) {
            // The task runs about 10 ms later on the Timer's thread, with this activity's own
            // intent whose flags setFlags replaces with FLAG_ACTIVITY_NEW_TASK alone.
            Timer timer = new Timer();
            Intent intent = getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            timer.schedule(new HomePicJumpTask(this, intent, hostActivity, appConfig.getJumpTarget(), appConfig.getJumpData()), 10);
        }
    }

    private void loadIntentData() {
        // The launching intent must carry extras; getExtras returns null otherwise and the
        // getString call then throws.
        type = getIntent().getExtras().getString("type");
        metrics = new DisplayMetrics();
        // Screen size is stored globally in DrabeTro on every creation, so the last screen created
        // wins.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        DrabeTro.setScreenHeight(height);
        DrabeTro.setScreenWidth(width);
        // Registers this screen with ActivityManager; onDestroy removes it again.
        ActivityManager.addActivity(this);
        hostActivity = DrabeTroHomePic.this;
        DragHelper.init(this);
        accountManager = AppUtils.getAccountManager(hostActivity);
    }

    /**
     * Initializes all the elements
     */
    private void initViews() {
        // Order matters: initTopViews finds listLayout and the edit controls that loadChannelData
        // uses, and initPager needs channelList filled.
        initTopViews();
        loadChannelData();
        initPager();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        setSharedPager(pager);
        // ViewPager clamps limits below 1 to 1, so one page on each side is still kept.
        pager.setOffscreenPageLimit(0);

        // onTouch returns false, so the pager still gets every touch for swiping.
        pager.setOnTouchListener(this);
        setupPager();

        pager.setOnPageChangeListener(new HomePicPageListener(this));
    }

    private void loadChannelData() {
        if (type != null) {
            if ("app:picture".equals(type)) {
                // A stored "picobj" list is used as is; only a null or empty result gets the
                // fallback below.
                channelList = (List<ChannelItem>) AppUtils.readObject(hostActivity, "picobj");
                if (channelList == null || channelList.size() == 0) {
                    if (channelList == null) {
                        channelList = new ArrayList<ChannelItem>();
                    }
                    // With nothing stored the list becomes one item with key -1 and an empty url,
                    // so the pager shows one page and setupPager sets tabMode to 2.
                    ChannelItem channel = new ChannelItem();
                    channel.setKey("-1");
                    channel.setUrl("");
                    channelList.add(channel);
                    listLayout.setVisibility(View.GONE);
                }
            } else if ("app:news".equals(type)) {
                dragGrid = (DragGridView) findViewById(R.id.userGridView);
                otherGrid = (ScrollViewGridView) findViewById(R.id.otherGridView);
                // loadChannels(1) returns the selected channels with the user entry at index 0;
                // loadChannels(0) returns the rest without it.
                channelList = loadChannels(1);
                otherChannels = loadChannels(0);
                dragAdapter = new DragChannelAdapter(this, channelList);
                dragGrid.setAdapter(dragAdapter);
                otherGridAdapter = new OtherChannelAdapter(this, otherChannels);
                otherGrid.setAdapter(otherGridAdapter);
                //Set the click channel event
                dragGrid.setOnItemClickListener(this);
                otherGrid.setOnItemClickListener(this);
            } else if ("app:video".equals(type)) {
                channelList = (List<ChannelItem>) AppUtils.readObject(hostActivity, "videoobj");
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
        topBar = findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.title_name_tv);
        backView = (TextView) findViewById(R.id.back_tv);
        cityView = (TextView) findViewById(R.id.more_tv);
        // Hidden yet still given a click listener; onClick has no case for this id, so a click
        // falls to its default branch.
        cityView.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        //Initialize drag buttons
        listLayout = (RelativeLayout) findViewById(R.id.shade_layout);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        editButton = (Button) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        // Editing is offered only for news, the only type for which the adapters used by the edit
        // handler in onClick are created.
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
        // The back-button tip text is set before TipUtils.init is called, in that order.
        TipUtils.setViewText(hostActivity, backView, R.string.back_view_tip);
        TipUtils.init(hostActivity);
        // channelName is the account name, or the default user name string when the name is empty;
        // the second lookup below sets the value that remains.
        String accountName = accountManager.getUser().getName();
        if (!AppUtils.isEmpty(accountName)) {
            channelName = String.valueOf(accountName);
        } else {
            channelName = getString(R.string.slidingmenu_default_username);
        }
        titleView.setText(getString(R.string.pic_text));
        String account = AppUtils.getAccountManager(hostActivity).getUser().getName();
        if (!AppUtils.isEmpty(account)) {
            channelName = account;
        } else {
            channelName = getString(R.string.slidingmenu_default_username);
        }
    }

    private void setupPager() {
        // Any nonzero index is reset to initialIndex, so after this block currentIndex is always
        // 0.
        if (currentIndex != 0) {
            currentIndex = initialIndex;
        }
        // A null list skips everything, leaving the pager without an adapter and the indicator
        // unbound.
        if (channelList != null) {
            if (type != null) {
                if ("app:news".equals(type)) {
                    // Each call builds a fresh adapter over channelList, so a rebuild after an
                    // edit shows the saved channel order.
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
            // Example: the one-item placeholder list gives tabMode 2; a list of five channels
            // gives 0.
            if (channelList.size() <= 1) {
                tabMode = 2;
                tabFlag = 1;
            } else {
                tabMode = 0;
                tabFlag = 1;
            }
            tabIndicator = (TabPageIndicator) findViewById(R.id.tpi_home_title_bar);
            // The indicator is bound and refreshed before the pager moves, so both show the same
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
        // The local list shadows the field; callers assign the result. A nonzero flag prepends the
        // account entry, with user id and avatar, or a default-name entry with empty id and
        // avatar, and records that name in selectedName.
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

    public void setSharedPager(ViewPager shared) {
        sharedPager = shared;
    }

    @Override
    public void onClick(View v) {
        // Back leaves with transition 1; edit refreshes both grid adapters and swaps to the edit
        // layout; finish saves and returns to the normal layout.
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                ActivityTransitionUtils.overrideTransition(hostActivity, 1);
                break;
            case R.id.edit_btn://Edit button
                otherGridAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                normalLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.finish_btn://OK button to normal state
                // Only a changed selected grid is saved; both adapters save and the pager is
                // rebuilt, which resets currentIndex to 0, so name and id come from the first
                // channel, the account entry loadChannels put there.
                if (dragAdapter.isChanged()) {
                    dragAdapter.saveChannels();
                    otherGridAdapter.saveChannels();
                    setupPager();
                    channelName = channelList.get(currentIndex).getName();
                    currentChannelId = channelList.get(currentIndex).getId();
                    setChannelName(channelName);
                }
                normalLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                // Cleared on every finish, so pressing finish again without edits skips the save
                // and rebuild.
                dragAdapter.setChanged(false);
                break;
            default:
                break;
        }
    }

    public void setChannelName(String name) {
        channelName = name;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityManager and requests a garbage collection before the platform
        // teardown in super.onDestroy.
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
                // Position 0 is the account entry from loadChannels and cannot be moved out of the
                // selected grid.
                if (position != 0) {
                    DragChannelAdapter adapter = ((DragChannelAdapter) parent.getAdapter());
                    // The item is read before removeChannel, while it is still at this position,
                    // then handed to the other grid.
                    ChannelItem item = adapter.getChannel(position);//The current click item
                    otherGridAdapter.addChannel(item);//The item is added to other channels
                    dragAdapter.removeChannel(position);//Delete the current item from the custom channel column
                    dragAdapter.refreshChannels();
                }
                break;
            case R.id.otherGridView:
                // Any position here moves to the selected grid; there is no pinned entry in the
                // other list.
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
        // Only Back is consumed here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit as the back_tv button: finish, then transition 1.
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
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed so the ViewPager handles it.
        return false;
    }
}
