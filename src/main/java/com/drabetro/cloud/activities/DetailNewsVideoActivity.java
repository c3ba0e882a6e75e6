/*
 * Shows one news item as a video with a web-rendered description underneath, plus top and bottom
 * bars for sharing, praise, collecting and comments. initData picks the item from the list cached
 * in NewsCache, or from the "newItem" extra, and also picks navType. initView binds the views, and
 * afterViewInit wires the bottom bar, registers with EventBus and starts the first load. Each load
 * tears down the old video view, fetches the detail through NewsDataLoader and builds a new view
 * in showDetail. The landscape and locked flags link the zoom buttons, the lock button, the back
 * key and configuration changes to fullscreen or portrait layouts. Previous and next relaunch a
 * detail screen for the neighbouring list item.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.comment.NewsUrlHandler;
import app.comment.CommentHelper;
import app.comment.NewsDataLoader;
import app.comment.NewsCache;
import app.track.PageTrackManager;
import app.share.ArticleJsBridge;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.IntPair;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds the list position, the layout mode navType and the orientation flags; navType values 1 to
 * 4 each get their own bar handling below, and 4 also hides the top layout.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailNewsVideoActivity extends BaseActivity {
    /**
     * Built again for each successful detail load in showDetail and set to null by
     * releaseVideoView, so the callbacks and orientation handlers check it for null first.
     */
    private NewsDetailVideoView videoView;
    private ArticleJsBridge webViewHelper;
    private NewItem currentItem;
    private NewsDetailTopBar commentController;
    private OldNewsDetailBottomView bottomView;
    private View topLayout;
    private RelativeLayout videoContainer;
    private NewsItemEntity newsItemEntity;
    /**
     * Set from showLoading until showDetail or onLoadFailed; retry, previous and next return early
     * while it is true.
     */
    private boolean loading;
    /**
     * Set when a detail is shown; onDestroy reports the elapsed milliseconds since then as read
     * time.
     */
    private long startTime;
    /**
     * Index into newsItemEntity's list; previous and next write it back to the entity and to
     * NewsCache.
     */
    private int position;
    /**
     * Default 2, replaced in initData by the template value, or by 3 when the cached entity
     * carries the error code "-10086".
     */
    private int navType = 2;
    private NewsDetailEntity detailEntity;

    private LoadingView loadingView;
    /**
     * While true the zoom buttons do nothing and the back key only unlocks.
     */
    private boolean locked = false;
    /**
     * Updated only in onConfigurationChanged and only when a video view exists; zoom and back read
     * it to pick the opposite orientation.
     */
    private boolean landscape = false;// 是否横屏
    private ImageView backButton;
    private ImageView shareButton;
    private RelativeLayout toolbarLayout;
    private View taskbarView;
    /**
     * Checked in onResume before playback is resumed; onActivityResult sets it to true.
     */
    private boolean needResume = true;
    /**
     * Read from the "currentPosition" extra and passed to showAdVideo; reset to 0 when a page link
     * opens a different item.
     */
    private int currentPosition;
    /**
     * Client returned by the latest detail load, kept so that onDestroy can cancel its requests.
     */
    private OpenCmsClient cmsClient;

    /**
     * Web client for the video description page; it sends clicked links to the scheme handling of
     * the bottom bar.
     */
    public class NewsWebViewClient extends BaseWebViewClient {

        public NewsWebViewClient(Context context, ArticleJsBridge webViewHelper, ProgressBar progressBar) {
            super(context, webViewHelper, progressBar);
        }

        /**
         * After the page loads, the loaded item and bottom bar are handed to NewsUrlHandler for the
         * page.
         */
        @Override
        public void onPageFinished(CmsWebView view, String title) {
            super.onPageFinished(view, title);
            NewsUrlHandler.setupArticleWebView(activity, currentItem, view, bottomView);
        }

        /**
         * After the base handling, every URL goes through handleBottomAction, and true is returned
         * for all of them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            handleBottomAction(url);
            return true;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video;
    }

    /**
     * Marked for JavaScript access and returns true unconditionally.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Posts a Boolean true on the default EventBus for each volume-change broadcast; it is
     * registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                EventBus.getDefault().post(true);// 改变音量时发送事件
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here.
        currentPosition = this.getIntent().getExtras().getInt("currentPosition", 0);
        newsItemEntity = NewsCache.getInstance().getNewsItemEntity();
        // When nothing is cached, a one-item list is built around the serialized "newItem" extra
        // at position 0, so the code below can index the list the same way in both cases.
        if (newsItemEntity == null) {
            position = 0;
            currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItemEntity = new NewsItemEntity();
            newsItemEntity.setLists(new ArrayList<>());
            newsItemEntity.getLists().add(currentItem);
            newsItemEntity.setPosition(position);
        }
        // The position comes from the entity; for example, a cached list of five items with
        // position 2 shows the third item.
        position = newsItemEntity.getPosition();
        currentItem = newsItemEntity.getLists().get(position);
        navType = TemplateManager.getNavType(DetailNewsVideoActivity.this);
        // A cached entity whose error field equals "-10086" forces navType 3, whatever the
        // template says.
        if (newsItemEntity != null && newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
            navType = 3;
        }
        // Registered this early so that onDestroy's unregister always has a matching registration.
        registerVolumeReceiver();
        if (navType == 4) {//动态内容详情隐藏状态栏
            // Only items with appid 4 start with a transparent status bar and the fullscreen flag;
            // onScroll later toggles both.
            if (currentItem.getAppid() == 4) {
                ActivityUtils.setStatusBarTransparent(activity);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        taskbarView = findView(R.id.top_taskbar);
        toolbarLayout = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        // Back and share clicks are handled in this activity's onClick.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // Built with navType and currentItem, so initData must already have run.
        commentController = new NewsDetailTopBar(this, this, navType, currentItem);
        videoContainer = (RelativeLayout) findView(R.id.video_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // Retry reloads the item at the current position; it does nothing while a load is running
        // or when no list exists.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                if (newsItemEntity == null || loading) {
                    return;
                }
                currentItem = newsItemEntity.getLists().get(position);
                loadNewsDetail(currentItem, false);
            }
        });
        // In navType 4, the taskbar placeholder is sized to full screen width by status bar height
        // on KitKat and later, and hidden on older releases.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int width = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
                taskbarView.setLayoutParams(params);
            } else {
                taskbarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom bar gets its mode and item before the listeners are bound and before any load
        // starts.
        bottomView.setModeAndItem(navType, currentItem);
        bindBottomListener();
        // Registers onVoiceReadStateChanged by name for IntPair events, so that method must stay
        // public with this exact name and parameter type.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
        if (newsItemEntity != null) {
            loadNewsDetail(currentItem, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needResume = true;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 500 passes the returned draft text to the bottom bar, or an empty string
                // when no data came back.
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    // 不中断，继续刷新评论
                case 501:
                    // Comments are refreshed only in nav types 1, 3 and 4, the same set that
                    // showDetail loads comments for.
                    if (navType == 1 || navType == 3 || navType == 4) {
                        loadComments();
                    }
                    break;
            }
        }
        // Every result, whatever its request or result code, is also forwarded to the description
        // view.
        if (videoView != null && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests the first page of 15 comments for the bottom bar's topic and the current item, and
     * uses only the total count. The count goes to the top bar, and in nav types 3 and 4 to the
     * bottom bar as well. Nothing happens when the bottom bar reports no valid article or no item
     * is set.
     */
    public void loadComments() {
        if (bottomView.isArticleValid()) {
            if (currentItem == null) {
                return;
            }
            String contentId = String.valueOf(currentItem.getContentid());
            CommentHelper.loadTopicComments(activity, false, bottomView.getTopicId(), contentId, 1, 15, currentItem.getAppid(), new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean success, TopicLoadResp topicLoadResp) {
                    // Counts are shown only when commenting is enabled for this activity.
                    if (ActivityUtils.isCanComment(activity)) {
                        if (topicLoadResp != null) {
                            commentController.setCommentCount(topicLoadResp.cmt_sum);
                            if (navType == 3 || navType == 4) {
                                bottomView.setCommentNums(topicLoadResp.cmt_sum);
                            }
                        }
                    }
                }

                // A failed load is ignored, and the displayed counts keep their previous values.
                @Override
                public void onTopicLoadFailed(String message) {

                }
            });
        }
    }

    /**
     * Maps action codes from page links to the bottom bar: 1 shares, 2 praises, 3 collects and 4
     * opens comments. Codes 5 and 6 build a NewItem from the URL with type 4 or 5 and load it into
     * this same screen. Other codes are ignored.
     */
    private void handleBottomAction(String url) {
        NewsUrlHandler.handleSchemeUrl(activity, currentItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int actionType, String url) {
                switch (actionType) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.onCollectClick();
                        break;
                    case 4:
                        bottomView.openComments();
                        break;
                    case 5:
                        NewItem item = new NewItem(url, 4);
                        currentPosition = 0;
                        loadNewsDetail(item, true);
                        break;
                    case 6:
                        NewItem item1 = new NewItem(url, 5);
                        currentPosition = 0;
                        loadNewsDetail(item1, true);
                        break;
                }
            }
        });
    }

    /**
     * The message is not shown; clearing loading lets the failed-view click start a retry.
     */
    private void onLoadFailed(String msg) {
        loading = false;
        loadingView.showLoadFailed();
    }

    /**
     * Finishes with RESULT_OK and an empty intent, using the given transition id.
     */
    private void finishWithResult(int transitionId) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishActi(this, transitionId);
    }

    /**
     * The bottom bar can keep the screen open by returning false; otherwise the video gets the 'd'
     * control and the activity finishes with OK.
     */
    private void finishIfAllowed(int transitionId) {
        if (!bottomView.handleBackPressed()) {
            return;
        }
        sendVideoEvent('d');
        finishWithResult(transitionId);
    }

    /**
     * Layout switching happens only for detail type "upload", or before any detail has loaded;
     * other types return at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (detailEntity != null) {
            if (!"upload".equals(detailEntity.getType()))
                return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                landscape = true;
                enterFullScreen();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                landscape = false;
                showPortraitLayout();
            }
        }
    }

    /**
     * Shows the bars that enterFullScreen hid; navType 1 also restores the top layout through the
     * comment controller, and other navType values leave the bars unchanged.
     */
    private void showPortraitLayout() {
        if (videoView != null) {
            if (navType == 1) {
                commentController.setTopLayoutVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoView.setFullScreen(false);
            // With mask FLAG_FULLSCREEN only that bit can change, and the value's fullscreen bit
            // is 0, so this call clears fullscreen; NO_LIMITS lies outside the mask and is not
            // applied.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the bars per navType, switches the video view to fullscreen and sets the window
     * fullscreen flag.
     */
    private void enterFullScreen() {// 进入全屏模式
        if (videoView != null) {
            if (navType == 1) {
                commentController.setTopLayoutVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.GONE);
            }
            videoView.setFullScreen(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // 延迟一秒后恢复为随传感器旋转
    private void unlockOrientationDelayed() {
        // The handler uses the calling thread's looper, here the main thread from onClick and
        // onKeyDown; after 1000 ms the sensor controls rotation again, so a forced orientation is
        // held only briefly.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * @return 与当前屏幕旋转一致的屏幕方向
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int computeRequestedOrientation() {
        final int currentScreenDirection = getDisplayRotation();

        final int phoneWidth = ScreenUtils.getScreenWidth(this);
        final int phoneHeigth = ScreenUtils.getScreenHeight(this);

        // wider ends up true when the natural orientation is landscape. Example: at ROTATION_90
        // with a reported 1920 by 1080, wider starts true and is flipped to false, so the portrait
        // branch returns LANDSCAPE.
        boolean wider = phoneWidth > phoneHeigth;

        if ((currentScreenDirection == Surface.ROTATION_90 || currentScreenDirection == Surface.ROTATION_270)) {
            wider = !wider;
        }

        if (!wider) {
            switch (currentScreenDirection) {
                case Surface.ROTATION_0://旋转0度，正常竖屏（手机头在上手机脚在下）
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90://旋转90度，屏幕左侧在下（手机头在左手机脚在右）
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180://旋转180度，反向竖屏（手机头在下手机脚在上）
                    return ((Build.VERSION.SDK_INT >= 8) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                case Surface.ROTATION_270://旋转270度，屏幕右侧在下（手机头在右手机脚在左）
                    return ((Build.VERSION.SDK_INT >= 8) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                default:
                    break;
            }
        } else {
            switch (currentScreenDirection) {
                case Surface.ROTATION_0://旋转0度，正常横屏
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90://旋转90度，竖屏
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180://旋转180度，反向横屏
                    return ((Build.VERSION.SDK_INT >= 8) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                case Surface.ROTATION_270://旋转270度，反向竖屏
                    return ((Build.VERSION.SDK_INT >= 8) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                default:
                    break;
            }
        }
        // Reached only for a rotation value that none of the four cases matches.
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取当前屏幕旋转的方向
     *
     * @return 旋转方向
     */
    private int getDisplayRotation() {
        // On FROYO and later, getRotation is called through reflection, and any failure leaves 0,
        // which equals Surface.ROTATION_0; older releases use getOrientation instead.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayRotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                Class displayClass = display.getClass();
                Method getRotationMethod = displayClass.getDeclaredMethod("getRotation");
                displayRotation = (Integer) getRotationMethod.invoke(display);
            } catch (Exception e) {
            }
        } else {
            displayRotation = display.getOrientation();
        }
        return displayRotation;
    }

    /**
     * Before launching a detail screen for the next item and finishing this one, it stores the new
     * position in the entity and in NewsCache, so the next screen's initData can read it there.
     * Example: with a list of size 3 at position 2, the check 2 < 2 fails and the no-more toast is
     * shown.
     */
    private void playNext() {
        if (newsItemEntity == null || loading) {
            return;
        }
        if (position < newsItemEntity.getLists().size() - 1) {
            position++;
            EventBus.getDefault().post(new PositionChangeEvent(position));
            currentItem = newsItemEntity.getLists().get(position);
            newsItemEntity.setPosition(position);
            NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this, data, bundle, currentItem, true);
            finishActi(this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    /**
     * Mirrors playNext backwards; at index 0 it shows the same no-more toast instead of moving.
     */
    private void playPrevious() {
        if (newsItemEntity == null || loading) {
            return;
        }
        if (position != 0) {
            position--;
            EventBus.getDefault().post(new PositionChangeEvent(position));
            currentItem = newsItemEntity.getLists().get(position);
            newsItemEntity.setPosition(position);
            NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this, data, bundle, currentItem, true);
            finishActi(this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back buttons from every top bar variant go through finishIfAllowed, so the bottom
            // bar can keep the screen open.
            case R.id.head_back_iv:
            case R.id.three_newsdetail_top_back:
            case R.id.newsdetail_top_back:
                finishIfAllowed(1);
                break;

            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.share();
                break;
            // Close finishes at once, skipping the bottom bar check, the 'd' control and the OK
            // result.
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            // The zoom and back buttons of the player and the ad player request the orientation
            // opposite to the landscape flag, then give rotation back to the sensor; they are
            // ignored while locked.
            case R.id.viewzoom:
            case R.id.iv_videoback:
            case R.id.ad_video_back:
            case R.id.iv_fail_videoback:
            case R.id.ad_video_zoom:
                if (!locked) {
                    if (landscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    unlockOrientationDelayed();// 延迟自动旋转恢复时间
                }
                break;
            case R.id.ib_lock_button:
                if (locked == false) {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.locked));
                    locked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    // API 18 and later can lock the current orientation directly; older releases
                    // request the orientation computed from the display rotation.
                    if (Build.VERSION.SDK_INT >= 18) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(computeRequestedOrientation());
                    }
                } else {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
                    locked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    // Unlocking hands rotation back to the sensor at once.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                }
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openComments();
                break;
        }

    }

    private void bindBottomListener() {
        // The listener is an inner class of the bottom view, so it is created through that bottom
        // view instance.
        bottomView.setNewsDetailBottomViewListener(bottomView.new NewsDetailBottomListener() {

            @Override
            public void onZanClick() {
                // The praise button is marked selected before the base praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }

            @Override
            public void onPreviousClick() {
                playPrevious();
            }

            @Override
            public void onHidden() {
                // Reloads the item at the current position, unless no list exists.
                if (newsItemEntity == null) {
                    return;
                }
                currentItem = newsItemEntity.getLists().get(position);
                loadNewsDetail(currentItem, false);
            }

            @Override
            public void onNextClick() {
                playNext();
            }

            // Refreshes the comment counts once the bottom bar has loaded its comments.
            @Override
            public void onCommentsLoaded() {
                loadComments();
            }
        });
    }

    private void releaseVideo() {
        releaseVideoView();
    }

    /**
     * The previous video view is torn down before the spinner shows, so each load starts with an
     * empty container.
     */
    private void showLoading(boolean isClick) {
        releaseVideo();
        loading = true;
        loadingView.showLoading();
    }

    /**
     * A null item does nothing. Otherwise it clears the bottom bar's topic id until the new detail
     * is attached, and keeps the returned client for cancelling. The result arrives through
     * showDetail or onLoadFailed.
     */
    private void loadNewsDetail(NewItem item, boolean isClick) {
        if (item == null) {
            return;
        }
        bottomView.setTopicId(0);
        showLoading(isClick);
        cmsClient = NewsDataLoader.getInstance().loadNewsDetail(this, item, new NewsDataLoader.ItemActionListener<NewsDetailEntity>() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                showDetail(entity);
            }

            @Override
            public void onFailure(String message) {
                onLoadFailed(message);
            }
        });
    }

    private void showDetail(NewsDetailEntity entity) {
        loading = false;
        // Posted before the null check, so it goes out even for an empty result.
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (entity != null) {
            this.startTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            this.detailEntity = entity;
            // The statistics request is sent only when the detail has a non-empty stat URL.
            if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
            }
            // Asks the audio service to release before the video view is built.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            // A fresh view for each load; showLoading has already removed and released the old
            // one.
            videoView = new NewsDetailVideoView(this, currentItem);
            videoView.getVideoDescribe().setOnTouchListener(this);
            webViewHelper = new ArticleJsBridge(this, videoView.getVideoDescribe());
            webViewHelper.setNewItem(currentItem);
            NewsWebViewClient client = new NewsWebViewClient(activity, webViewHelper, null);
            videoView.setNewsWebViewClient(client);
            videoView.setnavType(navType);
            // Index 0 puts the video first among the container's children in both branches;
            // navType 4 also hides the toolbar and taskbar first.
            if (navType == 4) {
                setupTransparentLayout();
            } else {
                videoContainer.addView(videoView, 0);
            }
            bottomView.attach(videoView.getVideoDescribe(), detailEntity, findViewById(R.id.newdetail_main));
            if (navType == 1 || navType == 3 || navType == 4) {
                bottomView.loadComments(false);
            }
            videoView.showVideo(entity, this, this);
            // Type "upload" keeps the loading view until the ad request ends; other types hide it
            // now.
            if ("upload".equals(entity.getType())) {
                loadAd(entity, this);
            } else {
                loadingView.hideLoading();
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            // A poster id of 0 means there is no poster to fetch.
            if (currentItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
            }
        } else {
            // A null entity just hides the loading view and shows no failure state.
            loadingView.hideLoading();
        }
    }

    /**
     * Used for navType 4: hides the toolbar and taskbar placeholder, which onScroll can show
     * again, and adds the video at index 0.
     */
    private void setupTransparentLayout() {
        int transparentlimit = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
        if (taskbarView != null) {
            taskbarView.setVisibility(View.GONE);
        }
        videoContainer.addView(videoView, 0);
    }

    /**
     * Passes one-letter control codes to the video view: 'p' on pause and voice events, 'r' on
     * resume, 'd' before a release or an exit. Does nothing when there is no video view.
     */
    private void sendVideoEvent(char mode) {
        if (videoView != null) {
            videoView.controlVideoState(mode);
        }
    }

    /**
     * First stops the player's loading, sends 'd', leaves fullscreen and releases the player. Then
     * it pauses and releases the description web view, releases the second video view and detaches
     * the view. Setting the field to null makes later handlers skip it.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            if (videoView.getYKVideoview() != null) {
                videoView.getYKVideoview().stopLoading();
                sendVideoEvent('d');
                videoView.setFullScreen(false);
                videoView.getYKVideoview().release();
            }
            videoView.getVideoDescribe().pauseWebView();
            videoView.getVideoDescribe().release();
            if (videoView.getVideoView() != null)
                videoView.getVideoView().release();
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Registered once in initData; onDestroy's unregister depends on this single registration.
     */
    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    /**
     * Both outcomes hide the loading view and show the ad player, with the ad on success and null
     * on failure. The video view may have been released in the meantime, which is why it is
     * checked; currentPosition is read when the callback runs.
     */
    private void loadAd(final NewsDetailEntity detailEntity, final View.OnClickListener clickListener) {
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(this) {
            @Override
            public void onSuccess(AdEntity adEntity) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.showAdVideo(detailEntity, clickListener, adEntity, currentPosition);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.showAdVideo(detailEntity, clickListener, null, currentPosition);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendVideoEvent('d');
        releaseVideo();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(volumeReceiver);
        if (cmsClient != null) {
            cmsClient.cancelRequests();
        }
        // Read time is reported only after a detail has loaded. Example: shown at 10000 ms and
        // destroyed at 70000 ms reports 60000.
        if (detailEntity != null) {
            long end = System.currentTimeMillis();
            PageTrackManager.getInstance().reportReadTime(this, currentItem.getAppid(), detailEntity.getContentid() + "", currentItem.getTitle(),
                    end - startTime, currentItem.getSiteid(), currentItem.getPageSource(), "", "0");
        }
    }

    /**
     * Only the back key is consumed here; other keys go to the default handling. Back first
     * unlocks, then leaves landscape, and only then tries to finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!locked) {
                    if (landscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        showPortraitLayout();
                        unlockOrientationDelayed();// 延迟自动旋转恢复时间
                    } else {
                        finishIfAllowed(1);
                    }
                } else { // 锁定状态下先解锁
                    locked = false;
                    // The lock button is found by id here, so it must be present in the current
                    // layout when back is pressed while locked.
                    findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the video with 'p' whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sendVideoEvent('p');
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from resuming the video is printed and swallowed, so onResume still
        // completes.
        try {
            if (needResume) {
                sendVideoEvent('r');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only appid 4 items in navType 4 react. A positive distanceY, with the finger moving up,
        // shows the toolbar and system UI and keeps the taskbar's space as invisible. Zero or
        // negative hides them again and restores fullscreen.
        if (currentItem != null && currentItem.getAppid() == 4) {
            if (distanceY > 0 && navType == 4) {
                toolbarLayout.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                taskbarView.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                toolbarLayout.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                taskbarView.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Called by EventBus for IntPair events, as registered in afterViewInit; a first value of 1
     * pauses the video, and other values are ignored.
     */
    public void onVoiceReadStateChanged(IntPair event) {
        if (event.first == 1) {
            sendVideoEvent('p');
        }
    }
}
