/*
 * Shows a live broadcast for the NewItem passed in the intent. It fetches the live detail, then
 * fetches it again every ten seconds while the activity is resumed. applyLiveDetail then switches
 * the player, the placeholder image, the shot strips and the status views according to the
 * detail's status code. The first successful response also builds a ViewPager with one fragment
 * for each tag entry of type 1, 2 or 3. One of two bottom bars, chosen by template nav type,
 * handles comments, likes, drafts and sharing. EventBus events carry counts, audio-service
 * commands, status changes and share requests. The flags firstLoad, urlPending and statusChanging,
 * together with currentUrl, decide whether a refresh restarts playback or leaves it running.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;
import com.drabetro.cloud.fragments.LiveChatFragment;
import app.fragment.LiveRelatedFragment;
import com.drabetro.cloud.fragments.LiveStudioFragment;
import app.comment.ExpandableTextHelper;
import app.comment.NewsShareDialogs;
import app.track.PageTrackManager;
import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LiveActionListener;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LiveShotView;
import com.drabetro.cloud.views.LiveTabLayout;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The four interfaces let the shot views, the tab layout and the player call back into this
 * activity. The studio and chat fragments also receive this activity as their listener when they
 * are created.
 */
public class DetailLiveActivity extends BaseFragmentActivity implements LiveActionListener, LiveShotView.ShotCallback, LiveTabLayout.TabCallback, BaseIjkVideoView.FullScreenListener {
    /**
     * Set in initSettings from DIMEN_110DP. It is the distance in pixels that animateOffset moves
     * liveOtherLayout's top margin. Because it is static, every instance reads the value written
     * last.
     */
    public static int spreadOffset;
    // Swipe-to-close gesture
    private float downX;
    private float downY;
    /**
     * Pixels of rightward travel that an unconsumed swipe must exceed before the screen closes.
     */
    private int swipeThreshold = 200;
    // Basic info
    private NewItem newItem = null;
    /**
     * Holds the latest detail request so onDestroy can cancel it. Each call to requestLiveDetail
     * overwrites it.
     */
    private OpenCmsClient detailRequest;
    /**
     * Main-thread handler shared by refreshRunnable and hideTopRunnable. onPause and onDestroy
     * remove all of its callbacks, which stops both the polling and any pending hide.
     */
    private Handler handler = new Handler();
    /**
     * Reset on every successful detail response. onDestroy reports the read time as now minus this
     * value.
     */
    protected long enterTime;
    /**
     * Null until the first successful response. The touch listener, the bottom-bar actions and
     * several callbacks return early while it is null.
     */
    private LiveDetailItem liveDetail;
    private int screenWidth;
    /**
     * Copied from the ExpandableTextHelper expanded flag and passed back to applyText for the
     * description.
     */
    protected boolean canComment;
    // Live playing logic:
    private boolean urlPending = false;
    /**
     * True until the first applyLiveDetail pass through its switch. It picks the full loading view
     * over the silent loading flag, and it forces the player to start.
     */
    private boolean firstLoad = true;
    /**
     * True only during the applyLiveDetail call made when a refresh changes the status. It forces
     * a player restart even when the URL is still in the list.
     */
    private boolean statusChanging = false;
    /**
     * The URL that startPlayer hands to the player. It is set from the shot view or from a shot
     * selection, and cleared whenever the status shows no player.
     */
    private String currentUrl = null;
    /**
     * Blocks requestLiveDetail from onPause until onResume.
     */
    private boolean paused = false;
    /**
     * Captured in onPause, so onResume restarts the player only if it was playing before.
     */
    private boolean wasPlaying = false;
    /**
     * Copied from liveDetail.style_type. 0 selects the vertical shot strip; any other value
     * selects the horizontal one.
     */
    private int styleType = 0;
    /**
     * Pager position selected by the bottom-bar comment actions and after a reply returns.
     */
    private int commentTabIndex = 1;
    /**
     * Set just before the reply activity is launched. While it is true, onPause leaves the player
     * running. onResume and initSettings clear it.
     */
    private boolean isReplying = false;
    /**
     * Like count shown in the bottom bar. applyLiveDetail overwrites it with the server value, and
     * a successful diggLive increments it.
     */
    private int diggCount = 0;

    /**
     * Tells whether url is still one of the list's playable URLs. Statuses 3 and 6 compare each
     * entry's m3u8 field; other statuses compare its video field. A null list or null url gives
     * false. Example: status 5, list [a.mp4, b.mp4], url b.mp4 matches at i = 1 and returns true.
     */
    private boolean containsUrl(List<LiveCommonEntity> list, String url) {
        int status = liveDetail.getStatus();
        for (int i = 0; list != null && i < list.size(); i++) {
            String videoUrl = (status == 3 || status == 6) ? list.get(i).getM3u8() : list.get(i).getVideo();
            if (videoUrl != null && videoUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }
    // Components
    private WakeLockManager wakeLockManager;
    private LiveTabLayout liveTabLayout;
    private ScrollView shotVerticalScroll;
    private HorizontalScrollView shotHorizontalScroll;
    private LoadingView loadingView;
    private OldNewsDetailBottomView oldBottomView;
    private FiveNewsDetailBottomView newBottomView;
    private LinearLayout liveOtherLayout;
    private View liveVideoLayout;
    private View statusBottomView;
    private TextView startInfoView;
    private TextView startTimeView;
    private View liveImageLayout;
    private TextView pvCountView;
    private ImageView liveImage;
    private View liveImageTopLayout;
    private TextView titleView;
    private TextView themeView;
    private TextView descView;
    private ImageView shareButton;
    private ImageView backButton;
    private View tinyLayout;
    private View tinyStatusView;
    private TextView tinyLiveDot;
    private TextView tinyTitleView;
    private TextView tinyTagView;
    private TextView tinyPvCount;
    /**
     * While true, the first onTabContentUpdated for tab type 2 is swallowed. Selecting that page
     * also clears it.
     */
    private boolean commentTabUnseen = true;
    private LivePlayerView playerView;
    /**
     * These three are assigned by LiveTabAdapter.createFragments and stay null when the tag list
     * has no entry of that type. The lifecycle methods forward pause and resume only to the ones
     * that exist.
     */
    private BaseFragment videoFragment;
    private BaseFragment commentFragment;
    private BaseFragment interactFragment;
    /**
     * Same rule as commentTabUnseen, but for tab type 1.
     */
    private boolean videoTabUnseen = true;
    /**
     * Runs once, after the first successful detail response, because the adapter is built from
     * liveDetail.tag. It asks the tab layout to keep three offscreen pages and makes this activity
     * the tab callback.
     */
    private void setupTabs() {
        if (liveDetail == null) return;
        liveTabLayout.setOffscreenPageLimit(3);
        liveTabLayout.setViewPagerAdapter(new LiveTabAdapter(getSupportFragmentManager(), liveDetail.tag));
        liveTabLayout.setLiveTabCallback(this);
        liveTabLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page marks its tab type as seen, so later content updates for that
                // type show the indicator icon.
                if (getTabType(position) == 2) commentTabUnseen = false;
                if (getTabType(position) == 1) videoTabUnseen = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // applyLiveDetail has already broadcast these counts just before this call; they are sent
        // again now that the tab fragments exist.
        postLiveCount(liveDetail.getShare(), liveDetail.getDigg());
    }

    /**
     * Schedules the next detail request in ten seconds.
     */
    private void scheduleRefresh() {
        // Removing first keeps at most one pending refresh, so two responses in a row cannot
        // double the polling rate.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000 * 10);
    }

    /**
     * Fetches the live detail. The responses keep the ten-second polling going through
     * scheduleRefresh, so only onResume, the retry click and refreshRunnable start this loop.
     */
    private void requestLiveDetail() {
        // The loading view's flag also serves as an in-flight guard, so only one request runs at a
        // time. While paused, no request is sent.
        if (loadingView.isLoading() || paused) return;
        // Only the first load covers the screen with the loading view. Later refreshes only raise
        // the flag, so playback stays visible.
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }

        detailRequest = CTMediaCloudRequest.getInstance()
                .requestLiveVideoDetail(newItem.getContentid(),
                        newItem.getSiteid(), LiveDetailItem.class, new CmsSubscriber<LiveDetailItem>(this) {
                            @Override
                            public void onSuccess(LiveDetailItem detail) {
                                // A null detail on the first load shows the failed view and does
                                // not reschedule. Polling then waits for the failed view to be
                                // clicked.
                                if (detail == null && firstLoad) {
                                    loadingView.showLoadFailed();
                                } else {
                                    enterTime = System.currentTimeMillis();
                                    loadingView.hideLoading();
                                    // The first response is adopted and builds the tabs. A changed
                                    // status replaces the detail with statusChanging set. With the
                                    // status unchanged, only statuses 2, 3, 5 and 6 replace it;
                                    // for 0, 1 and 4 the old object is kept. Example: stored 1,
                                    // received 1 goes through no branch. A null detail after the
                                    // first load also falls through to the two calls below.
                                    if (liveDetail == null) {
                                        liveDetail = detail;
                                        applyLiveDetail();
                                        setupTabs();
                                    } else if (detail != null && liveDetail.getStatus() != detail.getStatus()) {
                                        liveDetail = detail;
                                        statusChanging = true;
                                        applyLiveDetail();
                                        // statusChanging stays true only for the duration of this
                                        // one applyLiveDetail call.
                                        statusChanging = false;
                                    } else if (detail != null && detail.getStatus() == 2) {
                                        liveDetail = detail;
                                        applyLiveDetail();
                                    } else if (detail != null && (detail.getStatus() == 3 || detail.getStatus() == 5 || detail
                                            .getStatus() == 6)) {
                                        liveDetail = detail;
                                        applyLiveDetail();
                                    }
                                    // These run after every response that did not hit the
                                    // first-load failure, whichever branch was taken.
                                    updateDescription();
                                    scheduleRefresh();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                loadingView.setIsLoading(false);
                                scheduleRefresh();
                            }
                        });

    }

    @Override
    public void onTabSelected(int index) {
        if (getTabType(index) == 3) {
            ((LiveRelatedFragment) interactFragment).startPlayback();
        } else {
            if (interactFragment != null) {
                ((LiveRelatedFragment) interactFragment).stopPlayback();
            }
        }
    }

    /**
     * Always hides the horizontal strip, binds the LiveShotView inside the vertical scroll to the
     * detail, and takes that view's current shot URL as currentUrl. A list with fewer than two
     * shots hides the vertical strip.
     */
    private void showVerticalShots(List<LiveCommonEntity> shots) {
        if (shots == null || shots.size() < 2) shotVerticalScroll.setVisibility(View.GONE);

        shotHorizontalScroll.setVisibility(View.GONE);
        LiveShotView shotView = (LiveShotView) shotVerticalScroll.findViewById(R.id.live_shot_views);
        shotView.setCallback(this);
        shotView.setData(liveDetail);
        // startPlayer plays this value, not the url local computed in applyLiveDetail.
        currentUrl = shotView.getCurrentShotUrl();
    }

    /**
     * The horizontal strip is shown only with at least two shots and only outside full screen. The
     * vertical strip is always hidden here.
     */
    private void showHorizontalShots(List<LiveCommonEntity> shots) {
        if (shots != null && shots.size() >= 2 && !playerView.isFullScreen()) {
            shotHorizontalScroll.setVisibility(View.VISIBLE);
        } else {
            shotHorizontalScroll.setVisibility(View.GONE);
        }
        shotVerticalScroll.setVisibility(View.GONE);
        LiveShotView shotView = (LiveShotView) shotHorizontalScroll.findViewById(R.id.live_shot_views);
        shotView.setCallback(this);
        shotView.setData(liveDetail);
        currentUrl = shotView.getCurrentShotUrl();
    }

    /**
     * Only the bar chosen here is found and bound; the other field stays null. Every later
     * bottom-bar call therefore checks isFiveNewsNav before using one.
     */
    private void setupBottomView() {
        if (isFiveNewsNav()) {
            initFiveNewsBottom();
        } else {
            initOldNewsBottom();
        }
    }

    private View getBottomView() {
        return isFiveNewsNav() ? newBottomView : oldBottomView;
    }

    private boolean isFiveNewsNav() {
        // The template nav type is read on each call, and 5 or above selects the five-style bar.
        return TemplateManager.getNavType(this) >= 5;
    }

    /**
     * Both overrides return true in every case. Before the detail has loaded they do nothing else.
     */
    private void initFiveNewsBottom() {
        newBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        newBottomView.setVisibility(View.VISIBLE);
        newBottomView.bindWithListener(newItem, this);
        newBottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            protected boolean interceptCommentFloor() {
                if (liveDetail == null) return true;
                liveTabLayout.setCurrentItem(commentTabIndex);
                return true;
            }

            @Override
            public boolean interceptCommentWrite() {
                if (liveDetail == null) return true;
                // Set before launching so that onPause, which runs as the reply screen opens,
                // leaves the player running.
                isReplying = true;
                Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveDetail.getLiveid());
                intent.putExtra("shareSiteId", newItem.getSiteid());
                intent.putExtra("draft", getDraftContent());
                // Request code 500 is handled in onActivityResult, which switches to the comment
                // page and restores the returned draft.
                startActivityForResult(intent, 500);
                return true;
            }
        });
    }

    /**
     * Mode 4 and the live style are set before the listener. setupOldBottomListener needs
     * oldBottomView to be assigned already.
     */
    private void initOldNewsBottom() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        oldBottomView.setVisibility(View.VISIBLE);
        oldBottomView.setModeAndItem(4, newItem);
        oldBottomView.setLiveStyle(this);
        setupOldBottomListener();
    }

    /**
     * Common header and count views are updated first. Then the switch on status runs. Statuses 0,
     * 1, 2 and 4 release and hide the player, clear currentUrl and show the image layout. Statuses
     * 3 and 6 play from the stream list, and 5 plays from the video list. Those three restart the
     * player only when currentUrl is no longer in the list, on the first load, or when the status
     * has changed.
     */
    private void applyLiveDetail() {
        if (liveDetail == null) return;
        // initData reset the helper's flag to false, so the first call reads false. The value is
        // passed to applyText further down.
        canComment = ExpandableTextHelper.getInstance(activity).isExpanded();
        // View related:
        if (firstLoad) {
            reportStart(liveDetail.getStaturl());
            if (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6 || liveDetail.getStatus() == 5) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));//销毁播放服务
            }
            startService(new Intent(this, AudioPlayerService.class));
        }
        postLiveCount(liveDetail.getShare(), liveDetail.getDigg());
        liveDetail.getShare();
        // The server value replaces the local count on each refresh, so an increment from diggLive
        // lasts only until the next response.
        diggCount = liveDetail.getDigg();
        setDiggCount(diggCount);
        // The tiny bar shows the count through formatCount, while the image overlay shows the raw
        // pv number.
        tinyPvCount.setText(FiveNewsItemBottomView.formatCount(this, liveDetail.getPv()) + getString(R.string.take_part_in));
        pvCountView.setText(liveDetail.getPv() + getString(R.string.take_part_in));
        titleView.setText(liveDetail.getTitle());
        tinyTitleView.setText(liveDetail.getTitle());
        // Status-dependent views are reset to hidden here. Only the playing branches make them
        // visible again.
        tinyStatusView.setVisibility(View.GONE);
        liveTabLayout.setSpreadButtonVisi(View.GONE);
        playerView.setVideoStatusVisi(View.GONE);
        playerView.setPvCount(liveDetail.getPv());
        tinyLayout.setVisibility(View.GONE);

        themeView.setText(liveDetail.getTitle());
        descView.setVisibility(View.GONE);
        ExpandableTextHelper.getInstance(activity).applyText(canComment, descView, 3, liveDetail.getDesc());
        // Live related:
        styleType = liveDetail.style_type;
        int liveStatus = liveDetail.getStatus();
        // The image layout's tag holds the thumb URL that was loaded last. Comparing against it
        // skips reloading the same image on each ten-second refresh.
        String recordVideoImg = (String) liveImageLayout.getTag(R.id.live_image_layout);

        switch (liveStatus) {
            case 0: // 直播未开始
            case 1: // 直播未开始
                // 1. Stop everything:
                // -> Stop shot playing -> hide shots.
                // -> Stop stream/video playing -> Show background image.
                // -> Update status bottom layout.
                urlPending = false;
                // With currentUrl null, containsUrl returns false, so a later switch into a
                // playing status always restarts the player.
                currentUrl = null;
                // The player leaves full screen before it is hidden.
                if (playerView.isFullScreen()) playerView.handleFullScreenBtnClick();
                shotVerticalScroll.setVisibility(View.GONE);
                shotHorizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfoView.setText(R.string.live_not_start);
                startTimeView.setText(liveDetail.getStarttimeformat() + getResources().getString(R.string.start));
                // 2. If first time, fully display.
                // -> Show top layout.
                if (firstLoad) {
                    liveImageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideTop();
                }
                // 3. Update image, show and listen to image layout.
                // -> Update image.
                // -> Show layout with touch listener.
                // -> Set layout layout params.
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                liveImageLayout.setVisibility(View.VISIBLE);
                liveImageLayout.setOnTouchListener(playerTouchListener);
                // The placeholder is sized to a 3:1 strip. Example: screenWidth 1080 gives 1080 by
                // 360.
                ViewUtil.setLayoutParams(liveImageLayout, screenWidth, screenWidth / 3);
                if (recordVideoImg == null || !recordVideoImg.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(DetailLiveActivity.this, liveDetail.getThumb(), liveImage, R.drawable.default_sixteen_nine_big_pic, ImageOptionsUtils.getListOptions(2));
                    liveImageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            case 2:
                // Stop playing and show the background image without the status bottom layout.
                urlPending = false;
                currentUrl = null;
                if (playerView.isFullScreen()) playerView.handleFullScreenBtnClick();
                shotVerticalScroll.setVisibility(View.GONE);
                shotHorizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.GONE);
                // If first time, show top layout.
                if (firstLoad) {
                    liveImageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideTop();
                }
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                liveImageLayout.setOnTouchListener(playerTouchListener);
                liveImageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(liveImageLayout, screenWidth, screenWidth / 3);
                if (recordVideoImg == null || !recordVideoImg.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(DetailLiveActivity.this, liveDetail.getThumb(), liveImage, R.drawable.default_sixteen_nine_big_pic, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SIXTEEN_NINE));
                    liveImageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            case 3:
            case 6: // 直播中
                List<LiveCommonEntity> shots = liveDetail.getStream();
                // The first stream's thumb is the cover passed in for status 6, which turns audio
                // mode on and hides the spread button. Status 3 turns audio mode off and shows the
                // spread button.
                String liveVideoImg = (shots != null && shots.size() > 0 && shots.get(0) != null) ? shots.get(0).getThumb() : null;
                if (liveStatus == 6) {
                    playerView.setAudioMode(true, liveVideoImg);
                    liveTabLayout.setSpreadButtonVisi(View.GONE);
                } else {
                    playerView.setAudioMode(false, null);
                    liveTabLayout.setSpreadButtonVisi(View.VISIBLE);
                }

                // Danmaku is on only when barrage equals 1.
                playerView.setDanmakuOn(liveDetail.getBarrage() == 1);
                playerView.setVideoStatusVisi(View.VISIBLE);

                updateTinyStatus(liveStatus);
                // The tiny bar stays hidden in full screen. beforeExitFullWindow shows it again.
                if (!playerView.isFullScreen()) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }
                // This URL is used only on the pending path below. The normal path plays whatever
                // showShots put in currentUrl.
                String url = shots == null || shots.size() == 0 ? null : shots.get(0).getM3u8();
                // showShots runs before the containsUrl check and replaces currentUrl with the
                // shot view's current URL, unless the list is null.
                showShots();
                // On the first load in vertical style, the shot strip is opened.
                if (firstLoad && styleType == 0) {
                    shotVerticalScroll.setVisibility(View.VISIBLE);
                }
                // Example: a refresh with the same status and the same list, after the first load,
                // takes the else branch. That branch starts the player only if its state is -1.
                if (!containsUrl(shots, currentUrl) || firstLoad || statusChanging) {
                    // Url not is list or is first start:
                    firstLoad = false;
                    // Only the URL is stored. The layout and the player are left as they are.
                    if (urlPending) { // Pending playing URL. So cannot stop and change anything.
                        currentUrl = url;
                        return;
                    }

                    // 1. Stop everything:
                    // -> Hide status bottom layout.
                    // -> Hide background image.
                    // -> Show player.
                    // -> Set listener.
                    // -> Start playing.
                    statusBottomView.setVisibility(View.GONE);
                    liveImageLayout.setVisibility(View.GONE);
                    liveImageTopLayout.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);

                    playerView.setSurfaceViewListener(playerTouchListener);
                    playerView.prepareSurface();
                    startPlayer();
                    scheduleHideTop();
                } else { // Live started. We are playing right URL.
                    // State -1 is treated as not playing, so the player is started again.
                    if (playerView.getCurrentState() == -1) startPlayer();
                }

                break;
            case 4: // 直播已结束
                // 1. Stop everything:
                // -> Stop shot playing -> hide shots.
                // -> Stop stream/video playing -> Show background image.
                // -> Update status bottom layout.
                // -> Show background image.
                // -> Set layout layout params.
                urlPending = false;
                // This branch also turns audio mode off. It hides the whole row that holds the
                // start time, not only the text.
                currentUrl = null;
                playerView.setAudioMode(false, null);
                if (playerView.isFullScreen()) playerView.handleFullScreenBtnClick();
                shotVerticalScroll.setVisibility(View.GONE);
                shotHorizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfoView.setText(R.string.live_already_end);
                View parent = (View) startTimeView.getParent();
                parent.setVisibility(View.GONE);

                // 2. If first time, fully display.
                // -> Show top layout.
                if (firstLoad) {
                    liveImageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideTop();
                }
                liveImageLayout.setOnTouchListener(playerTouchListener);
                // 3. Update image, show and listen to image layout.
                // -> Update image.
                // -> Show layout with touch listener.
                // -> Set layout layout params.
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                liveImageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(liveImageLayout, screenWidth, screenWidth / 3);
                if (recordVideoImg == null || !recordVideoImg.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(DetailLiveActivity.this, liveDetail.getThumb(), liveImage, R.drawable.default_sixteen_nine_big_pic, ImageOptionsUtils.getListOptions(2));
                    liveImageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            case 5:
                // Status 5 gets the watch_back tag from updateTinyStatus and plays the first
                // video's video field in VOD mode.
                updateTinyStatus(liveStatus);
                playerView.setAudioMode(false, null);
                List<LiveCommonEntity> videos = liveDetail.getVideo();
                url = videos == null || videos.size() == 0 ? null : videos.get(0).getVideo();

                liveTabLayout.setSpreadButtonVisi(View.VISIBLE);
                if (!playerView.isFullScreen()) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }
                showShots();
                if (firstLoad && styleType == 0) {
                    shotVerticalScroll.setVisibility(View.VISIBLE);
                }
                if (!containsUrl(videos, currentUrl) || firstLoad || statusChanging) {
                    // Url not is list or is first start:
                    firstLoad = false;
                    if (urlPending) { // Pending playing URL. So cannot stop and change anything.
                        currentUrl = url;
                        return;
                    }
                    // 1. Stop everything:
                    // -> Hide status bottom layout.
                    // -> Hide background image.
                    // -> Show player.
                    // -> Set listener.
                    // -> Start playing.
                    statusBottomView.setVisibility(View.GONE);
                    liveImageLayout.setVisibility(View.GONE);
                    liveImageTopLayout.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    // setVodMode is set before the surface is prepared and playback starts. The
                    // stream branch does not call it.
                    playerView.setVodMode();
                    playerView.setSurfaceViewListener(playerTouchListener);
                    playerView.prepareSurface();
                    startPlayer();
                    scheduleHideTop();
                } else { // Live started. We are playing right URL.
                    if (playerView.getCurrentState() == -1) startPlayer();
                }
                break;
            default:
                // Unknown statuses only reset the flags; every view keeps its previous state.
                firstLoad = false;
                urlPending = false;
                currentUrl = null;
                break;
        }
    }

    /**
     * Consumes every touch and acts only on ACTION_UP. Each tap reschedules the five-second hide.
     * Status 0 is not listed, so a tap in that state only reschedules the hide.
     */
    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (liveDetail == null) return true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int status = liveDetail.getStatus();
                switch (status) {
                    case 1:
                    case 2:
                    case 4:
                        // For statuses 1, 2 and 4, a tap toggles the top layout, and the status
                        // bar is shown or hidden to match it.
                        if (liveImageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.setMarqueeText(titleView);
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, liveImageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, liveImageTopLayout);
                        }
                        if (liveImageTopLayout.getVisibility() == View.VISIBLE) CTUtils.showStatusBar(DetailLiveActivity.this);
                        else CTUtils.hideStatusBar(DetailLiveActivity.this);
                        break;
                    case 3:
                    case 5:
                    case 6: // Stream
                        // On fail_layout, a tap in vertical style toggles only the shot strip and
                        // returns before the hide is rescheduled.
                        if (v.getId() == R.id.fail_layout) {
                            if (styleType == 0) shotVerticalScroll.setVisibility(shotVerticalScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            return true;
                        } else {
                            // Elsewhere, a tap toggles the player's control bars. The vertical
                            // strip and the status bar then follow the player's top-layout
                            // visibility.
                            playerView.toggleControlBars(true, true);
                            if (styleType == 0) shotVerticalScroll.setVisibility(playerView.getTopLayoutVisible());
                            if (playerView.getTopLayoutVisible() == View.VISIBLE) CTUtils.showStatusBar(DetailLiveActivity.this);
                            else CTUtils.hideStatusBar(DetailLiveActivity.this);
                        }
                        break;
                    default:
                        break;
                }
                scheduleHideTop();
                return true;
            }
            return true;
        }
    };

    /**
     * The third argument is true only for the stream statuses 3 and 6. Danmaku is requested only
     * when barrage is 1 and the status is streaming. Example: status 5 with barrage 1 passes false
     * and false.
     */
    private void startPlayer() {
        playerView.playVideo(currentUrl, liveDetail.getTitle(), liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6,
                (liveDetail.getBarrage() == 1) && (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6));
        playerView.start();
    }

    /**
     * Uses the stream list for 3 and 6 and the video list otherwise. A null list returns without
     * touching the strips or currentUrl.
     */
    private void showShots() {
        List<LiveCommonEntity> originShotList;
        int status = liveDetail.getStatus();
        if (status == 3 || status == 6) originShotList = liveDetail.getStream();
        else originShotList = liveDetail.getVideo();
        if (originShotList == null) return;
        if (styleType == 0) { // Vertical
            showVerticalShots(originShotList);
        } else { // Horizontal
            showHorizontalShots(originShotList);
        }
    }

    /**
     * Removing first means the hide runs five seconds after the latest call.
     */
    private void scheduleHideTop() {
        handler.removeCallbacks(hideTopRunnable);
        handler.postDelayed(hideTopRunnable, 5 * 1000);
    }

    private Runnable hideTopRunnable = new Runnable() {

        @Override
        public void run() {
            // The bottom layout is hidden only while the player state is not -1. The image top
            // layout animates out either way.
            if (playerView != null) {
                playerView.hideTopLayout();
                if (playerView.getCurrentState() != -1) playerView.hideBottomLayout();
                shotVerticalScroll.setVisibility(View.GONE);
            }
            ViewUtil.LeaveFromTop(DetailLiveActivity.this, liveImageTopLayout);
        }
    };

    /**
     * Each run sends one request. The response callbacks schedule the next one.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            requestLiveDetail();
        }
    };

    /**
     * Maps a pager position to its tag's type, or to 0 when the detail has no tag list. The index
     * must be within the tag list.
     */
    private int getTabType(int index) {
        return liveDetail.tag != null ? liveDetail.tag.get(index).type : 0;
    }

    /**
     * Returns the position of the first tag with the given type, or 0 if there is none. Example:
     * tag types [2, 1, 3] and type 1 give 1.
     */
    private int findTabIndex(int type) {
        for (int i = 0; liveDetail.tag != null && i < liveDetail.tag.size(); ++i) {
            if (liveDetail.tag.get(i).type == type) return i;
        }
        return 0;
    }

    /**
     * Creates all fragments eagerly in the constructor, one for each tag of type 1, 2 or 3. It
     * stores them in the activity fields so that lifecycle forwarding and tab reselection can
     * reach them.
     */
    public class LiveTabAdapter extends AppFragmentPagerAdapter {

        private List<BaseFragment> fragments;
        private List<LiveDetailItem.LiveTab> tabs;

        public LiveTabAdapter(FragmentManager fm, List<LiveDetailItem.LiveTab> tabs) {
            super(fm);
            this.tabs = tabs;
            fragments = new ArrayList<>();
            createFragments();
        }

        private void createFragments() {
            fragments.clear();
            // A null tag list gives zero fragments, so getCount returns 0.
            int size = tabs == null ? 0 : tabs.size();
            for (int i = 0; i < size; ++i) {
                int type = tabs.get(i).type;
                BaseFragment fragment = null;
                switch (type) {
                    case 1:
                        fragment = createTabFragment(1);
                        ((LiveStudioFragment) fragment).setListener(DetailLiveActivity.this);
                        // A later tag of the same type overwrites this field, so only the last one
                        // created is forwarded to.
                        videoFragment = fragment;
                        break;
                    case 2:
                        fragment = createTabFragment(2);
                        ((LiveChatFragment) fragment).setListener(DetailLiveActivity.this);
                        commentFragment = fragment;
                        break;
                    case 3:
                        fragment = new LiveRelatedFragment();
                        Bundle bundle = new Bundle();
                        // The related fragment receives only the site id and the live id; it gets
                        // no type or title.
                        bundle.putString("shareSiteId", newItem.getSiteid());
                        bundle.putInt("liveId", liveDetail.getLiveid());
                        fragment.setArguments(bundle);
                        interactFragment = fragment;
                        // tabs is the same list as liveDetail.tag, so renaming the title here also
                        // changes what getPageTitle returns.
                        if (!StringUtils.isEmpty(liveDetail.getRelated())) {
                            liveDetail.tag.get(i).title = liveDetail.getRelated();
                        }
                        break;
                }
                if (fragment != null) fragments.add(fragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, not from the tag list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * This activity is registered as the click listener for the title, share and back views. The
     * share button starts hidden.
     */
    private void bindViews() {
        liveImage = (ImageView) findView(R.id.live_image);
        liveImageTopLayout = findView(R.id.live_image_top_layout);
        titleView = (TextView) findView(R.id.live_title);
        titleView.setOnClickListener(this);
        themeView = (TextView) findView(R.id.live_theme_view);
        descView = (TextView) findView(R.id.live_desc_view);
        shareButton = (ImageView) findView(R.id.live_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        backButton = (ImageView) findView(R.id.live_back);
        backButton.setOnClickListener(this);
        statusBottomView = findView(R.id.live_status_bottom);
        startTimeView = (TextView) findView(R.id.live_start_time);
        startInfoView = (TextView) findView(R.id.live_start_info);
        liveImageLayout = findView(R.id.live_image_layout);
        BgTool.setTextColorAndIcon(this, (TextView) liveImageLayout.findViewById(R.id.pv_icon), R.string.text_icon_percon,
                R.color.color_ffffff, true);
        pvCountView = (TextView) liveImageLayout.findViewById(R.id.pv_count);
    }

    /**
     * Runs first in initData, before any views exist. screenWidth sizes the placeholder image and
     * places the scale pivot.
     */
    private void initSettings() {
        isReplying = false;
        screenWidth = ScreenUtils.getScreenWidth(this);
        spreadOffset = getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
    }

    /**
     * Reports a share to the server. A response with a stat URL broadcasts the stored share count
     * plus one, with -1 in the digg position.
     */
    public void shareLive() {
        CTMediaCloudRequest.getInstance().liveShare(newItem.getContentid(), "" + liveDetail.getLiveid(), newItem.getSiteid(),
                LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(DetailLiveActivity.this) {
                    @Override
                    public void onSuccess(LiveCommonEntity liveCommonEntity) {
                        // A null entity or a null stat URL ends the callback, and no count is
                        // posted.
                        if (liveCommonEntity == null || liveCommonEntity.getStaturl() == null) return;
                        postLiveCount(liveDetail.getShare() + 1, -1);
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
    }

    /**
     * The old player is released before the selected URL starts.
     */
    @Override
    public void onShotSelected(String url) {
        currentUrl = url;
        playerView.onDestroy();
        startPlayer();
    }

    /**
     * Sends a like with the member id. Success requires a non-empty stat URL, which is reported,
     * and then the local count goes up and a toast is shown. Failures are ignored.
     */
    public void diggLive() {
        CTMediaCloudRequest.getInstance().liveDigg(newItem.getSiteid(), newItem.getContentid(), liveDetail.getLiveid(), AccountUtils
                .getMemberId(this), "", true, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this) {
            @Override
            public void onSuccess(LiveCommonEntity entity) {
                if (entity != null && !StringUtils.isEmpty(entity.getStaturl())) {
                    reportStart(entity.getStaturl());
                    setDiggCount(++diggCount);
                    ToastUtils.show(DetailLiveActivity.this, R.string.zan_success);
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void onShotUrls(String[] urls) {
        if (playerView != null && urls != null) playerView.post(new ShotUrlPlayer(urls));
    }

    @Override
    public void onLiveDigg() {
        if (liveDetail == null || newItem == null) return;
        diggLive();
        markLiked();
    }

    @Override
    public void onTabContentUpdated(int position, boolean animate) {
        if (position == 1 && videoTabUnseen) {
            videoTabUnseen = false;
            return;
        } else if (position == 2 && commentTabUnseen) {
            commentTabUnseen = false;
            return;
        }
        int index = findTabIndex(position);
        liveTabLayout.setTabIndicatorIcon(index, animate);
    }

    /**
     * Sends the strings as danmaku, one every two seconds, on the player view's queue. Example:
     * three strings go out at 0, 2 and 4 seconds; the run at 6 seconds finds shotIndex equal to
     * the length and stops.
     */
    class ShotUrlPlayer implements Runnable {
        private String[] shotUrls;
        private int shotIndex = 0;

        public ShotUrlPlayer(String[] urls) {
            shotUrls = urls;
            shotIndex = 0;
        }

        @Override
        public void run() {
            if (shotUrls == null || playerView == null) return;
            if (shotIndex == shotUrls.length) return;
            playerView.sendDanmaku((shotUrls[shotIndex++]), false);
            playerView.postDelayed(this, 1000 * 2);
        }
    }

    @Override
    public void onSpreadToggled(boolean vertical) {
        animateOffset(vertical);
    }

    /**
     * headingUp animates the top margin from 0 to minus spreadOffset over 300 ms; otherwise the
     * animation runs the other way. Each frame sets the margin and rescales the video layout.
     */
    private void animateOffset(boolean headingUp) {
        ValueAnimator animator = null;
        animator = headingUp ? ValueAnimator.ofInt(0, -DetailLiveActivity.spreadOffset) : ValueAnimator.ofInt(-DetailLiveActivity.spreadOffset, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentMarginTop = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveOtherLayout.getLayoutParams();
                lp.setMargins(0, currentMarginTop, 0, 0);
                liveOtherLayout.setLayoutParams(lp);
                applyOffsetScale(currentMarginTop);
            }
        });
        animator.setDuration(300);
        animator.setTarget(liveOtherLayout);
        animator.start();
    }

    /**
     * The bottom bar and the tiny bar come back. When the spread is collapsed, the shrink is
     * applied again and the horizontal strip returns to the visibility saved in its tag. That cast
     * needs beforeStartFullWindow to have stored a value first.
     */
    @Override
    public void beforeExitFullWindow() {
        getBottomView().setVisibility(View.VISIBLE);
        tinyLayout.setVisibility(View.VISIBLE);
        if (!liveTabLayout.isSpreadExpanded()) {
            applyOffsetScale(-spreadOffset);
            shotHorizontalScroll.setVisibility((int) shotHorizontalScroll.getTag());
        }
        liveOtherLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterExitFullWindow() {

    }

    @Override
    public void beforeStartFullWindow() {
        getBottomView().setVisibility(View.GONE);
        tinyLayout.setVisibility(View.GONE);
        if (!liveTabLayout.isSpreadExpanded()) {
            applyOffsetScale(0);
            shotHorizontalScroll.setTag(shotHorizontalScroll.getVisibility());
            shotHorizontalScroll.setVisibility(View.GONE);
        }
        liveOtherLayout.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {

    }

    /**
     * The listener is an inner class of the old bar, so it needs a non-null oldBottomView;
     * requireNonNull throws otherwise. Its actions mirror the five-style bar: open the reply
     * screen, or jump to the comment page.
     */
    private void setupOldBottomListener() {
        OldNewsDetailBottomView.NewsDetailBottomListener listener = Objects.requireNonNull(oldBottomView).new NewsDetailBottomListener() {
            @Override
            public boolean interceptWriteClick() {
                if (liveDetail == null) return true;
                isReplying = true;
                Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveDetail.getLiveid());
                intent.putExtra("shareSiteId", newItem.getSiteid());
                intent.putExtra("draft", getDraftContent());
                startActivityForResult(intent, 500);
                return true;
            }

            @Override
            public boolean interceptCommentClick() {
                if (liveDetail == null) return true;
                liveTabLayout.setCurrentItem(commentTabIndex);
                return true;
            }
        };
        oldBottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Type 1 gives a studio fragment; any other type gives a chat fragment. Both receive the same
     * argument keys, with the type included.
     */
    private BaseFragment createTabFragment(int type) {
        BaseFragment fragment = null;
        if (type == 1) {
            fragment = new LiveStudioFragment();
        } else {
            fragment = new LiveChatFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("liveId", liveDetail.getLiveid());
        bundle.putString("title", liveDetail.getTitle());
        bundle.putString("contentid", liveDetail.getContentid());
        bundle.putString("shareSiteId", newItem.getSiteid());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The pivot sits 10dp in from the top-right corner, and both axes scale by 1 + margin / 180dp.
     * Example: with 110dp = 330 px and 180dp = 540 px, margin -330 gives scale 1 - 330/540, about
     * 0.39; margin 0 gives 1.
     */
    private void applyOffsetScale(int currentMarginTop) {
        liveVideoLayout.setPivotX(screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        liveVideoLayout.setPivotY(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        liveVideoLayout.setScaleY(1 + (float) (currentMarginTop) / (getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP)));
        liveVideoLayout.setScaleX(liveVideoLayout.getScaleY());
    }

    /**
     * Sends the count to whichever bottom bar setupBottomView bound.
     */
    private void setDiggCount(int diggCount) {
        if (isFiveNewsNav()) {
            newBottomView.setDiggCount(diggCount);
        } else {
            oldBottomView.setDiggCount(diggCount);
        }
    }

    /**
     * Status 3 uses color_c80404, starts the dot's frame animation and sets the live tag. Status 5
     * uses color_dedede and hides the dot. Other statuses keep the default color and leave the dot
     * and tag unchanged. The background radius is 2dp.
     */
    private void updateTinyStatus(int status) {
        tinyStatusView.setVisibility(View.VISIBLE);
        int radio = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int colorId = getResources().getColor(R.color.color_dedede);
        switch (status) {
            case 3:
                colorId = getResources().getColor(R.color.color_c80404);
                tinyLiveDot.setVisibility(View.VISIBLE);
                AnimationDrawable frameAnim = (AnimationDrawable) tinyLiveDot.getBackground();
                frameAnim.start();
                tinyTagView.setText(R.string.live);
                break;
            case 5:
                colorId = getResources().getColor(R.color.color_dedede);
                tinyLiveDot.setVisibility(View.GONE);
                tinyTagView.setText(R.string.watch_back);
                break;
            case 6:
                break;
            default:
                break;
        }
        tinyStatusView.setBackground(ShapeUtils.createRectangleGradientDrawable(radio, colorId));
    }

    private void markLiked() {
        if (isFiveNewsNav()) {
            newBottomView.setLiveIsZan(true);
        } else {
            oldBottomView.setLiveIsZan(true);
        }
    }

    /**
     * With no detail, buildNewsDetail returns null, and null is what the bar receives. The old bar
     * is attached to the parent of liveOtherLayout.
     */
    private void updateDescription() {
        NewsDetailEntity newsDetailEntity = buildNewsDetail(liveDetail == null ? "" : liveDetail.getDesc());
        if (isFiveNewsNav()) {
            newBottomView.updateNewsDetail(newsDetailEntity);
        } else {
            oldBottomView.attach(null, newsDetailEntity, (View) liveOtherLayout.getParent());
        }
    }

    /**
     * Needs a detail with a share URL. An empty or null text falls back to the description.
     * shareLive runs as soon as the dialog or the share has been launched.
     */
    private void share(String shareText) {
        if (liveDetail == null || TextUtils.isEmpty(liveDetail.getShareurl())) return;
        NewsDetailEntity newsDetailEntity = buildNewsDetail(TextUtils.isEmpty(shareText) ? liveDetail.getDesc() : shareText);
        if (isFiveNewsNav()) {
            // The five-style path sets appId 11; the old path passes the item's own app id.
            newsDetailEntity.appId = 11;
            NewsShareDialogs.showShareDialog(this, newsDetailEntity, newBottomView);
        } else {
            oldBottomView.setDetailEntity(newsDetailEntity, newItem.getAppid());
            oldBottomView.share();
        }
        shareLive();
    }

    /**
     * Returns null when no detail has loaded. Otherwise it fills the title, content id, share URL,
     * summary and the thumb as the share image.
     */
    private NewsDetailEntity buildNewsDetail(String shareText) {
        NewsDetailEntity newsDetailEntity = null;
        if (liveDetail != null) {
            newsDetailEntity = new NewsDetailEntity();
            newsDetailEntity.setTitle(liveDetail.getTitle());
            newsDetailEntity.setContentid(newItem.getContentid());
            newsDetailEntity.setShare_url(liveDetail.getShareurl());
            newsDetailEntity.setSummary(shareText);
            newsDetailEntity.setShare_image(liveDetail.getThumb());
        }
        return newsDetailEntity;
    }

    private void postLiveCount(int shareCount, int diggCount) {
        // The third field is always -1 from this method.
        EventBus.getDefault().post(new EBLiveCountEntity(shareCount, diggCount, -1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detaillive;
    }

    /**
     * Used by both reply launchers to pass the current draft to the reply screen.
     */
    public CharSequence getDraftContent() {
        return isFiveNewsNav() ? newBottomView.getDraft() : oldBottomView.getDraft();
    }

    private void setDraftContent(CharSequence draft) {
        if (isFiveNewsNav()) {
            newBottomView.setDraft(draft);
        } else {
            oldBottomView.setDraft(draft);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * Connects EBLiveStateEntity to updateLiveStatus and EBLiveShareEntity to getShareInfo by
     * method name. onDestroy unregisters them.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this, "updateLiveStatus", EBLiveStateEntity.class);
        EventBus.getDefault().register(this, "getShareInfo", EBLiveShareEntity.class);
    }

    /**
     * A rightward swipe closes the screen only when no view consumed the ACTION_UP, the horizontal
     * travel is larger than the vertical, and it exceeds swipeThreshold. Example: down at (100,
     * 500), up at (350, 540) gives 250 against 40 and 250 > 200, so the screen closes. Leftward
     * swipes never close it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean result = super.dispatchTouchEvent(event);
                if (!result) {
                    float absX = Math.abs(event.getX() - downX);
                    float absY = Math.abs(event.getY() - downY);
                    if (absX > absY && (event.getX() - downX) > swipeThreshold) {
                        finishActi(this, 1);
                        AnimationUtil.setActivityAnimation(this, 1);
                    }
                }
                return result;
        }
        return super.dispatchTouchEvent(event);
    }

    public void reportStart(String url) {
        CTMediaCloudRequest.getInstance().requestStartTJ(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initSettings comes first so screenWidth and spreadOffset are set before any detail is
        // applied. Then the item is read and checked, the helper is reset, events are registered
        // and the wake lock manager is created.
        initSettings();
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // A missing item or an empty content id closes the screen.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }

        // The description helper's expanded flag is cleared here, and applyLiveDetail reads it back
        // into canComment.
        ExpandableTextHelper.getInstance(activity).setExpanded(false);
        registerEventBus();
        wakeLockManager = new WakeLockManager(this);
    }

    @Override
    protected void initView() {
        // A click on the failed view retries the detail request.
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {

            @Override
            public void onFailedClick()
            {
                requestLiveDetail();
            }
        });
        playerView = (LivePlayerView) findView(R.id.live_player);
        // The player is initialized and gets this activity as its full-screen listener before any
        // detail can reach it.
        playerView.initPlayer();
        playerView.setFullScreenListener(this);
        shotVerticalScroll = (ScrollView) findView(R.id.live_shot_vertical_scroll);
        shotHorizontalScroll = (HorizontalScrollView) findView(R.id.live_shot_horizontal_scroll);
        liveTabLayout = (LiveTabLayout) findView(R.id.live_tab_layout);
        liveOtherLayout = (LinearLayout) findView(R.id.live_video_other);
        liveVideoLayout = findView(R.id.live_video_layout);
        // The bottom bar is set up together with the other views, and the status bar is made
        // transparent after all views are bound.
        setupBottomView();
        bindViews();
        bindTinyViews();
        ActivityUtils.setStatusBarTransparent(this);
    }

    /**
     * Binds the compact bar that applyLiveDetail fills with the title, the status tag and the
     * count.
     */
    private void bindTinyViews() {
        tinyTitleView = (TextView) findView(R.id.live_tiny_title);

        tinyStatusView = findViewById(R.id.tiny_video_status);
        tinyLiveDot = ((TextView) findViewById(R.id.tiny_live_dot));
        tinyLayout = findViewById(R.id.tiny_layout);
        tinyPvCount = (TextView) findViewById(R.id.tiny_pv_count);
        tinyTagView = (TextView) findViewById(R.id.tiny_live_tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getBooleanExtra("isState", false)) {
                        ToastUtils.show(DetailLiveActivity.this, getResources().getString(R.string.broke_comment_commit));
                    }
                    liveTabLayout.setCurrentItem(commentTabIndex);
                    restoreDraft(data);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_back:
                finishActi(this, 1);
                break;
            case R.id.live_share:
                share(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabReselected(int type)
    {
        switch (getTabType(type))
        {
            case 1:
                LiveStudioFragment fragment = ((LiveStudioFragment) videoFragment);
                fragment.scrollToTop();
                break;
            case 2:
                LiveChatFragment chatFragment = (LiveChatFragment) commentFragment;
                chatFragment.scrollToTop();
                break;
            case 3:
                break;
        }
    }

    /**
     * A missing intent leaves the draft unchanged. A missing draft extra passes null on to the
     * bar.
     */
    private void restoreDraft(Intent data) {
        if (data == null) return;
        setDraftContent(data.getStringExtra("draft"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (playerView != null) playerView.onDestroy(true);
        cancelApiRequest(detailRequest);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        stopService(new Intent(this, AudioPlayerService.class));
        EventBus.getDefault().unregister(this);

        // 统计
        if (newItem != null) PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), "" + newItem.getContentid(), newItem.getTitle(), System
                .currentTimeMillis() - enterTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is forwarded to playerView.onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playerView.onBackPressed();
            return true;
        }
        // Back is consumed and handed to the player, so only the player's own back handling or
        // the close paths leave the screen. Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        wakeLockManager.releaseWakeLock();
        if (playerView != null) {
            wasPlaying = playerView.isPlaying();
            if (isReplying == false) playerView.pauseVideo();
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        if (videoFragment != null) {
            videoFragment.onTabPauseFragment();
        }
        if (commentFragment != null) {
            commentFragment.onTabPauseFragment();
        }
        if (interactFragment != null) {
            interactFragment.onFragmentPause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        wakeLockManager.acquireWakeLock();
        isReplying = false;
        if (playerView != null && wasPlaying) playerView.start();
        if (playerView != null) playerView.resumeDanmaku();
        requestLiveDetail();
        if (videoFragment != null) {
            videoFragment.onTabResumeFragment();
        }
        if (commentFragment != null) {
            commentFragment.onTabResumeFragment();
        }
        if (interactFragment != null) {
            interactFragment.onFragmentResume();
        }
    }

    /**
     * Status 1 pauses the player. Status 3 broadcasts the stored digg count plus one with -1 for
     * shares. Other values are ignored.
     */
    public void updateLiveStatus(EBLiveStateEntity entity) {
        switch (entity.liveStatus) {
            case 1:
                if (playerView != null) playerView.pauseVideo();
                break;
            case 3:
                postLiveCount(-1, liveDetail.getDigg() + 1);
                break;
        }
    }

    /**
     * Shares with the summary carried by the event; an empty summary falls back to the
     * description.
     */
    public void getShareInfo(EBLiveShareEntity entity) {
        share(entity.summary);
    }

}
