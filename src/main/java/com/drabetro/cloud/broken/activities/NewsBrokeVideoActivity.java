/*
 * Plays a video from the Intent's path in a LivePlayerView and lets the user delete it through the
 * title bar. Delete returns the received position with RESULT_OK. As the full-screen listener, the
 * activity hides its title bar and shows the player's own back button before entering full screen,
 * and reverses this after leaving it. templateType chooses the status-bar handling: at 5 or above
 * the layout draws behind the status bar, otherwise the title view gets status-bar padding.
 * Playback is paused in onPause and restarted in onResume only if it had been playing, and finish
 * destroys the player.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.zt.player.BaseIjkVideoView;

/**
 * 视频播放界面
 *
 */
public class NewsBrokeVideoActivity extends BaseActivity implements BaseIjkVideoView.FullScreenListener {
    private LivePlayerView playerView;
    private int position;
    private String videoPath;
    private TitleView titleView;
    private int templateType;
    /**
     * Records whether the video was playing when the activity last paused, so onResume knows
     * whether to restart it.
     */
    private boolean wasPlaying = false;

    @Override
    protected void afterViewInit() {
        playerView.playLive(videoPath, "", false);
        playerView.onPlayButtonClick();
    }

    @Override
    public void beforeStartFullWindow() {
        titleView.setVisibility(View.GONE);
        playerView.getBackBtn().setVisibility(View.VISIBLE);
        playerView.getTopLayout().setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow_top));
        // Full screen drops the light-status-bar flag, so the status bar icons turn light over the
        // video's dark top shadow.
        if (templateType >= 5) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void afterStartFullWindow() {
    }

    @Override
    public void beforeExitFullWindow() {
    }

    @Override
    public void afterExitFullWindow() {
        titleView.setVisibility(View.VISIBLE);
        playerView.getBackBtn().setVisibility(View.GONE);

        playerView.getTopLayout().setBackgroundColor(Color.TRANSPARENT);
        if (templateType >= 5) {
            // Restores the light-status-bar flag, meaning dark status bar icons over the normal
            // screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void finish() {
        // The player is destroyed after the base finish, which covers every path that calls
        // finish.
        super.finish();
        playerView.onDestroy(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        videoPath = getIntent().getStringExtra("path");
        // initView branches on this value, so it has to be read first.
        templateType = TemplateManager.getTemplates(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        View backBtn = titleView.findViewById(R.id.title_left);
        backBtn.setOnClickListener(this);

        // The title bar's right-hand view is repurposed as a 16dp "delete" button.
        TextView deleteBtn = (TextView) titleView.findViewById(R.id.title_right);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setText(R.string.delete);
        deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        playerView = (LivePlayerView) findView(R.id.live_player);
        playerView.getBackBtn().setVisibility(View.GONE);
        playerView.getTopLayout().setBackgroundColor(Color.TRANSPARENT);
        playerView.setFullScreenListener(this);
        if (templateType >= 5) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            titleView.applyStatusBarPadding();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokevideo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                exitVideo();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                exitVideo();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is passed to the player instead of closing the screen, and returning true
            // suppresses the default handling.
            playerView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitVideo() {
        finishActi(this, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            // The state is read before pausing, because pausing makes isPlaying report false.
            wasPlaying = playerView.isPlaying();
            playerView.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            // Only video that was playing at pause time restarts, so a video the user had paused
            // stays paused.
            if (wasPlaying) {
                playerView.start();
            }
        }
    }
}
