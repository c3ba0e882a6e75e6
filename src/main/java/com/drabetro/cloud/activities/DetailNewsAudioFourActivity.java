/*
 * Shows an audio news article in a web view with a bottom action bar. initData reads the NewItem
 * and resume position from the intent, initView wires the views, and afterViewInit sets up the
 * bottom bar and requests the article detail from the CMS. On success, showContent loads the page;
 * when loading finishes, onPageLoaded prepares the web view and asks the page's JavaScript to
 * resume playback. Links the page opens are routed to share, praise, collect or comments on the
 * bottom bar. While paused, an ongoing notification reopens the article; on destroy, the request
 * is cancelled and reading time is reported.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import app.comment.NewsUrlHandler;
import app.comment.CommentHelper;
import app.track.PageTrackManager;
import app.core.base.util.NotificationUtils;
import app.crypto.ScreenUtils;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.BaseWebChromeClient;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class DetailNewsAudioFourActivity extends BaseActivity implements CmsWebView.OnScrollChangeListener {

    private View taskbarView;
    private RelativeLayout toolbarView;
    private ImageView backButton;
    private ImageView shareButton;
    private LoadingView loadingView;
    private ArticleWebView webView;
    private OldNewsDetailBottomView bottomView;
    private NewItem newsItem;
    /**
     * Starts at 4 and is never reassigned here, so every `displayMode == 4` branch below is taken.
     */
    private int displayMode = 4;
    private NewsDetailEntity newsDetail;
    private NotificationManager notificationManager;
    /**
     * Playback position from the launching intent, in milliseconds; onPageLoaded divides it by
     * 1000.
     */
    private int currentPosition;
    /**
     * Set when content is shown; onDestroy subtracts it from the current time to report reading
     * time.
     */
    private long startTime;
    /**
     * Handle of the in-flight detail request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient cmsClient;

    // Posts an ongoing notification that reopens this article while the activity is in the background.
    private void showNotification() {
        // Since `&&` binds tighter than `||`, this returns when newsItem is null, or when the app
        // id is not 5 and displayMode is not 4. With displayMode fixed at 4, a notification is
        // posted whenever newsItem is set.
        if (newsItem == null || newsItem.getAppid() != 5 && displayMode != 4) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_drabetro");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(newsItem.getTitle());
        builder.setContentText(newsItem.getTitle());
        Intent intent = new Intent(this, DetailNewsAudioFourActivity.class);
        intent.putExtra("newItem", newsItem);
        // SINGLE_TOP makes a tap reuse this activity if it is already on top, rather than stacking
        // a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set, leaving only ongoing, so the user cannot
        // swipe it away; onResume and onDestroy remove it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before notify, or the notification is dropped on Android 8 and
        // later.
        NotificationUtils.createChannel(notificationManager, "notification_drabetro");
        notificationManager.notify(34, notification);
    }

    /**
     * Acts only after showNotification has stored the manager; clearing it makes repeated calls
     * harmless.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(34);
            notificationManager = null;
        }
    }

    private void showContent() {
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        // Reading time is measured from here, not from activity creation.
        startTime = System.currentTimeMillis();

        ArticleJsBridge audioUtils = new ArticleJsBridge(this, webView);
        audioUtils.setNewItem(newsItem);
        AudioWebViewClient webViewClient = new AudioWebViewClient(this, audioUtils, null);
        webView.setWebViewClient(webViewClient);
        AudioWebChromeClient webChromeClient = new AudioWebChromeClient(activity, null, webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnTouchListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page JavaScript call isClient through the name MediaClient.
            webView.addJavascriptInterface(this, "MediaClient");
        }
        // A remote content URL takes precedence; otherwise the inline HTML is rendered against the
        // resource URL as base.
        if (!StringUtils.isEmpty(newsDetail.getContent_url())) {
            webView.loadUrl(newsDetail.getContent_url());
            bottomView.attach(webView, newsDetail, findViewById(R.id.audio_four_main));
        } else {
            webView.loadContent(newsDetail.getResource_url(), newsDetail.getContent());
            bottomView.attach(webView, newsDetail, findViewById(R.id.audio_four_main));
        }
        // Shown again after onSuccess hid it; AudioWebChromeClient hides it once progress reaches
        // 100.
        loadingView.showLoading();
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        if (newsItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newsItem.getPoster_id(), false);
        }
        if (displayMode == 4) {
            bottomView.hideAllPanels();
        }
    }

    private void requestContent() {
        // Blocks a second request while one is loading, since onHidden and the retry click can
        // both trigger this.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        cmsClient = CTMediaCloudRequest.getInstance().requestAudioContentData(newsItem.getContentid(), newsItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                newsDetail = newsDetailEntity;
                // An entity with neither inline content nor a content URL has nothing to render,
                // so it is treated as no data.
                if (newsDetail == null || (StringUtils.isEmpty(newsDetail.getContent()) && StringUtils.isEmpty(newsDetail.getContent_url()))) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                showContent();
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
            }
        });
    }

    private void setupBottomListener() {
        bottomView.setNewsDetailBottomViewListener(bottomView.new NewsDetailBottomListener() {
            @Override
            public void onHidden() {
                // Reloading the article is delegated here; the isLoading guard in requestContent
                // prevents overlapping requests.
                requestContent();
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }

            @Override
            public void onZanClick() {
                // Marks the like button selected at once, before the base listener handles the
                // click.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The bottom bar must know the mode and item before the listener fires or content arrives.
        bottomView.setModeAndItem(displayMode, newsItem);
        setupBottomListener();
        requestContent();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent == null) {
            finishActi(this, 1);
            return;
        }
        // A missing or wrong-typed extra leaves newsItem null, and the activity closes.
        newsItem = (NewItem) this.getIntent().getSerializableExtra("newItem");
        if (newsItem == null) {
            finishActi(this, 1);
            return;
        }
        // Extras are non-null here, since newItem was just read from them; the default of 0 means
        // no resume.
        currentPosition = this.getIntent().getExtras().getInt("currentPosition", 0);
        ActivityUtils.setStatusBarTransparent(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_four;
    }

    @Override
    protected void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        taskbarView = findView(R.id.top_taskbar);
        toolbarView = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestContent();
            }
        });
        webView = (ArticleWebView) findView(R.id.audio_webview);
        webView.setOnScrollChangeListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = ScreenUtils.getScreenWidth(this);
            // On KitKat and later the status bar is transparent, so this view is sized to the
            // status bar height and keeps content below it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
            taskbarView.setLayoutParams(layoutParams);
        } else {
            taskbarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // A null result still clears the draft to an empty string before the comments
                    // refresh.
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    // falls through to refresh the comments
                case 501:
                    if (displayMode == 4) {
                        loadComments();
                    }
                    break;
            }
        }
        if (webView != null) {
            // The web view gets every result, including cancelled ones and request codes not
            // listed above.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finishActi(this, 1);
                break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openComments();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
        if (webView != null) {
            webView.release();
        }
        cancelNotification();
        if (newsDetail != null) {
            // Runs only when detail was received. The content id is joined with an empty string to
            // make a String, and the duration is milliseconds since startTime.
            PageTrackManager.getInstance().reportReadTime(this, newsItem.getAppid(), newsDetail.getContentid() + "", newsItem.getTitle(), System.currentTimeMillis() - startTime,
                    newsItem.getSiteid(), newsItem.getPageSource(), "", "0");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this keeps the notification present only while the article is
        // not in the foreground.
        showNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }

    /**
     * Lets page scripts detect that they are running inside the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    public class AudioWebViewClient extends BaseWebViewClient {

        public AudioWebViewClient(Context activity, ArticleJsBridge helper, ProgressBar progressBar) {
            super(activity, helper, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            DetailNewsAudioFourActivity.this.handleAction(url);
            // Returning true keeps the web view from navigating itself, so every link goes to
            // handleAction instead.
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            // onPageLoaded can also run from onProgressChanged at 100, so it may run more than
            // once per load.
            DetailNewsAudioFourActivity.this.onPageLoaded(webView);
        }


    }

    public class AudioWebChromeClient extends BaseWebChromeClient {

        public AudioWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
            super(activity, progressBar, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Progress may report 100 more than once; each report calls onPageLoaded again and
            // hides the loading view.
            if (newProgress >= 100) {
                DetailNewsAudioFourActivity.this.onPageLoaded(webView);
                loadingView.hideLoading();
            }
        }
    }


    public void loadComments() {
        if (bottomView.isArticleValid()) {
            String sourceId = newsItem.getContentid() + "";
            // Requests page 1 with 15 comments; only the total count in the response is used.
            CommentHelper.loadTopicComments(activity, false, bottomView.getTopicId(), sourceId, 1, 15, newsItem.getAppid(), new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean success, TopicLoadResp topicLoadResp) {
                    // The count is updated only when commenting is allowed and a response came
                    // back; failures are ignored.
                    if (ActivityUtils.isCanComment(activity) && topicLoadResp != null && displayMode == 4) {
                        bottomView.setCommentNums(topicLoadResp.cmt_sum);
                    }
                }

                @Override
                public void onTopicLoadFailed(String errorMsg) {
                }
            });
        }
    }

    private void handleAction(String url) {
        if (newsItem == null) {
            return;
        }
        NewsUrlHandler.handleSchemeUrl(activity, newsItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int type, String extra) {
                // The handler reports a numeric action type, mapped here to share, praise, collect
                // and comments; other types are ignored.
                switch (type) {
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
                }
            }
        });
    }

    // Shows the toolbar while scrolling down the page and hides it otherwise.
    @Override
    public void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // When scrollY equals oldScrollY, the else branch runs and the toolbar hides.
        if (scrollY > oldScrollY) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the status-bar-height spacer in the layout, so the toolbar sits
            // below the visible status bar.
            taskbarView.setVisibility(View.INVISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            toolbarView.setVisibility(View.GONE);
            taskbarView.setVisibility(View.GONE);
        }
    }

    private void onPageLoaded(CmsWebView webView) {
        NewsUrlHandler.setupArticleWebView(activity, newsItem, webView, bottomView);
        if (currentPosition > 0) {
            // Integer division drops milliseconds; for example, 95400 ms becomes continuePlay(95).
            webView.loadUrl("javascript:continuePlay(" + currentPosition / 1000 + ")");
        }
    }
}
