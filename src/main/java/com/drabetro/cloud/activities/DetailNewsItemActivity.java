/*
 * Shows one news article inside a scroll view, with an optional video pendant, ad and
 * recommendation list stacked below it, and lets the reader move to other articles, comment and
 * hear the text read aloud. initData takes the article from the list held in NewsCache, or from
 * the intent extra, and afterViewInit calls loadNewsItem. That request's success path,
 * onDetailLoaded, builds a fresh ArticleWebView and then chains requestAd, requestRecommend and
 * onContentReady, which appends the extra views in a fixed order. The flags pageLoaded and
 * isLoading, together with position and newItem, are shared by the web clients, the bottom bar
 * callbacks and the navigation methods. For reading aloud, a page link starts voice reading; the
 * page script hands the text back through the "MediaClient" bridge to VoiceReadService, and
 * EventBus IntPair events switch the page's reading state.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.adapter.NewsListAdapter;
import app.comment.NewsUrlHandler;
import app.comment.CommentHelper;
import app.comment.NewsDataLoader;
import app.comment.NewsCache;
import app.track.PageTrackManager;
import app.share.ArticleJsBridge;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.VideoPendantView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.BaseWebChromeClient;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.widget.CustomScrollView;
import com.drabetro.common.IntPair;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollChangeListener so that each scroll offset of the outer scroll view reaches
 * the article's JS bridge.
 */
public class DetailNewsItemActivity extends BaseActivity implements CustomScrollView.OnScrollChangeListener {
    /**
     * Web client for the article page. It hides the loading view when the page finishes and takes
     * over every link the page opens.
     */
    public class ArticleWebViewClient extends BaseWebViewClient {
        public ArticleWebViewClient(Context context, ArticleJsBridge helper, ProgressBar progressBar) {
            super(context, helper, progressBar);
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            loadingView.hideLoading();
            // The same setup also runs in ProgressWebChromeClient once progress reaches 100, so
            // the page is prepared by whichever callback fires.
            NewsUrlHandler.setupArticleWebView(DetailNewsItemActivity.this.activity, newItem, webView, bottomView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            // Read-aloud control links are consumed here. Every other URL goes to handleLinkClick,
            // and because true is returned in both cases, the WebView itself never navigates away
            // from the article.
            if (handleReadContentUrl(url)) {
                return true;
            }
            handleLinkClick(url);
            return true;
        }
    }

    /**
     * Chrome client that treats 100% progress as the signal that the article has loaded.
     */
    public class ProgressWebChromeClient extends BaseWebChromeClient {
        public ProgressWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView cmsWebView) {
            super(activity, progressBar, cmsWebView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can reach 100 more than once per load. The pageLoaded flag lets the block
            // below run only once, until resetViews clears it for the next article.
            if (newProgress < 100 || pageLoaded) {
                return;
            }
            pageLoaded = true;
            updateLoadingVisibility();
            NewsUrlHandler.setupArticleWebView(DetailNewsItemActivity.this.activity, newItem, view, bottomView);
            // Order matters here: checkVoiceReadOnLoad may send the page its reading state before
            // the play view resumes.
            checkVoiceReadOnLoad();
            voiceReadPlayView.resumeIfPlaying();
        }
    }

    /**
     * scrollY holds the latest offset. savedScrollY holds the offset from before the video went
     * full screen, so onExit can scroll back to it.
     */
    private int scrollY, savedScrollY;

    private NewsDetailTopBar bottomAdapter;
    private OldNewsDetailBottomView bottomView;
    private OpenCmsClient openCmsClient;
    /**
     * True while a detail request is pending. It is set in resetViews and cleared on success or
     * failure, and retry, next and previous all do nothing while it is set.
     */
    private boolean isLoading;

    private ArticleJsBridge audioDescribeHelper;
    private ArticleWebView webView;
    private View taskbarView;
    private ImageView backImage, shareImage;
    private RelativeLayout toolbarView;
    private View topLayout;
    private LoadingView loadingView;
    private CustomScrollView scrollView;
    private LinearLayout contentLayout;
    private View adView;
    private View recommendView;
    private View recommendDivider;
    private ListViewForScrollView recommendListView;

    private RecommendNewsItemEntity recommendEntity;
    private NewsListAdapter recommendAdapter;
    private VoiceReadPlayView voiceReadPlayView;
    private VideoPendantView videoPendantView;

    private NewItem newItem;
    private NewsItemEntity itemEntity;
    private NewsDetailEntity newsDetail;
    private long startTime;

    private int position;
    /**
     * Layout mode. It comes from TemplateManager and is forced to 3 by the "-10086" error. Mode 4
     * gives a full-screen page with a content URL and no ad or recommendation chain, and modes 1,
     * 3 and 4 load comments.
     */
    private int navType = 2;

    private int rootMenuId;
    private List<String> urls = new ArrayList<>();
    /**
     * Whether the voice service has been started for this article. It decides whether a toggle
     * posts play/pause or first fetches the page text.
     */
    private boolean voicePlaying = false;

    private boolean pageLoaded = false;

    /**
     * Breadcrumb of where the article was opened from. Opening a recommendation extends it with
     * "/" and a title.
     */
    private String pageSource;

    /**
     * Opens a tapped recommendation as a one-item list at position 0, so that next and previous on
     * the new page have nothing to move to, then finishes this page. The breadcrumb here appends
     * the current article's title.
     */
    private AdapterView.OnItemClickListener recommendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppUtil.isNetworkAvailable(activity)) {
                NewItem newItem = recommendEntity.getList().get(position);
                newItem.setRootMenuId(rootMenuId);
                NewsItemEntity listEntity = new NewsItemEntity();
                List<NewItem> list = new ArrayList<>();
                list.add(newItem);
                listEntity.setPosition(0);
                listEntity.setLists(list);
                NewsCache.getInstance().setNewsItemEntity(listEntity);
                newItem.setPageSource(pageSource + "/" + newsDetail.getTitle());
                ActivityUtils.startNewsDetailActivity(activity, new Intent(), new Bundle(), newItem, true);
                finish();
            } else {
                ToastUtils.show(activity, getResources().getString(R.string.nonet));
            }
        }
    };

    /**
     * Used to post the scroll back to the top, so it runs after the views that onContentReady just
     * appended have been laid out.
     */
    private final Handler handler = new Handler();
    Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.smoothScrollTo(0, 0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list screen leaves its list and current index in NewsCache, which lets next and
        // previous walk the same list.
        itemEntity = NewsCache.getInstance().getNewsItemEntity();
        // Without a cached list, the intent's "newItem" extra is wrapped as a one-item list at
        // index 0, so the code below works the same in both cases.
        if (itemEntity == null) {
            position = 0;
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");

            itemEntity = new NewsItemEntity();
            itemEntity.setLists(new ArrayList<NewItem>());
            itemEntity.getLists().add(newItem);
            itemEntity.setPosition(position);
        }
        position = itemEntity.getPosition();
        newItem = itemEntity.getLists().get(position);
        // finishActi does not return, so initData (and afterViewInit) return when the item is null.
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        rootMenuId = newItem.getRootMenuId();
        // navType must be set here, before initView and afterViewInit read it to build the bottom
        // bar and layout.
        navType = TemplateManager.getNavType(this);
        if (itemEntity != null && itemEntity.getError() != null) {
            if (itemEntity.getError().equals("-10086")) {
                navType = 3;
            }
        }

        pageSource = newItem.getPageSource();
        // In mode 4, except for appid 4, the status bar is made transparent and the window goes
        // full screen. onScroll toggles this back and forth later.
        if (navType == 4 && newItem.getAppid() != 4) {
            ActivityUtils.setStatusBarTransparent(activity);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Clears the voice and load state at the start of the page.
        voicePlaying = false;
        pageLoaded = false;
    }

    @Override
    protected void initView() {
        taskbarView = findView(R.id.top_taskbar);
        toolbarView = (RelativeLayout) findView(R.id.top_toolbar);
        backImage = (ImageView) findView(R.id.head_back_iv);
        shareImage = (ImageView) findView(R.id.head_share_iv);
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        topLayout = findView(R.id.newsdetail_top_layout);
        //底部
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // Built with navType and newItem, so it depends on initData having set both.
        bottomAdapter = new NewsDetailTopBar(this, this, navType, newItem);

        //内容
        contentLayout = (LinearLayout) findView(R.id.newsdetail_content);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry reloads the item at the current position, but only when no request is
                // already running.
                if (itemEntity != null && !isLoading) {
                    newItem = itemEntity.getLists().get(position);
                    loadNewsItem(newItem, false);
                }
            }
        });
        scrollView = (CustomScrollView) findView(R.id.scroll);
        scrollView.setOnScrollChangeListener(this);

        // Mode 4 hides the top layout. On KitKat and above, the taskbar view is resized to the
        // status bar height so content starts below the transparent bar; on older versions it is
        // hidden.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int width = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams taskbarParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
                taskbarView.setLayoutParams(taskbarParams);
            } else {
                taskbarView.setVisibility(View.GONE);
            }
        }
        voiceReadPlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
    }

    @Override
    protected void afterViewInit() {
        // newItem is null only when initData has already started finishing the page, so nothing is
        // loaded.
        if (newItem == null) {
            return;
        }
        bottomView.setModeAndItem(navType, newItem);
        bindBottomListener();
        // Registers onVoiceReadStateChanged by name for IntPair events. onDestroy unregisters it.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
        if (itemEntity != null) {
            loadNewsItem(newItem, false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 stores the returned draft (an empty string if no data came back) and then
        // falls through into 501, so both results refresh comments in modes 1, 3 and 4.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                case 501:
                    if (navType == 1 || navType == 3 || navType == 4) {
                        showComments();
                    }
                    break;
            }
        }

        // Forwarded for every request and result code, including cancelled ones, so the web view
        // can handle its own requests.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Back buttons go through finishIfConfirmed, which lets the bottom view veto. The close
        // button finishes at once.
        switch (v.getId()) {
            case R.id.head_back_iv:
                finishIfConfirmed(1);
                break;

            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;

            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.three_newsdetail_top_back:
                finishIfConfirmed(1);
                break;
            case R.id.newsdetail_top_back:
                finishIfConfirmed(1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openComments();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: the web view, the event subscription, the video and pending
        // requests. Read time is reported only if a detail loaded, measured from startTime set in
        // onDetailLoaded.
        super.onDestroy();
        releaseWebView();
        EventBus.getDefault().unregister(this);

        if (videoPendantView != null) {
            videoPendantView.release();
        }

        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
        if (newsDetail != null) {
            PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), newsDetail.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full-screen video. Otherwise it finishes through the bottom view's
        // check; back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPendantView != null && videoPendantView.isFullScreen()) {
                videoPendantView.toggleFullScreen();
                return true;
            }
            finishIfConfirmed(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPendantView != null) {
            videoPendantView.pause();
        }

        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebViewSafely();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Applies only to appid 1 or 5 in mode 4. A positive distanceY (finger moving up the
        // screen) shows the toolbar and system bars; zero or negative hides them again and returns
        // to full screen.
        if (newItem != null && (newItem.getAppid() == 1 || newItem.getAppid() == 5)) {
            if (distanceY > 0 && navType == 4) {
                toolbarView.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                taskbarView.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                toolbarView.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                taskbarView.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * event.first 1 tells the page script that reading is running, and 2 or 3 tell it that reading
     * stopped; other values are ignored. checkVoiceReadOnLoad sends (1, 102) itself to restore the
     * state after a reload.
     */
    public void onVoiceReadStateChanged(IntPair event) {
        switch (event.first) {
            case 1:
                if (webView != null) {
                    webView.loadUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                if (webView != null) {
                    webView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    private void releaseWebView() {
        destroyWebView();
    }

    private void pauseVideoPendant() {
        if (videoPendantView != null) {
            videoPendantView.pause();
        }
    }

    /**
     * Moves one step back in the cached list. It posts the new index, saves it in NewsCache and
     * starts a new detail page, whose initData reads that cache, then finishes this one. At index
     * 0 it only shows a toast.
     */
    private void playPrevious() {
        if (itemEntity != null && !isLoading) {
            if (position != 0) {
                position--;
                EventBus.getDefault().post(new PositionChangeEvent(position));
                newItem = itemEntity.getLists().get(position);
                itemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(itemEntity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Always ends in onContentReady, whether the request succeeds or fails. The recommendation
     * view is built only for a non-empty list.
     */
    private void requestRecommend() {
        CTMediaCloudRequest.getInstance().requestRecommendNews(newItem.getContentid(), newItem.getAppid(), RecommendNewsItemEntity.class, new CmsSubscriber<RecommendNewsItemEntity>(this) {
            @Override
            public void onSuccess(RecommendNewsItemEntity data) {
                if (data != null && data.getList() != null && data.getList().size() != 0) {
                    recommendEntity = data;
                    setupRecommendView(recommendEntity);
                }
                onContentReady();
            }

            @Override
            public void onFailure(String error) {
                onContentReady();
            }
        });
    }

    /**
     * Nulling the field makes later null checks in onPause, onResume and onActivityResult skip the
     * released view.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.clearWebView();
            webView.destroyDrawingCache();
            webView.release();
            webView = null;
        }
    }

    /**
     * First step of the chain after a detail loads: ad, then recommendations, then onContentReady.
     * A failed ad request still moves on to recommendations.
     */
    private void requestAd() {
        CTMediaCloudRequest.getInstance().requestADNews(newItem.getContentid(),
                newItem.getAppid(), LocationUtils.getInstance().getAreas(), DetailAdEntity.class, new CmsSubscriber<DetailAdEntity>(this) {
                    @Override
                    public void onSuccess(DetailAdEntity data) {
                        if (data != null) {
                            NewItem newItem = data.getList();
                            setupAdView(newItem);
                        }
                        requestRecommend();
                    }

                    @Override
                    public void onFailure(String error) {
                        requestRecommend();
                    }
                });
    }

    /**
     * The listener is an inner class of the bottom view, so requireNonNull makes a missing bottom
     * view fail here with a NullPointerException. onHidden reloads the item at the current
     * position.
     */
    private void bindBottomListener() {
        OldNewsDetailBottomView.NewsDetailBottomListener bottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomListener() {
            @Override
            public void onNextClick() {
                playNext();
            }

            @Override
            public void onHidden() {
                if (itemEntity != null) {
                    newItem = itemEntity.getLists().get(position);
                    loadNewsItem(newItem, false);
                }
            }

            @Override
            public void onPreviousClick() {
                playPrevious();
            }

            @Override
            public void onCommentsLoaded() {
                showComments();
            }

            @Override
            public void onZanClick() {
                // Marks the like button as selected before the bottom view's own handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }
        };

        bottomView.setNewsDetailBottomViewListener(bottomViewListener);
    }


    /**
     * The video, ad and recommendation views stay hidden until the page reaches 100% progress. It
     * is called from both onContentReady and the chrome client, so whichever runs last shows them.
     */
    private void updateLoadingVisibility() {
        if (videoPendantView != null) {
            videoPendantView.setVisibility(pageLoaded ? View.VISIBLE : View.GONE);
        }
        if (adView != null) {
            adView.setVisibility(pageLoaded ? View.VISIBLE : View.GONE);
        }
        if (recommendView != null) {
            recommendView.setVisibility(!pageLoaded ? View.GONE : View.VISIBLE);
        }
        if (pageLoaded) {
            loadingView.hideLoading();
        }
    }

    private void checkVoiceReadOnLoad() {

        // Uses equals against the item the voice service is reading. A match marks voice as
        // started, and if the service is still reading, the page is told to show the reading
        // state.
        if (newItem.equals(VoiceReadService.currentItem)) {
            voicePlaying = true;
            if (VoiceReadService.isReading) {
                onVoiceReadStateChanged(new IntPair(1, 102));
            }
        }
    }

    /**
     * Maps the scheme actions the URL handler reports: 1 share, 2 praise, 3 collect, 4 comments.
     * Actions 5 and 6 load the linked item in place on this page, with type 4 or 5.
     */
    private void handleLinkClick(String url) {
        NewsUrlHandler.handleSchemeUrl(activity, newItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int action, String link) {
                switch (action) {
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
                        loadNewsItem(new NewItem(link, 4), true);
                        break;
                    case 6:
                        loadNewsItem(new NewItem(link, 5), true);
                        break;
                }
            }
        });
    }

    private boolean handleReadContentUrl(String url) {
        if (!url.startsWith("cloudjs://readContentController")) {
            return false;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] array = url.split("params=");
        if (array.length == 2) {
            try {
                JSONObject obj = new JSONObject(array[1]);
                int action = obj.getInt("op");
                if (action == 0) {
                    startVoiceRead();
                } else {
                    toggleVoiceRead();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The activity result is RESULT_OK whatever resultCode is; resultCode only goes to finishActi.
     */
    private void finishWithResult(int resultCode) {
        setResult(Activity.RESULT_OK, new Intent());
        finishActi(this, resultCode);
    }

    private void finishIfConfirmed(int resultCode) {
        // Finishes only when the bottom view's back handling returns true.
        if (bottomView.handleBackPressed()) {
            finishWithResult(resultCode);
        }
    }

    /**
     * Each view is removed before being added, so it ends up at the end of contentLayout without
     * being added twice. The result is the web view at index 0, then video, ad, divider and
     * recommendations. The scroll to the top is posted so it runs after this layout change.
     */
    private void onContentReady() {
        if (contentLayout != null) {
            if (videoPendantView != null) {
                contentLayout.removeView(videoPendantView);
                contentLayout.addView(videoPendantView);
            }
            if (adView != null) {
                contentLayout.removeView(adView);
                contentLayout.addView(adView);
            }
            if (recommendView != null && recommendDivider != null) {
                contentLayout.removeView(recommendDivider);
                contentLayout.removeView(recommendView);
                contentLayout.addView(recommendDivider);
                contentLayout.addView(recommendView);
            }
        }
        updateLoadingVisibility();
        handler.post(scrollToTopRunnable);
    }

    private void requestWebContent() {
        // Runs page script that passes the innerHTML of the "content_size" element back through
        // the "MediaClient" bridge into getContent, which starts the voice service.
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    /**
     * Sends the text and the current item to VoiceReadService. voicePlaying makes later toggles
     * post play/pause instead of fetching the text again.
     */
    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startVoiceService(this, intent);
        voicePlaying = true;
    }

    /**
     * Moves one step forward in the cached list, in the same way as playPrevious. With 3 items at
     * position 2, the check 2 < 2 fails and only the toast shows.
     */
    private void playNext() {
        if (itemEntity != null && !isLoading) {
            if (position < itemEntity.getLists().size() - 1) {
                position++;
                EventBus.getDefault().post(new PositionChangeEvent(position));
                newItem = itemEntity.getLists().get(position);
                itemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(itemEntity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }


    /**
     * Clears the loading flag so the failed view's retry can reload.
     */
    public void onLoadFailed(String error) {
        isLoading = false;
        loadingView.showLoadFailed();
    }

    /**
     * With ChangYan comments on, it always loads. Otherwise it needs system comments on and a
     * loaded detail with comments enabled. It requests page 1 with 15 per page; the top bar gets
     * the total, and modes 3 and 4 also set it on the bottom bar. Failures are ignored.
     */
    public void showComments() {
        if (bottomView.isArticleValid()) {
            if (!ActivityUtils.isOpenChangYan(activity)) {
                if (!ActivityUtils.isOpenSysComment(activity)) {
                    return;
                } else if (newsDetail == null || !newsDetail.isComment_on()) {
                    return;
                }
            }

            String contentId = "" + newItem.getContentid();
            CommentHelper.loadTopicComments(activity, false, bottomView.getTopicId(), contentId, 1, 15, newItem.getAppid(), new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean isLoadMore, TopicLoadResp resp) {
                    if (ActivityUtils.isCanComment(DetailNewsItemActivity.this.activity) && resp != null) {
                        bottomAdapter.setCommentCount(resp.cmt_sum);
                        if (navType == 3 || navType == 4) {
                            bottomView.setCommentNums(resp.cmt_sum);
                        }
                    }
                }

                @Override
                public void onTopicLoadFailed(String error) {

                }
            });
        }
    }

    /**
     * Any playing video is paused before the page text is requested for reading.
     */
    public void startVoiceRead() {
        pauseVideoPendant();
        requestWebContent();
    }

    /**
     * Once the service has started, toggling only posts a play/pause action. Before that, it
     * fetches the page text, which starts the service.
     */
    public void toggleVoiceRead() {
        pauseVideoPendant();
        if (voicePlaying) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
        } else {
            requestWebContent();
        }
    }

    /**
     * Destroys the current web view and empties contentLayout, which also detaches the video, ad
     * and recommendation views. The next load then starts from a blank page with the loading view
     * showing.
     */
    private void resetViews(boolean loading) {
        releaseWebView();
        contentLayout.removeAllViews();
        isLoading = true;
        pageLoaded = false;
        loadingView.showLoading();
    }

    /**
     * Builds the inline video view with 10dp margins. It is not attached here; onContentReady adds
     * it to contentLayout after the ad chain.
     */
    private void addVideoPendant(NewsDetailEntity detail) {
        videoPendantView = new VideoPendantView(this);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        paramsLayout.setMargins(margin, margin, margin, margin);
        videoPendantView.setLayoutParams(paramsLayout);
        // onStart hides the rest of the page and sizes the pendant to the screen's height by
        // width, a swapped landscape size. onExit shows everything again and restores the inline
        // size and margins.
        videoPendantView.setLandViewCallback(new VideoPendantView.FullWindowCallback() {
            @Override
            public void onExit() {

                voiceReadPlayView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.VISIBLE);
                }
                if (recommendDivider != null) {
                    recommendDivider.setVisibility(View.VISIBLE);
                }

                LinearLayout.LayoutParams pendantParams = (LinearLayout.LayoutParams) videoPendantView.getLayoutParams();

                int commonMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                pendantParams.setMargins(commonMargin, commonMargin, commonMargin, commonMargin);
                pendantParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                pendantParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoPendantView.setLayoutParams(pendantParams);
                // Posted so the scroll back to the saved offset runs after the pendant has been
                // laid out at its inline size again.
                videoPendantView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, savedScrollY);
                    }
                });
            }

            @Override
            public void onStart() {
                // The scroll offset is saved before hiding the content, so onExit can scroll
                // back to it once the pendant is laid out again.
                savedScrollY = scrollView.getScrollY();
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.GONE);
                }

                if (recommendDivider != null) {
                    recommendDivider.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams pendantParams = (LinearLayout.LayoutParams) videoPendantView.getLayoutParams();
                pendantParams.setMargins(0, 0, 0, 0);
                pendantParams.width = ScreenUtils.getScreenHeight(activity);
                pendantParams.height = ScreenUtils.getScreenWidth(activity);
                videoPendantView.setLayoutParams(pendantParams);
                voiceReadPlayView.setVisibility(View.GONE);

            }
        });
        videoPendantView.bindVideo(detail.getVideotitle(), detail.getVideourl(), detail.getVideothumb());
        videoPendantView.setContentInfo(String.valueOf(detail.getContentid()), detail.getTitle(), detail.getShare_url());
    }

    /**
     * Resets the topic id and the page, then starts the detail request. The client is kept so
     * onDestroy can cancel it.
     */
    private void loadNewsItem(NewItem newItem, boolean loading) {
        if (newItem == null) {
            return;
        }
        newItem.setRootMenuId(rootMenuId);
        bottomView.setTopicId(0);
        resetViews(loading);
        this.openCmsClient = NewsDataLoader.getInstance().loadNewsDetail(this, newItem, new NewsDataLoader.ItemActionListener<NewsDetailEntity>() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                onDetailLoaded(entity);
            }

            @Override
            public void onFailure(String error) {
                onLoadFailed(error);
            }
        });
    }

    /**
     * A new web view is built for each load, because resetViews destroyed the previous one.
     * startTime is used for the read time reported in onDestroy. A null detail shows the no-data
     * view.
     */
    public void onDetailLoaded(NewsDetailEntity detail) {
        isLoading = false;
        if (detail != null) {
            startTime = System.currentTimeMillis();
            urls.clear();
            newsDetail = detail;
            newItem.setContentid(String.valueOf(detail.getContentid()));
            if (!StringUtils.isEmpty(newsDetail.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }

            scrollView.setVisibility(View.VISIBLE);

            webView = new ArticleWebView(this);
            RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(lpWebView);
            audioDescribeHelper = new ArticleJsBridge(this, webView);
            audioDescribeHelper.setNewItem(newItem);

            ArticleWebViewClient webViewClient = new ArticleWebViewClient(activity, audioDescribeHelper, null);
            webView.setWebViewClient(webViewClient);
            ProgressWebChromeClient chromeClient = new ProgressWebChromeClient(activity, null, webView);
            chromeClient.setScrollView(scrollView);
            webView.setWebChromeClient(chromeClient);
            webView.setOnTouchListener(this);

            // Exposes this activity to page script as "MediaClient". Only getContent and isClient
            // carry the annotation that makes them callable.
            webView.addJavascriptInterface(this, "MediaClient");
            scrollView.setOnTouchListener(this);

            voiceReadPlayView.bind(newItem, webView);

            // Mode 4 with a non-empty content URL loads that URL. Otherwise the HTML content is
            // rendered with the resource URL. In both cases the web view goes in at index 0, above
            // the views appended later.
            if (navType == 4 && newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
                webView.loadUrl(newsDetail.getContent_url());
                contentLayout.addView(webView, 0);
                bottomView.attach(webView, newsDetail, findViewById(R.id.newdetail_main));
            } else {
                webView.loadContent(detail.getResource_url(), newsDetail.getContent());
                contentLayout.addView(webView, 0);
                bottomView.attach(webView, newsDetail, findViewById(R.id.newdetail_main));
            }

            if (navType == 1 || navType == 3 || navType == 4) {
                bottomView.loadComments(false);
            }

            // The video pendant is built only below mode 4, and only when the detail has a video
            // URL.
            if (navType < 4 && !StringUtils.isEmpty(detail.getVideourl())) {
                addVideoPendant(detail);
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
            // Mode 4 skips the ad and recommendation chain, so onContentReady is not called from
            // it and the progress callback alone updates visibility.
            if (navType != 4) {
                requestAd();
            }
        } else {
            loadingView.showNoData();
        }
    }

    /**
     * Opens an item as a one-item list with an extended breadcrumb. Unlike the recommendation list
     * click, this page stays open.
     */
    private void openRecommendItem(NewItem newItem) {
        if (AppUtil.isNetworkAvailable(this)) {
            NewsItemEntity listEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<>();
            list.add(newItem);
            listEntity.setPosition(0);
            listEntity.setLists(list);
            newItem.setRootMenuId(rootMenuId);
            NewsCache.getInstance().setNewsItemEntity(listEntity);
            newItem.setPageSource(pageSource + "/" + newItem.getTitle());
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    /**
     * Builds the ad row from the item; tapping it opens the item like a recommendation.
     * onContentReady attaches it.
     */
    private void setupAdView(final NewItem item) {
        if (item == null) {
            return;
        }
        adView = NewsItemUtils.getNewsItemView(activity, item, 0, new View(activity), null, null);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendItem(item);
            }
        });
        adView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Inflates the recommendation block without a parent and creates a 5dp divider. Both are
     * attached later by onContentReady.
     */
    private void setupRecommendView(RecommendNewsItemEntity entity) {
        recommendView = LayoutInflater.from(activity).inflate(R.layout.recommendnews_layout, null);
        View topLine = recommendView.findViewById(R.id.line_theme);
        topLine.setBackgroundColor(ActivityUtils.getThemeColor(activity));

        recommendListView = (ListViewForScrollView) recommendView.findViewById(R.id.listview_recommendnews);
        recommendAdapter = new NewsListAdapter(activity, entity.getList(), recommendListView);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setBackgroundColor(Color.WHITE);
        recommendListView.setSelector(new BitmapDrawable());
        recommendListView.setOnItemClickListener(recommendItemClickListener);
        recommendDivider = new View(activity);
        recommendDivider.setBackgroundColor(activity.getResources().getColor(R.color.color_e8e8e8));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        recommendDivider.setLayoutParams(lp);
    }


    /**
     * Keeps the latest offset and passes it to the article's JS bridge.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        this.scrollY = y;
        audioDescribeHelper.setScrollY(y);
    }

    /**
     * Lets page script detect that it is running inside the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * This is called from page script through the "MediaClient" bridge. It strips tags, then
     * entities, then all whitespace, so "<p>a &amp; b</p>" becomes "ab".
     */
    @JavascriptInterface
    public void getContent(String content) {
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        // The cleaned text goes to the voice service along with newItem, and checkVoiceReadOnLoad
        // later compares against that item.
        startVoiceService(content);
    }

}
