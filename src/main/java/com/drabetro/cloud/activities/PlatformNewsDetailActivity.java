/*
 * Shows one article from a public platform account: it fetches the article and its account, fills
 * in the header, counters and follow button, and renders the article body in an ArticleWebView.
 * Data flows from loadNews through its callback into bindNews, which stores the entities, builds
 * the share data and sets up the web view clients. Liking and following are network calls whose
 * callbacks update the views and shared flags; a like is also saved to the local database, which
 * is queried at start to restore the liked state. Following needs a logged-in user, and a
 * successful login reported over EventBus sends the follow request. A long horizontal fling closes
 * the screen.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import app.db.EntityStore;
import app.db.DbManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformPraise;
import com.drabetro.cloud.helper.ArticleWebHelper;
import com.drabetro.cloud.listener.LoginType;
import app.crypto.ScreenUtils;
import app.crypto.LinkPatterns;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.BaseWebChromeClient;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 平台新闻详情
 */
public class PlatformNewsDetailActivity extends BaseActivity {
    /**
     * Handles for in-flight requests, kept so onDestroy can cancel them when the screen goes away.
     */
    private com.drabetro.ctmediacloud.OpenCmsClient newsRequest;
    private com.drabetro.ctmediacloud.OpenCmsClient attentionRequest;
    private com.drabetro.ctmediacloud.OpenCmsClient cancelAttentionRequest;
    private com.drabetro.ctmediacloud.OpenCmsClient praiseRequest;
    /**
     * Identifier from the starting intent; it is sent with every news and like request and is the
     * key for the local like record.
     */
    private String contentId;
    RelativeLayout bigImageLayout;
    private TextView newsTitleView;
    private TextView platformNameView;
    private TextView sourceView;
    private TextView createdTimeView;
    private TextView readNumView;
    private TextView zanSumView;
    private TextView attentionButton;
    private ImageView readNumIcon;
    private ImageView zanButton;
    private TextView loadText;
    private ImageView loadImageView;
    private ProgressBar loadProgress;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 返回箭头
     */
    private TextView backView;
    private TextView closeText;

    /**
     * 头像
     */
    private CircleImageView platformImg;

    /**
     * 普通分享
     */
    private ImageView shareButton;

    /**
     * 底部menu
     */
    private NewsDetailBottomViewNew bottomView;

    /**
     * 标题栏
     */
    private RelativeLayout titleLayout;

    /**
     * 文章详情
     */
    private ArticleWebView contentWebView;

    /*屏幕高度*/
    private float screenHeight;

    /*新闻*/
    private PlatformNewsDetailEntity newsDetail;

    /*平台信息*/
    private PlatformDetailEntity platformDetail;
    /**
     * Like count from the server at bind time; a successful like shows this value plus one but
     * does not change the field.
     */
    private int praiseCount;
    private ArticleWebHelper webViewHelper;
    /**
     * True while the user follows the account; set from the server flag in bindNews and flipped by
     * the follow and unfollow callbacks, it decides which request the follow button sends.
     */
    private boolean isAttentioned;
    /**
     * Guards against overlapping follow or unfollow requests; set before sending and cleared in
     * every callback path.
     */
    private boolean isAttentionRequesting;

    /**
     * Store object handed to DbManager for both the like query and the like save; created in
     * initData so it exists before afterViewInit queries it.
     */
    private EntityStore<PlatformPraise> praiseCallback;
    /**
     * Loaded from the database in afterViewInit and set on a successful like; while true, another
     * like is refused with a toast.
     */
    boolean isPraised;

    //分享用
    private NewsDetailEntity shareEntity;

    @Override
    public void onClick(View v) {
        // Handles taps by view id; the back arrow closes the screen, the header opens the account
        // page, and the load image retries loading.
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.rl_platform:
                // The account page needs the account id, so this tap does nothing until bindNews
                // has stored platformDetail.
                if (platformDetail != null) {
                    Intent accountIntent = new Intent(this, PublicPlatformDetailActivity.class);
                    accountIntent.putExtra("accountid", platformDetail.getAccountId());
                    startActivityForResult(accountIntent, 0);
                    AnimationUtil.setAcitiityAnimation(this, 0);
                }
                break;
            case R.id.tv_attention:
                // Following needs a member id; checkLogin shows a login prompt instead when none
                // is stored.
                if (checkLogin()) {
                    if (isAttentioned) {
                        cancelAttention();
                    } else {
                        attention();
                    }
                }
                break;
            case R.id.platform_zan:
                // The liked state comes from the local database, so a like saved on this device
                // blocks a second request here.
                if (!isPraised) {
                    praise();
                } else {
                    showToast(R.string.zan_over);
                }
                break;
            case R.id.iv_indicatorleft:
                // Share data is only set in prepareShare, which needs a non-empty share URL.
                bottomView.showShareMenu();
                break;
            case R.id.add_load_image:
                // Passing the loading drawable switches the footer to the progress bar before the
                // request is sent again.
                showLoadState(R.drawable.loading, R.string.pushmsg_center_load_more_ongoing_text);
                loadNews();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before afterViewInit, which needs it for the database query.
        praiseCallback = new EntityStore<PlatformPraise>(this);
        // Read from the "contentid" extra; it is null when the extra is missing.
        contentId = getIntent().getStringExtra("contentid");
        // Kept for onFling, which ignores flings that end below this raw Y value.
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backView.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText("");
        titleText.setVisibility(View.GONE);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);

        shareButton = (ImageView) findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.platform_share);
        shareButton.setOnClickListener(this);

        newsTitleView = (TextView) findView(R.id.news_title);
        platformNameView = (TextView) findView(R.id.platform_name);

        findView(R.id.rl_platform).setOnClickListener(this);

        platformImg = (CircleImageView) findView(R.id.platform_img);
        sourceView = (TextView) findView(R.id.news_resource);
        createdTimeView = (TextView) findView(R.id.news_created_time);
        readNumView = (TextView) findView(R.id.news_read_num);
        readNumIcon = (ImageView) findView(R.id.read_num_icon);
        zanButton = (ImageView) findView(R.id.platform_zan);
        zanButton.setOnClickListener(this);
        zanSumView = (TextView) findView(R.id.platform_zan_sum);
        attentionButton = (TextView) findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);

        contentWebView = (ArticleWebView) findView(R.id.platform_detail_content);
        // The activity itself is the touch listener, so swipes over the article can reach the
        // gesture handling that calls onFling.
        contentWebView.setOnTouchListener(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);

        loadImageView = (ImageView) findView(R.id.add_load_image);
        loadImageView.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);

        //底部评论发布栏
        initBottomView();
    }

    private void initBottomView() {
        bottomView = (NewsDetailBottomViewNew) findView(R.id.view_newsdetail_bottom);
        // The type is set before updateLayout so the layout is built for it, and listeners are
        // attached last.
        bottomView.setType(14);
        bottomView.updateLayout();
        bindBottomListener();
    }

    /**
     * 评论底部栏监听
     */
    private void bindBottomListener() {
        NewsDetailBottomViewNew.NewsDetailBottomViewListener newsDetailBottomViewListener =
                bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onNextRequested() {
                // The bottom bar's next request reloads this same article by calling loadNews
                // again.
                loadNews();
            }

            @Override
            public void onZanStart() {
                // Same like rule as the header button: only one like per article on this device.
                if (!isPraised) {
                    praise();
                } else {
                    showToast(R.string.zan_over);
                }
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        // Subscribes by method name: afterLogin is called with each LoginAccountEntity event until
        // onDestroy unregisters.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        // The news request is sent before the local like lookup, which runs on the calling thread.
        loadNews();
        isPraised = hasPraised();
    }

    /**
     * 加载新闻
     */
    final void loadNews() {
        // An empty member id is sent when nobody is logged in; a null entity is treated like a
        // failure and shows the failed state.
        newsRequest = TvLivesManager.getInstance().requestPlatformNews(this, getMemberId(), contentId,
                new BrokeApi.NewsDetailCallback() {
            @Override
            public void onFailure(String errorSr) {
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

            @Override
            public void onSuccess(PlatformNewsEntity entity) {
                if (entity != null) {
                    bindNews(entity);
                } else {
                    showLoadState(R.drawable.loading_cup, R.string.load_fail);
                }
            }
        });
    }

    /**
     * 初始化分享实体
     */
    private void prepareShare() {
        // Sharing is set up only when the article has a share URL; otherwise shareEntity stays
        // null.
        if (newsDetail != null && !StringUtils.isEmpty(newsDetail.getShareurl())) {
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(newsDetail.getTitle());
            // The content id must be a decimal integer string, otherwise Integer.parseInt throws
            // NumberFormatException.
            shareEntity.setContentid(Integer.parseInt(newsDetail.getContentId()));
            shareEntity.setShare_url(newsDetail.getShareurl());
            shareEntity.setShare_image(newsDetail.getShareimg());

            // The share menu gets the web view, the share entity and the title bar's parent view.
            bottomView.setShareData(contentWebView, shareEntity, (View) titleLayout.getParent());
        }
    }

    /**
     * 显示加载状态
     *
     * @param resourceId 图标Id
     * @param strId      文字
     */
    private void showLoadState(int resourceId, int strId) {
        // Only the loading drawable shows the spinner; any other icon, such as the failure cup, is
        // shown in the image view, which is also the retry button.
        if (resourceId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImageView.setVisibility(View.GONE);
        } else {
            loadImageView.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImageView.setImageResource(resourceId);
        }
        loadText.setText(strId);
    }

    /**
     * 绑定新闻
     *
     * @param entity 新闻实体
     */
    private void bindNews(PlatformNewsEntity entity) {
        // Both the content and the account are used without null checks, so the response must
        // carry both.
        PlatformNewsDetailEntity newsEntity = entity.getContent();
        PlatformDetailEntity platformEntity = entity.getAccount();
        this.platformDetail = platformEntity;
        this.newsDetail = newsEntity;
        // Runs after newsDetail is assigned, because prepareShare reads it.
        prepareShare();

        //绑定平台信息
        platformNameView.setText(platformEntity.getAccountName());
        sourceView.setText(platformEntity.getPlatformName());
        createdTimeView.setText(newsEntity.getCreatedStr());
        titleText.setText(platformEntity.getAccountName());
        // A page-view count of exactly "0" hides both the icon and the number; any other string is
        // shown as it is.
        if ("0".equals(newsEntity.getPv())) {
            readNumIcon.setVisibility(View.GONE);
            readNumView.setVisibility(View.GONE);
        } else {
            readNumView.setText(newsEntity.getPv());
        }
        platformImg.setBackgroundResource(R.drawable.platform_default_img);
        AppImageUtils.setNewsItemImage(this, platformDetail.getAvatar(), platformImg,
                ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
        zanSumView.setText(newsEntity.getPraise());
        // Only the liked state changes the icon here; the default icon is left from the layout
        // otherwise.
        if (isPraised) {
            zanButton.setImageResource(R.drawable.platform_zan_touch);
        }
        // The praise string must parse as an int; for "12" the count becomes 12 and a later like
        // shows "13".
        praiseCount = Integer.valueOf(newsEntity.getPraise());

        // The follow button starts gray with the followed label only when the server flag is "1";
        // otherwise just the text is set.
        if ("1".equals(platformDetail.getIssubscribed())) { //已关注
            isAttentioned = true;
            attentionButton.setText(getString(R.string.attentioned_label));
            attentionButton.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            attentionButton.setBackgroundResource(R.drawable.platform_attention_bg_gray);
        } else {
            attentionButton.setText("+ " + getString(R.string.attention_label));
        }

        //绑定新闻
        webViewHelper = new ArticleWebHelper(this, contentWebView);
        newsTitleView.setText(newsEntity.getTitle());
        contentWebView.loadContent(null, newsEntity.getContent());
        // Page script can reach this activity as MediaClient; isClient is its only method marked
        // for JavaScript.
        contentWebView.addJavascriptInterface(this, "MediaClient");

        initWebView();
    }

    /**
     * 初始化新闻web
     */
    private void initWebView() {
        BaseWebViewClient baseWebViewClient = new BaseWebViewClient(this, webViewHelper, null);
        BaseWebViewClient.PageCallback pageCallback = baseWebViewClient.new PageCallback() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Links that match the web URL pattern or the app scheme pattern open in
                // LinkActivity, and returning true keeps the article view from navigating; other
                // URLs use the base client's handling.
                if (Patterns.WEB_URL.matcher(url).matches() || LinkPatterns.schemePattern.matcher(url).matches()) {
                    Intent intent = new Intent(PlatformNewsDetailActivity.this, LinkActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(PlatformNewsDetailActivity.this, 0);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The large image layout is hidden once the article page has finished loading.
                bigImageLayout.setVisibility(View.GONE);
            }

        };
        baseWebViewClient.setPageCallback(pageCallback);
        contentWebView.setWebViewClient(baseWebViewClient);
        contentWebView.setWebChromeClient(new BaseWebChromeClient(this, null, contentWebView));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a cancelled pick is never forwarded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 123 is routed to the chrome client's file chooser; the web view
                // drops it when no chrome client is set.
                case 123:
                    contentWebView.handleActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点赞
     */
    final void praise() {
        // Shadows the field of the same name; this is the network callback, not the database
        // store.
        BrokeApi.PraiseCallback praiseCallback = new BrokeApi.PraiseCallback() {
            @Override
            public void onFailure(String errorSr) {
                showToast(R.string.zan_fail);
            }

            @Override
            public void onSuccess(PlatformCommon entity) {
                // On success the icon, count, toast, flag and local record are updated in that
                // order; on failure only a toast is shown and the button stays usable.
                zanButton.setImageResource(R.drawable.platform_zan_touch);
                zanSumView.setText(String.valueOf(praiseCount + 1));
                showToast(R.string.zan_success);

                isPraised = true;
                savePraiseLocally();
            }
        };
        TvLivesManager.getInstance().praisePlatformNews(this, getMemberId(), contentId, praiseCallback);
    }

    /**
     * 关注
     */
    private void attention() {
        // A tap while a follow or unfollow is pending is ignored.
        if (!isAttentionRequesting) {
            isAttentionRequesting = true;

            BrokeApi.AttentionCallback attentionCallback = new BrokeApi.AttentionCallback() {
                @Override
                public void onFailure(String errorSr) {
                    showToast(R.string.attention_fail);
                    isAttentionRequesting = false;
                }

                @Override
                public void onSuccess(PlatformCommon entity) {
                    // A data value of "1" means a new follow; any other value gets the followed
                    // label as its toast, and both cases leave the button showing followed.
                    if ("1".equals(entity.getData())) {
                        showToast(R.string.attention_success);
                    } else {
                        showToast(R.string.attentioned_label);
                    }

                    attentionButton.setText(getString(R.string.attentioned_label));
                    attentionButton.setTextColor(getResources().getColor(R.color.color_c6c6c6));
                    attentionButton.setBackgroundResource(R.drawable.platform_attention_bg_gray);

                    isAttentioned = true;
                    isAttentionRequesting = false;
                }
            };
            // Uses the account id from bindNews, so it expects platformDetail to be set.
            attentionRequest = TvLivesManager.getInstance().attentionPlatform(this, getMemberId(),
                    platformDetail.getAccountId(), attentionCallback);
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        if (!isAttentionRequesting) {
            isAttentionRequesting = true;

            BrokeApi.CancelAttentionCallback cancelCallback = new BrokeApi.CancelAttentionCallback() {
                @Override
                public void onFailure(String errorSr) {
                    showToast(R.string.attention_cancel_fail);
                    isAttentionRequesting = false;
                }

                @Override
                public void onSuccess(PlatformCommon entity) {
                    // Only a data value of "1" switches the button back to follow; a null entity
                    // or other value keeps the followed state, and the guard flag is cleared in
                    // every case.
                    if (entity != null) {
                        if ("1".equals(entity.getData())) {
                            showToast(R.string.attention_cancel_success);
                            attentionButton.setText("+ " + getString(R.string.attention_label));
                            attentionButton.setTextColor(getResources().getColor(R.color.color_f1bb3a));
                            attentionButton.setBackgroundResource(R.drawable.platform_attention_bg);

                            isAttentioned = false;
                        } else {
                            showToast(R.string.attention_cancel_fail);
                        }
                    }
                    isAttentionRequesting = false;
                }
            };
            cancelAttentionRequest = TvLivesManager.getInstance().cancelAttentionPlatform(this, getMemberId(),
                    platformDetail.getAccountId(), cancelCallback);
        }
    }

    /**
     * Called through EventBus after login; only a successful login started from this screen's
     * prompt sends the follow request.
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess && entity.loginType == LoginType.PLATFORMDETAIL) {
            attention();
        }
    }

    /**
     * 检查是否已登录
     *
     * @return 是否已登录
     */
    private boolean checkLogin() {
        // 获取当前用户
        AccountEntity userInfo = AccountUtils.getAccountEntity(this);
        // A missing account or an empty member id both count as logged out.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getMemberid())) {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            // The login type passed here is the one afterLogin checks for.
                            ActivityUtils.startLoginActivity(PlatformNewsDetailActivity.this, LoginType.PLATFORMDETAIL);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
            // Returning false stops the follow action; it is retried by afterLogin once the user
            // logs in.
            return false;
        }
        return true;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    private String getMemberId() {
        // Falls back to an empty string when no account is stored, so callers never get null from
        // a missing account.
        String memberid = "";
        AccountEntity userInfo = AccountUtils.getAccountEntity(this);
        if (userInfo != null) {
            memberid = userInfo.getMemberid();
        }
        return memberid;
    }

    /**
     * 存储本地，记录已点赞的新闻
     */
    private void savePraiseLocally() {
        // A new thread is started for each save and quits itself after the single insert, keeping
        // the database write off the UI thread.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // handleMessage does not look at the message code; any message triggers one insert
                // keyed by contentId.
                PlatformPraise entity = new PlatformPraise(contentId);
                DbManager.getInstance(PlatformNewsDetailActivity.this).save(praiseCallback, entity);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 查询数据库 是否有点赞过新闻
     *
     * @return true: 点赞过了
     */
    private boolean hasPraised() {
        // Looks for rows in the platformpraise table whose contentid matches; a null or empty
        // result means not liked.
        List<PlatformPraise> list = DbManager.getInstance(this).queryList(praiseCallback, PlatformPraise.class,
                "platformpraise", " where contentid = ?", new String[]{contentId});
        return list != null && list.size() > 0;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a fling from (100, 500) to (450, 560) gives spanX 350 and spanY 60; with
        // horizontal speed above vertical speed and an end point above screenHeight, 350 - 60 =
        // 290 is over 200, so the screen closes.
        int spanX = (int) (e2.getX() - e1.getX());
        int spanY = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight
                && (Math.abs(spanX) - Math.abs(spanY)) > 200) {
            finishActi(this, 1);
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        // Returns false in every case, so the gesture is never marked as consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops login events from reaching a destroyed screen, and cancelling the
        // stored requests keeps their callbacks from touching released views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelApiRequest(newsRequest);
        cancelApiRequest(attentionRequest);
        cancelApiRequest(cancelAttentionRequest);
        cancelApiRequest(praiseRequest);

        // The web view is released last, after the requests that could update it are cancelled.
        contentWebView.release();
    }

    /**
     * Lets page script detect that it runs inside the app; it always answers true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }
}
