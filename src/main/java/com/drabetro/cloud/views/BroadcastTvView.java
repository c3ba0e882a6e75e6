package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.meizhou.R;

/**
 * The TV player of the TV/radio tab: plays one stream with its name over it, sized to the
 * stream's ratio across the width, or over the whole screen in full screen. A tap on the video
 * pauses or resumes it; that pause is the user's (isPaused), which a pause(true) by the screen
 * (e.g. its tab going away) leaves as it is.
 */
public class BroadcastTvView extends FrameLayout {
    private final VideoView videoView;
    private final TextView nameView;
    private String videoUrl;
    private RatioConfig ratio;
    private boolean paused;
    private boolean screenStopped;

    public BroadcastTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_tv, this, true);
        videoView = (VideoView) findViewById(R.id.surface_view);
        nameView = (TextView) findViewById(R.id.tv_video_name);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts as the user's, so it sets or clears paused.
                if (videoView.isPlaying()) {
                    pause(false);
                } else {
                    resume(true);
                }
            }
        });
    }

    /**
     * Width and height of the stream, used only for their ratio in setR.
     */
    public class RatioConfig {
        private int x;
        private int y;

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Sizes the player to the ratio across the width; a zero side leaves the size as it is.
     */
    public void setR(RatioConfig ratio) {
        this.ratio = ratio;
        // The ratio is stored before this check, so exitFullScreen with a zero side leaves the
        // full-screen size as it is.
        if (ratio.x == 0 || ratio.y == 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        params.width = width;
        // For example, a screen 1080 px wide at 16:9 gives a height of 1080 * 9 / 16 = 607 px,
        // with integer division dropping the fraction.
        params.height = width * ratio.y / ratio.x;
        setLayoutParams(params);
    }

    /**
     * The back and full-screen buttons report to the listener.
     */
    public void setClickListener(OnClickListener listener) {
        findViewById(R.id.iv_videoback).setOnClickListener(listener);
        findViewById(R.id.viewzoom).setOnClickListener(listener);
    }

    public void setVideo(String url, String name) {
        videoUrl = url;
        nameView.setText(name);
    }

    /**
     * Plays the stream set last; without one, nothing.
     */
    public void play() {
        if (videoUrl == null) {
            return;
        }
        paused = false;
        screenStopped = false;
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        paused = false;
        // Marked stopped so a returning network does not start the stream again until play() is
        // called.
        screenStopped = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * byScreen: the screen pauses it, not the user, so isPaused stays as it was.
     */
    public void pause(boolean byScreen) {
        videoView.pause();
        if (!byScreen) {
            paused = true;
        } else {
            screenStopped = true;
        }
    }

    /**
     * byUser: the user resumes a video they paused; otherwise only a video the user didn't pause
     * resumes.
     */
    public void resume(boolean byUser) {
        if (byUser) {
            paused = false;
        }
        // This is cleared even when the user's pause keeps the video still, so the network check
        // then sees only paused.
        screenStopped = false;
        if (!paused) {
            videoView.start();
        }
    }

    public void enterFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public void exitFullScreen() {
        if (ratio != null) {
            setR(ratio);
        }
    }

    /**
     * Without a network the stream stops with a notice; when the network is back, a stream the
     * user didn't pause plays again.
     */
    public void onNetworkChanged() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            videoView.pause();
            ToastUtils.show(getContext(), getContext().getString(R.string.current_no_internet));
        } else if (!paused && !screenStopped && !videoView.isPlaying()) {
            play();
        }
    }
}
