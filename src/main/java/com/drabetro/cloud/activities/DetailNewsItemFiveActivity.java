/*
 * Shows one news article in a web view. It takes a NewItem from the intent, fetches its detail
 * through NewsDataLoader, and then loads either the entity's content URL or its HTML with a
 * font-size script added. Links in the page are caught by DetailWebViewClient:
 * readContentController URLs drive read-aloud through EventBus and VoiceReadService, and other
 * URLs go to NewsUrlHandler, whose action codes share, comment, collect, praise or load a
 * sub-article. The page calls back through the "MediaClient" JavaScript interface, and read-state
 * events are passed back to it as reading()/stopReading(). While the voice panel is visible and
 * collapsed, touches and a 200 ms scroll poll in uiHandler switch the panel's playing look.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.comment.NewsDataLoader;
import app.comment.NewsShareDialogs;
import app.comment.NewsUrlHandler;
import app.crypto.ZmyAnalytics;
import app.share.ArticleJsBridge;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.IntPair;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsItemFiveActivity extends BaseActivity implements LoadingView.RetryListener, ArticleWebView.DispatchTouchListener {
    private ArticleWebView webView;
    private NewsDetailEntity detailEntity;
    private AudioVoiceControlView voiceControlView;
    private NewItem newsItem;
    private FiveNewsDetailTopView topView;
    /**
     * Set when a detail finishes loading; onDestroy subtracts it from the current time to report
     * how long the article was read.
     */
    private long loadStartTime;
    private FiveNewsDetailBottomView bottomView;
    private LoadingView loadingView;
    /**
     * Handle of the latest detail request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient openCmsClient;
    // 滚动或拖动 和收起朗读界面
    private boolean touchMoving = false;
    // 设定当前朗读时字是否是白色；
    private boolean isPlaying = false;
    private boolean showVoicePanel = true;
    /**
     * Scroll position captured when the finger lifts; message 102 compares it with the current
     * position to tell when scrolling has stopped.
     */
    private int savedScrollY;

    /**
     * Message 101 switches the panel to its playing look. Message 102 polls the scroll: if scrollY
     * was 340 at finger-up and is still 340 after 200 ms, polling ends and the look is reset; if
     * it is now 520, another check is scheduled.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    setPlaying(true);
                    break;
                case 102:
                    if (savedScrollY == webView.getScrollY()) {
                        // Drops any pending 101 or 102 so a stale message cannot toggle the panel
                        // again after scrolling has settled.
                        removeCallbacksAndMessages(null);
                        setPlaying(false);
                        touchMoving = false;
                    } else {// 继续检测
                        scheduleScrollCheck();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing "newItem" extra finishes the activity at once and skips the window setup
        // below.
        newsItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newsItem == null) {
            finishActi(this, 1);
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.newdetail_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (ArticleWebView) findView(R.id.newsdetail_webview);
        voiceControlView = (AudioVoiceControlView) findView(R.id.audio_voice_control_view);
        voiceControlView.setEnableClick(false);
        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        topView.setNewItem(newsItem);
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.setWebView(webView);
    }

    @Override
    protected void afterViewInit() {
        // Handlers are registered by method name, so renaming onVoiceReadStateChanged or
        // onUpdateUI must be matched in these strings.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        requestDetail();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Exposed to page scripts as MediaClient.isClient() once loadDetail adds the interface; it
     * returns true unconditionally.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * 设置页面点赞、收藏图标样式、绑定回调模式
     */
    public void refreshBottomView() {
        bottomView.syncCollectState();
        bottomView.syncPraiseState();
        bottomView.injectPageScripts();
    }

    /**
     * 发送朗读操作事件
     */
    public void sendPlayAction() {
        // Posts PLAY_PAUSE without checking which item the service is reading; the page's op 0
        // leads here.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
    }

    /**
     * 切换声音播放状态
     */
    public void togglePlayback() {
        // If the service is idle or reading another item, the page is asked for its text, which
        // comes back through getContent and starts the service for this item. Otherwise the same
        // PLAY_PAUSE event is posted.
        NewItem currentItem = VoiceReadService.currentItem;
        if (currentItem == null || !currentItem.equals(newsItem)) {
            requestContentFromPage();
        } else {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
        }
    }

    private void requestContentFromPage() {
        // Depends on the MediaClient interface added in loadDetail and on the page having an
        // element with id content_size.
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    private void scheduleScrollCheck() {
        Message checkMsg = Message.obtain();
        checkMsg.what = 102;
        // Each check runs 200 ms later and may schedule the next one, so polling continues until
        // scrollY stops changing.
        uiHandler.sendMessageDelayed(checkMsg, 200);
    }

    private void dispatchAction(final String url) {
        // NewsUrlHandler reports a type code and value. Types 5 and 6 replace newsItem with a
        // NewItem built from the value and reload, using 4 and 5 respectively as the second
        // argument. Types 12 and 13 report through ZmyAnalytics with the inherited activity field.
        NewsUrlHandler.handleSchemeUrl(this, newsItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int type, String value) {
                switch (type) {
                    case 1:
                        // appId is set to 1 on the shared entity before the share dialog reads it.
                        detailEntity.appId = 1;
                        NewsShareDialogs.showShareDialog(DetailNewsItemFiveActivity.this, detailEntity, bottomView);
                        break;
                    case 2:
                        bottomView.openCommentFloor();
                        break;
                    case 3:
                        bottomView.onCollectClick();
                        break;
                    case 5:
                        // webview 中加载子新闻
                        newsItem = new NewItem(value, 4);
                        requestDetail();
                        break;
                    case 4:
                        bottomView.praise();
                        break;
                    case 6:
                        newsItem = new NewItem(value, 5);
                        requestDetail();
                        break;
                    case 12:
                        ZmyAnalytics.reportBack(activity);
                        break;
                    case 13:
                        ZmyAnalytics.reportExit(activity);
                        break;
                }
            }
        });
    }

    /**
     * 监听文章页面点击，捕获是否点击朗读按钮MediaClient url
     */
    private boolean handleReadContentUrl(String url) {
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                // The JSON arrives percent-encoded, so it is decoded before splitting; if decoding
                // fails, the raw URL is split as it is.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] split = url.split("params=");
            // Exactly two parts are required; a second "params=" in the text gives three parts,
            // and the request is silently ignored.
            if (split.length == 2) {
                try {
                    JSONObject obj = new JSONObject(split[1]);
                    int op = obj.getInt("op");
                    if (op == 0) {
                        sendPlayAction();
                    } else {
                        togglePlayback();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDispatchTouch(MotionEvent event) {
        // Touches change the panel only while it is visible and collapsed. Returning false
        // everywhere leaves the touch for the web view to handle.
        if (voiceControlView.getVisibility() != View.VISIBLE || !voiceControlView.isCollapsed()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture posts 101; touchMoving blocks repeats until the
                // scroll check clears it.
                if (!touchMoving) {// 移动过程中未触发
                    Message msgExp = Message.obtain();
                    msgExp.what = 101;
                    uiHandler.sendMessage(msgExp);
                }
                touchMoving = true;
                break;
            case MotionEvent.ACTION_UP:
                // A fling can keep scrolling after the finger lifts, so the position is polled
                // instead of being reset at once.
                savedScrollY = webView.getScrollY();
                scheduleScrollCheck();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 滑动时切换朗读字色状态
     */
    public void setPlaying(boolean status) {
        // Returns early when the state does not change, so repeated calls during one gesture do
        // not restart the animation.
        if (isPlaying && status || !isPlaying && !status) {
            return;
        }
        isPlaying = status;
        // 切换朗读字体颜色
        voiceControlView.setAudioPlayTextColor(status);
        // 增加滑动后朗读图标左右移动动画
        int horizontalOffset = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        final int bottomMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP);
        // With DIMEN_20DP at 60 px, starting playback animates the right margin from 60 to -60 and
        // the root's left margin from 0 to 120; stopping runs the reverse.
        int start = isPlaying ? horizontalOffset : -horizontalOffset;
        int end = isPlaying ? -horizontalOffset : horizontalOffset;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int rightMargin = (int) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceControlView.getLayoutParams();
                params.setMargins(horizontalOffset, 0, rightMargin, bottomMargin);
                voiceControlView.setLayoutParams(params);
                voiceControlView.setVoiceReadRootMarginLeft(horizontalOffset - rightMargin);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled here. Code 500 applies the "draft" extra (empty when
        // there is no data) and falls through to 501, so it also reloads the comment count and
        // calls getCommont() twice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        String draft = data != null ? data.getStringExtra("draft") : "";
                        bottomView.setDraft(draft);
                    }
                    webView.loadUrl("javascript:getCommont()");
                    // fall through
                case 501:
                    if (bottomView != null) {
                        bottomView.loadCommentCount();
                    }
                    webView.loadUrl("javascript:getCommont()");
                    break;
            }
        }
        // The web view receives every result, whatever its code or outcome.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZmyAnalytics.reportExit(activity);
        // Pending messages must be removed before the web view is nulled, because message 102
        // reads webView.getScrollY().
        uiHandler.removeCallbacksAndMessages(null);
        releaseWebView();
        EventBus.getDefault().unregister(this);
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
        //save browser time
        if (detailEntity != null) {
            PageTrackManager.getInstance().reportReadTime(this, newsItem.getAppid(), detailEntity.getContentid() + "", newsItem.getTitle(),
                    System.currentTimeMillis() - loadStartTime, newsItem.getSiteid(), newsItem.getPageSource(), "", "0");
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.release();
            webView.destroyDrawingCache();
            webView.reserved();
            // Nulling the field lets the later null checks skip work once the page is gone, such
            // as events that arrive before unregister below.
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebViewSafely();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebViewSafely();
        }
    }

    private void restoreVoicePanel() {
        // Runs when the page reaches full progress. If the service is already on this item, the
        // page is put into its reading state and the panel is shown if it is hidden.
        if (newsItem.equals(VoiceReadService.currentItem)) {
            if (VoiceReadService.isReading) {
                // Only pair.first is read by the handler; 1 means reading has started.
                onVoiceReadStateChanged(new IntPair(1, 102));
            }
            if (voiceControlView.getVisibility() != View.VISIBLE) {
                voiceControlView.setVisibility(View.VISIBLE);
                voiceControlView.setType(EBAudioVoiceActionEntity.TYPE_VOICE);
                voiceControlView.bindEntity(new EBAudioVoiceVisiEntity(EBAudioVoiceVisiEntity.UPDATE, newsItem));
                showVoicePanelState();
            }
        }
    }

    @Override
    public void onRetry() {
        requestDetail();
    }

    /**
     * Shows the spinner and keeps the request handle. On failure, the failed view's retry button
     * calls onRetry, which runs this again. On success, the bottom bar is bound to the current
     * newsItem before the page is built.
     */
    private void requestDetail() {
        loadingView.showLoading();
        openCmsClient = NewsDataLoader.getInstance().loadNewsDetail(this, newsItem, new NewsDataLoader.ItemActionListener<NewsDetailEntity>() {
            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFailed();
            }

            @Override
            public void onSuccess(NewsDetailEntity entity) {
                bottomView.bindItem(newsItem);
                loadDetail(entity);
            }
        });
    }

    /**
     * A null result shows the no-data view. Each successful load builds a new bridge and new web
     * view clients, and copies the content id onto newsItem.
     */
    private void loadDetail(NewsDetailEntity result) {
        if (result == null) {
            loadingView.showNoData();
            return;
        }
        loadingView.hideLoading();
        loadStartTime = System.currentTimeMillis();
        detailEntity = result;
        topView.setNewsDetail(detailEntity, webView);
        newsItem.setContentid(String.valueOf(detailEntity.getContentid()));

        if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
        }
        ArticleJsBridge bridge = new ArticleJsBridge(this, webView);
        bridge.setNewItem(newsItem);
        DetailWebViewClient webViewClient = new DetailWebViewClient(this, bridge, null);
        webView.setWebViewClient(webViewClient);
        DetailWebChromeClient detailWebChromeClient = new DetailWebChromeClient(this, null, webView);
        webView.setWebChromeClient(detailWebChromeClient);
        webView.setDispatchTouchListener(this);
        // Exposes this activity to page scripts as MediaClient, which isClient, getContent and
        // requestContentFromPage rely on.
        webView.addJavascriptInterface(this, "MediaClient");
        // A non-empty content URL takes priority; otherwise the HTML content is loaded with the
        // font-size script injected.
        if (detailEntity.getContent_url() != null && detailEntity.getContent_url().length() > 0) {
            webView.loadUrl(detailEntity.getContent_url());
        } else {
            webView.loadContent(result.getResource_url(), injectFontSize(detailEntity.getContent()));
        }
        ActivityUtils.getIntegarl(this, "SYS_READ");
        // A poster is fetched only when the item has a non-zero poster id.
        if (newsItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newsItem.getPoster_id(), false);
        }
        bottomView.setNewsDetail(detailEntity);
    }

    private String injectFontSize(String content) {
        String js = topView.getWebViewFontSizeString();
        // Example: "<body>x</body>" becomes "<body>x<script>JS</script></body>". Every closing
        // body tag gets the script, and content without one is returned unchanged.
        return content.replace("</body>", "<script>" + js
                + "</script></body>");
    }

    private void showVoicePanelState() {
        // The first time the panel is ever shown, it animates with false and stores a flag; after
        // that, each show toggles the controls.
        if (!SharePreferenceHelper.hasDetailNewsVoiceExpanded(this)) {
            voiceControlView.animateControls(false);
            SharePreferenceHelper.setDetailNewsVoiceExpanded(this, true);
        } else {
            voiceControlView.toggleControls();
        }
    }

    /**
     * 接口方法
     */
    @JavascriptInterface
    public void getContent(String data) {
        // Strips tags, then entities such as &nbsp;, then all whitespace: "<p>Hi&nbsp; there</p>"
        // becomes "Hi there", then "Hithere".
        String filterHtml = ActivityUtils.filterHtml(data, "<[^>]*>");
        String filterContent = ActivityUtils.filterHtml(filterHtml, "&[a-z]*;");
        // The cleaned text and the current newsItem go to startVoiceService; this method is called
        // on the web view's JavaScript thread, not the UI thread.
        startVoiceService(ActivityUtils.filterHtml(filterContent, "\\s"));
    }

    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newsItem);
        // The service receives the text under "content" and the item under "newItem".
        VoiceReadService.startVoiceService(this, intent);
    }

    /**
     * 接收阅读状态
     */
    public void onVoiceReadStateChanged(IntPair pair) {
        // Code 1 calls the page's reading(), codes 2 and 3 call stopReading(), and any other code
        // is ignored.
        switch (pair.first) {
            case 1://start
                if (webView != null) {
                    webView.loadUrl("javascript:reading()");
                }
                break;
            case 2://end
            case 3:
                if (webView != null) {
                    webView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    /**
     * 接收ui显示规则
     */
    public void onUpdateUI(EBAudioVoiceVisiEntity entity) {
        // CLEAR uses INVISIBLE, so the panel keeps its layout space; UPDATE shows the panel, binds
        // the entity and applies the expand rule.
        switch (entity.status) {
            case EBAudioVoiceVisiEntity.UPDATE:
                voiceControlView.setVisibility(View.VISIBLE);
                voiceControlView.bindEntity(entity);
                showVoicePanelState();
                break;
            case EBAudioVoiceVisiEntity.CLEAR:
                voiceControlView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public class DetailWebViewClient extends CmsWebViewClient {

        public DetailWebViewClient(Context context, ArticleJsBridge jsBridge, ProgressBar bar) {
            super(context, jsBridge, bar);
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            refreshBottomView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webView, String url) {
            // The super result is discarded, and the method returns true for every URL, so no link
            // navigates the web view itself.
            super.shouldOverrideUrlLoading(webView, url);
            if (handleReadContentUrl(url)) {
                return true;
            }
            dispatchAction(url);
            return true;
        }
    }

    public class DetailWebChromeClient extends ArticleWebChromeClient {
        public DetailWebChromeClient(Activity act, ProgressBar pb, CmsWebView webView) {
            super(act, pb, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress below 100 is ignored; at 100 the bottom bar is refreshed and the voice
            // panel state is restored.
            if (newProgress < 100) {
                return;
            }
            refreshBottomView();
            restoreVoicePanel();
        }
    }
}
