/*
 * Hosts, in full screen, the player view held by the floating video service. initView takes that
 * view, adds it to this page's container and starts full screen. afterViewInit finishes the page
 * if no player was found; otherwise it registers for program status events and wires the share and
 * list buttons. Leaving full screen, pressing back or using the player's back button sets
 * isExiting and finishes the page. isExiting stops onPause from pausing the shared player during
 * that exit.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.BroadcastProgramDialog;
import com.drabetro.cloud.views.BroadcastShareDialog;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.meizhou.R;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.FloatVideoService;
import com.zt.player.StandardIjkVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class TvTinyFullScreenActivity extends BaseFragmentActivity implements BaseIjkVideoView.FullScreenListener {

    private StandardIjkVideoView videoView;
    private TvBroadcastItemEntity itemEntity;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private BroadcastProgramDialog listDialog;
    private BroadcastShareDialog sharePopup;
    private boolean wasPlaying = false;
    /**
     * True while the page is closing on purpose; onPause then leaves playback running.
     */
    private boolean isExiting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.tv_tiny_fullscreen_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
        }
        // With no channel, the method returns early and dateEntities stays null.
        if (itemEntity == null)
            return;
        isExiting = false;
        dateEntities = buildDateList(itemEntity.getShift_day(), itemEntity.getPlaybill_day());
    }

    @Override
    protected void initView() {
        // If the service or its player is absent, videoView stays null and afterViewInit finishes
        // the page.
        FloatVideoService floatVideoService = FloatVideoService.instance;
        if (floatVideoService != null && floatVideoService.videoView != null) {
            videoView = floatVideoService.videoView;
        } else {
            return;
        }
        FrameLayout container = (FrameLayout) findView(R.id.container);
        container.addView(videoView);
        videoView.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so that the onPause which follows skips pausing.
                isExiting = true;
                finish();
                videoView.onBackPressed();
            }
        });
        videoView.setFullScreenListener(this);
        // Leaving full screen triggers beforeExitFullWindow, which closes this page.
        videoView.startWindowFullscreen();
    }

    @Override
    protected void afterViewInit() {
        if (videoView == null) {
            finish();
            return;
        }
        // Registration happens only once a player exists. The casts below expect the service's
        // player to be a TvPlayerView.
        EventBus.getDefault().register(this, "changeProgramStatus", TvLivesDetailEntity.ContentItem.class);
        ((TvPlayerView) videoView).setShareBtnOnClickListener(this);
        ((TvPlayerView) videoView).setListBtnOnClickListener(this);
        initSharePopup();
    }

    @Override
    public void beforeExitFullWindow() {
        if (null != listDialog) {
            listDialog.dismiss();
        }
        if (null != sharePopup) {
            sharePopup.dismiss();
        }
        isExiting = true;
        finish();
    }

    /**
     * Same status handling as the detail page, applied to the service's shared player.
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

    /**
     * Builds the same ascending list as the detail page, with today at index lookBack, but records
     * no selected index.
     */
    private ArrayList<TvBroadcastDateEntity> buildDateList(int lookBack, int lookers) {
        ArrayList<TvBroadcastDateEntity> dateEntities = new ArrayList<>();
        Calendar calendar;
        {
            calendar = Calendar.getInstance();
            while (lookBack > 0) {
                calendar.add(Calendar.DATE, -1);
                TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(this, calendar);
                dateEntities.add(0, dateEntity);
                lookBack--;
            }
        }

        {
            calendar = Calendar.getInstance();
            TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(this, calendar);
            dateEntity.setSelected(true);
            dateEntities.add(dateEntity);
            while (lookers > 0) {
                calendar.add(Calendar.DATE, 1);
                dateEntity = new TvBroadcastDateEntity(this, calendar);
                dateEntities.add(dateEntity);
                lookers--;
            }
        }
        return dateEntities;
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

    private void showListDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(this.getClass().getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        listDialog = new BroadcastProgramDialog();
        Bundle args = new Bundle();
        args.putSerializable("itemEntity", itemEntity);
        // The dialog gets the channel and its dates but no selected position.
        args.putSerializable("dateEntities", dateEntities);
        listDialog.setArguments(args);
        listDialog.show(ft, this.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zt.player.R.id.share:
                sharePopup.showMenu();
                sharePopup.showShareMenu(findView(R.id.container));
                break;
            case R.id.list:
                showListDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the exit flag as the page goes away.
        isExiting = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page and hands back handling to the player. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the exit and finishes before the player handles back, so the following onPause
            // does not pause it.
            isExiting = true;
            finish();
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
        // Remembers whether playback was running, but only when the page is not exiting, so that
        // onResume can restart it.
        if (videoView != null && !isExiting) {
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
