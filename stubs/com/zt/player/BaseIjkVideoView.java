// Stand-in for the video player module's BaseIjkVideoView: a player view whose subclasses give the
// layout, icons and controls through the hooks below. The ijkplayer engine is replaced by
// android.media.MediaPlayer, drawn into a TextureView or SurfaceView inside the surface container.
// States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed,
// 6 buffering started, 7 buffering ended.
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class BaseIjkVideoView extends FrameLayout implements View.OnClickListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING_START = 6;
    public static final int STATE_BUFFERING_END = 7;

    public interface FullScreenListener {
        void beforeStartFullWindow();

        void afterStartFullWindow();

        void beforeExitFullWindow();

        void afterExitFullWindow();
    }

    /**
     * Whether turning the device may switch full screen; the device's rotation is not sensed here.
     */
    public static class OrientationHelper {
        private boolean enabled = true;

        public void setOrientationEnable(boolean enabled) {
            this.enabled = enabled;
        }
    }

    protected ViewGroup surfaceContainer;
    protected View replayView;
    protected View backBtn;
    protected View fullScreenBtn;
    protected View playBtn;
    protected final OrientationHelper orientationHelper = new OrientationHelper();
    /** Playing off wifi: 0 not asked, 1 allowed, 2 refused, 3 waiting for the answer. */
    protected int allowPlayState;
    protected boolean isWifiTipDialogShowed;
    protected int originWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int originHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** The state playback heads for: 3 starts as soon as the video is ready. */
    protected int mTargetState = STATE_IDLE;
    protected boolean isFullScreen;
    protected boolean isTouchWiget = true;
    protected boolean isTouchWigetFull = true;

    /**
     * Listeners are handed this empty handle, which is not tied to mediaPlayer, unlike in
     * ijkplayer, whose callbacks receive the player that raised the event.
     */
    private final IMediaPlayer playerHandle = new IMediaPlayer() {
    };
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    private String videoPath;
    private int bufferedPercentage;
    private int pendingSeek = -1;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private FullScreenListener fullScreenListener;

    public BaseIjkVideoView(Context context) {
        this(context, null);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        surfaceContainer = find(getSurfaceContainerId());
        backBtn = find(getBackBtnId());
        playBtn = find(getPlayBtnId());
        fullScreenBtn = find(getFullScreenBtnId());
        replayView = find(getReplayViewLayoutId());
        int[] clickable = {getBackBtnId(), getPlayBtnId(), getFullScreenBtnId(), getReplayViewId(), getHdBtnId(),
                getSurfaceContainerId()};
        for (int id : clickable) {
            View view = find(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (surfaceContainer != null) {
            addRenderView();
        }
        initHDPopupWindow();
        if (backBtn != null) {
            setBackBtnIcon();
        }
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomOutIcon();
        }
        if (playBtn != null) {
            setPausedIcon();
        }
    }

    /** The view of id, or null when id is 0 (no such view). */
    private <T extends View> T find(int id) {
        return id == 0 ? null : (T) findViewById(id);
    }

    /** Puts the player's views into this view; by default the layout of getLayoutId(). */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    protected abstract int getLayoutId();

    protected abstract int getSurfaceContainerId();

    public abstract int getFullScreenBtnId();

    protected abstract int getHdBtnId();

    protected abstract int getVideoLockedBtnId();

    protected abstract int getBackBtnId();

    protected abstract int getPlayBtnId();

    protected abstract int getReplayViewId();

    protected abstract int getReplayViewLayoutId();

    protected abstract void handleHDBtnClick();

    protected abstract void setBackBtnIcon();

    protected abstract void setFullScreenBtnZoomOutIcon();

    protected abstract void setFullScreenBtnZoomInIcon();

    protected abstract void setPlayingIcon();

    protected abstract void setPausedIcon();

    protected abstract void surfaceContainerClick();

    protected abstract void setBufferProgress(int percent);

    protected abstract void initHDPopupWindow();

    protected abstract void cancelProgressTimer();

    protected abstract void startProgressTimer();

    public abstract void resetProgressAndTime();

    protected abstract void hideNormalControlView();

    protected abstract void hideTinyControlView();

    /** True when only the sound is wanted: no picture is drawn. */
    protected boolean playWithNoUI() {
        return false;
    }

    protected IjkPlayerSettings getSettings() {
        return new IjkPlayerSettings();
    }

    /**
     * Asks whether to play off wifi. With no question to ask the answer is yes.
     */
    protected void showDisallowDialog() {
        allowPlayState = 1;
        start();
    }

    /** Called on each state change, with the new state. */
    protected void changeUIWithState(int state) {
        if (playBtn == null) {
            return;
        }
        if (state == STATE_PLAYING) {
            setPlayingIcon();
        } else if (state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED || state == STATE_ERROR
                || state == STATE_IDLE) {
            setPausedIcon();
        }
    }

    public void changeToFullScreen() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void changeToNormalScreen() {
        setSize(originWidth, originHeight);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void addRenderView() {
        if (getSettings().useTextureView()) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    attachDisplay();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    surface = null;
                    attachDisplay();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            surfaceContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    attachDisplay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                    attachDisplay();
                }
            });
            surfaceContainer.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void attachDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        if (playWithNoUI()) {
            mediaPlayer.setSurface(null);
        } else if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            mediaPlayer.setSurface(surface);
        }
    }

    private void setState(int state) {
        currentState = state;
        changeUIWithState(state);
    }

    /**
     * Sets the video to play and drops the one before. It opens at once when mTargetState is 3.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        videoPath = path;
        bufferedPercentage = 0;
        if (mTargetState == STATE_PLAYING) {
            openVideo();
        } else {
            setState(STATE_IDLE);
        }
    }

    /** Switches to another stream of the same video and keeps playing. */
    public void changeVideoPath(String path) {
        mTargetState = STATE_PLAYING;
        setVideoPath(path);
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(playerHandle);
                }
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mTargetState = STATE_PLAYBACK_COMPLETED;
                cancelProgressTimer();
                setState(STATE_PLAYBACK_COMPLETED);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(playerHandle);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError(what, extra);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_BUFFERING_END);
                    currentState = mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
                setBufferProgress(percent);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
            attachDisplay();
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onPlayError(int what, int extra) {
        mTargetState = STATE_ERROR;
        cancelProgressTimer();
        setState(STATE_ERROR);
        if (onErrorListener != null) {
            onErrorListener.onError(playerHandle, what, extra);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private boolean isOffWifi() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Plays from where it stands. Off wifi it first asks, unless playing was allowed before.
     */
    public void start() {
        mTargetState = STATE_PLAYING;
        if (allowPlayState != 1 && isOffWifi()) {
            allowPlayState = 3;
            showDisallowDialog();
            return;
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            startProgressTimer();
        } else if (mediaPlayer == null) {
            openVideo();
        }
    }

    public void pause() {
        mTargetState = STATE_PAUSED;
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            cancelProgressTimer();
            setState(STATE_PAUSED);
        }
    }

    /**
     * The play button: opens, pauses, resumes or replays, by the state the player is in.
     */
    public void handleStartBtnClick() {
        if (videoPath == null) {
            return;
        }
        if (currentState == STATE_PLAYING || currentState == STATE_BUFFERING_START) {
            pause();
        } else if (currentState == STATE_PLAYBACK_COMPLETED) {
            seekTo(0);
            start();
        } else if (currentState == STATE_PREPARING) {
            mTargetState = STATE_PLAYING;
        } else {
            if (currentState == STATE_ERROR) {
                releasePlayer();
            }
            start();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setmOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOrientationEnable(boolean enable) {
        orientationHelper.setOrientationEnable(enable);
    }

    /** Whether touch gestures (seek, volume) work in the normal and in the full-screen view. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        this.isTouchWigetFull = isTouchWigetFull;
    }

    public View getBackBtn() {
        return backBtn;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void handleFullScreenBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
        } else {
            startWindowFullscreen();
        }
    }

    /** Turns the screen to landscape, hides the status bar and fills the window. */
    public void startWindowFullscreen() {
        if (fullScreenListener != null) {
            fullScreenListener.beforeStartFullWindow();
        }
        isFullScreen = true;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            CTUtils.hideStatusBar(activity);
        }
        changeToFullScreen();
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomInIcon();
        }
        if (fullScreenListener != null) {
            fullScreenListener.afterStartFullWindow();
        }
    }

    /** Back to portrait at the original size; type tells why (0 a button or back). */
    public void exitWindowFullscreen(int type) {
        if (fullScreenListener != null) {
            fullScreenListener.beforeExitFullWindow();
        }
        isFullScreen = false;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            CTUtils.showStatusBar(activity);
        }
        changeToNormalScreen();
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomOutIcon();
        }
        if (fullScreenListener != null) {
            fullScreenListener.afterExitFullWindow();
        }
    }

    /**
     * Leaves full screen; returns false when there was nothing to leave.
     */
    public boolean onBackPressed() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == View.NO_ID) {
            return;
        }
        if (id == getPlayBtnId()) {
            handleStartBtnClick();
        } else if (id == getFullScreenBtnId()) {
            handleFullScreenBtnClick();
        } else if (id == getBackBtnId()) {
            onBackPressed();
        } else if (id == getReplayViewId()) {
            seekTo(0);
            start();
        } else if (id == getHdBtnId()) {
            handleHDBtnClick();
        } else if (id == getSurfaceContainerId()) {
            surfaceContainerClick();
        }
    }

    /** Stops and drops the video; the view can play again after setVideoPath. */
    public void onDestroy() {
        cancelProgressTimer();
        releasePlayer();
        pendingSeek = -1;
        setState(STATE_IDLE);
    }

    /**
     * As onDestroy(); subclasses release what they add (danmaku, caches) when releaseAll is true.
     */
    public void onDestroy(boolean releaseAll) {
        onDestroy();
    }
}
