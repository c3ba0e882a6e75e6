/*
 * Embeds a 16:9 video player card with a thumbnail, play icon, title and related-category area,
 * and switches the card between inline and full-screen layouts. The player reports full-screen
 * changes and playback completion back to this view. Before entering full screen the view expands
 * the video container and hides the title and related area, and before exiting it restores them,
 * calling an optional callback each time. A play-statistics event is sent on completion and again
 * on release, using the info from setContentInfo and the URL from bindVideo.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.BaseIjkVideoView;

import app.crypto.ScreenUtils;
import app.track.PageTrackManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPendantView extends LinearLayout implements BaseIjkVideoView.FullScreenListener, IMediaPlayer.OnCompletionListener {
    private LivePlayerView playerView;
    private int screenWidth;
    private int viewWidth, viewHeight;
    private FullWindowCallback landViewCallback;
    private View relatedCategoryLayout, videoLayout;
    private ImageView thumbView;
    private ImageView playIconView;
    private TextView titleView;
    private String videoUrl; //视频地址
    private String contentId;
    private String contentUrl;
    private String contentTitle;

    public VideoPendantView(final Context context) {
        this(context, null);
    }

    public VideoPendantView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_pendant_layout, this);
        playerView = findViewById(R.id.view_localVideo);
        viewWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        // Example: on a 1080px screen where 20dp is 60px, the width is 1020px and the height is
        // 1020*9/16 = 573px, since integer division drops the fraction.
        viewHeight = viewWidth * 9 / 16;
        RelativeLayout.LayoutParams videolp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        playerView.setLayoutParams(videolp);
        playerView.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        playerView.setPlayerSize(viewWidth, viewHeight);
        playerView.setOnCompletionListener(this);
        playerView.setFullScreenListener(this);
        thumbView = findViewById(R.id.thumb_view);
        // The thumbnail gets the same size with FIT_XY, so it matches the player's box.
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        thumbView.setLayoutParams(thumbParams);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        playIconView = findViewById(R.id.play_icon_view);
        playIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tapping play hides the thumbnail and icon, and nothing in this view shows them
                // again.
                playIconView.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                playerView.onPlayButtonClick();
            }
        });
        // Found by the androidx core title id, so the layout's title view must use that id.
        titleView = findViewById(androidx.core.R.id.title);
        relatedCategoryLayout = findViewById(R.id.related_category_layout);
        videoLayout = findViewById(R.id.video_layout);
    }

    /**
     * Sends the position, play ratio and buffer count with fixed type labels. contentId,
     * contentTitle and contentUrl are null until setContentInfo runs.
     */
    private void reportStatistics() {
        if (playerView != null) {
            PageTrackManager.getInstance().trackMediaPlay(getContext(), contentId, contentTitle, contentUrl,
                    "news", videoUrl,
                    "video", "" + playerView.getCurrentPosition(),
                    playerView.getVideoPlayRation(), "" + playerView.getBufferCount());
        }
    }

    /**
     * 全屏之前调用
     */
    @Override
    public void beforeStartFullWindow() {
        // The host callback runs before the layout is changed.
        if (landViewCallback != null) {
            landViewCallback.onStart();
        }
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams);
        // The title and related area are hidden, and the player's back button is shown for the
        // full-screen state.
        relatedCategoryLayout.setVisibility(GONE);
        titleView.setVisibility(GONE);
        playerView.getBackBtn().setVisibility(VISIBLE);
    }

    /**
     * 全屏之后调用
     */
    @Override
    public void afterStartFullWindow() {

    }

    /**
     * 退出全屏之前调用
     */
    @Override
    public void beforeExitFullWindow() {
        // Undoes each change made in beforeStartFullWindow, calling the host callback first as
        // well.
        if (landViewCallback != null) {
            landViewCallback.onExit();
        }
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(layoutParams);
        relatedCategoryLayout.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        playerView.getBackBtn().setVisibility(GONE);
    }

    /**
     * 退出全屏之后调用
     */
    @Override
    public void afterExitFullWindow() {

    }

    public void bindVideo(final String title, final String videoUrl, final String thumb) {
        playerView.setVideoBackVisibility(GONE);
        titleView.setText(title);
        ImageLoader.getInstance().displayImage(thumb, thumbView, ImageOptionsUtils.getListOptions(8));
        playerView.playLive(videoUrl, title, false);
        // Stored only so the statistics report can include it.
        this.videoUrl = videoUrl;
    }

    public void toggleFullScreen() {
        if (playerView != null) {
            playerView.handleFullScreenBtnClick();
        }
    }

    public boolean isFullScreen() {
        if (playerView != null) {
            return playerView.isFullScreen();
        }
        return false;
    }

    public void release() {
        // Reports before destroying the player, so its position and counters can still be read.
        reportStatistics();
        playerView.onDestroy(true);
    }

    public void pause() {
        playerView.pauseVideo();
    }

    public void setContentInfo(String contentId, String contentTitle, String contentUrl) {
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.contentUrl = contentUrl;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Statistics are sent here and again in release, so a video that finishes and is then
        // released is reported twice.
        reportStatistics();
    }

    public void setLandViewCallback(FullWindowCallback landViewCallback) {
        this.landViewCallback = landViewCallback;
    }

    public interface FullWindowCallback {
        void onExit();

        void onStart();
    }
}
