/*
 * Wraps an ExoPlayer-based controller, a SurfaceView and a danmaku overlay into one LinearLayout
 * that plays a URL with top and bottom control bars, a seek bar, and loading, failure and replay
 * layouts. Callers set the URL and title through playVideo, playVideoLive or playVideoWithDanmaku,
 * then call play or onStart. Those calls check connectivity, asking first on mobile data, before
 * building the controller with a renderer builder chosen by videoType. Player callbacks and timers
 * go through a main-thread Handler whose message codes drive the failure, progress, tick and
 * end-of-playback UI. The ended flag doubles as the paused state, so the play button and
 * handleFocusChange toggle between pausing and resuming on it.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBVideoPlayStatusEntity;
import app.crypto.ScreenUtils;
import com.drabetro.cloud.utils.player.DashRendererBuilder;
import com.drabetro.cloud.utils.player.ExoPlayerController;
import com.drabetro.cloud.utils.player.ExtractorRendererBuilder;
import com.drabetro.cloud.utils.player.HlsRendererBuilder;
import com.drabetro.cloud.utils.player.SmoothStreamingRendererBuilder;
import com.drabetro.cloud.utils.player.SmoothStreamingTestMediaDrmCallback;
import com.drabetro.cloud.utils.player.WidevineTestMediaDrmCallback;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;
import com.cytero.librarys.utils.XmlUtils;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Implements the surface callbacks, the click listener for the replay and play buttons, and the
 * controller's state, output and event listener interfaces; the view registers itself for the
 * surface in init and for the controller in openPlayer.
 */
public class TvExoplayerView extends LinearLayout implements SurfaceHolder.Callback, View.OnClickListener,
        ExoPlayerController.PlayerStateListener, ExoPlayerController.PlayerOutputListener,
        ExoPlayerController.PlayerEventListener {

    /**
     * The danmaku overlay; releaseDanmaku sets it to null, after which the danmaku methods that
     * check for null skip it.
     */
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Lets the user hide the overlay while danmaku is enabled; setDanmakuVisi combines its state
     * with danmakuEnabled.
     */
    private IOSSwitchView danmakuSwitch;

    /**
     * True only when a controller exists, exposes a player control and that control reports
     * playing; false before openPlayer and after releasePlayer.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayerControl() != null && player.getPlayerControl().isPlaying();
    }

    /**
     * Video width and height whose ratio drives the sizes computed in setR. As a non-static inner
     * class it must be created through an existing view, as in view.new VideoRatio().
     */
    public class VideoRatio {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Shared by every instance and installed as the process-wide default cookie handler in init,
     * so java.net requests in the process use it; it accepts cookies only from the server that set
     * them.
     */
    private final static CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Covers the video until the first size report; onVideoSizeChanged hides it and showCover
     * shows it again.
     */
    private View shutterView;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private AspectRatioFrameLayout surfaceFrame;
    private LinearLayout loadingLayout;

    private ExoPlayerController player;
    /**
     * True when the controller must be prepared before use: set after construction and after an
     * error, cleared once openPlayer calls prepare.
     */
    private boolean needsPlayerReset;

    /**
     * Aspect ratio supplied by the caller; when null the layout methods fall back to fixed
     * dimensions instead of computing heights from it.
     */
    private VideoRatio videoRatio;

    /**
     * Selects the renderer builder in getRendererBuilder: 0 DASH, 1 SmoothStreaming, 2 HLS (the
     * default), 3 extractor; any other value throws when the controller is built.
     */
    private int videoType = 2;
    private Uri videoUri;
    private String drmUser;
    private String drmPassword;
    /**
     * Start position in milliseconds passed to each new controller; only releasePlayer and restart
     * change it, both to 0, so every new controller starts at the beginning.
     */
    private long playbackPosition = 0;

    /**
     * When true the view skips the seek bar, total time, progress ticks, replay-layout hiding and
     * saved positions; set by playVideoLive and playVideoWithDanmaku.
     */
    private boolean isLive = true;
    /**
     * Stored by setControlsEnabled; when false, reaching STATE_READY no longer forces both bars
     * visible through showDuration.
     */
    private boolean controlsShown = true;

    private Context context;
    private LinearLayout bottomLayout;

    private LinearLayout seekBarLayout;

    private RelativeLayout failLayout;

    private RelativeLayout resumeLayout;

    private ImageView playButton;

    private ImageView zoomButton;

    private TextView titleText;

    private ImageView backButton;

    private ImageView shareButton;

    private RelativeLayout topLayout;
    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;

    private OnStateChangeListener stateListener;

    private String owner;

    /**
     * Screen size in pixels read once in init; setR, setLandscape and setPortrait derive every
     * computed size from these values, which are not read again.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Handler message codes: msgNoNetwork and msgError show the failure layout, msgProgress clears
     * the UI for a new start, msgTick refreshes progress and msgStart handles the end of playback.
     */
    private final int msgNoNetwork = -2;
    private final int msgError = -1;
    private final int msgProgress = 1;
    private final int msgTick = 2;
    private final int msgStart = 3;
    /**
     * Set at the end of playback and by pause(true); handleFocusChange resumes when it is true and
     * pauses otherwise, so it also serves as the paused flag.
     */
    private boolean ended = false;
    /**
     * Set only by onDestroy so handleFocusChange cannot restart playback afterwards; cleared each
     * time a new URL is given.
     */
    private boolean userStopped = false;
    /**
     * When true, onVideoSizeChanged fits surfaceFrame to the decoded aspect ratio; otherwise the
     * frame fills its parent and sizes come from setR.
     */
    private boolean autoDetectedSize = false;
	/**
	 * Gates every danmaku operation; set by playVideoWithDanmaku and setDanmakuOn.
	 */
	private boolean danmakuEnabled=false;

    public TvExoplayerView(Context context) {
        super(context);
        init(context);
    }

    public TvExoplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view, caches its children and wires the touch, click and seek
     * listeners before any playback call can use them. The surface callback is registered here so
     * surfaceCreated can hand a later surface to an existing controller.
     */
    private void init(Context context) {
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tv_exoplayer_layout, this, true);
        shutterView = findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        // The frame and the surface share one touch listener, so a tap on either toggles the
        // control bars.
        videoFrame.setOnTouchListener(touchListener);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.getHolder().addCallback(this);
        surfaceFrame = (AspectRatioFrameLayout) findViewById(R.id.surface_frame);
        failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);
        loadingLayout = (LinearLayout) findViewById(R.id.linelayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) view.findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) view
                .findViewById(R.id.top_layout);
        resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
        resumeLayout.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.video_share);
        backButton = (ImageView) view.findViewById(R.id.iv_videoback);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
        failBackButton = (ImageView) view.findViewById(R.id.iv_fail_videoback);
        titleText = (TextView) view.findViewById(R.id.videotitle);
        playTimeText = (TextView) view.findViewById(R.id.play_time);
        totalTimeText = (TextView) view.findViewById(R.id.total_time);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setPressed(true);
        // Only replaces the default when it differs, so each new view leaves an already installed
        // shared manager alone.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // Runs after inflation because it looks up the switch and the overlay in the same inflated
        // tree.
        initDanmaku(view);
    }

	//初始化
	private void initDanmaku(View view){
		// Toggling the switch only shows or hides the overlay; it neither pauses nor clears it.
		// The overlay itself is prepared later, in playVideoWithDanmaku.
		danmakuSwitch=(IOSSwitchView)view.findViewById(R.id.danmaku_switch);
		danmakuSwitch.setOnToggleListener(new IOSSwitchView.OnToggleListener()
        {
            @Override
            public void onToggle(boolean switchState)
            {
				if(switchState){
					danmakuView.setVisibility(VISIBLE);
				}else{
					danmakuView.setVisibility(GONE);
				}
            }
        });

		//init
		danmakuView=(DanmakuView)view.findViewById(R.id.danmuku_view);
		danmakuView.enableDanmakuDrawingCache(true);

		// Key 1 is the type that addDanmaku creates, so the five-line limit and overlap prevention
		// apply to every item this view adds.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
		danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so the same text sent twice is drawn twice; the speed factor,
        // text scale and 40-pixel margin apply to every item.
        danmakuContext.setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.0f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40);

		// Starts drawing as soon as preparation completes; the other callbacks do nothing.
		danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback(){

			@Override
			public void prepared() {
				 danmakuView.start();
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
			}

			@Override
			public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
			}
		});
	}

	/**
	 * Returns without effect when danmaku is disabled, the overlay is released or the text is
	 * empty. The item is timed at the overlay's current time so it appears at once; items with
	 * isShow true get a green border, others none.
	 */
	public void addDanmaku(String content,boolean isShow){
		if (!danmakuEnabled || danmakuView==null || danmakuContext==null || StringUtils.isEmpty(content)) {
			return;
		}
		master.flame.danmaku.danmaku.model.BaseDanmaku danmaku= danmakuContext.mDanmakuFactory.createDanmaku(1);
		danmaku.text=content;
		danmaku.padding = 5;
        // Text size comes from a resource dimension, so it scales with the device density.
        danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_20SP);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(danmakuView.getCurrentTime());
		if(isShow){
			danmaku.borderColor=Color.GREEN;
		}
		danmakuView.addDanmaku(danmaku);
	}

	/**
	 * Only a prepared overlay is paused; pause calls this so the danmaku stops with the video.
	 */
	public void pauseDanmaku(){
		if (danmakuEnabled && danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
	}

	/**
	 * Resumes only a prepared overlay that is paused; the resume path in this class does not call
	 * it, so callers must.
	 */
	public void resumeDanmaku(){
		if (danmakuEnabled && danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
		}
	}

	/**
	 * Releases and drops the overlay only while danmaku is enabled; with danmaku disabled the
	 * overlay is kept.
	 */
	public void releaseDanmaku(){
		if(danmakuEnabled){
			if(danmakuView!=null){
				danmakuView.release();
				danmakuView=null;
			}
		}
	}

    //设置该播放器的Owner
    public void setOwner(String owner) {
        // Tag carried by each play-status event so subscribers can tell which player started.
        this.owner = owner;
    }

    //设置播控的点击事件
    public void setClickListener(OnClickListener l) {
	 	// Zoom, back and share get the same listener, so the caller tells them apart by view id.
	 	zoomButton.setOnClickListener(l);
        backButton.setOnClickListener(l);
        shareButton.setOnClickListener(l);
    }

    /**
     * Without a URL that has a non-empty path this goes straight to the msgError path.
     */
    public void play() {
        startPlayback();
    }

    /**
     * Uses the bottom bar's visibility as the state for both bars.
     */
    private void toggleControls() {

        if (bottomLayout.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        ViewUtil.EntryFromButtom(context, bottomLayout);
        ViewUtil.EntryFromTop(context, topLayout);
    }

    private void hideControls() {
        ViewUtil.LeaveFromButtom(context, bottomLayout);
        ViewUtil.LeaveFromTop(context, topLayout);
    }

    private void showTopControls() {
        ViewUtil.EntryFromTop(context, topLayout);
    }

    private void showBottomControls() {
        ViewUtil.EntryFromButtom(context, bottomLayout);
    }

    private void hideTopControls() {
        ViewUtil.LeaveFromTop(context, topLayout);
    }

    private void hideBottomControls() {
        ViewUtil.LeaveFromButtom(context, bottomLayout);
    }

    /**
     * Stores the flag in controlsShown and then, whatever its value, removes the surface tap
     * handler and switches to a compact bar showing only the play button, with the seek bar, top
     * bar and zoom button hidden.
     */
    public void setControlsEnabled(boolean enabled) {
        controlsShown = enabled;
        surfaceView.setOnTouchListener(null);
        seekBarLayout.setVisibility(GONE);
        bottomLayout.setVisibility(VISIBLE);
        topLayout.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        zoomButton.setVisibility(GONE);
    }

    /**
     * Defaults to live mode, so no seek bar or progress ticks are shown.
     */
    public void playVideo(String url, String titleStr) {
        playVideoLive(url, titleStr, true);
    }

    public void playVideoLive(String url, String titleStr, boolean isLive) {
		playVideoWithDanmaku(url,titleStr,isLive,false);
    }

	/**
	 * Resets the UI for a new source and stores the URL and flags, but does not start playback;
	 * play or onStart must follow. A null url keeps the previous URI. The first call prepares the
	 * overlay with an empty parser and later calls reuse it.
	 */
	public void playVideoWithDanmaku(String url, String titleStr, boolean isLive,boolean isDanmakuOn){
		resumeLayout.setVisibility(GONE);
		setPlayBtnBack(R.drawable.video_paly);
        userStopped = false;
        if (url != null) {
            videoUri = Uri.parse(url);
        }
        titleText.setText(titleStr);
        this.isLive = isLive;

		danmakuEnabled=isDanmakuOn;
		setDanmakuVisi(isDanmakuOn);
		if(!danmakuView.isPrepared()){
			danmakuView.prepare(danmakuParser,danmakuContext);
		}
	}

	/**
	 * Supplies an empty danmaku list; items arrive only through addDanmaku.
	 */
	private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
			return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };

	public void setDanmakuOn(boolean on){
		danmakuEnabled=on;
		setDanmakuVisi(on);
	}

	/**
	 * The switch is visible whenever danmaku is enabled, the overlay only when danmaku is enabled
	 * and the switch is on; for example, enabled with the switch off leaves the switch visible and
	 * the overlay gone.
	 */
	private void setDanmakuVisi(boolean on){
		danmakuSwitch.setVisibility(on?VISIBLE:GONE);
		danmakuView.setVisibility((!on||!danmakuSwitch.getSwitchState())?GONE:VISIBLE);
	}

    /**
     * On API 24 and above an existing controller is left running, because onStop did not release
     * it there; otherwise, or with no controller yet, playback starts through the network check.
     */
    public void onStart() {
        if (Util.SDK_INT > 23 && player != null) {
            // Do nothing.
        } else {
            startPlayback();
        }
    }

    /**
     * On API 23 and below the controller is released and the shutter shown, so the next onStart
     * must rebuild it.
     */
    public void onStop() {
        if (Util.SDK_INT <= 23) {
            showCover();
        }
    }

    /**
     * Marks the view finished so handleFocusChange will not restart it, stops the progress ticks
     * and releases the controller; the danmaku overlay is released separately through
     * releaseDanmaku.
     */
    public void onDestroy() {
        ended = true;
        userStopped = true;
        handler.removeCallbacks(progressTask);
        releasePlayer();
    }

    /**
     * msgProgress is queued before the network check, so the handler clears the failure and replay
     * layouts before any no-network message sent by the check.
     */
    private void startPlayback() {
        if (videoUri != null && !StringUtils.isEmpty(videoUri.getPath())) {
            handler.sendEmptyMessage(msgProgress);
            checkNetworkAndPlay();
        } else {
            handler.sendEmptyMessage(msgError);
        }
    }

    /**
     * Builds the controller the first time; if one already exists it only marks it as not
     * backgrounded. The DRM credentials are cleared first because the DASH builder reads them when
     * a controller is built.
     */
    private void startPlayer() {
        drmUser = "";
        drmPassword = "";
        setPlayBtnBack(R.drawable.video_paly);
        if (player == null) {
            openPlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    /**
     * A new controller gets all three listeners and is seeked to playbackPosition before prepare,
     * which runs only when needsPlayerReset is set. The surface is set on every call, so a
     * controller created after the surface exists still receives it.
     */
    private void openPlayer(boolean playWhenReady) {
        if (player == null) {
            player = new ExoPlayerController(getRendererBuilder());
            player.setEventListener(this);
            player.setStateListener(this);
            player.setOutputListener(this);
            player.seekTo(playbackPosition);
            needsPlayerReset = true;
        }

        if (needsPlayerReset) {
            player.prepare();
            needsPlayerReset = false;
        }
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
        // Announces that this owner started playing.
        postPlayStatus();
    }

    /**
     * Shows the paused icon and the shutter and releases the controller, so the current position
     * is not kept.
     */
    private void showCover() {
        setPlayBtnBack(R.drawable.video_pause);
        releasePlayer();
        shutterView.setVisibility(VISIBLE);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is reset rather than saved, so a rebuilt controller starts from 0.
            playbackPosition = 0;
            player.release();
            player = null;
        }
    }

    /**
     * Called only when a new controller is created, so setVideoType and the URL take effect only
     * at the next build. The user agent is derived from the context and the given app name.
     */
    private ExoPlayerController.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "VideoApp");
        switch (videoType) {
            case 0:
                return new DashRendererBuilder(context, userAgent,
                        videoUri.toString(), new WidevineTestMediaDrmCallback(
                        drmUser, drmPassword));
            case 1:
                return new SmoothStreamingRendererBuilder(context, userAgent,
                        videoUri.toString(), new SmoothStreamingTestMediaDrmCallback());
            case 2:
                return new HlsRendererBuilder(context, userAgent,
                        videoUri.toString());
            case 3:
                return new ExtractorRendererBuilder(context, userAgent,
                        videoUri);
            default:
                throw new IllegalStateException("Unsupported type: " + videoType);
        }
    }

    /**
     * Only STATE_ENDED and STATE_READY act. READY hides loading, starts progress ticks and, when
     * controls are enabled, shows both bars and the total time; ENDED marks the view ended and
     * posts msgStart to the handler.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
            case ExoPlayer.STATE_IDLE:
            case ExoPlayer.STATE_PREPARING:
            case ExoPlayer.STATE_READY:
                break;
            case ExoPlayer.STATE_ENDED:
                ended = true;
                handler.sendEmptyMessage(msgStart);
                break;
        }

        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                break;
            case ExoPlayer.STATE_PREPARING:
                break;
            case ExoPlayer.STATE_BUFFERING:
                break;
            case ExoPlayer.STATE_READY:
                makeLoadingInvisible();
                startProgressUpdates();
                if (controlsShown) {
                    showDuration();
                }
                break;
            case ExoPlayer.STATE_ENDED:
                break;
            default:
                break;
        }
    }

    /**
     * Turns DRM and decoder failures into a long toast, then always takes the msgError path, which
     * releases the controller and shows the failure layout. Below API 18 any DRM failure reports
     * DRM as unsupported. A decoder failure with no decoder name means none could be used: a query
     * failure, no secure decoder for the MIME type, or no decoder at all; with a name, that
     * decoder failed to start.
     */
    @Override
    public void onPlayerError(Exception e) {
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            errorString = context.getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
                    : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof DecoderInitializationException) {
            // Special case for decoder initialization failures.
            DecoderInitializationException decoderInitializationException = (DecoderInitializationException) e
                    .getCause();
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof DecoderQueryException) {
                    errorString = context.getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = context.getString(R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType);
                } else {
                    errorString = context.getString(R.string.error_no_decoder,
                            decoderInitializationException.mimeType);
                }
            } else {
                errorString = context.getString(R.string.error_instantiating_decoder,
                        decoderInitializationException.decoderName);
            }
        }
        if (errorString != null) {
            Toast.makeText(context.getApplicationContext(), errorString, Toast.LENGTH_LONG)
                    .show();
        }

        // Makes the next openPlayer prepare again, even though msgError then releases this
        // controller.
        needsPlayerReset = true;
        handler.sendEmptyMessage(msgError);
    }

    /**
     * The first size report hides the shutter. With auto detection the frame ratio is width times
     * pixel ratio over height, e.g. 1280x720 with pixel ratio 1 gives about 1.78, and height 0
     * gives 1; the surface then fills the frame.
     */
    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        if (autoDetectedSize) {
            surfaceFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);

            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = surfaceFrame.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            surfaceFrame.setLayoutParams(lp);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onMetadata(List<Id3Frame> id3Frames) {
    }

    /**
     * Skips the call when the layout is already visible.
     */
    private void showLoadingLayout() {
        if (loadingLayout.getVisibility() != VISIBLE) {
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the layout's space, whereas hideLoadingLayout removes it with GONE.
     */
    private void makeLoadingInvisible() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Replay rewinds to 0 and calls handleFocusChange, which resumes because ended is true after
     * playback ends; the play button toggles the same way. Both pass false, so neither saves or
     * restores a position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_resume:
                hideResumeButton();
                seekTo(0);
                handleFocusChange(false);
                startProgressUpdates();
                break;
            case R.id.play_btn:
                handleFocusChange(false);
                break;
            default:
                break;
        }
    }

    /**
     * Set by each handleFocusChange; when true, pausing saves and resuming restores the seek bar
     * percentage for non-live video.
     */
    boolean rememberPosition = false;

    /**
     * Toggles playback: when ended, whether finished or paused, it resumes after the network check
     * unless the view was destroyed; otherwise it pauses and marks ended so the next call resumes.
     */
    public void handleFocusChange(boolean remember) {
        rememberPosition = remember;

        if (ended) {
            if(!userStopped) {
                checkNetworkAndPlayOnce();
            }

        } else {
            pause(true);
        }
    }

    /**
     * Passing true marks the view as ended so the next toggle resumes it.
     */
    public void pause(boolean playbackEnded) {
        ended = playbackEnded;
        setPlayBtnBack(R.drawable.video_pause);
        pausePlayback();
		pauseDanmaku();
    }

    private void setPlayBtnBack(int resource) {
        playButton.setImageDrawable(getResources().getDrawable(resource));
    }

    /**
     * The seek bar's percentage is saved only when a playing controller was actually paused.
     */
    private void pausePlayback() {
        if (player != null && player.getPlayerControl().isPlaying()) {
            player.getPlayerControl().pause();
            if (rememberPosition && !isLive) {
                XmlUtils.getInstance(context).saveKey("videoPosition", seekBar.getProgress());
            }
        }
    }

    private void seekTo(int pos) {
        if (player != null) {
            player.seekTo((long) pos);
        }
    }

    /**
     * Sets ended, shows the playing icon and starts the controller; with no controller only the
     * icon and the flag change.
     */
    private void resume(boolean playbackEnded) {
        ended = playbackEnded;
        setPlayBtnBack(R.drawable.video_paly);
        startPlaying();
    }

    /**
     * Restores a saved percentage by converting it to milliseconds: 50 with a 200000 ms duration
     * seeks to 100000. A stored -1 means nothing was saved. Loading is shown while the buffered
     * percentage is behind the target.
     */
    private void startPlaying() {
        if (player != null) {
            player.getPlayerControl().start();
            postPlayStatus();
            if (rememberPosition && !isLive) {
                int lastScrollPosition = XmlUtils.getInstance(context).getKeyIntValue(
                        "videoPosition", -1);
                if (lastScrollPosition != -1) {
                    int time = (int) (lastScrollPosition * player.getDuration() / 100);

                    seekBar.setProgress(lastScrollPosition);
                    player.seekTo(time);
                    if (player.getBufferedPercentage() < lastScrollPosition) {
                        showLoadingLayout();
                    }
                    seekBar.setProgress(lastScrollPosition);
                }

            }
        }
    }

    /**
     * Posts to the default EventBus, so any subscriber registered for this entity receives the
     * owner and the playing flag.
     */
    private void postPlayStatus() {
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(owner, true));
    }

    /**
     * Pauses, marks ended and rewinds to 0 so the next toggle resumes from the start; does nothing
     * without a controller.
     */
    public void restart() {
        if (player != null) {
            pause(true);
            playbackPosition = 0;
            player.seekTo(0L);
        }
    }

    /**
     * Makes both bars visible and, for non-live video, writes the total duration after a slash.
     */
    private void showDuration() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        if (!isLive) {
            totalTimeText.setText(" / " + formatTime(player.getDuration()));
        }
    }

    /**
     * Builds a new formatter on every call and formats the millisecond count as a Date.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("");
        return formatter.format(new Date(time));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Both callbacks come from the handler: onError on the failure and no-network paths,
     * onPlaybackStarted when msgStart runs at the end of playback.
     */
    public interface OnStateChangeListener {
        public void onError();

        public void onPlaybackStarted();
    }

    /**
     * Stores the ratio and, when both sides are non-zero, gives surface and frame the screen width
     * with a height scaled by height over width, e.g. 1920x1080 on a 1080-pixel width gives 607. A
     * ratio with a zero side is stored but changes no size. Null clears it and gives the frame a
     * fixed 200dp height.
     */
    public void setR(VideoRatio ratio) {
        if (ratio != null) {
            videoRatio = ratio;
            int width = ratio.getWidth();
            int height = ratio.getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = (int) screenWidth;
            params.height = (int) (screenWidth * ((float) height / width));
            surfaceView.setLayoutParams(params);
            params = videoFrame.getLayoutParams();
            params.width = (int) screenWidth;
            params.height = (int) (screenWidth * ((float) height / width));
            videoFrame.setLayoutParams(params);

            // The view itself wraps its content height so it follows the frame.
            params = getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        } else {
            videoRatio = null;
            ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            videoFrame.setLayoutParams(lp);
        }
    }

    /**
     * Portrait matches setR(VideoRatio); landscape fixes the height to the stored screen width and
     * scales the width, so 1920x1080 on a 1080 width becomes 1920x1080, centered. The cast
     * requires the surface to carry FrameLayout parameters, or it throws ClassCastException.
     */
    public void setR(boolean isLandScape) {
        if (videoRatio != null) {
            int width = videoRatio.getWidth();
            int height = videoRatio.getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            ViewGroup.LayoutParams params = videoFrame.getLayoutParams();
            FrameLayout.LayoutParams paramsSuface = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

            if (isLandScape) {
                paramsSuface.width = (int) (screenWidth * ((float) width / height));
                paramsSuface.height = (int) screenWidth;
                paramsSuface.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(paramsSuface);
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = (int) screenWidth;
                videoFrame.setLayoutParams(params);

            } else {
                paramsSuface.width = (int) screenWidth;
                paramsSuface.height = (int) (screenWidth * ((float) height / width));
                paramsSuface.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(paramsSuface);
                params.width = (int) screenWidth;
                params.height = (int) (screenWidth * ((float) height / width));
                videoFrame.setLayoutParams(params);
            }
        }
    }

    /**
     * Without a ratio, the init-time screen dimensions are swapped so the frame fills a rotated
     * screen.
     */
    public void setLandscape() {
        if (videoRatio != null) {
            setR(true);
        } else {
            ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
            lp.width = (int) screenHeight;
            lp.height = (int) screenWidth;
            videoFrame.setLayoutParams(lp);
        }
    }

    /**
     * LayoutParams here resolves to LinearLayout.LayoutParams because this class extends
     * LinearLayout; the frame gets full width and 200dp.
     */
    public void setPortrait() {
        if (videoRatio != null) {
            setR(false);
        } else {
            videoFrame.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP)));
        }
    }

    /**
     * The first tick comes after one second; progressTask then reposts itself every second until
     * stopProgressUpdates or onDestroy removes it. Live video never ticks.
     */
    private void startProgressUpdates() {
        if (!isLive) {
            handler.postDelayed(progressTask, 1000);
        }
    }

    private void stopProgressUpdates() {
        if (!isLive) {
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * Progress is a 0 to 100 percentage of the duration, so 60000 ms of 240000 gives 25. Within
     * the last 100 ms, and before playback has advanced, the display shows zero.
     */
    private void updateProgress() {
        if (player != null) {
            if (!isLive) {
                if (player.getCurrentPosition() > 0) {
                    playTimeText.setText(formatTime(player.getCurrentPosition()));
                    int progress = (int) (player.getCurrentPosition() * 100 / player.getDuration());
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress(player.getBufferedPercentage());
                    if (player.getCurrentPosition() > player.getDuration() - 100) {
                        playTimeText.setText("00:00");
                        seekBar.setProgress(0);
                    }
                } else {
                    playTimeText.setText("00:00");
                    seekBar.setProgress(0);
                }
            }
        }
    }

    /**
     * Ticks go through the handler so updateProgress runs on the handler's thread.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(msgTick);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view; UI changes from player callbacks and timers go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgNoNetwork:
                    // Pauses, releases the controller and hides both bars before reporting the
                    // error to the listener.
                    ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
                    failLayout.setVisibility(VISIBLE);
                    pause(true);
                    releasePlayer();
                    hideBottomLayout();
                    hideTopLayout();
                    if (stateListener != null) {
                        stateListener.onError();
                    }
                    break;
                // Unlike msgNoNetwork, the top bar is left as it was.
                case msgError:
                    if (stateListener != null) {
                        stateListener.onError();
                    }
                    releasePlayer();
                    failLayout.setVisibility(VISIBLE);
                    hideBottomLayout();
                    break;
                // Clears the failure layout from a previous attempt and shows the seek bar only
                // for non-live video; the replay layout is hidden only for non-live video.
                case msgProgress:
                    if (resumeLayout.getVisibility() == VISIBLE) {
                        hideResumeButton();
                    }
                    if (failLayout.getVisibility() == VISIBLE) {
                        failLayout.setVisibility(INVISIBLE);
                    }
                    updateSeekBarVisibility();
                    break;
                case msgTick:
                    updateProgress();
                    break;
                // Runs at the end of playback: stops the ticks, shows the replay layout and paused
                // icon, zeroes the progress and notifies the listener.
                case msgStart:
                    ended = true;
                    ActivityUtils.getIntegarl(context, "");
                    stopProgressUpdates();
                    resumeLayout.setVisibility(VISIBLE);
                    setPlayBtnBack(R.drawable.video_pause);
                    resetProgress();
                    if (stateListener != null) {
                        stateListener.onPlaybackStarted();
                    }
                    break;
            }

        }
    };

    /**
     * Returns true for every event so the view keeps receiving the gesture through ACTION_UP; a
     * tap toggles the bars only while the replay layout is hidden.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (resumeLayout.getVisibility() == INVISIBLE || resumeLayout.getVisibility() == GONE) {
                        toggleControls();
                    }
                    break;
            }
            return true;
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        // Only user drags seek: the 0 to 100 progress is scaled to milliseconds, so 40 on a 300000
        // ms video seeks to 120000; loading appears if the buffer has not reached that percentage.
        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromUser) {
            if (player == null) {
                return;
            }
            if (fromUser) {
                int time = (int) (progress * player.getDuration() / 100);
                seekBar.setProgress(progress);
                player.seekTo(time);
                if (player.getBufferedPercentage() < progress) {
                    showLoadingLayout();
                }
            }
        }
    };

    /**
     * A surface created after the controller is handed to it here; openPlayer covers the opposite
     * order.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The controller is told to clear its surface when the holder destroys it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    /**
     * For live video the replay layout's visibility is left unchanged.
     */
    private void hideResumeButton() {
        if (!isLive) {
            resumeLayout.setVisibility(INVISIBLE);
        }
    }

    private void updateSeekBarVisibility() {
        if (!isLive) {
            seekBarLayout.setVisibility(VISIBLE);
        } else {
            seekBarLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * No network sends msgNoNetwork. On mobile data a dialog asks first: the first button starts
     * the controller and the second only closes the dialog, so playback does not start. On Wi-Fi
     * it starts directly.
     */
    private void checkNetworkAndPlay() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(msgNoNetwork);
        } else {
            if (!AppUtil.isWifi(getContext())) {
                String title = getContext().getString(R.string.ts);
                DialogUtils
                        .showIsWifi(getContext(), title,
                                getContext().getString(R.string.ts_wifi),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        startPlayer();
                                    }

                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                    }
                                });
            } else {
                startPlayer();
            }

        }
    }

    /**
     * Acts only while not ended. No network sends msgNoNetwork; on mobile data it pauses, then the
     * first button resumes and the second hides the loading layout. On Wi-Fi, or when ended,
     * nothing happens.
     */
    public void checkNetworkBeforeResume() {
        if (!ended && !AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(msgNoNetwork);
        } else {

            if (!ended && !AppUtil.isWifi(getContext())) {
                pause(true);
                String title = getContext().getString(R.string.ts);
                DialogUtils.showIsWifi(getContext(), title,
                        getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                resume(false);
                            }

                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hideLoadingLayout();

                            }
                        });
            }

        }
    }

    /**
     * Same checks as checkNetworkAndPlay, but resumes the existing controller instead of building
     * one; handleFocusChange calls it.
     */
    public void checkNetworkAndPlayOnce() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(msgNoNetwork);
        } else {

            if (!AppUtil.isWifi(getContext())) {
                String title = getContext().getString(R.string.ts);

                DialogUtils.showIsWifi(getContext(), title,
                        getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                resume(false);
                            }

                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
            } else {
                resume(false);
            }
        }

    }

    /**
     * Read by onVideoSizeChanged at the next size report.
     */
    public void setAutoDetectedVideoSize(boolean autoDetect) {
        autoDetectedSize = autoDetect;
    }

    /**
     * Stores the ratio without resizing; setLandscape or setPortrait apply it.
     */
    public void setRatio(VideoRatio ratio) {
        videoRatio =  ratio;
    }

    public void setVideoBackIcon(int resId) {
        backButton.setImageResource(resId);
    }

    public void setVideoBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setVideoShareVisibility(int visibility) {
        shareButton.setVisibility(visibility);
    }

    public void hideTopLayout() {
        topLayout.setVisibility(GONE);
    }

    public void showTopLayout() {
        topLayout.setVisibility(VISIBLE);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(VISIBLE);
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(GONE);
    }

    public void hideLoadingLayout() {
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Replaces the internal tap handler on the surface and puts the same handler on the danmaku
     * overlay.
     */
    public void setSurfaceViewListener(OnTouchListener touchListener) {
        surfaceView.setOnTouchListener(touchListener);
		danmakuView.setOnTouchListener(touchListener);
    }

    /**
     * Loads the image at url as the surface's background with a no-disk-cache option.
     */
    public void setSurfaceViewBackground(String url) {
        AppImageUtils.setImageForView(surfaceView, url, ImageOptionsUtils.getNoDiskCacheOption());
    }

    public void setShutterViewAlpha(float i) {
        shutterView.setAlpha(i);
    }

    public void setShutterViewVisibility(int visibility) {
        shutterView.setVisibility(visibility);
    }

    /**
     * Takes effect only when the next controller is created.
     */
    public void setVideoType(int type) {
        this.videoType = type;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Toggle the top/bottom layout
     *
     * @param toggleTopLayout    whether you need to toggle the top layout
     * @param toggleBottomLayout whether you need to toggle the bottom layout
     */
    public void toggleControlsLayout(boolean toggleTopLayout, boolean toggleBottomLayout) {
        // Does nothing while the replay or failure layout is shown. The top bar's visibility
        // decides show or hide for both, so top GONE with both flags true shows both bars.
        if (resumeLayout.getVisibility() == VISIBLE || failLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (topLayout.getVisibility() == GONE) {
            if (toggleTopLayout) {
                showTopControls();
            }
            if (toggleBottomLayout) {
                showBottomControls();
            }
        } else {
            if (toggleTopLayout) {
                hideTopControls();
            }
            if (toggleBottomLayout) {
                hideBottomControls();
            }
        }
    }

    /**
     * Zeroes the seek bar and the elapsed-time text; msgStart calls this when playback ends.
     */
    public void resetProgress() {
        seekBar.setProgress(0);
        playTimeText.setText("00:00");
    }

    private ImageView failBackButton;
}
