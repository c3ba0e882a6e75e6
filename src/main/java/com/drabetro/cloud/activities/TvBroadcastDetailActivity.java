/*
 * Shows a TV channel's player above a horizontal date bar and a pager of per-date program lists,
 * with share and program-list dialogs. initData reads the channel from the intent, finishing the
 * page if it is absent, then posts an event and registers changeProgramStatus on EventBus.
 * initView sizes the player from the channel's aspect rate and builds the date bar and then the
 * pager. afterViewInit wires the player buttons and the control helper. The bar and pager stay in
 * step through selectedDate: arrow and date taps move the pager, and the pager's page callback
 * moves the highlight.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.RecyclerBaseAdapter;
import app.adapter.TvBroadcastDateAdapter;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;
import app.comment.TvBroadcastControlHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.BroadcastProgramDialog;
import com.drabetro.cloud.views.BroadcastShareDialog;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.EBFloatVideoEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class TvBroadcastDetailActivity extends BaseFragmentActivity implements BaseIjkVideoView.FullScreenListener {

    private TvBroadcastItemEntity itemEntity;
    private TvPlayerView videoView;
    private LinearLayout mainView;
    private RecyclerView dateRecyclerView;
    private TextView scrollLeftView;
    private TextView scrollRightView;
    private TvBroadcastDateAdapter dateAdapter;
    private ViewPager programPager;
    private TvBProgramViewPagerAdapter programPagerAdapter;
    /**
     * Index into dateEntities of the shown date; buildDateList first sets it to today's index,
     * which equals the shift_day count.
     */
    private int selectedDate;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private BroadcastShareDialog sharePopup;
    private BroadcastProgramDialog listDialog;
    private TvBroadcastControlHelper controlHelper;

    /**
     * 入口类型，为1时允许全屏和小窗
     */
    private int entryType;

    /**
     * 暂停前是否正在播放
     */
    private boolean wasPlaying = false;
    /**
     * Recorded on back press so that onPause does not pause a player that has just gone into tiny
     * window mode.
     */
    private boolean wasTinyWindow = false;

    /**
     * 初始化选日期
     */
    private void initDateBar() {
        dateRecyclerView = (RecyclerView) findView(R.id.date_recyclerview);
        scrollLeftView = (TextView) findView(R.id.scroll_left);
        scrollLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow stops at index 0 and the right arrow at the last index, so
                // scrollToDate always gets a valid page.
                if (selectedDate > 0) {
                    scrollToDate(selectedDate - 1);
                }
            }
        });
        BgTool.setTextColorAndIcon(this, scrollLeftView, R.string.text_icon_scroll_left, com.zt.player.R.color.color_999999, true);
        scrollRightView = (TextView) findView(R.id.scroll_right);
        scrollRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDate < dateEntities.size() - 1) {
                    scrollToDate(selectedDate + 1);
                }
            }
        });
        BgTool.setTextColorAndIcon(this, scrollRightView, R.string.text_icon_scroll_right, com.zt.player.R.color.color_999999, true);

        // Needs itemEntity from initData. It must run before initProgramPager, which reads both
        // dateEntities and the selectedDate set here.
        dateEntities = buildDateList(itemEntity.getShift_day(), itemEntity.getPlaybill_day());
        dateAdapter = new TvBroadcastDateAdapter(this, dateEntities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View view, int position) {
                scrollToDate(position);
            }
        });
    }

    /**
     * 从服务器返回的时间生成datelist日期
     *
     * @param lookBack 今天之前的天数
     * @param lookers  今天之后的天数
     * @return 日期列表
     */
    private ArrayList<TvBroadcastDateEntity> buildDateList(int lookBack, int lookers) {
        // Past days are prepended while the calendar steps backwards, which keeps the list in
        // ascending order. For example, lookBack 2 and lookers 1 give [today-2, today-1, today,
        // today+1] with today at index 2. Counts of zero or less add nothing on that side.
        ArrayList<TvBroadcastDateEntity> dateEntities = new ArrayList<>();
        Calendar calendar;
        {
            calendar = Calendar.getInstance();
            while (lookBack > 0) {
                calendar.add(Calendar.DATE, -1);
                TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(this, calendar);
                dateEntities.add(0, dateEntity);// 头部插入前面的时间
                lookBack--;
            }
        }
        {
            // A fresh calendar is needed because the first one was moved back lookBack days.
            calendar = Calendar.getInstance();
            TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(this, calendar);
            dateEntity.setSelected(true);
            dateEntities.add(dateEntity);
            // Stores today's index as a side effect, before any future days are appended.
            selectedDate = dateEntities.size() - 1;
            // 节目列表的当前日期初始化在initProgramPager
            while (lookers > 0) {
                calendar.add(Calendar.DATE, 1);
                dateEntity = new TvBroadcastDateEntity(this, calendar);
                dateEntities.add(dateEntity);
                lookers--;
            }
        }
        return dateEntities;
    }

    private void showListDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes any earlier dialog with the same tag so that only one list dialog is shown; the
        // back-stack entry lets back close it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(this.getClass().getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        listDialog = new BroadcastProgramDialog();
        Bundle args = new Bundle();
        args.putSerializable("itemEntity", itemEntity);
        // The dialog gets the adapter's date list and the current index so that it can open on the
        // same date.
        args.putSerializable("dateEntities", (ArrayList<TvBroadcastDateEntity>) dateAdapter.getItems());
        args.putSerializable("position", selectedDate);
        listDialog.setArguments(args);
        listDialog.show(ft, this.getClass().getName());
    }

    /**
     * 初始化各日期的节目列表（中间内容区）
     */
    private void initProgramPager() {
        programPager = (ViewPager) findView(R.id.program_viewpager);
        programPagerAdapter = new TvBProgramViewPagerAdapter(getSupportFragmentManager(), dateEntities, itemEntity);
        programPager.setAdapter(programPagerAdapter);
        programPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and scrollToDate move the date highlight only through this callback.
                onDateSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 设定当前页为今天
        scrollToDate(selectedDate);
    }

    private void initSharePopup() {
        sharePopup = new BroadcastShareDialog(this);
        NewsDetailEntity shareEntity = new NewsDetailEntity();
        shareEntity.setTitle(itemEntity.getName());
        shareEntity.setThumb(itemEntity.getThumb());
        shareEntity.setShare_url(itemEntity.getShareurl());
        shareEntity.setShare_image(itemEntity.getThumb());
        sharePopup.setNewsDetail(shareEntity);
    }

    private void onDateSelected(int position) {
        selectedDate = position;
        // Clears every other entry so that exactly one date is highlighted. The bar then scrolls
        // so that the chosen date is visible.
        for (int i = 0; i < dateEntities.size(); i++) {
            TvBroadcastDateEntity dateEntity = dateEntities.get(i);
            dateEntity.setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(position);
    }

    private void scrollToDate(int position) {
        // Updates the index at once; the highlight follows once the pager reports the selected
        // page.
        selectedDate = position;
        programPager.setCurrentItem(position);
    }

    @Override
    protected void afterViewInit() {
        // Guards against the missing channel that made initData call finish.
        if (itemEntity == null) {
            return;
        }
        videoView.setShareBtnOnClickListener(this);
        videoView.setListBtnOnClickListener(this);
        videoView.bindItem(itemEntity, entryType);
        initSharePopup();
        // The helper is created after bindItem and then handed to the player.
        controlHelper = new TvBroadcastControlHelper(this, videoView, itemEntity);
        controlHelper.init();
        videoView.setTvBroadcastControlHelperNew(controlHelper);
    }

    @Override
    public void beforeExitFullWindow() {
        // Open dialogs are closed before the player leaves full screen.
        if (null != listDialog) {
            listDialog.dismiss();
        }
        if (null != sharePopup) {
            sharePopup.dismiss();
        }
    }

    /**
     * Called through EventBus by the name registered in initData. BACK_LIVE and LIVE_IN play the
     * event item's first video, and only BACK_LIVE sets the playback flag. ENABLE_LOOK_BACK
     * returns to the channel's own first stream, and DESTROY tears the player down. Any other
     * status is ignored.
     */
    public void changeProgramStatus(TvLivesDetailEntity.ContentItem contentItem) {
        if (contentItem == null) return;
        switch (contentItem.getProgramStatus()) {
            case BACK_LIVE:
            case LIVE_IN: {
                itemEntity.setPlayBack(contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE);
                String playUrl = contentItem.getVideo().get(0).getUrl();
                videoView.changeVideoPath(playUrl);
                break;
            }
            case ENABLE_LOOK_BACK: {
                itemEntity.setPlayBack(false);
                String playUrl = itemEntity.getVideo().get(0).getUrl();
                videoView.changeVideoPath(playUrl);
                break;
            }
            case DESTROY: {
                videoView.onDestroy();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tv_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
            // The type defaults to 1, which enables full screen, rotation and the tiny window
            // buttons.
            entryType = getIntent().getIntExtra("type", 1);
        }
        if (itemEntity == null) {
            finish();
            return;
        }
        // Resets the playback flag so that the page starts on the live stream.
        itemEntity.setPlayBack(false);
        wasTinyWindow = false;
        // 通知悬浮窗播放器
        EventBus.getDefault().post(new EBFloatVideoEntity(1389));
        // Registered by method name and event type; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this, "changeProgramStatus", TvLivesDetailEntity.ContentItem.class);
    }

    @Override
    protected void initView() {
        if (itemEntity == null) {
            return;
        }
        ActivityUtils.setStatusBarTransparent(this);
        mainView = (LinearLayout) findView(R.id.main_view);
        TextView backBtn = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, backBtn, R.string.text_icon_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasTinyWindow = videoView.isTinyWindow();
                videoView.onBackPressed();
            }
        });
        int width = CTUtils.getScreenWidth(this);
        // A missing rate or a zero x falls back to 16:9, which avoids dividing by zero below.
        if (itemEntity.getRate() == null || itemEntity.getRate().getX() == 0) {
            itemEntity.setRate(new Rate(16, 9));
        }
        // Integer arithmetic; for example, width 1080 at 16:9 gives 1080*9/16 = 607.
        int height = width * itemEntity.getRate().getY() / itemEntity.getRate().getX();
        View topInnerLayout = findViewById(R.id.top_inner_layout);
        ViewGroup.LayoutParams params = topInnerLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        topInnerLayout.setLayoutParams(params);
        // Only an exact 4:3 rate gets the 4:3 background; every other rate gets the 16:9 one.
        if (itemEntity.getRate().getX() == 4 && itemEntity.getRate().getY() == 3) {
            topInnerLayout.setBackgroundResource(R.drawable.tv_bj_4v3);
        } else {
            topInnerLayout.setBackgroundResource(R.drawable.tv_bj_16v9);
        }
        videoView = (TvPlayerView) findView(R.id.video_view);
        // Uses the channel's first video entry as the starting stream.
        videoView.setVideoPath(itemEntity.getVideo().get(0).getUrl());
        videoView.setFullScreenListener(this);
        videoView.setOriginWidth(width);
        videoView.setOriginHeight(height);
        videoView.setOwner(getClass().getName());
        videoView.setOrientationEnable(entryType == 1);
        videoView.getFullScreenBtn().setVisibility(entryType == 1 ? View.VISIBLE : View.GONE);
        videoView.getTinyWindowBtn().setVisibility(entryType == 1 ? View.VISIBLE : View.GONE);
        int tinyWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        // The tiny window keeps the player's aspect ratio; for example, 200dp wide at 16:9 gives a
        // height of 200*9/16 in pixels.
        int tinyHeight = tinyWidth * itemEntity.getRate().getY() / itemEntity.getRate().getX();
        videoView.setTinyVideoWidthHeight(tinyWidth, tinyHeight);
        ViewGroup.LayoutParams params1 = videoView.getLayoutParams();
        params1.width = width;
        params1.height = height;
        videoView.setLayoutParams(params1);
        initDateBar();
        initProgramPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zt.player.R.id.share:
                sharePopup.showMenu();
                sharePopup.showShareMenu(mainView);
                break;
            case R.id.list:
                showListDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is not cleared if the player is in tiny window mode when the page is
        // destroyed.
        if (videoView != null && !videoView.isTinyWindow()) {
            videoView.clearCacheData();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the tiny window state before handing back to the player, then always consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wasTinyWindow = videoView.isTinyWindow();
            videoView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterExitFullWindow() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the player is not in tiny window mode; wasPlaying tells onResume
        // whether to restart.
        if (videoView != null && !wasTinyWindow) {
            wasPlaying = videoView.isPlaying();
            videoView.pause();
        }
    }

    @Override
    public void afterStartFullWindow() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && wasPlaying)
            videoView.handleStartBtnClick();
    }

    @Override
    public void beforeStartFullWindow() {
    }
}
