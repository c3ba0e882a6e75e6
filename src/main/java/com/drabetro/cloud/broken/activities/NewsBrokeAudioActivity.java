/*
 * Plays a recorded audio file from the path in the Intent, with a countdown in seconds and an
 * option to delete. The play button toggles: while playing it stops the player, otherwise
 * startPlayback resets, prepares and starts the player, swaps in the animated icon and schedules
 * one-second handler ticks. The ticks and the completion listener both put back the idle icon and
 * the full duration label. Delete returns the received position with RESULT_OK. Every exit goes
 * through exitAudio, which releases the player and clears pending ticks, so nothing may use the
 * player after it.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.io.IOException;

/**
 * 音频播放界面
 *
 */
public class NewsBrokeAudioActivity extends BaseActivity {
    private ImageView audioIcon;
    private TextView timeText;
    private MediaPlayer mediaPlayer;
    private TextView titleCentreText;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private AnimationDrawable soundAnimation;
    private String audioPath;
    /**
     * Length in seconds from the "time" extra, used both as the idle label and as the countdown's
     * starting value.
     */
    private int duration;
    private Handler handler;
    private int remainingSeconds;
    /**
     * Returned unchanged in the result Intent when the user deletes.
     */
    private int position;

    @Override
    protected void afterViewInit() {
        // Shown with a trailing double quote; for example, a duration of 12 reads 12".
        timeText.setText(duration + "\"");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        audioPath = getIntent().getStringExtra("path");
        duration = getIntent().getIntExtra("time", 0);
        position = getIntent().getIntExtra("position", 0);
        // A single player serves the whole screen and is made reusable with reset in
        // startPlayback.
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleCentreText = (TextView) findView(R.id.tx_indicatorcentra);
        titleCentreText.setVisibility(View.INVISIBLE);

        findView(R.id.newsbrokeaudio_delete).setOnClickListener(this);
        audioIcon = (ImageView) findView(R.id.newsbrokeaudio_icon);
        timeText = (TextView) findView(R.id.newsbrokeaudio_time);
        findView(R.id.newsbrokeaudio_play).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokeaudio;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                exitAudio();
                break;
            case R.id.newsbrokeaudio_play:
                if (mediaPlayer.isPlaying()) {
                    // Stopping leaves the player in the Stopped state; the next play calls reset
                    // first, so it can be set up again. The next countdown tick sees playback has
                    // ended and stops itself.
                    mediaPlayer.stop();
                    audioIcon.setImageResource(R.drawable.icon_sound_0);
                    timeText.setText(duration + "\"");
                } else {
                    startPlayback();
                }
                break;
            case R.id.newsbrokeaudio_delete:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                exitAudio();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through exitAudio so the player is released; returning true suppresses
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAudio();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Pending ticks are removed after the release, because a tick would call isPlaying on the
        // released player.
        mediaPlayer.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishActi(this, 1);
    }

    private void startPlayback() {
        try {
            // reset returns the player to Idle, which setDataSource requires after an earlier stop
            // or completion.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            // prepare is synchronous and blocks the UI thread until the file is ready; it throws
            // IOException if the file cannot be read.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    // The UI reset is posted to the main thread before the views are touched.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            audioIcon.setImageResource(R.drawable.icon_sound_0);
                            timeText.setText(duration + "\"");
                        }
                    });
                }
            });
            // The animated icon is set only after start succeeds, so a failure earlier in the try
            // block leaves the idle icon in place.
            audioIcon.setImageResource(R.drawable.newsbroke_audio_anim);
            soundAnimation = (AnimationDrawable) audioIcon.getDrawable();
            soundAnimation.start();
            // Example: with duration 5, ticks show 4", 3", 2", 1" at one-second steps until
            // playback stops.
            remainingSeconds = duration;
            scheduleCountdown();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scheduleCountdown() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Decremented before the check, so the first tick, one second in, already shows
                // duration minus one.
                remainingSeconds--;
                if (mediaPlayer.isPlaying()) {
                    timeText.setText(remainingSeconds + "\"");
                    scheduleCountdown();
                } else {
                    audioIcon.setImageResource(R.drawable.icon_sound_0);
                    timeText.setText(duration + "\"");
                }
            }
        }, 1000);
    }
}
