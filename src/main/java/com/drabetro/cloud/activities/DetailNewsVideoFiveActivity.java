/*
 * Shows one news item as a video player with a web-rendered description and a bottom action bar.
 * The item comes from the launching intent. initData reads the intent, initView wires the views,
 * and afterViewInit stops other audio, subscribes to voice-read events and calls loadNewsDetail.
 * On success, showNewsDetail binds the entity to the video view and bottom bar. It also installs a
 * web view client that routes link clicks into handleWebAction, which can reload the page with a
 * new item. newItem, newsDetail and startTime are shared with onDestroy for read-time reporting.
 * bottomActionTriggered and wasPlayingOnPause decide whether the pause and resume callbacks touch
 * the player.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import app.comment.NewsDataLoader;
import app.comment.NewsShareDialogs;
import app.comment.NewsUrlHandler;
import app.share.ArticleJsBridge;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.IntPair;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class DetailNewsVideoFiveActivity extends BaseActivity implements BaseIjkVideoView.FullScreenListener {
    private FiveNewsDetailBottomView bottomView;
    private ArticleJsBridge jsBridge;
    private NewsDetailEntity newsDetail;
    private NewItem newItem;
    private boolean bottomActionTriggered = false;
    private long startTime;
    private int currentPosition;
    private FiveNewsDetailVideoView videoView;
    private LoadingView loadingView;
    private OpenCmsClient client;
    private boolean wasPlayingOnPause = false;

    /**
     * Hides the loading state and shows the video whether the ad request succeeds or fails. A
     * failure passes a null ad, so a failed ad never blocks the video. Both paths pass
     * currentPosition as read from the intent.
     */
    private void loadAd(final NewsDetailEntity detailEntity) {
        CmsSubscriber<AdEntity> subscriber = new CmsSubscriber<AdEntity>(this) {
            @Override
            public void onSuccess(AdEntity adEntity) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.showVideo(detailEntity, adEntity, currentPosition);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.showVideo(detailEntity, null, currentPosition);
                }
            }
        };
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, subscriber);
    }

    /**
     * Maps scheme action codes from the description page. 1 opens the share dialog, 2 praises, 3
     * toggles collect and 4 opens the comment floor. 5 and 6 replace newItem with the given page
     * as type 4 or 5 and reload this same activity. Any other code is ignored.
     */
    private void handleWebAction(String url) {
        NewsUrlHandler.handleSchemeUrl(this, newItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int action, String page) {
                switch (action) {
                    case 1:
                        // Stamps appId 4 on the detail just before sharing.
                        newsDetail.appId = 4;
                        NewsShareDialogs.showShareDialog(DetailNewsVideoFiveActivity.this, newsDetail, bottomView);
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.onCollectClick();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        // newItem is replaced before loadNewsDetail so the loader and
                        // bottomView.bindItem both see the new item.
                        newItem = new NewItem(page, 4);
                        loadNewsDetail();
                        break;
                    case 6:
                        newItem = new NewItem(page, 5);
                        loadNewsDetail();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows loading first. A failure switches to the failed state, whose retry listener from
     * initView calls this method again. On success the bar is bound to the current newItem before
     * the entity is displayed.
     */
    private void loadNewsDetail() {
        loadingView.showLoading();
        NewsDataLoader.getInstance().loadNewsDetail(this, newItem, new NewsDataLoader.ItemActionListener<NewsDetailEntity>() {
            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFailed();
            }

            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                bottomView.bindItem(newItem);
                showNewsDetail(newsDetailEntity);
            }
        });
    }

    private void showNewsDetail(NewsDetailEntity entity) {
        // A null entity only shows the no-data state, and every field keeps its previous value.
        if (entity == null) {
            loadingView.showNoData();
            return;
        }

        // Announces this activity's video playback, then asks the audio service to release.
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // Reset on every shown detail, so the read time reported in onDestroy counts from the most
        // recently loaded item.
        startTime = System.currentTimeMillis();
        newsDetail = entity;
        // The start statistic is sent only when the entity has a non-empty stat URL.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        videoView.getVideoDescribe().setOnTouchListener(this);
        videoView.setFullScreenListener(this);
        // A new JS bridge and web view client are built on every load, each bound to the current
        // newItem.
        jsBridge = new ArticleJsBridge(this, videoView.getVideoDescribe());
        jsBridge.setNewItem(newItem);
        // No progress bar is passed to the client.
        DetailWebViewClient webViewClient = new DetailWebViewClient(activity, jsBridge, null);
        videoView.setNewsWebViewClient(webViewClient);
        bottomView.setWebView(videoView.getVideoDescribe());
        bottomView.setNewsDetail(entity);
        videoView.setNewsDetail(entity);
        // Only "upload" entities wait for an ad request, which calls showVideo when it completes.
        // Other types hide the loading state at once.
        if ("upload".equals(entity.getType())) {
            loadAd(entity);
        } else {
            loadingView.hideLoading();
        }
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        // A poster id of 0 skips the poster request.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        newItem = (NewItem) intent.getSerializableExtra("newItem");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        // A missing item finishes the activity and returns before the window format and flags are
        // set.
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        bottomActionTriggered = false;
        wasPlayingOnPause = false;
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadNewsDetail();
            }
        });
        bottomView = findView(R.id.five_detail_news_bottom_view);
        // Marks that comment writing started, so the next onPause leaves the player running.
        // onResume clears the mark again.
        bottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            public void onCommentWrite() {
                bottomActionTriggered = true;
            }
        });
        videoView = findView(R.id.five_detail_news_video);
        videoView.setNewItem(newItem);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video_five;
    }

    /**
     * Marked for JavaScript access and always answers true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    protected void afterViewInit() {
        // Stops both audio and voice playback before loading. The method name passed to register
        // routes IntPair events to onVoiceReadStateChanged.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_AUDIO));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_VOICE));
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
        loadNewsDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 500 or 501 matters here. Both codes update the draft, for
        // example to an empty string when data is null. Only 500 also reloads the comment count.
        if (resultCode == RESULT_OK && (requestCode == 500 || requestCode == 501)) {
            if (requestCode == 500 && bottomView != null) {
                bottomView.loadCommentCount();
            }
            if (bottomView != null) {
                bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
            }
        }
        // Runs for every result, whatever its code. The page's getCommont script is called and the
        // result is forwarded to the description web view.
        if (videoView != null && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().loadUrl("javascript:getCommont()");
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
        EventBus.getDefault().unregister(this);
        if (client != null) {
            client.cancelRequests();
        }
        // Read time is reported only if a detail was shown, as the milliseconds since startTime.
        if (newsDetail != null) {
            PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), newsDetail.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - startTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    /**
     * Only the back key is consumed. Back is handed to the player instead of closing the activity
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saves shouldInterceptBack's result as the flag that decides whether onResume
            // restarts the player.
            wasPlayingOnPause = videoView.shouldInterceptBack();
            // While comment writing is in progress, the player is not paused.
            if (!bottomActionTriggered) {
                videoView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomActionTriggered = false;
        // The player resumes only if the flag saved in onPause was set.
        if (wasPlayingOnPause && videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * shouldOverrideUrlLoading always reports the URL as handled after routing it to handleWebAction.
     */
    public class DetailWebViewClient extends CmsWebViewClient {
        public DetailWebViewClient(Context activity, ArticleJsBridge jsBridge, ProgressBar progressBar) {
            super(activity, jsBridge, progressBar);
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page load resyncs the font size and the bar's collect and praise
            // state.
            onWebPageLoaded();
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            handleWebAction(url);
            return true;
        }
    }

    /**
     * Called after every page finish, so these syncs repeat for pages loaded through
     * handleWebAction.
     */
    public void onWebPageLoaded() {
        videoView.refreshFontSize();
        bottomView.syncCollectState();
        bottomView.syncPraiseState();
        bottomView.injectPageScripts();
    }

    public void onVoiceReadStateChanged(IntPair pair) {
        // A first value of 1 pauses the video. Any other value is ignored.
        if (pair.first == 1 && videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * Toggles collect on the bottom bar, then hands the new state and the same listener back to
     * the video view. The full-screen button can then toggle again on its next click.
     */
    private void setBottomClickListener(final View.OnClickListener v) {
        bottomView.toggleCollect(new FiveNewsDetailBottomView.OnCollectChangedListener() {
            @Override
            public void onCollectChanged(boolean isCollect) {
                videoView.setCollectedState(v, isCollect);
            }
        });
    }

    @Override
    public void beforeStartFullWindow() {
        // The description and bottom bar are hidden before full screen and restored before leaving
        // it.
        videoView.getVideoDescribe().setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {
        // After entering full screen, shows the status bar and gives the video view a
        // collect-button listener along with the bar's current collect state.
        CTUtils.showStatusBar(this);
        videoView.setCollectedState(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passes this listener itself, not the clicked view
                setBottomClickListener(this);
            }
        }, bottomView.isCollected());
    }

    @Override
    public void beforeExitFullWindow() {
        videoView.getVideoDescribe().setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterExitFullWindow() {
        // Restores the player's normal styling once full screen has closed.
        videoView.setNormalStyle();
    }
}
