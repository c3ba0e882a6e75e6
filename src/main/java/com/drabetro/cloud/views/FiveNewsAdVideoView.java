/*
 * Plays a news-detail pre-roll ad, either a video or a still image, with a per-second countdown,
 * and can later switch the same player to the article's own video. bindAd picks the ad type and
 * starts the countdownTask chain, which sends handler ticks to updateCountdown until the count
 * runs out, the video completes, or the view is destroyed. The paused, newsVideoMode and
 * adCountdown fields are shared between these paths and decide whether ticks count and whether the
 * ad is still active. adEntity must be bound before any tick runs or the detail button is clicked,
 * and setDetailTopView must be called before a news video completes.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import app.crypto.ScreenUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * @des 新闻详情  视频广告播放
 */
public class FiveNewsAdVideoView extends RelativeLayout implements View.OnClickListener {

    /**
     * 广告倒计时 秒
     */
    private int adCountdown = 0;
    private FiveNewsVideoView videoView;
    private TextView countText;
    private ImageView thumbView;
    private Context context;
    private boolean paused = false;
    /**
     * Each message, whatever its content, is one countdown tick; updateCountdown decides whether
     * it is counted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCountdown();
        }
    };
    private AdEntity adEntity;
    private AdVideoCallback adVideoCallback;

    public void setAdVideoCallback(AdVideoCallback adVideoCallback) {
        this.adVideoCallback = adVideoCallback;
    }

    /**
     * 更多详情
     */
    private TextView detailButton;

    /**
     * 视频 相关属性
     */
    /**
     * 标记是否是正文视频
     */
    private boolean newsVideoMode;

    /**
     * 放大缩小按钮
     */
    private TextView zoomButton;

    private FiveNewsDetailTopView detailTopView;

    /**
     * Each run sends one tick and re-posts itself 1000 ms later. The chain stops only through
     * removeCallbacks(countdownTask), and each extra post starts a second chain.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    public FiveNewsAdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.five_news_ad_video_view, this);
        thumbView = view.findViewById(R.id.ad_thumb_view);

        countText = view.findViewById(R.id.video_ad_count);
        detailButton = view.findViewById(R.id.video_ad_detail);
        detailButton.setOnClickListener(this);

        /**
         * 视频 相关属性
         */
        videoView = view.findViewById(R.id.video_ad_view);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Stops the countdown chain so no further ticks run after playback ends. In ad
                // mode onAdComplete can fire here as well as from the countdown reaching its end.
                handler.removeCallbacks(countdownTask);
                if (adVideoCallback != null) {
                    adVideoCallback.onAdComplete();
                }
                // In news-video mode detailTopView is dereferenced here, so it must already have
                // been set through setDetailTopView.
                if(newsVideoMode) {
                    detailTopView.setVisibility(View.VISIBLE);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                if (adVideoCallback != null) {
                    adVideoCallback.onAdError();
                }
                // Returning false reports that this listener does not consume the error; the
                // callback only gets onAdError.
                return false;
            }
        });

        //视频默认设置
        int screenWidth = CTUtils.getScreenWidth(this.context);
        videoView.setOriginWidth(screenWidth);
        // 0.5625 is 9/16, so a 1080 px wide screen gives a 607 px tall player.
        videoView.setOriginHeight((int) (screenWidth * 0.5625f));

        //放大缩小按钮
        zoomButton = findViewById(R.id.video_ad_zoom);
        showZoomOutIcon();
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZoom();
            }
        });

        // The view starts in ad mode; only playNewsVideo sets this to true.
        newsVideoMode = false;

        //设置默认播放图的尺寸
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        params.width = screenWidth;
        // The thumbnail uses the same full-width 16:9 size as the player, so an image ad fills the
        // same area a video ad would.
        params.height = (int) (screenWidth * 0.5625f);
        thumbView.setLayoutParams(params);
    }

    /**
     * 设置正文视频中的 尺寸
     *
     * @param view
     */
    private void setVideoLayoutParams(View view) {
        // 设置宽度全屏 长高比例16:9
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = (int) (width * 0.5625f);
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    private void updateCountdown() {

        // Ticks are skipped while paused, and for video ads (restype 0) while the video is not
        // playing. Image ads keep counting whether or not anything is playing.
        if(paused || (!videoView.isPlaying() && adEntity.getBanner().getBegin().getRestype() == 0)) {
            return;
        }
        int state = videoView.getCurrentState();
        // A buffering video does not lose countdown time.
        if(state == BaseIjkVideoView.STATE_BUFFERING_START) {
            return;
        }

        // 以递减前的值判断是否结束
        int previous = adCountdown--;
        countText.setText(adCountdown + "");
        if (previous == 0) {
            thumbView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(countdownTask);
            if (adVideoCallback != null) {
                adVideoCallback.onAdComplete();
            }
        }
    }


    /**
     * Returns -1 only when no player view was found; otherwise it returns the player's own
     * position.
     */
    public int getCurrentPosition() {
        if (videoView != null) {
            return this.videoView.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public void bindAd(AdEntity adEntity) {
        this.adEntity = adEntity;
        // The resource type picks the branch below: 0 plays a video ad, 1 shows an image ad, and
        // any other value reports an error.
        int resType = adEntity.getBanner().getBegin().getRestype();

        // The ad length in seconds seeds both the counter and its label before playback begins.
        adCountdown = Integer.valueOf(adEntity.getBanner().getBegin().getLen());
        countText.setText(adCountdown + "");

        switch (resType) {
            case 0:
                //视频
                videoView.setVisibility(View.VISIBLE);
                zoomButton.setVisibility(View.INVISIBLE);
                videoView.setDisplayState(3, null);
                videoView.setVideoPath(adEntity.getBanner().getBegin().getRessource());
                videoView.handleStartBtnClick();
                // For video ads the countdown starts only once the player reports it is prepared,
                // so loading time is not counted.
                videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        handler.post(countdownTask);
                    }
                });
                break;

            case 1:
                zoomButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(adEntity.getBanner().getBegin().getRessource(), thumbView, ImageOptionsUtils.getListOptions(2));
                // An image ad has nothing to load into the player, so the countdown starts at
                // once.
                handler.post(countdownTask);
                break;

            default:
                if (adVideoCallback != null) {
                    adVideoCallback.onAdError();
                }
                break;
        }
    }


    /**
     * 正文里的头部视图
     *
     * @param view
     */
    public void setDetailTopView(FiveNewsDetailTopView view) {
        this.detailTopView = view;
        // Hands the header view to the player and then sizes the player to full screen width at
        // 16:9.
        videoView.setTopView(view);
        setVideoLayoutParams(videoView);
    }

    /**
     * 销毁播放器
     */
    public void destroyVideo() {
        // The tick chain is removed first so no tick reaches updateCountdown after the player has
        // been destroyed.
        handler.removeCallbacks(countdownTask);
        videoView.onDestroy(true);
    }

    /**
     * 切换放大缩小按钮
     */
    public void toggleZoom() {
        videoView.toggleFullScreen();
        // Re-sizes this container and swaps the zoom icon to match the player's new full-screen
        // state.
        updateFullScreenLayout();
    }

    /**
     * 缩放图标 --> 放大图标
     */
    protected void showZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_in, android.R.color.white, true);
    }

    /**
     * 放大图标 --> 缩小图标
     */
    protected void showZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_out, android.R.color.white, true);
    }

    /**
     * 全屏布局适配
     */
    private void updateFullScreenLayout() {
        // Full screen stretches this container to its parent in both dimensions; leaving full
        // screen restores the full-width 16:9 size.
        if (videoView.isFullScreen()) {

            //广告
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            showZoomInIcon();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);

        } else {
            setVideoLayoutParams(this);
            showZoomOutIcon();
        }
    }

    /**
     * 广告是否还有效
     *
     * @return
     */
    public boolean isAdActive() {
        // In news-video mode the countdown no longer applies, so activity follows playback alone;
        // in ad mode the ad stays active while the counter is above zero.
        if(newsVideoMode) {
            return videoView.isPlaying();
        }
        return adCountdown > 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the detail button is handled. A link that passes StringUtils.isHttp is opened with
        // an ACTION_VIEW intent; any other link shows an error toast.
        if (id == R.id.video_ad_detail) {
            String url = adEntity.getBanner().getBegin().getUrl();
            if (StringUtils.isHttp(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                ToastUtils.show(context, context.getString(R.string.errorurl));
            }
        }
    }

    public interface AdVideoCallback {
        void onAdComplete();

        void onAdError();
    }

    public void handleBackPressed() {
        videoView.onBackPressed();
    }

    public void pauseVideo() {
        videoView.pause();
        // The paused flag only gates ad countdown ticks, so it is left untouched while the article
        // video plays.
        if(!newsVideoMode) {
            paused = true;
        }
    }

    public void resumeVideo() {
        videoView.start();
        if(!newsVideoMode) {
            paused = false;
        }
    }


    public void playNewsVideo(NewsDetailEntity entity, final AdEntity adEntity, final int position) {

        // The display state is set on every call, even when news mode is already on and the method
        // returns early.
        videoView.setDisplayState(1, entity.getThumb());
        if(newsVideoMode) {
            return;
        }
        newsVideoMode = true;
        // Entering news mode stops the ad countdown and hides the ad's countdown, detail and zoom
        // controls.
        handler.removeCallbacks(countdownTask);
        detailButton.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);

        // The current player is torn down before the article video, its qualities and its pause ad
        // are loaded into it.
        videoView.onDestroy();
        videoView.setDisplayState(1, null);
        videoView.setQualities(entity);
        videoView.showPauseAd(adEntity);
        videoView.setVideoPath(entity.getVideo());
        videoView.handleStartBtnClick();
        videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback resumes from the given position once the article video is prepared.
                videoView.seekTo(position);
            }
        });
    }

    public void setFullScreenListener(final BaseIjkVideoView.FullScreenListener listener) {
        // A null listener is ignored, so any wrapper set earlier stays in place.
        if(listener == null) {
            return;
        }
        videoView.setFullScreenListener(new BaseIjkVideoView.FullScreenListener() {
            @Override
            public void afterExitFullWindow() {
                // The after-change callbacks re-size this container before forwarding, so the
                // caller sees the updated layout; the before-change callbacks only forward.
                updateFullScreenLayout();
                listener.afterExitFullWindow();
            }

            @Override
            public void afterStartFullWindow() {
                updateFullScreenLayout();
                listener.afterStartFullWindow();
            }

            @Override
            public void beforeExitFullWindow() {
                listener.beforeExitFullWindow();
            }

            @Override
            public void beforeStartFullWindow() {
                listener.beforeStartFullWindow();
            }
        });
    }

}
