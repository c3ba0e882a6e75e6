/*
 * Shows one news article in a web view, with a bottom bar for comments and sharing and a
 * read-aloud mode. The item comes from the intent. afterViewInit then asks NewsDataLoader for its
 * detail, and onDetailLoaded installs the web clients and a JavaScript bridge named MediaClient
 * before it loads the article. Read-aloud runs in a loop. The page sends a cloudjs URL,
 * handleReadUrl toggles reading, loadContent asks the page for its HTML, and getContent strips
 * that HTML and starts VoiceReadService. State changes come back over EventBus and are pushed into
 * the page as JavaScript calls. onDestroy releases the web view, cancels the pending request and
 * reports the read time.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.comment.NewsUrlHandler;
import app.comment.CommentHelper;
import app.comment.NewsDataLoader;
import app.track.PageTrackManager;
import app.share.ArticleJsBridge;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.BaseWebChromeClient;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.IntPair;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsItemFourActivity extends BaseActivity
        implements CmsWebView.OnScrollChangeListener, LoadingView.OnFailedClickListener {
    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    private ArticleWebView webView;
    private LoadingView loadingView;
    private ImageView backView;
    /**
     * Last vertical offset seen by onScrollChanged, which forwards it to the JS bridge.
     */
    private int scrollY;
    private RelativeLayout toolbarView;
    private View statusBarView;
    private ImageView shareView;
    private ArticleJsBridge webHelper;
    private OldNewsDetailBottomView bottomView;
    private VoiceReadPlayView voicePlayView;
    /**
     * Set when a detail arrives, so the read time reported in onDestroy is measured from the last
     * successful load.
     */
    private long startTime;
    /**
     * Request handle from the most recent loadNewsItem call; each reload replaces it, and
     * onDestroy cancels it.
     */
    private OpenCmsClient cmsClient;
    /**
     * Decides what toggleVoiceRead does; startVoiceRead and restoreVoiceState set it to true.
     */
    private boolean voiceReading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        voiceReading = false;
        // May be null; afterViewInit then skips loading and the loading view stays as it is.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActivityUtils.setStatusBarTransparent(activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {

        loadingView = (LoadingView) findView(R.id.newdetail_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (ArticleWebView) findView(R.id.newsdetail_webview);
        statusBarView = findView(R.id.top_taskbar);
        toolbarView = (RelativeLayout) findView(R.id.top_toolbar);
        backView = (ImageView) findView(R.id.head_back_iv);
        shareView = (ImageView) findView(R.id.head_share_iv);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // From KitKat on, the placeholder is sized to the status bar height so content sits below
        // the transparent status bar; on older versions it is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams taskBarParams = new LinearLayout.LayoutParams(screenWidth,
                    ActivityUtils.getStatusBarHeight(this));
            statusBarView.setLayoutParams(taskBarParams);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        voicePlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);

    }

    @Override
    protected void afterViewInit() {
        bottomView.setModeAndItem(TemplateManager.getNavType(this), newItem);
        bindBottomListener();
        // Events are delivered by method name to onVoiceReadStateChanged with IntPair payloads;
        // onDestroy unregisters this.
        de.greenrobot.event.EventBus.getDefault().register(this, "onVoiceReadStateChanged",
                IntPair.class);
        if (newItem != null)
            loadNewsItem(newItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 500 returns a comment draft, or an empty string when no data comes back;
                // both 500 and 501 then refresh the comment count.
                case 500:
                    String draft = "";
                    if (data != null) {
                        draft = data.getStringExtra("draft");
                    }
                    bottomView.setDraft(draft);
                    loadComments();
                    break;
                case 501:
                    loadComments();
                    break;
            }
        }
        // Forwarded for every request and result code, not only the handled OK cases.
        if (webView != null)
            this.webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back_iv:
                exitWithCheck(1);
                break;
            case R.id.head_share_iv:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openComments();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup sets webView to null, and the later null checks in the event and lifecycle
        // callbacks rely on that.
        cleanup();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (cmsClient != null) {
            cmsClient.cancelRequests();
        }
        // Reported only if a detail was loaded; for example, a start of 10,000 ms and a destroy at
        // 55,000 ms report 45,000 ms.
        if (newsDetail != null)
            PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), newsDetail.getContentid() + "", newItem.getTitle(),
                    (System.currentTimeMillis() - startTime),
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");

    }

    /**
     * Back is consumed and exits only when the bottom view allows it; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithCheck(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.resumeWebViewSafely();
        }
    }

    private void showLoading() {
        loadingView.showLoading();
    }

    private void cleanup() {
        releaseWebView();
    }

    private void releaseWebView() {
        // Clears the page and drawing cache before release, then drops the reference so no method
        // touches a released view.
        if (webView != null) {
            webView.clearWebView();
            webView.destroyDrawingCache();
            webView.release();
            webView = null;
        }
    }

    /**
     * State 1 tells the page reading started; states 2 and 3 tell it reading stopped; any other
     * state is ignored.
     */
    public void onVoiceReadStateChanged(IntPair stateEvent) {
        switch (stateEvent.first) {
            case 1:
                if (webView != null)
                    webView.loadUrl("javascript:reading()");
                break;
            case 2:
            case 3:
                if (webView != null)
                    webView.loadUrl("javascript:stopReading()");
                break;
            default:
                break;
        }
    }

    /**
     * Exposed to page scripts through the MediaClient interface, so a page can tell it runs inside
     * the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Called from page JavaScript, which WebView runs on its own background thread, not the UI
     * thread.
     */
    @JavascriptInterface
    public void getContent(String content) {
        // Three patterns are applied in turn: tags, then named entities, then whitespace.
        String text = ActivityUtils.filterHtml(ActivityUtils.filterHtml(ActivityUtils.filterHtml(content, "<[^>]*>"), "&[a-z]*;"), "\\s");
        startVoiceRead(text);
    }

    private void startVoiceRead(String text) {
        Intent intent = new Intent();
        intent.putExtra("content", text);
        intent.putExtra("newItem", newItem);
        // The service receives the cleaned text and the item; the flag is set only after the start
        // call returns.
        VoiceReadService.startVoiceService(DetailNewsItemFourActivity.this, intent);
        voiceReading = true;
    }

    private void bindBottomListener() {
        // NewsDetailBottomListener is an inner class of the bottom view, so it must be created
        // through that instance.
        OldNewsDetailBottomView.NewsDetailBottomListener listener = bottomView.new NewsDetailBottomListener() {
            @Override
            public void onHidden() {
                // Hiding the bottom panel reloads the whole article.
                if (newItem != null)
                    loadNewsItem(newItem);
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }

            @Override
            public void onZanClick() {
                // Marks the like button as selected before the default like handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Resets the topic id and shows the loader before requesting. Success goes to onDetailLoaded
     * and failure to onRequestError.
     */
    private void loadNewsItem(NewItem newItem) {

        if (newItem == null) return;
        bottomView.setTopicId(0);
        showLoading();
        bottomView.loadComments(false);
        cmsClient = NewsDataLoader.getInstance().loadNewsDetail(this, newItem, new NewsDataLoader.ItemActionListener<NewsDetailEntity>() {
            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                onDetailLoaded(newsDetailEntity);
            }

            @Override
            public void onFailure(String errorMessage) {
                onRequestError(errorMessage);
            }
        });

    }

    @Override
    public void onFailedClick() {
        // Retry from the failure screen repeats the load for the current item.
        loadNewsItem(newItem);
    }

    public class ArticleWebViewClient extends BaseWebViewClient {
        public ArticleWebViewClient(Context context, ArticleJsBridge webHelper, ProgressBar progressBar) {
            super(context, webHelper, progressBar);
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // Configures the page for this item and bottom view; onProgressChanged repeats this at
            // 100 percent.
            NewsUrlHandler.setupArticleWebView(DetailNewsItemFourActivity.this.activity, newItem, view, bottomView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The base result is discarded and this always returns true, so the web view never
            // navigates by itself; every link is handled in code.
            super.shouldOverrideUrlLoading(view, url);
            if (handleReadUrl(url)) return true;
            showActionDialog(url);
            return true;
        }
    }

    // Handles the page's read-aloud command; op 0 stops reading, any other value toggles it
    private boolean handleReadUrl(String url) {
        // The URL is percent-decoded so the JSON after "params=" can be parsed; if decoding fails,
        // the raw URL is split.
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] params = url.split("params=");
            // Exactly one "params=" is required; otherwise the command is dropped but still
            // consumed. Example: params={"op":0} stops reading.
            if (params.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(params[1]);
                    int op = jsonObject.getInt("op");

                    if (op == 0) {
                        stopVoiceRead();
                    } else {
                        toggleVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * While reading, stops through EventBus; otherwise it asks the page for its content, which
     * arrives through getContent.
     */
    public void toggleVoiceRead() {
        if (voiceReading) {
            stopVoiceRead();
        } else {
            loadContent();
        }
    }

    private void loadContent() {
        // Passes the innerHTML of the element with id content_size to getContent on the
        // MediaClient bridge.
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    public void stopVoiceRead() {
        // Sends a play/pause voice action on EventBus instead of calling the service directly.
        de.greenrobot.event.EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
    }

    private void showActionDialog(String url) {
        // Action types 1 to 4 go to bottom bar actions. Types 5 and 6 reload this screen in place
        // with an item built from the URL and type 4 or 5. Any other type does nothing.
        NewsUrlHandler.handleSchemeUrl(activity, newItem, url, new NewsUrlHandler.SchemeActionListener() {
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
                        loadNewsItem(new NewItem(url, 4));
                        break;
                    case 6:
                        loadNewsItem(new NewItem(url, 5));
                        break;
                }
            }
        });
    }

    public class ProgressWebChromeClient extends BaseWebChromeClient {

        public ProgressWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
            super(activity, progressBar, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Can run more than once per page, so each step here has to tolerate repeats.
            if (progress >= 100) {
                NewsUrlHandler.setupArticleWebView(DetailNewsItemFourActivity.this.activity, newItem, view, bottomView);
                restoreVoiceState();
                voicePlayView.resumeIfPlaying();
                loadingView.hideLoading();
            }
        }
    }

    private void restoreVoiceState() {
        // Matches this item against the service's current item, so reopening an article that is
        // being read restores the reading state and the page indicator.
        if (newItem.equals(VoiceReadService.currentItem)) {
            voiceReading = true;
            if (VoiceReadService.isReading) {
                onVoiceReadStateChanged(new IntPair(1, 102));
            }
        }
    }

    private void exitWithCheck(int resultCode) {
        // When the bottom view returns false, the activity stays open.
        if (!this.bottomView.handleBackPressed()) {
            return;
        }
        finishWithResult(resultCode);
    }

    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        // The result is always RESULT_OK with an empty intent; the resultCode argument only goes
        // to finishActi.
        this.setResult(Activity.RESULT_OK, intent);
        finishActi(this, resultCode);
    }
    public void onRequestError(String error) {
        loadingView.showLoadFailed();
    }

    public void onDetailLoaded(NewsDetailEntity detail) {
        // A null detail is treated like a failed request.
        if (detail == null) {
            this.loadingView.showLoadFailed();
            return;
        }
        this.startTime = System.currentTimeMillis();
        this.newsDetail = detail;
        // Copies the content id onto the item, which loadComments and the read-time report read
        // later.
        newItem.setContentid(String.valueOf(detail.getContentid()));
        // The statistics request is sent only when a stat URL is present.
        if (!StringUtils.isEmpty(this.newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(this.newsDetail.getStat_url());
        }
        this.webView.setOnScrollChangeListener(this);
        this.webHelper = new ArticleJsBridge(this, this.webView);
        this.webHelper.setNewItem(this.newItem);
        ArticleWebViewClient webViewClient = new ArticleWebViewClient(this.activity, webHelper, null);
        this.webView.setWebViewClient(webViewClient);
        ProgressWebChromeClient webChromeClient = new ProgressWebChromeClient(this.activity, null, this.webView);
        this.webView.setWebChromeClient(webChromeClient);
        this.webView.setOnTouchListener(this);
        // Registers this activity under the name used by the loadContent script and by isClient
        // checks.
        this.webView.addJavascriptInterface(this, "MediaClient");
        this.voicePlayView.bind(this.newItem, this.webView);
        // A non-empty content URL is loaded directly; otherwise the inline content is rendered
        // with the resource URL passed along. The bottom view is attached either way.
        if (this.newsDetail.getContent_url() != null && this.newsDetail.getContent_url().length() > 0) {
            this.webView.loadUrl(this.newsDetail.getContent_url());
            bottomView.attach(webView, this.newsDetail, findViewById(R.id.newdetail_main));
        } else {
            this.webView.loadContent(detail.getResource_url(), this.newsDetail.getContent());
            bottomView.attach(webView, this.newsDetail, findViewById(R.id.newdetail_main));
        }
        ActivityUtils.getIntegarl(this.activity, "SYS_READ");
        bottomView.loadComments(false);
        // A poster is requested only for a nonzero poster id.
        if (newItem.getPoster_id() != 0)
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
    }

    // Shows the toolbar while scrolling back up and hides it while scrolling down
    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        // Only items with appid 1 or 5 change the toolbar. For example, oldt 200 and t 260 give
        // 60, which shows the toolbar and exits fullscreen; a difference of 0 or less hides it.
        float dis = t - oldt;
        if (newItem != null && (newItem.getAppid() == 1 || newItem.getAppid() == 5)) {
            if (dis > 0) {
                toolbarView.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                statusBarView.setVisibility(View.INVISIBLE);
            } else if (dis <= 0) {
                toolbarView.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                statusBarView.setVisibility(View.GONE);
            }
        }
        // The offset is stored and sent to the bridge for every item, whatever its appid;
        // webHelper is set in onDetailLoaded before this listener is installed.
        scrollY = t;
        webHelper.setScrollY(scrollY);
    }

    public void loadComments() {
        // Does nothing until the bottom view accepts the article.
        if (bottomView.isArticleValid() == false) {
            return;
        }
        String contentid = newItem.getContentid() + "";
        // Requests page 1 with 15 comments for the current topic and content id.
        CommentHelper.loadTopicComments(activity, false, bottomView.getTopicId(), contentid, 1, 15, newItem.getAppid(), new CommentHelper.TopicLoadCallback() {
            @Override
            public void onTopicLoaded(boolean success, TopicLoadResp data) {
                // The count is updated only when commenting is allowed and a response came back;
                // failures leave it unchanged.
                if (!ActivityUtils.isCanComment(DetailNewsItemFourActivity.this.activity) || data == null) {
                    return;
                }
                bottomView.setCommentNums(data.cmt_sum);
            }

            @Override
            public void onTopicLoadFailed(String errorMessage) {
            }
        });
    }
}
