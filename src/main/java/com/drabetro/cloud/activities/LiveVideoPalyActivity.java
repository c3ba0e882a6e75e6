/*
 * Plays a live stream, taking the URL and title from the intent, in a LivePlayerView with its
 * full-screen button hidden. The back button and the back key both close through finishActi with
 * direction 1. finish() also tears down the player.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.meizhou.R;

/**
 * <p/>
 * 直播播放视频 <br/>
 * <p/>
 */
public class LiveVideoPalyActivity extends BaseActivity {
    private LivePlayerView playerView;
    private String videoUrl,videoTitle, contentId, moduleName;

    @Override
    protected void initView() {
        playerView = (LivePlayerView) findView(R.id.live_player_view);
        playerView.getBackBtn().setOnClickListener(this);
        playerView.findView(playerView.getFullScreenBtnId()).setVisibility(View.GONE);
        // playLive uses videoUrl and videoTitle read in initData; playback is then triggered in
        // afterViewInit through onPlayButtonClick.
        playerView.playLive(videoUrl, videoTitle, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        videoUrl = getIntent().getStringExtra("url");
        videoTitle = getIntent().getStringExtra("title");
        contentId = getIntent().getStringExtra("contentId");
        moduleName = getIntent().getStringExtra("module");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_livevideoplay;
    }

    @Override
    protected void afterViewInit() {
        playerView.onPlayButtonClick();
    }

    @Override
    public void finish() {
        super.finish();
        // The player is destroyed after super.finish(), so any exit that goes through finish()
        // releases it.
        playerView.onDestroy(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == playerView.getBackBtn().getId()) {
            finishActi(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it takes the same finishActi path as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
