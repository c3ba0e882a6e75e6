/*
 * Plays an audio news item inside an article web view, with a top and bottom bar bound to the same
 * NewItem. requestDetail fetches the detail, and loadWebContent wires the web view clients and
 * loads the page. URLs the page tries to open are handled by handleWebAction, which maps action
 * types to share, praise, collect, comments, opening another item, or playback state. The playback
 * flag and the item decide whether onPause posts an ongoing notification, which onResume and
 * onDestroy cancel. onDestroy also reports read time measured from when the content was loaded.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import app.comment.NewsShareDialogs;
import app.comment.NewsUrlHandler;
import app.share.ArticleJsBridge;
import app.track.PageTrackManager;
import app.core.base.util.NotificationUtils;
import app.crypto.ZmyAnalytics;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;

public class DetailNewsAudioFiveActivity extends BaseActivity {
    /**
     * Playback offset passed in as "currentPosition". onPageReady divides it by 1000 before
     * resuming, and opening another item resets it to 0.
     */
    private int position;
    private NewItem newItem;
    private int contentType = 5;
    private ArticleWebView webView;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    private NewsDetailEntity detailEntity;
    private long startTime;

    private OpenCmsClient request;
    private LoadingView loadingView;
    /**
     * Set and cleared by the page's playback actions 12 and 13, and read by showNotification.
     */
    private boolean audioPlaying;
    /**
     * Non-null only while this activity's notification is posted, so cancelNotification knows
     * whether there is one to remove.
     */
    private NotificationManager notificationManager;

    @Override
    protected void onResume() {
        super.onResume();

        cancelNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showNotification();
    }

    private void showNotification() {
        // The notification is posted only when the item's appid is 5, contentType is 4, or audio
        // is playing. For example, appid 4 with playback stopped posts nothing.
        if (newItem == null || (newItem.getAppid() != 5 && contentType != 4 && !audioPlaying)) {
            return;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "notification_drabetro").setSmallIcon(R.drawable.ic_launcher).setContentText(newItem.getTitle()).setContentTitle(newItem.getTitle());
        Intent intent = new Intent(DetailNewsAudioFiveActivity.this, DetailNewsAudioFiveActivity.class);
        intent.putExtra("newItem", newItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent with request code 3.
        PendingIntent pendingIntent = PendingIntent.getActivity(DetailNewsAudioFiveActivity.this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, so it is removed only
        // through cancelNotification.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before notify because posting on a channel that does not exist
        // fails on Android 8 and above.
        NotificationUtils.createChannel(notificationManager, "notification_drabetro");
        // Id 34 must match the one used by cancelNotification.
        notificationManager.notify(34, notification);
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(34);
            // Clearing the manager stops a later onResume or onDestroy from cancelling again.
            notificationManager = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() == null) {
            finishActi(this, RESULT_FIRST_USER);
            return;
        }
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, RESULT_FIRST_USER);
            return;
        }
        // Extras cannot be null here, because newItem was just read from them.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("currentPosition", 0);
    }

    @Override
    protected void initView() {

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                requestDetail();
            }
        });

        webView = (ArticleWebView) findView(R.id.audio_webview);

        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        topView.setNewItem(newItem);

        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.bindItem(newItem);
        bottomView.setWebView(webView);

    }

    @Override
    protected void afterViewInit() {
        requestDetail();
    }

    private void requestDetail() {
        // While the loading view is showing, nothing is requested. This includes the time after
        // loadWebContent until the page reaches 100% progress, so an action that opens another
        // item during that time does not start a new request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
            @Override
            public void onSuccess(NewsDetailEntity result) {
                detailEntity = result;
                // The page is shown only if the detail has inline content or a content URL.
                // Otherwise the no-data view appears.
                if (detailEntity != null && (!StringUtils.isEmpty(detailEntity.getContent()) || !StringUtils.isEmpty(detailEntity.getContent_url()))) {
                    loadingView.hideLoading();
                    loadWebContent();
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
            }
        });
    }


    private void loadWebContent() {
        // The start-stat request is sent only when the detail carries a stat URL.
        if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
        }
        topView.setNewsDetail(detailEntity, webView);
        // reportReadTime in onDestroy measures from this moment.
        startTime = System.currentTimeMillis();
        ArticleJsBridge jsBridge = new ArticleJsBridge(this, webView);
        jsBridge.setNewItem(newItem);
        ArticleWebViewClient webViewClient = new ArticleWebViewClient(this, jsBridge, null);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ProgressChromeClient(this, null, webView));
        webView.setOnTouchListener(this);
        // The page can call isClient through the "MediaClient" interface, which is only added on
        // API 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(this, "MediaClient");
        }
        // A content URL is preferred. Without one, the inline content is loaded with resource_url
        // as its base.
        if (!StringUtils.isEmpty(detailEntity.getContent_url())) {
            webView.loadUrl(detailEntity.getContent_url());
        } else {
            webView.loadContent(detailEntity.getResource_url(), detailEntity.getContent());
        }
        // The loading view shows again until ProgressChromeClient hides it at 100% progress.
        loadingView.showLoading();

        ActivityUtils.getIntegarl(this, "SYS_READ");
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
        bottomView.setNewsDetail(detailEntity);
    }

    private void handleWebAction(String url) {
        NewsUrlHandler.handleSchemeUrl(this, newItem, url, new NewsUrlHandler.SchemeActionListener() {

            @Override
            public void onSchemeAction(int type, String url) {
                switch (type) {
                    case 1:
                        // Before sharing, the entity's appId is set to 5 so the dialog treats it
                        // as audio content.
                        detailEntity.appId = 5;
                        NewsShareDialogs.showShareDialog(DetailNewsAudioFiveActivity.this, detailEntity, bottomView);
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
                        // Types 5 and 6 replace the current item with one built from the URL and
                        // reset position, so the new page does not resume at the old offset.
                        newItem = new NewItem(url, 4);
                        position = 0;
                        requestDetail();
                        break;
                    case 6:
                        newItem = new NewItem(url, 5);
                        position = 0;
                        requestDetail();
                        break;
                    case 12:
                        audioPlaying = true;
                        // Types 12 and 13 keep audioPlaying in step with the page's player and
                        // report playback start or end.
                        ZmyAnalytics.reportPlayBackBegin(activity);
                        break;
                    case 13:
                        audioPlaying = false;
                        ZmyAnalytics.reportPlayBackEnd(activity);
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 also restores a returned comment draft (empty when no data comes back).
        // Both 500 and 501 reload the comment count.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 500:
                        if (bottomView != null) {
                            String draft = "";
                            if (data != null) {
                                draft = data.getStringExtra("draft");
                            }
                            bottomView.setDraft(draft);
                        }
                        if (bottomView != null) {
                            bottomView.loadCommentCount();
                        }
                        break;
                    case 501:
                        if (bottomView != null) {
                            bottomView.loadCommentCount();
                        }
                        break;
                }
                break;
        }
        // After any result, the page's getCommont() is called and the result is passed on to the
        // web view.
        if (webView != null) {
            webView.loadUrl("javascript:getCommont()");
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback end is reported on every destroy, whether or not playback began.
        ZmyAnalytics.reportPlayBackEnd(activity);
        cancelApiRequest(request);
        if (webView != null) {
            webView.reserved();
        }
        cancelNotification();
        // Read time is reported only after a detail response arrived. For example, content loaded
        // at t and closed at t+30000 reports 30000 ms.
        if (detailEntity != null) {
            PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), detailEntity.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - startTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    public class ProgressChromeClient extends ArticleWebChromeClient {

        public ProgressChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
            super(activity, progressBar, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100% progress the bars are synced and the loading view is hidden.
            if (newProgress >= 100) {
                onPageReady();
                loadingView.hideLoading();
            }
        }
    }

    public class ArticleWebViewClient extends CmsWebViewClient {

        public ArticleWebViewClient(Context context, ArticleJsBridge articleApi, ProgressBar progressBar) {
            super(context, articleApi, progressBar);
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            onPageReady();
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            handleWebAction(url);
            return true;
        }

    }

    /**
     * Both onPageFinished and full progress call this, so it can run twice for one load.
     */
    public void onPageReady() {
        topView.applyFontSize();
        bottomView.syncCollectState();
        bottomView.syncPraiseState();
        bottomView.injectPageScripts();
        // Playback resumes in seconds. For example, a position of 65000 calls continuePlay(65),
        // and 0 skips the call.
        if (position > 0) {
            webView.loadUrl("javascript:continuePlay(" + (position / 1000) + ")");
        }
    }

}
