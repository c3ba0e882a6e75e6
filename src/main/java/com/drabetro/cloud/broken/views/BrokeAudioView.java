/*
 * Compound audio row that inflates play, delete, seek bar and time views, tints them with the
 * theme color and drives an AudioIjkView. Call bindAudio first to set the path and duration; the
 * play button then hands control to the player. Playback state returns as IntStringPair events on
 * EventBus while the view is attached. Those events start, stop or reset a one-second Handler tick
 * that advances elapsedSeconds and the seek bar, and a user drag on the seek bar moves
 * elapsedSeconds and the player the other way.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.crypto.ColorBlendUtil;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.common.IntStringPair;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;

public class BrokeAudioView extends LinearLayout implements View.OnClickListener {
    /**
     * Null means delete clicks do nothing.
     */
    private OnDeleteAudioClickListener deleteListener;

    private Context context;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView playButton;
    private ImageView deleteButton;
    private AudioIjkView audioPlayer;
    private SeekBar seekBar;

    /**
     * Both in whole seconds; the seek bar max equals durationSeconds, so its progress uses the
     * same unit.
     */
    private int durationSeconds;
    private int elapsedSeconds;

    private int themeColor;

    private String audioPath;
    /**
     * Bound to the Looper of the thread that constructs the view, so ticks run there and can
     * update the views.
     */
    private Handler handler = new Handler();
    /**
     * The count is raised before the bound check. With durationSeconds 3 the labels show 1, 2 and
     * 3, and the fourth tick stops rescheduling with elapsedSeconds left at 4 until a completion
     * event or a user seek resets it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            ++elapsedSeconds;

            if (elapsedSeconds > durationSeconds) {
                return;
            }
            currentTimeView.setText(formatTime(elapsedSeconds));
            // setProgress also fires the seek bar listener, which seeks the player only for
            // changes made by the user.
            seekBar.setProgress(elapsedSeconds);
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    public BrokeAudioView(Context context) {
        this(context, null);
    }

    public BrokeAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {

        // Must be set before initSeekBar, which tints with it.
        themeColor = ActivityUtils.getThemeColor(getContext());

        LayoutInflater.from(this.context).inflate(R.layout.broke_item_audio_layout, this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int color = getResources().getColor(R.color.color_f7f7f7);
        View content = findViewById(R.id.audio_content);
        content.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));

        totalTimeView = (TextView) findViewById(R.id.audio_total);
        currentTimeView = (TextView) findViewById(R.id.audio_current);
        currentTimeView.setText(formatTime(0));

        playButton = (TextView) findViewById(R.id.audio_play);
        playButton.setTextColor(ActivityUtils.getThemeColor(this.context));
        playButton.setOnClickListener(this);
        setAudioIcon(false);

        deleteButton = (ImageView) findViewById(R.id.audio_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);

        audioPlayer = new AudioIjkView(getContext());

        initSeekBar();

    }

    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.audio_seekbar);
        // The casts require the progress drawable to be a LayerDrawable with at least three layers
        // and the thumb one with at least two. Layer 0 gets the neutral track color and the rest
        // the theme color.
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        int trackColor = getResources().getColor(R.color.color_19000000);
        progressDrawable.getDrawable(0).setColorFilter(trackColor, PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        LayerDrawable thumbLayerDrawable = (LayerDrawable) seekBar.getThumb();
        thumbLayerDrawable.getDrawable(0).setColorFilter(ColorBlendUtil.withAlpha(127, themeColor), PorterDuff.Mode.SRC_ATOP);
        thumbLayerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int seek, boolean fromUser) {
                // Only user drags seek the player; setProgress from the tick or the reset passes
                // fromUser false. Progress in seconds is scaled by 1000 for seekTo, so 12 becomes
                // 12000.
                if (fromUser) {
                    elapsedSeconds = seek;
                    currentTimeView.setText(formatTime(elapsedSeconds));
                    audioPlayer.seekTo(seek * 1000);
                }
            }
        });
    }

    private void setAudioIcon(boolean isPlay) {
        if (isPlay) {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_play2);
        } else {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_pause2);
        }
    }

    /**
     * Sets the duration label, the seek bar range and the player path. isAllow true hides the
     * delete button and false shows it. The path is also the key that onUpdateUI matches events
     * against.
     */
    public void bindAudio(String audioPath, int durationSeconds, boolean isAllow) {
        this.durationSeconds = durationSeconds;
        this.audioPath = audioPath;
        if (isAllow) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        totalTimeView.setText(formatTime(durationSeconds));
        seekBar.setMax(durationSeconds);
        audioPlayer.setVideoPath(this.audioPath);
        setAudioIcon(false);
    }

    public String formatTime(int seconds) {
        return CTUtils.stringForTime(seconds, true);
    }

    public void setOnDeleteAudioClickListener(OnDeleteAudioClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes onUpdateUI to IntStringPair events only while attached, paired with the
        // unregister on detach.
        de.greenrobot.event.EventBus.getDefault().register(this, "onUpdateUI", IntStringPair.class);
    }

    public void onUpdateUI(IntStringPair intStringPair) {
        // Events for other paths are ignored, so several audio views can share the bus; nothing
        // matches before bindAudio sets a path.
        if (audioPath != null && audioPath.equals(intStringPair.text)) {
            // 1: started, 2: paused, 3: completed
            switch (intStringPair.number) {
                case 1:
                    // Removing any pending tick first keeps repeated start events from running two
                    // ticks at once.
                    handler.removeCallbacks(progressRunnable);
                    handler.postDelayed(progressRunnable, 1000);
                    setAudioIcon(true);
                    break;
                case 2:
                    handler.removeCallbacks(progressRunnable);
                    setAudioIcon(false);
                    break;
                case 3:
                    handler.removeCallbacks(progressRunnable);
                    elapsedSeconds = 0;
                    currentTimeView.setText(formatTime(elapsedSeconds));
                    seekBar.setProgress(elapsedSeconds);
                    setAudioIcon(false);
                    break;
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        audioPlayer.onDestroy(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_delete:
                if (deleteListener != null) {
                    // The player is destroyed before the listener is told, and only when a
                    // listener is set.
                    audioPlayer.onDestroy(true);
                    deleteListener.onDeleteClick(v);
                }
                break;
            case R.id.audio_play:
                // The icon and tick change only in onUpdateUI, not here.
                audioPlayer.handleStartBtnClick();
                break;
        }
    }

    public interface OnDeleteAudioClickListener {
        void onDeleteClick(View v);
    }
}
