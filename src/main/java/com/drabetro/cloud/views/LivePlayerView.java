/*
 * Extends the base Ijk video player with live and on-demand controls, a danmaku overlay, an
 * audio-only mode and the confirmation dialog shown by showDisallowDialog. setPlayerSize sets the
 * view's size, and initPlayer and prepareSurface reset the layouts before a stream starts with
 * playVideo or playLive, which set the path and flags and prepare the danmaku view if it is not
 * yet prepared. Player state changes arrive in changeUIWithState, which toggles the loading,
 * replay and fail layouts, decides from the duration whether the stream is live, and counts
 * buffering ends. For on-demand video a weakly held ticker refreshes the time and seek bar each
 * second and seek-bar drags seek the player. Pausing also pauses the danmaku, and EventBus
 * voice-read events can pause playback.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.common.IntPair;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ViewUtil;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LivePlayerView extends BaseIjkVideoView {
    private Runnable progressRunnable;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private OnTouchListener surfaceTouchListener;

    private TextView titleView;
    private TextView playTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;

    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout loadingProgressLayout;

    /**
     * Starts true; playVideo sets it from its caller and STATE_PREPARED overrides it from the
     * duration. While it is true the seek bar stays invisible, total time is not shown, and the
     * progress timer is neither started nor cancelled.
     */
    private boolean isLiveStream=true;//是否为直播

    /**
     * 弹幕控件
     */
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private TextView danmakuSwitch;
    /**
     * This field is read by sendDanmaku, resumeDanmaku and pauseDanmaku; the on-screen switch
     * keeps its own state in danmakuSwitch's tag and does not change this field.
     */
    private boolean isDanmakuOn = false;
    private BaseDanmakuParser danmakuParser;

    private LinearLayout seekBarLayout;

    /**
     * 和音频共用一个播放器，如果诗音频播放器，这里会隐藏视频播放
     */
    private boolean isAudioMode = false;
    private FrameLayout surfaceLayout;
    private ImageView audioImage;

    private RelativeLayout failLayout;

    private FrameLayout rootLayout;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * Number of STATE_BUFFERING_END transitions since the last playVideo call, which resets it to
     * 0.
     */
    private int bufferCount;

    public int getBufferCount() {
        return bufferCount;
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // initData must run first, because it creates the listeners and the ticker that the lines
        // below attach to the views.
        initData();
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
        rootLayout = findViewById(R.id.root_layout);
        audioImage = findViewById(R.id.audio_image);
        screenWidth = ScreenUtils.getScreenWidth(context);
        surfaceLayout = findViewById(R.id.surface_container);
        surfaceLayout.setOnTouchListener(surfaceTouchListener);
        failLayout = findViewById(R.id.fail_layout);
        loadingProgressLayout = findViewById(R.id.loading_progress_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        topLayout = findViewById(R.id.top_layout);
        titleView = findViewById(R.id.videotitle);
        playTimeView = findViewById(R.id.play_time);
        totalTimeView = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setPressed(true);
        initDanmakuViews();

        // Default size is the screen width at 16:9; for example, a width of 1080 gives a height of
        // 1080 * 9 / 16 = 607 in integer division, and setPlayerSize also records it as the
        // normal-screen size.
        setPlayerSize(screenWidth, screenWidth * 9 / 16);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        progressRunnable = new ProgressTicker(this);
        seekBarListener = new SeekBarListener();
        surfaceTouchListener = new OnSurfaceTouchListener();
        orientationHelper.setOrientationEnable(false);
    }

    private void initDanmakuViews() {
        danmakuSwitch = (TextView) findViewById(R.id.danmaku_switch);
        // The tag holds the switch's on/off state as a Boolean and starts true;
        // updateDanmakuSwitchIcon and setDanmakuVisi both read it, so it must be set before either
        // runs.
        danmakuSwitch.setTag(true);
        updateDanmakuSwitchIcon();
        danmakuSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local flag shadows the field of the same name, so a click flips only the
                // tag and the view's visibility, not what sendDanmaku checks.
                boolean isDanmakuOn = !((boolean) danmakuSwitch.getTag());
                danmakuSwitch.setTag(isDanmakuOn);
                danmakuView.setVisibility(isDanmakuOn ? View.VISIBLE : View.GONE);
                updateDanmakuSwitchIcon();
            }
        });

        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);

        // The parser and context are built here once and reused by every prepare call in
        // playVideo.
        initDanmakuParser();
        initDanmuContext();

        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer danmaku) {
            }

            @Override
            public void prepared() {
                // The danmaku clock starts once prepared, but stays paused while allowPlayState is
                // 3; startPlayback likewise skips resuming it in that state.
                danmakuView.start();
                if (allowPlayState == 3) {
                    danmakuView.pause();
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
    }

    private void initDanmuContext() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Map keys are danmaku types: type 1, which sendDanmaku creates, is limited to 5 lines,
        // and overlap is prevented for types 1 and 5.
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        // Duplicate merging is off, so identical texts each show; the scroll speed factor of 2,
        // text scale of 1.2 and margin of 40 apply to every danmaku in this context.
        danmakuContext = DanmakuContext.create().setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(2f).setScaleTextSize(1.2f).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);
    }

    private void initDanmakuParser() {
        danmakuParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                // Returns an empty set, so the only danmaku shown are those added by sendDanmaku.
                return new Danmakus();
            }
        };
    }

    private void onStartClick() {
        handleStartBtnClick();
    }

    @Override
    public void start() {
        startPlayback();
    }

    private void startPlayback() {
        // Danmaku resume only when allowPlayState is not 3, matching the pause in the prepared
        // callback.
        super.start();
        if (allowPlayState != 3) {
            resumeDanmaku();
        }
    }


    private void updateDanmakuSwitchIcon() {
        BgTool.setTextColorAndIcon(getContext(), danmakuSwitch, ((boolean) danmakuSwitch.getTag()) ?
                R.string.text_icon_danmaku_on : R.string.text_icon_danmaku_off);
    }

    private void showControls() {
        ViewUtil.setMarqueeText(titleView);
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void showBottomBar() {
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
    }

    private void toggleControls() {
        // Decides by the bottom bar alone; both bars are then moved in or out together.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void hideControls() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void hideBottomBar() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
    }

    private void hideTopBar() {
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    public void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
    }

    public void hideTopLayout() {
        topLayout.setVisibility(View.GONE);
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingLayout() {
        loadingProgressLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        // INVISIBLE keeps the indicator's layout space, unlike hideLoadingLayout, which uses GONE.
        loadingProgressLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    private void updateSeekBarVisibility() {
        // INVISIBLE rather than GONE, so the bottom bar keeps its layout for live streams that
        // have no seek bar.
        seekBarLayout.setVisibility(isLiveStream ? View.INVISIBLE : View.VISIBLE);
    }

    private void showTopBar() {
        ViewUtil.setMarqueeText(titleView);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    /**
     * 显示顶部和底部栏，非直播时显示总时长
     */
    private void showControlBars() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (!isLiveStream) {
            // Total time is only shown for on-demand playback, once the duration is known.
            totalTimeView.setText(CTUtils.stringForTime(getDuration()));
        }
    }

    /**
     * 在没有重播和失败界面时，切换顶部/底部栏的显示状态
     */
    public void toggleControlBars(boolean top, boolean bottom) {
        // Does nothing while the replay or fail layout is shown. The top layout's visibility alone
        // picks showing or hiding, and the top and bottom flags choose which bars are moved.
        if (replayView.getVisibility() != View.VISIBLE && failLayout.getVisibility() != View.VISIBLE) {
            if (topLayout.getVisibility() == View.GONE) {
                if (top) {
                    showTopBar();
                }
                if (bottom) {
                    showBottomBar();
                }
            } else {
                if (top) {
                    hideTopBar();
                }
                if (bottom) {
                    hideBottomBar();
                }
            }
        }
    }

    @Override
    protected void showDisallowDialog() {
        // The flag keeps a second dialog from opening while one is shown; both buttons clear it
        // again.
        if(isWifiTipDialogShowed) return;
        isWifiTipDialogShowed = true;
        DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts),
                getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        // First button: allowPlayState becomes 1 and playback starts through
                        // start, which also resumes the danmaku.
                        allowPlayState = 1;
                        LivePlayerView.this.start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        // Second button: allowPlayState becomes 2, the loading view is removed,
                        // and the player pauses with the paused icon shown.
                        allowPlayState = 2;
                        hideLoadingLayout();
                        setPausedIcon();
                        pause();
                    }
                });
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    @Override
    protected void setBackBtnIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) backBtn, R.string.text_icon_contribution_back);
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_out);
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_in);
    }

    @Override
    protected void setPlayingIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_play2);
    }

    @Override
    protected void setPausedIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_pause2);
    }

    @Override
    public int getFullScreenBtnId() {
        return R.id.viewzoom;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_player_view_layout;
    }

    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    protected int getBackBtnId() {
        return R.id.back;
    }

    @Override
    protected int getPlayBtnId() {
        return R.id.play_btn;
    }

    @Override
    protected void handleHDBtnClick() {

    }

    @Override
    protected boolean playWithNoUI() {
        // In audio mode the base player is told to play with no UI; setAudioMode sets this flag.
        return isAudioMode;
    }

    @Override
    protected int getReplayViewId() {
        return R.id.video_replay;
    }

    @Override
    protected int getReplayViewLayoutId() {
        return R.id.video_replay_layout;
    }

    @Override
    protected void surfaceContainerClick() {

    }

    @Override
    protected void setBufferProgress(int percent) {

    }

    @Override
    protected void initHDPopupWindow() {

    }

    @Override
    protected void changeUIWithState(int state) {
        // The base class handles the state first; the switch below then adjusts this view's own
        // layouts.
        super.changeUIWithState(state);
        switch (state) {
            case STATE_PREPARING:
                changeUIWithPreparing();
                break;
            case STATE_PREPARED:
                // The surface is made visible again here because the error path hides it.
                surfaceContainer.setVisibility(View.VISIBLE);
                // On STATE_PREPARED the duration overrides the isLive flag passed to playVideo: a
                // duration of 0 or less counts as live.
                isLiveStream = getDuration() <= 0;
                updateSeekBarVisibility();
                showControlBars();
                break;
            case STATE_BUFFERING_START:
                showLoading();
                break;
            case STATE_PLAYING:
                hideLoading();
                hideReplayView();
                break;
            case STATE_BUFFERING_END:
                hideLoading();
                // Every STATE_BUFFERING_END transition adds one to bufferCount.
                bufferCount++;
                break;
            case STATE_ERROR:
                changeUIWithError();
                break;
            case STATE_PLAYBACK_COMPLETED:
                showReplay();
                break;
        }
    }

    @Override
    protected void cancelProgressTimer() {
        if (!isLiveStream) {
            removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void startProgressTimer() {
        if (!isLiveStream) {
            // Removing before posting keeps a single ticker chain running even if this is called
            // repeatedly.
            removeCallbacks(progressRunnable);
            post(progressRunnable);
        }
    }


    private void onPlayClick() {
        onStartClick();
    }

    private void updateProgress() {
        // Skipped for live streams; otherwise ProgressTicker runs it once a second.
        if (!isLiveStream) {
            if (getCurrentPosition() > 0) {
                playTimeView.setText(CTUtils.stringForTime(getCurrentPosition()));
                // Percent of the duration played, in integer maths: a position of 30000 ms out of
                // 120000 ms gives 30000 * 100 / 120000 = 25.
                int progress = getCurrentPosition() * 100 / getDuration();
                seekBar.setProgress(progress);
                // The secondary progress shows the buffered percentage reported by the base
                // player.
                seekBar.setSecondaryProgress(getBufferedPercentage());
            } else {
                playTimeView.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        playTimeView.setText("00:00");
    }

    private void changeUIWithError() {
        failLayout.setVisibility(View.VISIBLE);
        // The player is paused and then torn down with onDestroy before the fail layout replaces
        // the surface; the top layout is shown while the bottom bar and loading view are hidden.
        pauseVideo();
        onDestroy();
        showTopLayout();
        hideBottomLayout();
        hideLoading();
        surfaceContainer.setVisibility(View.GONE);
    }

    private void changeUIWithPreparing() {
        showLoading();
        hideReplayView();
        hideFailLayout();
    }

    private void hideFailLayout() {
        failLayout.setVisibility(View.GONE);
    }

    private void showReplay() {
        ActivityUtils.getIntegarl(getContext(), "SYS_READ");
        replayView.setVisibility(View.VISIBLE);
        showTopLayout();
        setPausedIcon();
        // Progress and time go back to zero and the play button shows the paused icon, so the view
        // is ready for a replay.
        resetProgressAndTime();
    }

    private void hideReplayView() {
        replayView.setVisibility(View.GONE);
    }

    @Override
    protected void hideNormalControlView() {
        // do nothing
    }

    @Override
    protected void hideTinyControlView() {
        // do nothing
    }

    @Override
    public void changeToFullScreen() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Full screen makes both rootLayout and this view MATCH_PARENT.
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams selfParams = this.getLayoutParams();
        selfParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        selfParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(selfParams);
    }

    @Override
    public void changeToNormalScreen() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Restores the size last recorded by setPlayerSize.
        layoutParams.width = originWidth;
        layoutParams.height = originHeight;
        rootLayout.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams selfParams = this.getLayoutParams();
        // This view wraps its content again, so its size follows rootLayout's restored size.
        selfParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        selfParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(selfParams);
    }

    /***************************
     * Public API
     **************************/

    /**
     * 直播页使用前：顶部、底部栏和加载提示先隐藏，视频开始后再显示
     */
    public void initPlayer() {
        hideTopLayout();
        hideBottomLayout();
        hideLoadingLayout();
    }

    /**
     * 播放新地址前：去掉上次的失败和重播界面，显示画面
     */
    public void prepareSurface() {
        hideFailLayout();
        hideReplayView();
        surfaceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 点播（回看）：显示进度条
     */
    public void setVodMode() {
        isLiveStream = false;
        updateSeekBarVisibility();
    }

    public void setVideoBackVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    public void setVideoStatusVisi(int visibility) {
        View statusView = findViewById(R.id.video_status);
        statusView.setVisibility(visibility);
        // Gives the status view a rounded rectangle of color_c80404 with 2dp corners. The cast
        // below requires live_dot's background to be an AnimationDrawable, which is started on
        // every call.
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_2DP), getResources().getColor(R.color.color_c80404)));
        ((AnimationDrawable) ((TextView) findViewById(R.id.live_dot)).getBackground()).start();
    }

    public void setDanmakuOn(boolean isDanmakuOn) {

        this.isDanmakuOn = isDanmakuOn;
        // Sets both the field and the visible state; the switch's tag still decides whether
        // danmaku are drawn.
        setDanmakuVisi(isDanmakuOn);
    }

    /**
     * 设置弹幕的可见性
     * 弹幕可见的条件：visibility 为true，且弹幕开关为打开状态.
     */
    private void setDanmakuVisi(boolean visibility) {
        if (danmakuSwitch != null && danmakuView != null) {
            danmakuSwitch.setVisibility(visibility ? View.VISIBLE : View.GONE);
            // Danmaku are drawn only when requested and the switch tag is true, while the switch
            // button follows the request alone. Both are skipped once releaseDanmaku has nulled
            // danmakuView.
            danmakuView.setVisibility(visibility && (boolean) danmakuSwitch.getTag() ? View.VISIBLE : View.GONE);
        }
    }

    public void sendDanmaku(String text, boolean isScrollDaanmaku) {
        if (isDanmakuOn && danmakuView != null && danmakuContext != null && !TextUtils.isEmpty(text)) {
            // Nothing is sent if createDanmaku returns null, if danmaku is off, if the view or context is
            // missing, or if the text is empty.
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmaku == null) {
                return;
            }
            // Created as type 1, so it falls under the 5-line limit and the overlap rule set in
            // initDanmuContext.
            danmaku.text = text;
            danmaku.padding = 5;
            danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
            danmaku.textColor = Color.WHITE;
            // Stamped with the danmaku view's current time so that it appears now.
            danmaku.setTime(danmakuView.getCurrentTime());
            if (isScrollDaanmaku) {
                // The flag only adds a green border; the danmaku type is 1 either way.
                danmaku.borderColor = Color.GREEN;
            }
            danmakuView.addDanmaku(danmaku);
        }
    }

    public void resumeDanmaku() {
        if (isDanmakuOn && danmakuView != null && danmakuView.isPrepared()) {
            // Resumes only a paused, prepared view with danmaku on; in any other case nothing
            // changes.
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    public void pauseDanmaku() {
        if (isDanmakuOn && danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * 释放弹幕控件
     */
    public void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.release();
            // Nulling the field makes the later danmaku calls that check for null skip the view.
            danmakuView = null;
        }
    }

    /**
     * 添加观看人数
     */
    public void setPvCount(int pvCount) {
        int cornersRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int topCornerColor = getResources().getColor(R.color.color_66000000);
        TextView pv = findViewById(R.id.pv_count);
        pv.setBackground(ShapeUtils.createRectangleGradientDrawable(cornersRadius, topCornerColor));
        // The count is formatted by FiveNewsItemBottomView.formatCount and followed by the
        // take_part_in text.
        String pvCountString = FiveNewsItemBottomView.formatCount(getContext(), pvCount) + getResources().getString(R.string.take_part_in);
        pv.setText(pvCountString);
    }

    /**
     * 暂停视频
     */
    public void pauseVideo() {
        pause();
    }

    /**
     * 点击播放按钮
     */
    public void onPlayButtonClick() {
        // Passes through onPlayClick and onStartClick to the base handleStartBtnClick.
        onPlayClick();
    }

    public void setPlayerSize(int playerWidth, int playerHeight) {
        // rootLayout gets the size, which is also stored as originWidth and originHeight;
        // changeToNormalScreen restores these after full screen.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = playerWidth;
        layoutParams.height = playerHeight;
        rootLayout.setLayoutParams(layoutParams);
        setOriginWidth(playerWidth);
        setOriginHeight(playerHeight);
    }

    public void setSurfaceViewListener(OnTouchListener listener) {
        // The same listener replaces touch handling on the surface, the danmaku view and the fail
        // layout, so danmakuView must not have been released.
        surfaceContainer.setOnTouchListener(listener);
        danmakuView.setOnTouchListener(listener);
        failLayout.setOnTouchListener(listener);
    }

    public View getTopLayout() {
        return topLayout;
    }

    public int getTopLayoutVisible() {
        return topLayout.getVisibility();
    }

    public String getVideoPlayRation() {
        // Played fraction as text: for example, 30000 of 120000 ms gives "0.25". A zero duration
        // gives "0" instead of dividing.
        return getDuration() == 0 ? "0" : ((float) getCurrentPosition()) / getDuration() + "";
    }

    public void setAudioMode(boolean isMusicMode, String logoUrl) {
        this.isAudioMode = isMusicMode;
        // Audio mode hides the video surface and the full-screen button and shows audioImage
        // loaded from logoUrl; turning it off reverses these visibilities.
        this.surfaceLayout.setVisibility(isMusicMode ? View.GONE : View.VISIBLE);
        this.audioImage.setVisibility(isMusicMode ? View.VISIBLE : View.GONE);
        this.fullScreenBtn.setVisibility(isMusicMode ? View.GONE : View.VISIBLE);
        if (isMusicMode) {
            ImageLoaderUtils.displayImage(getContext(), logoUrl, audioImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
        }
    }

    public void playLive(String url, String title, boolean isLive)
    {
        // Live playback through this method always starts with danmaku off.
        playVideo(url, title, isLive, false);
    }

    public void playVideo(String url, String title, boolean isLive, boolean isDanmakuOn) {
        setVideoPath(url);
        setPlayingIcon();
        titleView.setText(title);
        // May be replaced on STATE_PREPARED, once the duration is known.
        this.isLiveStream = isLive;
        this.isDanmakuOn = isDanmakuOn;
        setDanmakuVisi(isDanmakuOn);
        // The parser and context are bound only while isPrepared() is false, so later videos reuse the
        // danmaku view as it is.
        if (!danmakuView.isPrepared()) {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
        // The buffer count restarts for each new video.
        bufferCount = 0;
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings ijkPlayerSettings = new IjkPlayerSettings();
        // Rendering goes through a TextureView rather than a SurfaceView.
        ijkPlayerSettings.setEnableSurfaceView(false);
        ijkPlayerSettings.setEnableTextureView(true);
        return ijkPlayerSettings;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus calls onVoiceReadStateChanged with IntPair events while the view is attached;
        // onDetachedFromWindow unregisters it.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
    }

    @Override
    public void onDestroy(boolean releaseDanmaku) {
        super.onDestroy(releaseDanmaku);
        // Danmaku are released only when asked; otherwise the view stays prepared for the next
        // playVideo.
        if (releaseDanmaku) {
            releaseDanmaku();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onVoiceReadStateChanged(IntPair intPair) {
        // An event whose first value is 1 pauses the video; other values are ignored.
        if (intPair.first == 1) {
            pauseVideo();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Every pause, including pauseVideo and the error path, also pauses the danmaku if they
        // are on and prepared.
        pauseDanmaku();
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set in code by updateProgress is ignored, so only user drags seek.
            if (!fromUser) {
                return;
            }

            final int duration = getDuration();
            // Maps the percent back to milliseconds: 120000 ms at 25 gives 30000. The product is
            // computed as an int before it is widened.
            final long position = duration * progress / 100;
            seekBar.setProgress(progress);
            LivePlayerView.this.seekTo((int) position);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class OnSurfaceTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting a finger toggles the bars unless the replay view is showing.
                if (replayView.getVisibility() != View.VISIBLE) {
                    toggleControls();
                }
            }
            // Returning true consumes every touch on the surface.
            return true;
        }

    }

    private static class ProgressTicker implements Runnable {

        /**
         * A weak reference, so a queued tick does not keep the view reachable; the chain stops
         * once the view is collected.
         */
        private WeakReference<LivePlayerView> viewRef;

        private ProgressTicker(LivePlayerView liveVideoView) {
            this.viewRef = new WeakReference<>(liveVideoView);
        }

        @Override
        public void run() {
            LivePlayerView videoView = viewRef.get();
            if (videoView != null) {
                videoView.updateProgress();
                // Reposts itself every second; only cancelProgressTimer's removeCallbacks or a
                // cleared reference ends the chain.
                videoView.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            }
        }

    }
}
