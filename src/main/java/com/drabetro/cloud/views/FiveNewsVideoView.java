/*
 * Adapts the player view for a news detail page: tiny-window and list controls are disabled and
 * hidden, rendering uses a texture view, and a pause-ad view sits centred over the video, shown on
 * pause and hidden on start. setQualities turns the entity's file URLs into the quality choices
 * passed to the base class. After control toggles, timer ticks, clicks and leaving fullscreen,
 * syncStatusBar makes the top view follow the bottom controls while playing and shows or hides the
 * system status bar to match. Display mode 3 keeps the progress bar invisible.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.meizhou.R;
import com.zt.player.CTUtils;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.VideoQuality;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.ArrayList;
import java.util.List;

public class FiveNewsVideoView extends StandardIjkVideoView {

    private boolean keepThumb;
    /**
     * Set by setDisplayState; mode 3 keeps the progress layout invisible and forces the bottom
     * layout visible on each click.
     */
    private int displayMode;
    private FiveNewsDetailTopView topView;
    private VideoPauseAdView pauseAdView;

    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }

    @Override
    protected boolean isSupportListBtn() {
        return false;
    }

    @Override
    public boolean isKeepThumbShow() {
        return this.keepThumb;
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    private void initView() {
        this.backBtn.setVisibility(View.GONE);
        this.listBtn.setVisibility(View.GONE);
        this.tinyCloseBtn.setVisibility(View.GONE);
        this.tinyFullScreenBtn.setVisibility(View.GONE);
        this.tinyStartBtn.setVisibility(View.GONE);
        this.tinyWindowBtn.setVisibility(View.GONE);
        this.tinyWindowBtnInFullScreen.setVisibility(View.GONE);

        mTargetState = 0;
        setPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();

        // Added to the surface container's parent so it is centred over the video; it stays hidden
        // until pause.
        pauseAdView = new VideoPauseAdView(getContext());
        RelativeLayout surfaceParent = (RelativeLayout) surfaceContainer.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceParent.addView(pauseAdView, params);
        pauseAdView.setVisibility(View.GONE);

    }

    @Override
    public void pause() {
        super.pause();
        pauseAdView.setVisible(true);
    }

    @Override
    public void start() {
        super.start();
        pauseAdView.setVisible(false);
    }

    /**
     * True when the entity or its file is null, or when at least two of the sd, ed and hd URLs are
     * empty, meaning at most one quality exists; for example, only hd set gives true.
     */
    private boolean isEmptyFile(NewsDetailEntity entity) {
        return entity == null || entity.getFile() == null || TextUtils.isEmpty(entity.getFile()
                .getSd()) && TextUtils.isEmpty(entity.getFile().getEd()) || TextUtils.isEmpty(
                entity.getFile().getSd()) && TextUtils.isEmpty(entity.getFile().getHd()) || TextUtils
                .isEmpty(entity.getFile().getEd()) && TextUtils.isEmpty(entity.getFile().getHd());
    }

    /**
     * Does nothing until setTopView has supplied a view. While playing, the top view takes the
     * bottom controls' visibility, and the status bar then follows the top view in every state.
     */
    private void syncStatusBar() {
        if (topView != null && bottomLayout != null) {
            if (isInPlaybackState()) {
                topView.setVisibility(bottomLayout.getVisibility());
            }

            if (topView.getVisibility() == View.VISIBLE) {
                CTUtils.showStatusBar(CTUtils.getActivity(getContext()));
            } else {
                CTUtils.hideStatusBar(CTUtils.getActivity(getContext()));
            }
        }
    }

    public void showPauseAd(AdEntity adEntity) {
        pauseAdView.bindAd(adEntity);
    }

    /**
     * Only states 1 and 3 hide the thumbnail and clear keepThumb; 1 shows the progress layout and
     * 3 makes it invisible. Other states change only the thumbnail's scale type.
     */
    public void setDisplayState(int state, String url) {
        this.displayMode = state;
        this.thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (state == 1) {
            keepThumb = false;
            thumbView.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            keepThumb = false;
            thumbView.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setQualities(NewsDetailEntity entity) {
        List<VideoQuality> videoQualities = new ArrayList<>();
        // With at most one quality URL, the only entry is the entity's video URL labelled auto;
        // otherwise each non-empty URL is added in the order standard, high, higher.
        if (isEmptyFile(entity)) {
            videoQualities.add(new VideoQuality(entity.getVideo(), getResources().getString(R.string.video_auto)));
        } else {
            if (!TextUtils.isEmpty(entity.getFile().getSd())) {
                videoQualities.add(new VideoQuality(entity.getFile().getSd(), getResources().getString(R.string.video_standard)));
            }

            if (!TextUtils.isEmpty(entity.getFile().getHd())) {
                videoQualities.add(new VideoQuality(entity.getFile().getHd(), getResources().getString(R.string.video_high)));
            }

            if (!TextUtils.isEmpty(entity.getFile().getEd())) {
                videoQualities.add(new VideoQuality(entity.getFile().getEd(), getResources().getString(R.string.video_higher)));
            }
        }
        initHDData(videoQualities);
    }

    public void setTopView(FiveNewsDetailTopView topView) {
        this.topView = topView;
    }

    public void toggleFullScreen() {
        handleFullScreenBtnClick();
    }

    @Override
    public void exitWindowFullscreen(int type) {
        super.exitWindowFullscreen(type);
        syncStatusBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        topLayout.setVisibility(View.GONE);

        if (displayMode == 3) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Clicks on the replay view skip the status-bar sync.
        if (v.getId() != getReplayViewLayoutId()) {
            syncStatusBar();
        }
    }

    @Override
    protected void showHdPopupWindow() {
        // Measuring with unspecified specs gives the popup's natural size before it is shown. The
        // popup is centred over the hd button and placed 6dp above it; for example, hd at x 500
        // with width 100 and a popup 200 wide gives x 450.
        hd_layout.measure(0, 0);
        int height = hd_layout.getMeasuredHeight();
        int width = hd_layout.getMeasuredWidth();
        int[] xy = new int[2];
        // 获取hd在屏幕中的位置
        hd.getLocationOnScreen(xy);
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY,
                xy[0] + hd.getWidth() / 2 - width / 2,
                xy[1] - height - (int)getContext().getResources().getDimension(R.dimen.DIMEN_6DP));
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        //设置popupwindow 的显示动画
        hdPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        syncStatusBar();
    }

    @Override
    protected void changeUIWithState(int state) {
        super.changeUIWithState(state);
        // Runs after the base class so that in mode 3 it overrides whatever progress visibility
        // the base class set.
        if (displayMode == 3) {
            videoProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        syncStatusBar();
    }

}
