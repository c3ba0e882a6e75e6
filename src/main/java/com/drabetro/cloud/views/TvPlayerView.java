/*
 * Video player for TV broadcasts, built on StandardIjkVideoView. initViews wires the share and
 * list buttons to listeners that can be set later, sets the icons and registers the view as its
 * own completion listener. bindItem stores the broadcast item, shows its name, keeps or drops the
 * thumbnail, loads its video qualities and starts the floating video service with that item. When
 * a live item finishes, the player either switches to the item's control URL or restarts from
 * zero; the status bar is shown or hidden together with the top control layout. clearCacheData
 * tears down the player, the control helper and the list cache and posts an event.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.comment.TvBroadcastControlHelper;
import app.comment.TvBroadcastListPresenter;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.common.IntBox;
import com.cytero.librarys.utils.BgTool;
import com.zt.player.CTUtils;
import com.zt.player.R;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TvPlayerView extends StandardIjkVideoView implements IMediaPlayer.OnCompletionListener {

    private TextView shareView;
    private OnClickListener shareClickListener;
    private OnClickListener listBtnClickListener;

    private TvBroadcastItemEntity tvBroadcastItem;
    private TvBroadcastControlHelper tvBroadcastControlHelper;

    private boolean keepThumbShow;
    private String owner;

    public TvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        shareView = (TextView) findView(R.id.share);
        shareView.setVisibility(VISIBLE);
        // The click reads shareClickListener at tap time, so a listener set after construction
        // still takes effect, and with none set the tap does nothing.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        });
        BgTool.setTextColorAndIcon(getContext(), shareView, com.drabetro.meizhou.R.string.text_icon_five_share, android.R.color.white, true);

        listBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list button only passes the tap on in full screen.
                if (isFullScreen && listBtnClickListener != null) {
                    listBtnClickListener.onClick(v);
                }
            }
        });

        mTargetState = 3;

        setPlayingIcon();
        setTinyPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();

        setOnCompletionListener(this);
    }

    @Override
    protected boolean isKeepThumbShow() {
        return keepThumbShow;
    }

    @Override
    protected int getSelectQualityItemColor() {
        return getResources().getColor(com.drabetro.meizhou.R.color.color_2F9CF4);
    }

    @Override
    protected int getUnSelectQualityItemColor() {
        return getResources().getColor(com.drabetro.meizhou.R.color.color_d5d5d5);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTopFitSystemStatusBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the title acts like the back button.
        if (v.getId() == androidx.core.R.id.title) {
            backBtn.performClick();
        }
    }

    @Override
    public void clearCacheData() {
        // The player is destroyed first, then the control helper is released if one was set, the
        // broadcast list cache is cleared and an IntBox event carrying 1 is posted.
        onDestroy(true);

        if (tvBroadcastControlHelper != null) {
            tvBroadcastControlHelper.release();
        }
        TvBroadcastListPresenter.clearCache();
        EventBus.getDefault().post(new IntBox(1));
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        // Video is drawn on a SurfaceView and not on a TextureView.
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(true);
        settings.setEnableTextureView(false);
        return settings;
    }

    @Override
    protected void startFloatVideoService() {
        Intent intent = new Intent(getContext(), TvBroadcastFloatVideoService.class);
        // The bound broadcast item is passed to the service; bindItem stores the item before it
        // starts the service.
        intent.putExtra("itemEntity", tvBroadcastItem);
        getContext().startService(intent);
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        // After the base class updates the controls, the status bar follows the top layout: shown
        // when it is visible, hidden otherwise; the context must be an Activity.
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

    public void bindItem(TvBroadcastItemEntity itemEntity, int videoShowType) {
        this.tvBroadcastItem = itemEntity;

        TextView titleTextView = (TextView) findView(androidx.core.R.id.title);
        titleTextView.setText(itemEntity.getName());
        titleTextView.setOnClickListener(this);

        // Show type 2 keeps the thumbnail on screen and loads the item's image into it; any other
        // value clears the flag.
        if (videoShowType == 2) {
            keepThumbShow = true;
            thumbView.setVisibility(VISIBLE);
            ImageLoaderUtils.displayImage(itemEntity.getThumb(), thumbView, ImageOptionsUtils.getListOptions(2));
        } else {
            keepThumbShow = false;
        }

        initHDData(itemEntity.getVideo());
        startFloatVideoService();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Items marked as playback, or no bound item, are left stopped; a controlled live item
        // moves to its control URL, and any other live item seeks to 0 and starts again.
        if (tvBroadcastItem != null && !tvBroadcastItem.isPlayBack()) {
            if (tvBroadcastItem.isControled()) {
                changeVideoPath(tvBroadcastItem.getControl_url());
            } else {
                seekTo(0);
                handleStartBtnClick();
            }
        }
    }

    public void setListBtnOnClickListener(OnClickListener listener) {
        listBtnClickListener = listener;
    }

    public void setShareBtnOnClickListener(OnClickListener listener) {
        shareClickListener = listener;
    }

    public View getTinyWindowBtn() {
        return tinyWindowBtn;
    }

    public View getFullScreenBtn() {
        return fullScreenBtn;
    }

    @Override
    protected void showHdPopupWindow() {
        // Measuring with 0, an unspecified spec, gives the popup's natural size before it is
        // shown.
        hd_layout.measure(0, 0);
        int height = hd_layout.getMeasuredHeight();
        int width = hd_layout.getMeasuredWidth();
        final int[] viewLocation = new int[2];
        hd.getLocationOnScreen(viewLocation);
        // The popup is centered above the quality button with a 6dp gap: with the button at x 500
        // and 80 wide and the popup 120 wide, x = 500 + 40 - 60 = 480; with the button at y 1000,
        // a 200 tall popup and an 18px gap, y = 782.
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY, viewLocation[0] + hd.getWidth() / 2 - width / 2, viewLocation[1] - height - (int) getContext().getResources().getDimension(com.drabetro.meizhou.R.dimen.DIMEN_6DP));
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(com.drabetro.meizhou.R.style.AnimBottom);
    }

    public void setTvBroadcastControlHelperNew(TvBroadcastControlHelper helper) {
        tvBroadcastControlHelper = helper;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
