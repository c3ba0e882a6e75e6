/*
 * Shows one ad, either an image or a video, in a 16:9 box, counts down its length in seconds, and
 * reports the end or a failure to a TextEventListener along with the ad's position string. showAd
 * chooses between two paths: the image path loads through ImageLoader, and the video path creates
 * a fresh VideoView that loadContent feeds. MediaPlayer callbacks and a once-per-second
 * tickRunnable all go through the one handler, which routes each message by code to startPlayback,
 * a tick method or finishAd. These steps share remainingSeconds, resType, videoView and adContent.
 * The host calls release when done, and can use pauseAndSave and restorePlayback to resume a video
 * at a stored position.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.listener.TextEventListener;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DensityUtil;
import com.cytero.librarys.utils.HandlerUtil;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class VideoADDetailView extends RelativeLayout implements View.OnClickListener {

    /**
     * Message codes are 10 error, 12 prepared, 13 tick and 15 complete. The switch in handler
     * matches these literal values, so changing the arithmetic here breaks routing unless the
     * cases change too.
     */
    private int MSG_ERROR = 10;
    private int MSG_PREPARED = MSG_ERROR + 2;
    private int MSG_TICK = MSG_PREPARED + 1;
    private int MSG_COMPLETE = MSG_PREPARED + 3;

    private Context context;
    private String adPosition;
    /**
     * MSG_TICK 倒计时
     **/
    private int remainingSeconds;

    /**
     * 播放资源地址
     */
    private String resourceUrl = null;

    private RelativeLayout videoContainer;
    private ImageView pauseButton;
    private ImageView zoomButton;

    private TextView topBackButton, topMoreButton, titleView;

    private ImageView backImage;
    private ImageView voiceSwitch;

    private TextView countdownText, zoomDetailText;
    private ImageView typeImage;

    private AudioManager audioManager;
    private boolean muted;

    private TextEventListener stateListener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * 是否是图片广告（0视频，1图片）
     */
    private int resType = -1;

    private int videoHeight;

    private VideoView videoView;

    private int navType = 2;
    private RelativeLayout topLayout;
    private LinearLayout bufferLayout;
    private ImageView loadingImage;
    private RelativeLayout adLayout;
    private Animation loadingAnimation;

    private ImageLoader imageLoader;
    private AdEntity adEntity;
    private AdEntity.Banner.AdContent adContent;
    private View rootView;

    public VideoADDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Posts MSG_TICK and then reposts itself one second later. Once started it ticks every second
     * until removeCallbacks runs in tickCountdown, finishAd or release.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TICK);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Both MSG_ERROR and MSG_COMPLETE end the ad through finishAd. MSG_TICK dispatches on resType
     * (1 image, 0 video), so one runnable serves both kinds of ad.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    finishAd();
                    break;
                case 12:
                    startPlayback();
                    break;
                case 13:
                    if (resType == 1) {
                        tickCountdown();
                    } else if (resType == 0) {
                        tickPlayback();
                    }
                    break;
                case 15:
                    finishAd();
                    break;
            }
        }
    };

    /**
     * Runs on MSG_PREPARED. A zero duration is treated as unplayable and ends the ad at once.
     * Otherwise it hides the spinner and image, starts the video, seeds the countdown from the
     * ad's len value and posts the first tick immediately.
     */
    private void startPlayback() {
        if (videoView != null) {
            int duration = videoView.getDuration();
            if (duration != 0) {
                hideLoading();
                typeImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.requestFocus();
                videoView.start();

                remainingSeconds = Integer.valueOf(adContent.getLen());
                countdownText.setText("" + remainingSeconds);
                handler.post(tickRunnable);
            } else finishAd();
        }
    }

    /**
     * Image countdown. The post-decrement shows the value before subtracting, so for len 5 the
     * ticks display 5, 4, 3, 2, 1, 0, -1. On the -1 tick the runnable is removed and onAdComplete
     * fires. It only signals completion and does not tear down any views.
     */
    private void tickCountdown() {
        int n = remainingSeconds--;
        countdownText.setText("" + n);
        if (n == -1 && stateListener != null) {
            handler.removeCallbacks(tickRunnable);
            stateListener.onAdComplete(adPosition);
        }
    }

    /**
     * Video countdown with the same display sequence as tickCountdown, but it advances only while
     * videoView is playing or already null, so pausing the ad freezes the number. Reaching -1 ends
     * the ad through finishAd instead of only notifying.
     */
    private void tickPlayback() {
        if (videoView == null || videoView.isPlaying()) {
            int n = remainingSeconds--;
            countdownText.setText("" + n);
            if (n == -1) finishAd();
        }
    }

    /**
     * Hides the pause button because an image has no playback. remainingSeconds is set before
     * loading, so the first tick after the image arrives starts from len. A completed or a
     * cancelled load both show the image and start the countdown; only a failed load reports
     * onAdFailed. The text comes from adContent, which showAd set to this same content just
     * before.
     */
    private void showImageAd(final AdEntity.Banner.AdContent content) {
        pauseButton.setVisibility(View.INVISIBLE);
        remainingSeconds = Integer.valueOf(content.getLen());
        imageLoader.displayImage(content.getRessource(), typeImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hideLoading();
                if (stateListener != null)
                    stateListener.onAdFailed(adPosition);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideLoading();
                typeImage.setVisibility(View.VISIBLE);
                countdownText.setText(adContent.getLen());
                handler.post(tickRunnable);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideLoading();
                typeImage.setVisibility(View.VISIBLE);
                countdownText.setText(adContent.getLen());
                handler.post(tickRunnable);
            }
        });
    }

    /**
     * Builds a new VideoView for each video ad, pinned to all four edges of the container, then
     * hands the content to loadContent. finishAd and release remove it again and null the field.
     */
    private void showVideoAd(AdEntity.Banner.AdContent content) {
        pauseButton.setVisibility(View.VISIBLE);
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoContainer.addView(videoView, params);
        loadContent(content);
    }


    private void notifyAdFailed() {
        if (stateListener != null)
            stateListener.onAdFailed(adPosition);
    }

    /**
     * Only swaps the speaker icon for the given state; no audio or ringer setting is changed here.
     */
    private void setRingerMode(boolean isMuted) {
        if (isMuted) {
            voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        } else {
            voiceSwitch.setImageResource(R.drawable.ad_openvoice);
        }
    }

    /**
     * Does the same icon swap as setRingerMode, driven by the muted field.
     */
    private void updateVoiceIcon() {
        if (muted) voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        else voiceSwitch.setImageResource(R.drawable.ad_openvoice);
    }

    private void warnIfNotWifi() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

    /**
     * showLoading and hideLoading work as a pair: the buffer spinner and the ad layout are never
     * visible together, and the rotation animation runs only while buffering.
     */
    private void showLoading() {
        bufferLayout.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.INVISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Shared end path for errors, completion, zero duration, the video countdown and unsupported
     * URLs. It stops the ticks, stops and detaches the VideoView, then reports onAdComplete, not
     * onAdFailed. Nulling videoView turns later pauseAndSave, restorePlayback and pause clicks
     * into no-ops.
     */
    private void finishAd() {
        bufferLayout.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(tickRunnable);
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoContainer.removeView(videoView);
            videoView = null;
        }
        if (stateListener != null) stateListener.onAdComplete(adPosition);
    }

    private void hideLoading() {
        bufferLayout.setVisibility(View.INVISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        loadingAnimation.cancel();
        loadingImage.clearAnimation();
    }

    /**
     * Must run before bindViews, because it assigns context, which bindViews needs for the screen
     * width and the loading animation. The "data_ad" preferences hold the saved playback position
     * under "item". It subscribes onVolumeChange to Boolean events on EventBus; release
     * unregisters it.
     */
    private void initAudioAndPrefs(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When media volume is 0, the media stream volume is set to 1 with no flags, so no volume
        // UI appears.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        prefs = this.context.getSharedPreferences("data_ad", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        EventBus.getDefault().register(this, "onVolumeChange", Boolean.class);
    }

    /**
     * Shows the spinner while the path loads. The MediaPlayer callbacks only forward message codes
     * to handler, so every state change goes through handleMessage. Returning true from onError
     * marks the error as handled, so MediaPlayer does not also call the completion listener.
     */
    private void initVideoPlayer(String contentURL) {
        showLoading();
        videoView.setVideoPath(contentURL);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                HandlerUtil.sendMessages(handler, MSG_ERROR, 0);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                HandlerUtil.sendMessages(handler, MSG_PREPARED, 0);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                HandlerUtil.sendMessages(handler, MSG_COMPLETE, 0);
            }
        });

    }

    /**
     * Fixes the video container to a 16:9 height derived from the screen width; for example, 1080
     * px wide gives 1080 * 9 / 16 = 607 after integer division. exitFullScreen reuses that height
     * from videoHeight. The voice switch starts hidden and the back image stays invisible until
     * full screen.
     */
    private void bindViews(View view) {
        videoContainer = (RelativeLayout) view.findViewById(R.id.videoviewad);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        videoHeight = screenWidth * 9 / 16;
        params.height = videoHeight;
        videoContainer.setLayoutParams(params);

        bufferLayout = (LinearLayout) view.findViewById(R.id.ll_buffer_ad);
        loadingImage = (ImageView) view.findViewById(R.id.imgdialog_ad);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_video_loading);

        adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_layout);

        countdownText = (TextView) view.findViewById(R.id.ad_video_second);
        zoomDetailText = (TextView) view.findViewById(R.id.ad_video_zoom_detail);
        zoomDetailText.setOnClickListener(this);

        voiceSwitch = (ImageView) findViewById(R.id.ad_video_vioceswitch);
        voiceSwitch.setVisibility(GONE);
        if (muted) voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        voiceSwitch.setOnClickListener(this);

        pauseButton = (ImageView) findViewById(R.id.ad_video_pause);
        pauseButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.ad_video_back);
        backImage.setVisibility(INVISIBLE);
        zoomButton = (ImageView) findViewById(R.id.ad_video_zoom);

        typeImage = (ImageView) findViewById(R.id.ad_video_imagetype);

        // topLayout is made visible only through setnavType(3) and exitFullScreen in mode 3.
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
        topBackButton = (TextView) view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, topBackButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        topMoreButton = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, topMoreButton, R.string.txicon_three_more, R.color.color_ffffff);
        titleView = (TextView) view.findViewById(R.id.three_newsdetailtitle);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Inflates the layout into this view itself, so findViewById on this and on rootView reach the
     * same children.
     */
    private void initView(Context context) {
        initAudioAndPrefs(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_ad, this);
        this.context = context;
        bindViews(rootView);
    }

    /**
     * Call this when the view goes away. It stops the countdown, stops and detaches any video,
     * resets the voice icon to unmuted and drops the EventBus subscription made at construction.
     */
    public void release() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (videoContainer != null)
                videoContainer.removeView(videoView);
            videoView = null;
        }
        setRingerMode(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves only a video ad that is playing. Its position in milliseconds goes to "item" through
     * apply before the pause, so restorePlayback can seek back to it.
     */
    public void pauseAndSave() {
        if (resType == 0 && videoView != null && videoView.isPlaying()) {
            if (videoView.isPlaying()) {
                if (prefsEditor != null) {
                    prefsEditor.putInt("item", videoView.getCurrentPosition());
                    prefsEditor.apply();
                }
                videoView.pause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The pause button toggles playback and swaps its own icon. The voice switch flips muted
        // and updates only the icon. The detail text opens the ad URL with an ACTION_VIEW intent
        // when StringUtils.isHttp accepts it and shows an error toast otherwise; it does nothing
        // until showAd has set adContent.
        switch (v.getId()) {
            case R.id.ad_video_pause: {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pauseButton.setImageResource(R.drawable.video_pause);
                    } else {
                        videoView.start();
                        pauseButton.setImageResource(R.drawable.video_paly);
                    }
                }
                break;
            }
            case R.id.ad_video_vioceswitch: {
                muted = !muted;
                setRingerMode(muted);
                break;
            }
            case R.id.ad_video_zoom_detail: {
                if (adContent != null) {
                    if (StringUtils.isHttp(adContent.getUrl())) {
                        Uri uri = Uri.parse(adContent.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else
                        ToastUtils.show(context, context.getString(R.string.errorurl));
                }
                break;
            }
        }
    }

    /**
     * EventBus handler for Boolean events. On true, it treats the ad as muted when the music
     * stream is at 0 or the ringer is silent, then refreshes the icon; false is ignored.
     */
    public void onVolumeChange(Boolean isVolumeChange) {
        if (isVolumeChange) {
            muted = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
            updateVoiceIcon();
        }
    }

    /**
     * Stores the position and content before the enable check, so a disabled ad (enable != 1)
     * returns with no callback at all. resType 1 takes the image path, 0 takes the video path, and
     * any other value reports onAdFailed.
     */
    public void showAd(AdEntity.Banner.AdContent content, String adPosition) {
        this.adPosition = adPosition;
        adContent = content;
        if (content.getEnable() != 1)//广告状态是否为 开启
            return;
        resType = content.getRestype();
        if (resType == 1) {
            showImageAd(content);
        } else if (resType == 0) {
            showVideoAd(content);
        } else {
            if (stateListener != null) {
                stateListener.onAdFailed(adPosition);
            }
        }
    }

    /**
     * Shows the banner's begin ad under the position "begin"; a null entity does nothing.
     */
    public void showBeginAd(AdEntity adEntity) {
        if (adEntity != null) {
            this.adEntity = adEntity;
            showAd(adEntity.getBanner().getBegin(), "begin");
        }
    }

    public void setADVideoStateCallBack(TextEventListener listener) {
        this.stateListener = listener;
    }

    /**
     * One listener serves zoom, back and both top-bar buttons, so it must tell them apart by view
     * id. The constructor has already bound these views.
     */
    public void setOnViewListenter(OnClickListener listener) {
        zoomButton.setOnClickListener(listener);
        backImage.setOnClickListener(listener);
        topBackButton.setOnClickListener(listener);
        topMoreButton.setOnClickListener(listener);
    }

    /**
     * Only the value 3 shows the top bar; other values leave its visibility unchanged. The
     * full-screen methods toggle the bar only in mode 3.
     */
    public void setnavType(int navType) {
        this.navType = navType;
        if (navType == 3) {
            topLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Checks run in order: an empty resource URL, then no network, each reporting onAdFailed. URLs
     * containing ".mp4" or ".m3u8" go to the player, with a toast first when not on Wi-Fi. Any
     * other URL sends MSG_ERROR, which ends through finishAd and so reports completion. Null
     * content reports failure. The player path expects videoView to exist already, as showVideoAd
     * creates it first.
     */
    public void loadContent(final AdEntity.Banner.AdContent content) {
        if (content != null) {
            this.resourceUrl = content.getRessource();
            if (StringUtils.isEmpty(resourceUrl)) {
                notifyAdFailed();
            } else if (!AppUtil.isNetworkAvailable(context)) {
                notifyAdFailed();
            } else if (resourceUrl.contains(".mp4") || resourceUrl.contains(".m3u8")) {
                warnIfNotWifi();
                initVideoPlayer(resourceUrl);
            } else
                HandlerUtil.sendMessages(handler, MSG_ERROR, 0);
        } else
            notifyAdFailed();
    }

    /**
     * Resizes the container to the full screen size in pixels. The new LayoutParams replace the
     * previous ones, and exitFullScreen restores the height from videoHeight.
     */
    public void enterFullScreen() {
        if (navType == 3) {
            topLayout.setVisibility(GONE);
        }
        int width = (int) DensityUtil.getWidthInPx(context);
        int height = (int) DensityUtil.getHeightInPx(context);
        videoContainer.setLayoutParams(new LayoutParams(width, height));
        zoomButton.setVisibility(GONE);
        backImage.setVisibility(VISIBLE);
    }

    public void exitFullScreen() {
        if (navType == 3) {
            topLayout.setVisibility(VISIBLE);
        }
        int width = (int) DensityUtil.getWidthInPx(context);
        videoContainer.setLayoutParams(new LayoutParams(width, videoHeight));
        zoomButton.setVisibility(VISIBLE);
        backImage.setVisibility(INVISIBLE);
        zoomButton.setImageResource(R.drawable.video_zoomout);
    }

    /**
     * Resumes a video ad at the position pauseAndSave stored. The default -1 means nothing was
     * saved and makes this return. The spinner shows during the seek and is hidden after start
     * when the video was not already playing. The stored position is not cleared here.
     */
    public void restorePlayback() {
        if (resType == 0 && videoView != null) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) return;
            int item = prefs.getInt("item", -1);
            if (item == -1) return;
            if (videoView != null) {
                showLoading();
                videoView.seekTo(item);
                if (!videoView.isPlaying()) {
                    videoView.start();
                    hideLoading();
                }
            }
        }
    }

}
