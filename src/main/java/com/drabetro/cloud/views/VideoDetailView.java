/*
 * Wraps an Android VideoView in a custom player with its own controls. It handles seek-bar and
 * swipe seeking, a quality menu, a pre-roll ad and a pause ad, a mobile-data warning, and
 * portrait/fullscreen layouts. MediaPlayer error, prepared and completion callbacks become
 * messages on one Handler, which turns them into UI changes. The progressUpdater runnable re-posts
 * itself each second to drive the progress display. A host normally calls setNavType and
 * setOnViewListenter, then bindVideo, which shows the ad or goes straight to loadNewsVideo. It
 * finishes with release, which stops playback and clears pending messages.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.TextEventListener;
import com.drabetro.meizhou.R;
import app.track.PageTrackManager;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DensityUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.HandlerUtil;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;
import com.zt.player.CTUtils;

/**
 * Receives ad callbacks from adView through the TextEventListener methods onAdFailed and
 * onAdComplete, and handles clicks on its own play, overlay, lock, quality and continue buttons.
 */
public class VideoDetailView extends RelativeLayout implements View.OnClickListener, TextEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    /**
     * Set by enterFullScreen and cleared by exitFullScreen; showControls and hideControls use it
     * to decide whether the landscape top bar is animated.
     */
    private boolean fullScreen = false;
    private View topLayout;
    private View bottomLayout;
    private VideoView videoView;
    private TextView playTimeText, totalTimeText, qualityText, threeModeTitleText;
    private TextView continuePlayText;
    private TextView threeModeBackText, threeModeMoreText;
    private ImageView playButton, zoomButton, playVideoButton;
    private ImageView backButton, failBackImage, loadingImage, landscapeBackButton;
    private VideoQualityPopup qualityPopup;
    private Animation loadingAnimation;
    private SeekBar seekBar;
    private RelativeLayout videoContainer;
    private RelativeLayout failLayout;
    private RelativeLayout resumeLayout;
    private RelativeLayout threeModeTopLayout;
    private LinearLayout loadingLayout;
    private TextView titleText;
    private LinearLayout networkTipLayout;
    private boolean started;
    /**
     * Message codes handled by handler: error shows the failure overlay, prepared starts or offers
     * playback, progress drives the seek bar, completion shows the replay overlay.
     */
    private final int msgError = 0;
    private final int msgHideLoading = 1;
    private final int msgPrepared = 2;
    private final int msgProgress = 3;
    private final int msgIdle = 4;
    private final int msgCompletion = 5;
    /**
     * Counts buffering ends where the playhead is back inside the buffered range; sent with
     * reportStat.
     */
    private int bufferCount;

    private boolean hasError;
    /**
     * Set when the end ad completes; startPlayback clears it and performs a click on the play
     * button.
     */
    private boolean adFinished;
    private String videoUrl = null;
    private int adEnabled = 0;
    private NewsDetailEntity newsDetail;
    /**
     * Playback position in milliseconds from bindVideo or from a quality change; startPlayback
     * seeks to it when nonzero, and updateProgress displays it while the playhead is still at 0.
     */
    private int savedPosition;
    private View rootView;
    private VideoADDetailView adView;
    private VideoPauseAdView pauseAdView;
    private AdEntity adEntity;
    private ImageButton lockButton;
    /**
     * Screen width in pixels captured at init; swipe distances are divided by it, and setVideoSize
     * scales the height against it.
     */
    private float screenWidth;
    /**
     * Stays 0 until setVideoSize computes a height, in which case exitFullScreen falls back to a
     * 200dp dimension.
     */
    private int videoHeight;
    /**
     * Value 3 switches to the alternate top bar (threeModeTopLayout) for portrait controls; any
     * other value uses the bottom bar as the toggle state.
     */
    private int navType = 2;
    private int portraitWidth;
    private static final String SHARE_DATA = "data";

    /**
     * Private preferences file "data"; pauseAndSave writes the paused position under key "item"
     * and restorePosition reads it back.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Finger position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private int downX, downY;
    /**
     * Last position that produced a seek, updated after each handled move so every seek applies
     * only the distance since the previous one.
     */
    private float touchDownX, touchDownY;
    /**
     * False only after the user declines the mobile-data dialog; set back to true once on wifi
     * again.
     */
    private boolean mobileAllowed = true;
    /**
     * Lets the mobile-data dialog appear at most once; cleared when it is shown or when the user
     * taps continue.
     */
    private boolean wifiPromptShown = true;
    private String statTitle, statUrl, statId, statName;
    /**
     * Flips the current control visibility rather than hiding outright; posted 3 seconds after the
     * user releases the seek bar.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            toggleControls();
        }
    };

    /**
     * Sends one progress message, then schedules itself again 1000 ms later, so after one post it
     * keeps running until its callbacks are removed in onPlaybackCompleted or release.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(msgProgress);
            handler.postDelayed(this, 1000);
        }
    };
    private Context context;
    /**
     * Bound to the thread that builds the view, so MediaPlayer callbacks posted here run their UI
     * changes on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgError:
                    showLoadError();
                    break;
                case msgPrepared:
                    hideLoading();
                    handlePrepared(msg);
                    break;
                case msgProgress:
                    onProgressMessage();
                    break;
                case msgHideLoading:
                    hideLoading();
                    break;
                case msgCompletion:
                    onPlaybackCompleted();
                    break;
            }

        }
    };
    /**
     * Pending-seek state: the requested percentage, its position in milliseconds, and whether
     * onProgressMessage is still waiting for the buffer to reach it.
     */
    private int seekProgress;
    private int seekTargetPosition;
    private boolean seekPending = false;
    /**
     * Minimum finger travel, 18dp converted to pixels, before a move counts as a swipe or an up
     * stops being a tap.
     */
    private int touchSlop;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (videoView != null) {
                if (fromUser) {
                    // The seek bar runs 0 to 100, so the target is that share of the duration; for
                    // example 30 on a 200000 ms video gives 60000 ms.
                    int newPosition = videoView.getDuration() * progress / 100;
                    // Both sides are percentages, so a drag to 70 with 65 percent buffered takes
                    // the waiting path.
                    if (progress > videoView.getBufferPercentage()) {
                        // seeking beyond the buffered part: remember the target and wait for the buffer
                        showLoading();
                        seekBar.setProgress(progress);
                        playTimeText.setText(CTUtils.stringForTime(newPosition));
                        seekProgress = progress;
                        seekTargetPosition = videoView.getDuration() * seekProgress / 100;
                        seekPending = true;
                    } else {
                        hideLoading();
                        videoView.seekTo(newPosition);
                    }
                } else {
                    // not a user seek: only hide the loading indicator
                    hideLoading();
                }
            }
        }

        // Stops any scheduled auto-toggle while the user drags, so controls are not hidden
        // mid-drag.
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(hideControlsTask);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideControlsTask, 3000);
        }
    };

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Maps the swipe's share of the screen width to the same share of the duration; a 108 px swipe
     * on a 1080 px screen over a 600000 ms video moves back 60000 ms.
     */
    private void seekBackward(float distanceX) {
        int target = videoView.getCurrentPosition() - (int) (distanceX / screenWidth * videoView.getDuration());
        videoView.seekTo(target);
        seekBar.setProgress(target * 100 / videoView.getDuration());
        playTimeText.setText(CTUtils.stringForTime(target));
    }

    /**
     * Same mapping as seekBackward, added to the current position instead of subtracted.
     */
    private void seekForward(float distanceX) {
        int target = videoView.getCurrentPosition() + (int) (distanceX / screenWidth * videoView.getDuration());
        videoView.seekTo(target);
        seekBar.setProgress(target * 100 / videoView.getDuration());
        playTimeText.setText(CTUtils.stringForTime(target));
    }

    /**
     * Cleared on ACTION_UP when the finger moved past touchSlop, then reset to true after the tap
     * check.
     */
    private boolean clickable = true;
    /**
     * Set once handlePrepared sees a nonzero duration and cleared by showLoadError; taps only
     * toggle the controls while it is true.
     */
    private boolean prepared = false;
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final float xDistance = x - touchDownX;
                    final float yDistance = y - touchDownY;
                    final float absXDistance = Math.abs(xDistance);
                    final float absYDistance = Math.abs(yDistance);

                    boolean verticalEvent = false;

                    // A move that crosses the slop on both axes picks the larger axis, and one
                    // axis alone decides the direction. When neither axis crosses the slop, the
                    // handler returns before updating the reference point. Small moves therefore
                    // add up: with a 54 px slop, a 10 px move is ignored, and a later move
                    // totalling 60 px seeks.
                    if (absXDistance > touchSlop && absYDistance > touchSlop) {
                        if (absXDistance < absYDistance)
                            verticalEvent = true;
                    } else if (absXDistance < touchSlop && absYDistance > touchSlop) {
                        verticalEvent = true;
                    } else if (absXDistance > touchSlop && absYDistance < touchSlop) {
                        verticalEvent = false;
                    } else {
                        return true;
                    }

                    // horizontal swipes seek through the video
                    if (!verticalEvent) {
                        if (xDistance > 0)
                            seekForward(absXDistance);
                        else if (xDistance < 0)
                            seekBackward(absXDistance);
                    }

                    // Moving the reference point here keeps the next seek relative to this one,
                    // not to the original touch-down.
                    touchDownX = x;
                    touchDownY = y;
                    break;

                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    downX = (int) x;
                    downY = (int) y;

                    break;
                case MotionEvent.ACTION_UP:
                    // A finger that ended more than touchSlop from the down point was dragging, so
                    // the release is not treated as a tap.
                    if ((Math.abs(x - downX) > touchSlop) || (Math.abs(y - downY) > touchSlop))
                        clickable = false;
                    touchDownX = 0.0f;
                    touchDownY = 0.0f;
                    downX = 0;

                    // Taps toggle controls only after preparation and while the replay overlay is
                    // hidden, so a tap on the replay screen does not slide the bars.
                    if (clickable && prepared
                            && resumeLayout.getVisibility() == View.INVISIBLE)
                        toggleControls();

                    clickable = true;
                    break;
            }
            return true;
        }
    };

    /**
     * Slides the bars out; the landscape top bar stays while the replay overlay shows. The bottom
     * bar is left alone during loading because showControls skips it then too.
     */
    private void hideControls() {
        if (fullScreen) {
            if (resumeLayout.getVisibility() != VISIBLE)
                ViewUtil.LeaveFromTop(context, topLayout);
        }
        if (!fullScreen && navType == 3) {
            ViewUtil.LeaveFromTop(context, threeModeTopLayout);
        }
        if (qualityPopup != null) qualityPopup.dismiss();
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.LeaveFromButtom(context, bottomLayout);
        }
    }

    private void hideFailAndResume() {
        failLayout.setVisibility(View.INVISIBLE);
        resumeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Also stops the spinner animation started by showLoading so it does not keep running
     * invisibly.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
    }

    /**
     * Must run before initViews, which reads the context field for icons and the loading
     * animation.
     */
    private void initContext(Context context) {
        this.context = context;
        screenWidth = DensityUtil.getWidthInPx(context);
        portraitWidth = (int) screenWidth;
        touchSlop = DensityUtil.dip2px(context, 18.0f);
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = this.context.getSharedPreferences(SHARE_DATA, 0);
        editor = preferences.edit();
    }

    /**
     * Called from initViews after failLayout and resumeLayout are found, because hideAllOverlays
     * touches both.
     */
    private void initLoading(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.linelayout);
        loadingImage = (ImageView) view.findViewById(R.id.imgdialog);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_video_loading);
        hideAllOverlays();
    }

    /**
     * Points the VideoView at a new source, shows the spinner and installs listeners that only
     * post handler messages. The autoPlay flag travels in the prepared message, and handlePrepared
     * reads it back from msg.obj.
     */
    private void prepareVideo(final String path, final boolean autoPlay) {
        videoUrl = path;
        if (videoView != null) {
            showLoading();
            adFinished = false;
            hasError = false;
            videoView.setVideoPath(videoUrl);
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    HandlerUtil.sendMessages(handler, msgError, 0);
                    // Returning true marks the error as handled, so VideoView does not show its
                    // own error dialog.
                    return true;
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    HandlerUtil.sendMessages(handler, msgPrepared, 0, autoPlay);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    HandlerUtil.sendMessages(handler, msgCompletion, 0);
                }
            });
        }
    }

    private void initViews(View view) {
        videoContainer = (RelativeLayout) view.findViewById(R.id.rl_videoview);
        videoContainer.setDrawingCacheEnabled(false);
        // All taps and swipes on the video area go through touchListener, which consumes every
        // event.
        videoContainer.setOnTouchListener(touchListener);

        videoView = (VideoView) view.findViewById(R.id.videoview);
        playTimeText = (TextView) view.findViewById(R.id.play_time);
        totalTimeText = (TextView) view.findViewById(R.id.total_time);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        topLayout = view.findViewById(R.id.top_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
        failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);
        backButton = (ImageView) view.findViewById(R.id.videoback);
        resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
        playVideoButton = (ImageView) view.findViewById(R.id.playvideo);
        titleText = (TextView) view.findViewById(R.id.videotitle);
        failBackImage = (ImageView) view.findViewById(R.id.iv_fail_videoback);

        initLoading(view);

        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        lockButton = (ImageButton) view.findViewById(R.id.ib_lock_button);
        playVideoButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);

        qualityText = (TextView) view.findViewById(R.id.videoquality);
        qualityText.setVisibility(VISIBLE);
        qualityText.setOnClickListener(this);

        adView = (VideoADDetailView) view.findViewById(R.id.videoview_ad);
        landscapeBackButton = (ImageView) view.findViewById(R.id.iv_videoback);
        threeModeTopLayout = (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
        threeModeBackText = (TextView) view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, threeModeBackText, R.string.txicon_top_back_48, R.color.color_ffffff);
        threeModeMoreText = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, threeModeMoreText, R.string.txicon_three_more, R.color.color_ffffff);
        threeModeTitleText = (TextView) view.findViewById(R.id.three_newsdetailtitle);
        threeModeTitleText.setVisibility(View.VISIBLE);
        networkTipLayout = (LinearLayout) view.findViewById(R.id.networkTip);
        continuePlayText = (TextView) view.findViewById(R.id.continuePlay);

        continuePlayText.setOnClickListener(this);

        // Portrait container starts at screen width with a 16:9 height, for example 1080 px wide
        // gives 607 px high.
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) DensityUtil.getWidthInPx(context), (int) DensityUtil.getWidthInPx(context) * 9 / 16));
        videoView.setOnCompletionListener(this);
        // VideoView.setOnInfoListener exists only from API 17 on, so buffering callbacks and
        // bufferCount are unavailable below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }
        // Looked up on this view; the layout was inflated into it, so the ad view is a child.
        pauseAdView = (VideoPauseAdView) findViewById(R.id.pause_ad_view);
    }


    /**
     * Inflating with this as root attaches the layout directly, so rootView is this view itself.
     */
    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video, this);
        initContext(context);
        initViews(rootView);
    }

    /**
     * 判断是否有没取到的文件
     */
    private boolean isFileMissing(NewsDetailEntity newsDetailEntity) {
        // True when the entity or its file is absent, or when any two of sd, hd and ed are both
        // empty, meaning at most one quality exists. For example, only hd set makes sd and ed both
        // empty, so it returns true and selectQualityAndPlay treats the video as single-quality.
        return newsDetailEntity == null
                || newsDetailEntity.getFile() == null
                || (StringUtils.isEmpty(newsDetailEntity.getFile().getSd()) && StringUtils.isEmpty(newsDetailEntity.getFile().getEd()))
                || (StringUtils.isEmpty(newsDetailEntity.getFile().getSd()) && StringUtils.isEmpty(newsDetailEntity.getFile().getHd()))
                || (StringUtils.isEmpty(newsDetailEntity.getFile().getEd()) && StringUtils.isEmpty(newsDetailEntity.getFile().getHd()));
    }

    private void setADIsEnable(int enable) {
        this.adEnabled = enable;
    }

    private void setOnVideoADDetailViewListenter(OnClickListener onViewListenter) {
        if (adView != null)
            adView.setOnViewListenter(onViewListenter);
    }

    /**
     * Swaps the ad view for the video container before loading, so it serves as the exit path from
     * both ad callbacks.
     */
    private void showContent(NewsDetailEntity news) {
        videoContainer.setVisibility(VISIBLE);
        adView.setVisibility(INVISIBLE);
        if (news != null) {
            loadNewsVideo(news);
        }
    }

    private void loadPauseAd() {
        pauseAdView.bindAd(adEntity);
    }

    /**
     * Shows only the failure overlay with a black background and clears prepared, which stops taps
     * from toggling controls.
     */
    private void showLoadError() {
        hideLoading();
        hideFailAndResume();
        failLayout.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(com.zt.player.R.drawable.videoloadfail);
        failLayout.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        hasError = true;
        prepared = false;
    }

    /**
     * While a seek is pending, each one-second tick checks the buffer. With seekProgress 70, a
     * buffer of 65 returns early, while a buffer of 72 seeks, starts and clears the pending state.
     * Normal progress updates are suspended until then.
     */
    private void onProgressMessage() {
        if (seekPending) {
            if (videoView == null || seekProgress >= videoView.getBufferPercentage())
                return;
            hideLoading();
            videoView.seekTo(seekTargetPosition);
            videoView.start();
            seekPending = false;
            seekProgress = 0;
            seekTargetPosition = 0;
        } else {
            updateProgress();
        }
    }

    /**
     * Only runs while playing, so a paused video keeps its last displayed position.
     */
    private void updateProgress() {
        if (videoView == null || !videoView.isPlaying()) return;
        if (videoView != null) {
            // On wifi, permission for mobile data is restored. Off wifi, the dialog is raised at
            // most once. Accepting keeps mobileAllowed true, and declining stops playback and
            // shows the network tip with its continue button.
            if (AppUtil.isWifi(context)) {
                if (!mobileAllowed) {
                    mobileAllowed = true;
                }
            } else {
                if (mobileAllowed && wifiPromptShown) {
                    wifiPromptShown = false;
                    DialogUtils.showIsWifi(context, getResources().getString(R.string.warm_prompt), context.getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileAllowed = true;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileAllowed = false;
                            videoView.stopPlayback();
                            networkTipLayout.setVisibility(View.VISIBLE);
                            networkTipLayout.setBackgroundColor(Color.BLACK);
                        }
                    });
                }
            }
        }
        // A zero position means playback has not advanced yet, so the saved start position is
        // shown instead.
        if (videoView != null && videoView.getCurrentPosition() > 0) {
            playTimeText.setText(CTUtils.stringForTime(videoView.getCurrentPosition()));
            // Integer percentage of the duration, for example 45000 of 180000 ms gives 25.
            int pos = 100 * videoView.getCurrentPosition() / videoView.getDuration();
            seekBar.setPressed(true);
            seekBar.setProgress(pos);
            seekBar.setSecondaryProgress(videoView.getBufferPercentage());
            // Hides the spinner once the playhead is inside the buffered range or playback is
            // running.
            if (pos <= videoView.getBufferPercentage() || videoView.isPlaying()) {
                hideLoading();
            }
            // Within the last 100 ms the display resets to 00:00 and 0 ahead of the completion
            // message.
            if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                playTimeText.setText("00:00");
                seekBar.setProgress(0);
            }
        } else {
            playTimeText.setText(CTUtils.stringForTime(savedPosition));
            seekBar.setProgress(savedPosition * 100 / videoView.getDuration());
        }
    }

    /**
     * Shows the replay overlay, stops the progress chain and sets started, which makes
     * restorePosition skip resuming a finished video.
     */
    private void onPlaybackCompleted() {
        playButton.setImageResource(R.drawable.video_pause);
        playTimeText.setText("00:00");
        seekBar.setProgress(0);
        resumeLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.INVISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(progressUpdater);
        started = true;
        // Because resumeLayout is now visible, this leaves the landscape top bar in place while
        // sliding the bottom bar out.
        hideControls();
    }

    private void showFailAndResume() {
        failLayout.setVisibility(View.VISIBLE);
        resumeLayout.setVisibility(View.VISIBLE);
    }

    private void warnIfNotWifi() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

    /**
     * An empty path shows the failure overlay. Only paths containing .mp4 or .m3u8 are played, and
     * others are reported through an error message. On a network that is not wifi, the user gets a
     * toast and the network tip and must press continue. On wifi, a quality is chosen and
     * preparation starts at once.
     */
    public void loadNewsVideo(NewsDetailEntity newsDetail) {
        if (newsDetail != null) {
            String path = newsDetail.getVideo();
            videoUrl = path;
            if ("".equals(path)) {
                showLoadError();
            } else {
                titleText.setText(newsDetail.getTitle());

                if (AppUtil.isNetworkAvailable(context)) {
                    if (path.contains(".mp4") || path.contains(".m3u8")) {
                        warnIfNotWifi();
                        if (!AppUtil.isWifi(context)) {
                            networkTipLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectQualityAndPlay(path);
                        }
                    } else {
                        HandlerUtil.sendMessages(handler, msgError, 0);
                    }
                } else {
                    showLoadError();
                }
            }
        } else {
            showLoadError();
        }
    }

    /**
     * The listener is handed to the ad view and the position is kept for startPlayback. If the
     * pre-roll is enabled, the ad plays first and reports back through onAdComplete or onAdFailed.
     * Otherwise content loads directly. navType is passed to the ad view here, so setNavType
     * should come first.
     */
    public void bindVideo(NewsDetailEntity newsDetail, AdEntity adEntity, OnClickListener listener, int position) {
        setOnVideoADDetailViewListenter(listener);
        this.newsDetail = newsDetail;
        this.savedPosition = position;
        if (adEntity != null) {
            this.adEntity = adEntity;
            // show the pre-roll ad first when it is enabled
            if (adEntity.getBanner().getBegin().getEnable() == 1) {
                videoContainer.setVisibility(INVISIBLE);
                adView.setVisibility(VISIBLE);
                adView.setADVideoStateCallBack(this);
                adView.setnavType(navType);
                adView.showBeginAd(adEntity);
            } else {
                showContent(newsDetail);
            }
        } else {
            showContent(newsDetail);
        }
    }

    /**
     * The visibility of the bar in use serves as the on/off state: the alternate top bar in nav
     * type 3, and the bottom bar otherwise.
     */
    private void toggleControls() {
        if (navType == 3) {
            if (threeModeTopLayout.getVisibility() == View.VISIBLE)
                hideControls();
            else
                showControls();
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE)
                hideControls();
            else
                showControls();
        }
    }

    /**
     * Mirrors hideControls; the bottom bar stays hidden while the spinner shows.
     */
    private void showControls() {
        if (fullScreen) {
            ViewUtil.EntryFromTop(context, topLayout);
        }
        if (!fullScreen && navType == 3) {
            ViewUtil.EntryFromTop(context, threeModeTopLayout);
        }
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.EntryFromButtom(context, bottomLayout);
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Starts first and then seeks to savedPosition, posts the one-second progress chain and shows
     * the total duration.
     */
    private void startPlayback() {
        rootView.setVisibility(VISIBLE);
        if (videoView != null) {
            videoView.requestFocus();
            videoView.start();
            if (savedPosition != 0)
                videoView.seekTo(savedPosition);
            playButton.setImageResource(R.drawable.video_paly);
            totalTimeText.setText(CTUtils.stringForTime(videoView.getDuration()));
            handler.post(progressUpdater);

            if (adFinished) {
                adFinished = false;
                playButton.performClick();
            }
        }
    }

    /**
     * A partly buffered video is prepared again from its URL and resumes at savedPosition once
     * prepared. Off wifi, the network tip appears instead. A fully buffered video resumes directly
     * and restarts the progress chain.
     */
    private void resumePlayback() {
        if (videoView != null) {
            if (videoView.getBufferPercentage() != 100) {
                if (!AppUtil.isWifi(context)) {
                    networkTipLayout.setVisibility(View.VISIBLE);
                } else {
                    showLoading();
                    prepareVideo(videoUrl, true);
                }
            } else {
                adFinished = false;
                hasError = false;
                handler.post(progressUpdater);
                videoView.start();
            }
            showControls();
            hideFailAndResume();
        }
    }

    /**
     * A zero duration counts as a load failure. Without autoPlay, the fail and resume overlays are
     * shown so the user starts playback with the overlay button.
     */
    private void handlePrepared(Message msg) {
        pauseAdView.setVisible(false);
        boolean autoPlay = (Boolean) msg.obj;
        if (videoView != null) {
            if (videoView.getDuration() != 0) {
                if (autoPlay) {
                    hideFailAndResume();
                    startPlayback();

                } else {
                    showFailAndResume();

                }
                prepared = true;
            } else {
                showLoadError();
            }
        }

    }

    /**
     * Leaves the spinner animation running; only hideLoading clears it.
     */
    public void hideAllOverlays() {
        loadingLayout.setVisibility(View.INVISIBLE);
        hideFailAndResume();
    }

    /**
     * A failed ad falls through to the content and prepares the pause ad.
     */
    @Override
    public void onAdFailed(String adPosition) {
        showContent(newsDetail);
        loadPauseAd();
    }

    /**
     * Completion of the end ad only marks adFinished and hides the ad. Completion at any other
     * position shows the content and loads the pause ad.
     */
    @Override
    public void onAdComplete(String adPosition) {
        if ("end".equals(adPosition)) {
            adFinished = true;
            adView.setVisibility(INVISIBLE);
            playVideoButton.setVisibility(INVISIBLE);
        } else {
            adFinished = false;
            showContent(newsDetail);

            loadPauseAd();
        }
    }

    /**
     * Resizes the container to the full screen size and shows the landscape top bar and lock. The
     * lock is hidden again when the failure overlay is up, in favour of its back image.
     * Orientation is not changed here.
     */
    public void enterFullScreen() {
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.GONE);
        }
        topLayout.setVisibility(View.VISIBLE);
        fullScreen = true;
        int fullWidth = (int) DensityUtil.getWidthInPx(context);
        int fullHeight = (int) DensityUtil.getHeightInPx(context);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(fullWidth, fullHeight));
        lockButton.setVisibility(View.VISIBLE);
        if (qualityPopup != null) qualityPopup.dismiss();
        if (failLayout.getVisibility() == View.VISIBLE) {
            failBackImage.setVisibility(VISIBLE);
            lockButton.setVisibility(INVISIBLE);
        }
        adView.enterFullScreen();
    }

    public void exitFullScreen() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.VISIBLE);
        }
        fullScreen = false;
        zoomButton.setVisibility(View.VISIBLE);
        zoomButton.setImageResource(R.drawable.video_zoomout);
        // Uses the height from setVideoSize when known, otherwise the fixed 200dp dimension.
        if (videoHeight == 0) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(portraitWidth, (int) getResources().getDimension(R.dimen.DIMEN_200DP)));
        } else {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(portraitWidth, videoHeight));
        }
        lockButton.setVisibility(View.INVISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        if (qualityPopup != null) qualityPopup.dismiss();
        if (failLayout.getVisibility() == View.VISIBLE) {
            failBackImage.setVisibility(INVISIBLE);
        }
        adView.exitFullScreen();
    }

    /**
     * Integer percentage of playback, for example 30000 of 120000 ms gives 25.
     */
    public int getProgress() {
        if (videoView != null) {
            int currentPosition = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            int percent = 100 * currentPosition / duration;
            return percent;
        }
        return 0;
    }

    /**
     * Keeps the source aspect ratio at full screen width; 1280x720 on a 1080 px screen gives 607
     * px. A computed height of 0 leaves the layout unchanged.
     */
    public void setVideoSize(int width, int height) {
        portraitWidth = (int) (DensityUtil.getWidthInPx(context));
        videoHeight = (int) (screenWidth * ((float) height / width));
        if (videoHeight != 0) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(portraitWidth, videoHeight));
            videoContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the nav type and the item fields that reportStat sends. In nav type 3, the alternate
     * top bar and its more button are shown.
     */
    public void setNavType(NewItem newItem, int navType) {
        this.navType = navType;
        // The item's id, title, url and source go out with reportStat.
        statId = newItem.getContentid();
        statName = newItem.getTitle();
        statUrl = newItem.getUrl();
        statTitle = newItem.getSource();
        if (navType == 3) {
            threeModeTopLayout.setVisibility(VISIBLE);
            threeModeMoreText.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles playback; the pause ad shows while paused and hides while playing.
            case R.id.play_btn:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.drawable.video_pause);
                        pauseAdView.setVisible(true);

                    } else {
                        videoView.start();
                        playButton.setImageResource(R.drawable.video_paly);
                        pauseAdView.setVisible(false);
                    }
                }
                break;
            // A null URL means nothing was loaded. Otherwise the play button is clicked, the
            // network is checked and resumePlayback either restarts or re-prepares.
            case R.id.playvideo:
                if (videoUrl == null) {
                    ToastUtils.show(context, context.getString(R.string.no_access_to_resources));
                    return;
                }
                if (AppUtil.isNetworkAvailable(context)) {
                    playButton.performClick();
                    warnIfNotWifi();
                    resumePlayback();
                }
                break;

            // The popup is built lazily for the current file set. Index 0 maps to sd, 1 to hd and
            // 2 to ed. Picking the quality already playing only updates the label. Any other pick
            // records the current position, pauses and prepares the new URL with autoPlay, so
            // startPlayback resumes from that position.
            case R.id.videoquality:

                if (qualityPopup == null) {
                    qualityPopup = new VideoQualityPopup(context, qualityText, newsDetail == null ? null : newsDetail.getFile());
                    qualityPopup.setOnQualitySelectedListener(new VideoQualityPopup.QualitySelectListener() {

                        @Override
                        public void onQualitySelected(int index, TextView view) {
                            savedPosition = videoView == null ? 0 : videoView.getCurrentPosition();
                            qualityText.setTag(index);

                            switch (index) {

                                case 0:
                                    qualityText.setText(R.string.video_standard);
                                    if (!newsDetail.getFile().getSd().equals(videoUrl)) {
                                        videoView.pause();
                                        prepareVideo(newsDetail.getFile().getSd(), true);
                                    }
                                    break;
                                case 1:
                                    qualityText.setText(R.string.video_high);
                                    if (!newsDetail.getFile().getHd().equals(videoUrl)) {
                                        videoView.pause();
                                        prepareVideo(newsDetail.getFile().getHd(), true);
                                    }
                                    break;
                                case 2:
                                    qualityText.setText(R.string.video_higher);
                                    if (!newsDetail.getFile().getEd().equals(videoUrl)) {
                                        videoView.pause();
                                        prepareVideo(newsDetail.getFile().getEd(), true);
                                    }
                                    break;

                            }
                        }
                    });
                }
                // The tag holds the current quality index, set by selectQualityAndPlay or by the
                // listener above.
                qualityPopup.showQualityMenu((Integer) qualityText.getTag());
                break;

            // The user chose to play on mobile data, so the tip is hidden and the dialog in
            // updateProgress is suppressed.
            case R.id.continuePlay:
                selectQualityAndPlay(videoUrl);
                wifiPromptShown = false;
                networkTipLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Prefers hd, then sd, then ed, and tags each with its index. When fewer than two qualities
     * exist, the given path plays under the auto label and the quality arrow is replaced by a
     * transparent drawable.
     */
    private void selectQualityAndPlay(String path) {
        if (isFileMissing(newsDetail)) {
            qualityText.setText(R.string.video_auto);
            qualityText.setTag(0);
            qualityText.setCompoundDrawables(null, null, new ColorDrawable(Color.TRANSPARENT), null);
            prepareVideo(path, true);
        } else {
            if (!StringUtils.isEmpty(newsDetail.getFile().getHd())) {
                qualityText.setText(R.string.video_high);
                qualityText.setTag(1);
                prepareVideo(newsDetail.getFile().getHd(), true);
            } else if (!StringUtils.isEmpty(newsDetail.getFile().getSd())) {
                qualityText.setText(R.string.video_standard);
                qualityText.setTag(0);
                prepareVideo(newsDetail.getFile().getSd(), true);
            } else if (!StringUtils.isEmpty(newsDetail.getFile().getEd())) {
                qualityText.setText(R.string.video_higher);
                qualityText.setTag(2);
                prepareVideo(newsDetail.getFile().getEd(), true);
            }

        }

    }

    private void reportStat() {
        if (videoView == null) {
            return;
        }
        // Sends the position in milliseconds as a string and the played fraction as a float
        // string, for example 30000 of 120000 ms gives "0.25".
        PageTrackManager.getInstance().trackMediaPlay(
                getContext(),
                statId,
                statName,
                statUrl,
                statTitle,
                videoUrl,
                "video",
                videoView.getCurrentPosition() + "",
                Float.valueOf(videoView.getCurrentPosition()) / videoView.getDuration() + "",
                bufferCount + "");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reportStat();
    }

    /**
     * Buffering start shows the spinner. Buffering end hides it and counts a buffer event only
     * when the playhead percentage is below the buffered percentage. Returning false leaves the
     * info unhandled for other listeners.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (videoView != null) {
                    int pos = 100 * videoView.getCurrentPosition() / videoView.getDuration();
                    if (pos < videoView.getBufferPercentage()) {
                        bufferCount++;
                        hideLoading();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Returns whether it actually paused, so the caller can decide later whether to resume.
     */
    public boolean pauseIfPlaying() {
        if (videoView != null && videoView.isPlaying()) {

            videoView.pause();
            return true;
        }
        return false;
    }

    /**
     * Routes zoom, lock, back, more and the ad view's buttons to the host's single listener.
     */
    public void setOnViewListenter(OnClickListener onViewListenter) {

        zoomButton.setOnClickListener(onViewListenter);
        lockButton.setOnClickListener(onViewListenter);
        adView.setOnViewListenter(onViewListenter);
        landscapeBackButton.setOnClickListener(onViewListenter);
        failBackImage.setOnClickListener(onViewListenter);
        threeModeBackText.setOnClickListener(onViewListenter);
        threeModeMoreText.setOnClickListener(onViewListenter);
    }

    /**
     * Reports statistics while the position is still readable, then stops, detaches and drops the
     * VideoView. Removing all handler callbacks ends the progress chain and any queued player
     * messages. Nulling the editor and preferences makes pauseAndSave and restorePosition skip
     * their storage steps afterwards.
     */
    @SuppressLint("CommitPrefEdits")
    public void release() {
        if (videoView != null) {
            reportStat();
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            removeView(videoView);
            videoView = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (editor != null) {
            editor.clear();
            editor = null;
            preferences = null;
        }
        if (adView != null)
            adView.release();
    }


    /**
     * Saves the position under "item" before pausing so restorePosition can seek back; the ad view
     * is paused either way.
     */
    public void pauseAndSave() {
        if (videoView != null && videoView.isPlaying()) {
            if (videoView.isPlaying()) {
                if (editor != null) {
                    editor.putInt("item", videoView.getCurrentPosition()).apply();
                }
                videoView.pause();
                playButton.setImageResource(R.drawable.video_pause);
            }
        }

        adView.pauseAndSave();
    }

    /**
     * A stored value of -1 means nothing was saved. Nothing resumes after completion, since
     * onPlaybackCompleted sets started. Otherwise it seeks, starts if needed and hides the pause
     * ad and replay overlay.
     */
    public void restorePosition() {
        int savePosition = -1;
        if (videoView != null && preferences != null) {
            savePosition = preferences.getInt("item", -1);
            if (savePosition != -1 && videoView != null && !started) {
                showLoading();
                videoView.seekTo(savePosition);
                if (!videoView.isPlaying()) {
                    videoView.start();
                    pauseAdView.setVisible(false);
                    playButton.setImageResource(R.drawable.video_paly);
                    if (resumeLayout.getVisibility() == VISIBLE)
                        resumeLayout.setVisibility(INVISIBLE);
                }
            }
        }

        adView.restorePlayback();
    }
}
