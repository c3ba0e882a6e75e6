/*
 * Shows one official-account article: on start it fetches the article and its account by content
 * id, fills the header views, builds the share data and adds an in-app web view that renders the
 * article body. On a successful fetch the loading view is hidden when the web page finishes
 * loading, not when the data arrives; a failed fetch offers a retry that re-runs the same request.
 * Subscribe state is shared between the attention button and the top bar, and both click paths go
 * through one toggle that sends a subscribe or unsubscribe request, with a flag blocking
 * overlapping calls. Scrolling the body reveals the top bar's centre once the account header
 * leaves view, a long horizontal fling closes the screen, and destroying the activity cancels the
 * article and subscription requests.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.NewsShareDialogs;
import app.comment.NewsUrlHandler;
import app.share.ArticleJsBridge;
import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewPageListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.text.DecimalFormat;

/**
 * Registers itself as the top bar's subscribe listener and the scroll view's scroll-change
 * listener in initView; view clicks and web view touches also reach this activity, because it is
 * passed as their listener.
 */
public class PlatformNewsDetailActivity extends BaseActivity implements PublicPlatformNewsDetailTopView.OnSubscribeClickListener, ViewTreeObserver.OnScrollChangedListener
{
    private String contentId;
    private PublicPlatformNewsDetailTopView topView;
    private WebHorizontalScrollView scrollView;
    private TextView titleView;
    private TextView platformNameView;
    private RelativeLayout platformLayout;
    private ImageView avatarView;
    private TextView dateView;
    private TextView attentionView;
    private TextView descView;
    private PlatformDetailEntity platformDetail;
    private PlatformNewsDetailEntity newsDetail;
    private ArticleWebView webView;
    private String pageSource;
    private LinearLayout shareLayout;
    private float screenHeight;
    private String memberId;
    private NewsDetailEntity shareEntity;
    private LoadingView loadingView;
    /**
     * Kept so onDestroy can cancel them; the subscribe and unsubscribe fields hold only the most
     * recent call of each kind.
     */
    private OpenCmsClient articleRequest, subscribeRequest, unsubscribeRequest;
    /**
     * Mirrors the shown subscribe state and decides, in the attention button's click path, whether
     * a tap unsubscribes or subscribes.
     */
    private boolean subscribed;
    /**
     * True while a subscribe or unsubscribe call is in flight; both callbacks of each call reset
     * it.
     */
    private boolean requesting;
    private TextView originView;
    private ArticleJsBridge tracker;


    @Override
    protected void afterViewInit()
    {
        // Runs after the views exist because loadArticle reads the loading view's state.
        loadArticle();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_platform_news_detail;
    }


    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // The content id selects the article fetched in loadArticle; pageSource is only used to
        // build the statistics page source in setupWebView.
        contentId = getIntent().getStringExtra("contentid");
        pageSource = getIntent().getStringExtra("pageSource");
        // Cached for onFling, which ignores flings whose last point is at or below this raw screen
        // y.
        screenHeight = ScreenUtils.getScreenHeight(this);
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView()
    {
        topView = findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = findView(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        titleView = findView(R.id.news_title);
        platformNameView = findView(R.id.platform_name);
        platformLayout = findView(R.id.rl_platform);
        platformLayout.setOnClickListener(this);
        avatarView = findView(R.id.platform_img);
        dateView = findView(R.id.news_date);
        attentionView = findView(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        descView = findView(R.id.tv_desc);
        // The web view is created in code rather than found in the layout; it is attached to the
        // detail container only after the article arrives.
        webView = new ArticleWebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        webView.setOnTouchListener(this);
        shareLayout = findView(R.id.ll_share);
        loadingView = findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadArticle();
            }
        });
        originView = findView(R.id.news_origin);
        initShareButtons();
    }

    /**
     * Exposed to page scripts under the name MediaClient, registered in bindNewsEntity, so a page
     * calling isClient() always gets true.
     */
    @JavascriptInterface
    public boolean isClient()
    {
        return true;
    }

    private void initShareButtons()
    {
        // The whole share bar is hidden when ShareSDK has none of the four platforms; otherwise
        // each button below is shown only if its own platform is registered, so with only Wechat
        // present just the WeChat button is visible.
        if (ShareSDK.getPlatform(SinaWeibo.NAME) == null
                && ShareSDK.getPlatform(QQ.NAME) == null
                && ShareSDK.getPlatform(Wechat.NAME) == null
                && ShareSDK.getPlatform(WechatMoments.NAME) == null) {
            shareLayout.setVisibility(View.GONE);
            return;
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
        View view = findViewById(R.id.weibo_share);
        view.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.qq_share);
        view.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.wechat_share);
        view.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.wechat_moments_share);
        view.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int moveX = (int) (e2.getX() - e1.getX());
        int moveY = (int) (e2.getY() - e1.getY());
        // A fling counts only when horizontal speed beats vertical speed and the last touch point
        // lies above screenHeight in raw coordinates.
        boolean fling = Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight;
        // The horizontal distance must exceed the vertical one by more than 200 pixels, in either
        // direction: moving 300 left and 50 down gives 250 and closes the screen, while 180 across
        // and 0 down does not.
        if (fling && (Math.abs(moveX) - Math.abs(moveY)) > 200) {
            finishActi(this, 1);
            AnimationUtil.setActivityAnimation(this, 1);
        }
        return false;
    }

    @Override
    public void onSubscribeClick(boolean subscribed) {
        // The top bar reports its current state, so true leads to an unsubscribe request.
        toggleSubscribe(subscribed);
    }

    private void toggleSubscribe(boolean subscribed) {
        if (subscribed) {
            unsubscribe();
        } else {
            subscribe();
        }
    }

    private void loadArticle()
    {
        // Ignores a call while a load is already showing, which covers repeated retry taps.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        articleRequest = CTMediaCloudRequest.getInstance().requestOAArticleDetail(memberId, contentId, PlatformNewsEntity.class, new CmsSubscriber<PlatformNewsEntity>(this) {
            @Override
            public void onSuccess(final PlatformNewsEntity data)
            {
                // A null body shows the no-data state; otherwise the loading state is left for
                // onPageFinished to clear.
                if (data != null) {
                    bindNewsEntity(data);
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                loadingView.showLoadFailed();
            }
        });

    }

    private void bindNewsEntity(PlatformNewsEntity entity)
    {
        PlatformNewsDetailEntity detail = entity.getContent();
        PlatformDetailEntity platformEntity = entity.getAccount();
        // Both fields must be set before prepareShareEntity, which reads them.
        this.platformDetail = platformEntity;
        this.newsDetail = detail;
        prepareShareEntity();
        platformNameView.setText(platformEntity.getAccountName());
        String accountDateStr = detail.getCreatedStr();
        // With pv 12345 the count formats to 1.2w, so the label is the created text and a space,
        // one more space, then the watch string with its own leading and trailing space; with pv 0
        // only the created text and one space remain, or nothing if that text is empty.
        String watchStr = detail.getPv() == 0 ? "" : " " + getResources().getString(R.string.watch) + formatViewCount(detail.getPv()) + " ";
        String dateStr = TextUtils.isEmpty(accountDateStr) ? "" : accountDateStr + " ";
        dateStr = detail.getPv() > 0 ? dateStr + " " + watchStr : dateStr;
        dateView.setText(dateStr);
        descView.setText(platformEntity.getDesc());
        ImageLoaderUtils.displayImage(platformDetail.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        // An issubscribed value of 1 shows the followed state; any other value shows the follow
        // button.
        if (platformEntity.getIssubscribed() == 1) {
            updateAttentionState(true);
            subscribed = true;
        } else {
            updateAttentionState(false);
        }
        // The origin line is filled for every article but shown only when is_original is 1.
        originView.setText(getString(R.string.news_origin) + "  " + detail.getOriginal_author());
        originView.setVisibility(detail.getIs_original() == 1 ? View.VISIBLE : View.GONE);
        // The tracker must exist before setupWebView, which gives it the statistics item and
        // passes it to the web view client.
        tracker = new ArticleJsBridge(this, webView);
        titleView.setText(detail.getTitle());
        // The body is loaded as content rather than from a URL; the script interface and clients
        // are attached right after, and the view joins the layout last.
        webView.loadContent(null, detail.getContent());
        webView.addJavascriptInterface(this, "MediaClient");
        setupWebView();
        FrameLayout container = (FrameLayout) findViewById(R.id.detail_container);
        container.addView(webView);
    }

    private void setupWebView()
    {
        // web统计参数
        final NewItem item = new NewItem();
        // The page source is the intent's pageSource followed by a slash and the account name when
        // account details are present.
        item.setPageSource(pageSource + (platformDetail == null ? "" : "/" + platformDetail.getAccountName()));
        item.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
        item.setTitle(newsDetail == null ? "" : newsDetail.getTitle());
        // Uses the same fixed app id as the share data built in prepareShareEntity.
        item.setAppid(308);
        tracker.setNewItem(item);

        CmsWebViewClient client = new CmsWebViewClient(this, tracker, null);
        client.setPageListener(new WebViewPageListener() {

            @Override
            public void onPageFinished(CmsWebView view, String url)
            {
                super.onPageFinished(view, url);
                // This is where loading is hidden after a successful fetch, so the loading view
                // stays up until the page body has loaded.
                loadingView.hideLoading();
            }
        });
        webView.setWebViewClient(client);
        ArticleWebChromeClient chrome = new ArticleWebChromeClient();
        chrome.setChromeClientListener(new ChromeClientListener() {

            @Override
            public void onProgressChanged(CmsWebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The article web view setup from NewsUrlHandler runs each time progress reports
                // 100.
                if (newProgress == 100) {
                    NewsUrlHandler.setupArticleWebView(activity, null, webView, null);
                }
            }
        });
        webView.setWebChromeClient(chrome);
    }

    private void subscribe() {
        // Does nothing before the article has loaded, since the account id comes from
        // platformDetail, or while another subscription call is running.
        if (requesting || platformDetail == null) {
            return;
        }
        requesting = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(memberId, platformDetail.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        if (data != null) {
                            // A data value of 1 marks success and switches the UI to subscribed;
                            // any other value only shows the already-followed message and leaves
                            // the state unchanged. A null body changes nothing but still clears
                            // the flag.
                            if (data.getData() == 1) {
                                showToast(R.string.attention_success);
                                updateAttentionState(true);
                            } else {
                                showToast(R.string.attentioned_label);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    private void unsubscribe() {
        if (requesting || platformDetail == null) {
            return;
        }
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(memberId, platformDetail.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        if (data != null) {
                            // Same contract as subscribe: 1 switches the UI to unsubscribed, and
                            // anything else reports failure.
                            if (data.getData() == 1) {
                                showToast(R.string.attention_cancel_success);
                                updateAttentionState(false);
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 123 is forwarded to the web view; results from
        // the account screen, started with code 0, go only to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            if (webView != null) {
                webView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void prepareShareEntity()
    {
        // Runs from bindNewsEntity after both fields are assigned, so platformDetail is read here
        // without a null check; the share summary comes from the account description, not the
        // article.
        if (newsDetail != null) {
            this.shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(newsDetail.getTitle());
            shareEntity.setContentid(newsDetail.getContentId());
            shareEntity.setShare_url(newsDetail.getShareurl());
            shareEntity.setShare_image(newsDetail.getShareimg());
            shareEntity.setSummary(platformDetail.getDesc());
            shareEntity.appId = 308;
            // The top bar gets the account, the share data and the web view in one call.
            topView.bindDataWithWebView(platformDetail, shareEntity, webView);
        }
    }

    // Shows the top bar's center part once the platform header has scrolled out of view
    @Override
    public void onScrollChanged() {
        int platformLayoutPos[] = new int[2];
        platformLayout.getLocationOnScreen(platformLayoutPos);
        int bottom = platformLayoutPos[1] + platformLayout.getHeight();
        int scrollViewPos[] = new int[2];
        scrollView.getLocationOnScreen(scrollViewPos);
        // Both positions are screen coordinates, so with the scroll view's top at y 200, a header
        // whose bottom is at 200 or less has moved under that edge and the centre part appears.
        if (bottom <= scrollViewPos[1]) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps three things in step: the subscribed field that the button click reads, the attention
     * button's look and text, and the top bar's own subscribe state.
     */
    private void updateAttentionState(boolean attentioned) {
        if (attentioned) {
            subscribed = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {
            subscribed = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Share buttons pass a fixed integer per platform to NewsShareDialogs together with
        // shareEntity, which stays null until the article is bound.
        switch (v.getId()) {
            case R.id.weibo_share:
                NewsShareDialogs.shareToPlatform(this, shareEntity, 1);
                break;
            case R.id.qq_share:
                NewsShareDialogs.shareToPlatform(this, shareEntity, 2);
                break;
            case R.id.wechat_share:
                NewsShareDialogs.shareToPlatform(this, shareEntity, 3);
                break;
            case R.id.wechat_moments_share:
                NewsShareDialogs.shareToPlatform(this, shareEntity, 5);
                break;
            case R.id.tv_attention:
                // Uses the field rather than the button text, so the choice follows the last state
                // applied by updateAttentionState.
                toggleSubscribe(subscribed);
                break;
            case R.id.rl_platform:
                // Tapping the header before the article loads does nothing.
                if (platformDetail != null) {
                    intent = new Intent(this, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", platformDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the article request and the latest subscribe and unsubscribe calls, then
        // releases the web view.
        cancelApiRequest(articleRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        webView.reserved();
    }

    // Counts from 10000 up are shown in units of ten thousand with a "w" suffix
    private String formatViewCount(int count)
    {
        if (count < 10000) {
            return count + "";
        }
        // One decimal is kept: 15000 gives 1.5w and 10000 gives 1.0w, while 9999 is returned
        // unchanged above.
        DecimalFormat df = new DecimalFormat("#.0");
        double value = (double) count / 10000;
        return df.format(value) + "w";
    }
}
