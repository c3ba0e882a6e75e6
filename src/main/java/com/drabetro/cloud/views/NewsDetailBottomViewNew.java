/*
 * Builds the bottom toolbar of a news detail screen from one inflated layout and switches it among
 * four layouts chosen by navType. Callers first set the type and item through setNavAndItem,
 * setNewsItem or setAppId, which look up the views, wire the clicks and show the matching bar.
 * setDetailSource then reads the saved collect and praise state and builds the share popup.
 * Clicks, share-menu callbacks and the text-size and brightness controls act on shared flags
 * (collected, liked, topicId, commentLoading), the local store, the page's JavaScript hooks and
 * the host Activity. The host adds its own behavior through a NewsDetailBottomListener subclass.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.ActivityUtils;
import app.db.EntityStore;
import app.db.DbManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.helper.CollectHelper;
import app.comment.CommentHelper;
import app.comment.PraiseHelper;
import com.drabetro.cloud.listener.ShareMenuListener;
import com.drabetro.cloud.webview.BaseWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * The view implements every listener interface itself, so one onClick switch and one set of
 * callbacks serve all four bar layouts. The context is cast to Activity for finish and
 * startActivityForResult, so the view must be created with an Activity context.
 */
public class NewsDetailBottomViewNew extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ShareMenuListener {

    // 参数
    private Context context;
    /**
     * Selects the layout: 1 shows the operation bar, 2 the more bar and 4 the four-mode bar. Any
     * other value, including the default 3, shows the three-mode bar, as initModeViews and
     * setShowView branch on it.
     */
    private int navType = 3;
    private NewItem newsItem;
    private BaseWebView webView;
    private View anchorView;
    private NewsDetailEntity detailEntity;
    /**
     * Sent with comment requests and intents and used to pick the share popup's type;
     * setNavAndItem and setNewsItem copy it from the item.
     */
    private int appId;
    // 状态
    private boolean collected;
    /**
     * collected and liked are read from the local store in loadCollectState and flipped by
     * toggleCollect and doZan; here liked only ever changes from false to true.
     */
    private boolean liked;
    /**
     * Comment topic id. Zero means no topic has been loaded yet, so a write click fetches the
     * topic before it opens the reply screen.
     */
    private long topicId;
    /**
     * Set while a topic request is in flight; a second request is refused with a toast until the
     * callback clears the flag.
     */
    private boolean commentLoading = false;
    private boolean commentBusy;
    /**
     * Stays false until loadCollectState runs with a non-null item, so openCommentList refuses
     * until setDetailSource has been called.
     */
    private boolean commentEnabled;
    // 数据
    private EntityStore<CollectData> collectStore;
    /**
     * Both stores are created only in loadCollectState; toggleCollect does nothing while
     * collectStore is null.
     */
    private EntityStore<ZanData> zanStore;
    // 分享或其他
    private ShareMenuPopup shareDialog;
    /**
     * Optional; every call into it is null-checked.
     */
    private NewsDetailBottomListener listener;
    // 三级底部
    private LinearLayout threeModeBar;
    private LinearLayout threeModeLayout;
    private TextView threeModeCommentsText;
    private TextView threeModeCommentsClick;
    private TextView threeModeMsgIcon;
    private TextView threeModeWriteIcon;
    private TextView threeModeInitText;
    // 四级底部
    private LinearLayout fourModeBar;
    private LinearLayout fourModeLayout;
    private TextView fourModeBack;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    private TextView fourModeCommentsClick;
    private TextView fourModeComments;
    private RelativeLayout fourModeWrite;
    // 二级底部
    private LinearLayout rootLayout;
    private LinearLayout bottomLayout;
    private LinearLayout lightLayout;
    private SeekBar brightnessSeekBar;
    private ImageView lightBackIcon;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeRadioGroup;
    private ImageView textSizeBackIcon;
    private LinearLayout moreLayout;
    private TextView moreBackIcon;
    private TextView lastItemIcon;
    private TextView nextItemIcon;
    private TextView moreIcon;
    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private ImageView operationCollectIcon;
    private TextView operationShareIcon;
    private TextView operationZanIcon;

    /**
     * Delegates with null attributes. Every constructor inflates the layout but shows no bar until
     * a setter runs initModeViews.
     */
    public NewsDetailBottomViewNew(Context context) {
        this(context, null);
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    // ==================== Initialization ====================

    private void initView() {
        // With this view as root, the layout is attached to it and the returned root is this view,
        // so rootLayout is the container that every lookup falls back to.
        rootLayout = (LinearLayout) inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * newItem must be non-null, because its app id is read at once. Unlike setNewsItem, this
     * leaves the chosen bar visible afterwards.
     */
    public void setNavAndItem(int navType, NewItem newItem) {
        this.navType = navType;
        this.newsItem = newItem;
        this.appId = newsItem.getAppid();
        initModeViews();
    }

    /**
     * 设置新闻数据并初始化底部栏，之后隐藏底部条
     */
    public void setNewsItem(NewItem newItem) {
        // Uses whatever navType is already set, which defaults to 3.
        this.newsItem = newItem;
        this.appId = newsItem.getAppid();
        initModeViews();
        hideBottomBars();
    }

    /**
     * Rebuilds the mode views without touching newsItem, then hides the bars the same way
     * setNewsItem does.
     */
    public void setAppId(int appId) {
        this.appId = appId;
        initModeViews();
        hideBottomBars();
    }

    /**
     * loadCollectState runs first, so the share popup built next starts with the saved collect and
     * praise state. Call this after the item is set: with no item the collect state and comment
     * permission are not loaded, and with a null entity no popup is built.
     */
    public void setDetailSource(BaseWebView webView, NewsDetailEntity newsDetailEntity, View anchor) {
        this.webView = webView;
        detailEntity = newsDetailEntity;
        anchorView = anchor;
        loadCollectState();
        initShareDialog(appId);
    }

    /**
     * threeModeBar is cleared before findViews because findChildView narrows its search to that
     * bar whenever it is set. Clearing it makes the shared views resolve from the whole layout
     * again on every rebuild.
     */
    private void initModeViews() {
        threeModeBar = null;
        findViews();
        // Types 1 and 2 only show their panel: setShowView(0) hides the light, text-size, more and
        // operation panels, then shows the operation panel for type 1 or the more panel for type
        // 2.
        if (navType == 1 || navType == 2) {
            setShowView(0);
        } else if (navType == 4) {
            // threeModeBar is null on this path, so these lookups search the whole inflated
            // layout.
            fourModeBar = (LinearLayout) findChildView(R.id.newsdetail_bottom_four);
            fourModeLayout = (LinearLayout) findChildView(R.id.bottom_four_linearLayout);
            fourModeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));
            fourModeBack = (TextView) findChildView(R.id.bottom_fourmode_back);
            fourModeShare = (TextView) findChildView(R.id.four_mode_share);
            fourModeCollect = (TextView) findChildView(R.id.four_mode_operation_collect);
            fourModeCommentsClick = (TextView) findChildView(R.id.fourmode_comments_click);
            fourModeComments = (TextView) findChildView(R.id.fourmode_comments);
            fourModeComments.setVisibility(View.INVISIBLE);
            fourModeWrite = (RelativeLayout) findChildView(R.id.fourmode_write);
            fourModeWrite.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            fourModeCommentsClick.setOnClickListener(this);
            fourModeWrite.setOnClickListener(this);
            fourModeBar.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
        } else {
            // Assigning threeModeBar changes findChildView: every later lookup searches only
            // inside this bar. initModeViews clears it first, so findViews always searches the
            // whole layout.
            threeModeBar = (LinearLayout) findChildView(R.id.newsdetail_bottom_three);
            threeModeLayout = (LinearLayout) findChildView(R.id.threemode_ll);
            threeModeCommentsText = (TextView) findChildView(R.id.threemode_comments);
            threeModeCommentsText.setVisibility(View.INVISIBLE);
            threeModeCommentsClick = (TextView) findChildView(R.id.threemode_comments_click);
            threeModeCommentsClick.setOnClickListener(this);
            threeModeMsgIcon = (TextView) findChildView(R.id.three_mode_iv);
            BgTool.setTextBgIcon(context, threeModeMsgIcon, R.string.txicon_three_msg, R.color.color_999999);
            threeModeWriteIcon = (TextView) findChildView(R.id.three_mode_writes);
            BgTool.setTextBgIcon(context, threeModeWriteIcon, R.string.txicon_edit, R.color.color_999999);
            threeModeLayout.setOnClickListener(this);
            threeModeMsgIcon.setOnClickListener(this);
            // Shows the three-mode bar and hides the second-level panels found by findViews,
            // leaving only this bar visible among them.
            threeModeBar.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
        }
        // Runs after findViews has assigned the shared controls. Because the listeners are
        // attached only here, the seek-bar progress and radio check set in findViews on first
        // setup reach neither the web page nor the system setting.
        bindListeners();
    }

    /**
     * Nothing happens with a null item. An empty content id skips the collect and praise lookup,
     * leaving both flags and the icon unchanged; comment permission is read either way.
     */
    private void loadCollectState() {
        if (newsItem != null) {
            collectStore = new EntityStore<>(context);
            zanStore = new EntityStore<>(context);
            if (!StringUtils.isEmpty(newsItem.getContentid())) {
                // An item with a URL whose content id is "0" or starts with "#" is looked up by
                // URL; any other item is looked up by content id and site id. For example, content
                // id "0" with a non-empty URL uses the URL, while content id "1024" uses the id
                // and the site.
                if (!StringUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || newsItem.getContentid().startsWith("#"))) {
                    collected = CollectHelper.isCollected(context, collectStore, newsItem.getUrl());
                    liked = PraiseHelper.isPraisedByUrl(context, zanStore, newsItem.getUrl());
                } else {
                    collected = CollectHelper.isCollected(context, collectStore, newsItem.getContentid(), newsItem.getSiteid());
                    liked = PraiseHelper.isPraised(context, zanStore, newsItem.getContentid(), newsItem.getSiteid());
                }
                setCollected(collected);
            }
            commentEnabled = ActivityUtils.isCanComment(context);
        }
    }

    /**
     * Needs detailEntity; without it no popup is built and shareDialog keeps its previous value.
     */
    private void initShareDialog(int appId) {
        if (detailEntity != null) {
            ActivityUtils.initShareSDKData(context);
            // Picks the popup type. navType 2 maps app id 2 to -8 and any other app id to -7;
            // other nav types pass the app id unchanged. For example, navType 2 with appId 5 gives
            // -7, and navType 3 with appId 5 gives 5.
            shareDialog = new ShareMenuPopup(context, navType == 2 ? (appId == 2 ? -8 : -7) : appId);
            shareDialog.setTjType(appId);
            shareDialog.setNewsDetailWithState(detailEntity, collected);
            shareDialog.setShareListener(this);
            shareDialog.showMenu();
            // The popup receives the praise and collect state that loadCollectState read.
            shareDialog.updateZanState(liked);
            shareDialog.updateCollectState(collected);
        }
    }

    /**
     * A null entity is ignored. The app id given here is used only for the new popup; the appId
     * field stays as it was.
     */
    public void updateDetail(NewsDetailEntity newsDetailEntity, int appId) {
        if (newsDetailEntity != null) {
            detailEntity = newsDetailEntity;
            // Dropped first so the rebuilt popup replaces the old one; with a non-null entity,
            // initShareDialog creates a new one.
            shareDialog = null;
            initShareDialog(appId);
        }
    }

    /**
     * Every field used here must already be found by findViews, which initModeViews calls first.
     */
    private void bindListeners() {
        lightBackIcon.setOnClickListener(this);
        textSizeBackIcon.setOnClickListener(this);
        moreBackIcon.setOnClickListener(this);
        lastItemIcon.setOnClickListener(this);
        nextItemIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        operationCollectIcon.setOnClickListener(this);
        operationShareIcon.setOnClickListener(this);
        operationZanIcon.setOnClickListener(this);
        textSizeRadioGroup.setOnCheckedChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Looks up the second-level panels shared by all nav types and primes their controls: the seek
     * bar from the current system brightness and the text-size radio from the saved preference.
     */
    private void findViews() {
        bottomLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_layout);
        lightLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_light_layout);
        brightnessSeekBar = (SeekBar) findChildView(R.id.newsdetail_bottom_light_seekBar);
        lightBackIcon = (ImageView) findChildView(R.id.newsdetail_bottom_light_back);
        // If the brightness setting cannot be read, the seek bar keeps its layout default and
        // setup continues.
        try {
            int nowLight = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        textSizeLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_textsize_layout);
        textSizeRadioGroup = (RadioGroup) findChildView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBackIcon = (ImageView) findChildView(R.id.newsdetail_bottom_textsize_back);
        // The saved "textSize" value (0 to 3, default 2) is used as a child index of the radio
        // group, matching the values that onCheckedChanged stores. With no saved value, the third
        // button is checked.
        RadioButton radioButton = (RadioButton) textSizeRadioGroup.getChildAt(XmlUtils.getInstance(context).getKeyIntValue("textSize", 2));
        radioButton.setChecked(true);
        moreLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_more_layout);
        moreBackIcon = (TextView) findChildView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBackIcon, R.string.txicon_bottom_back, R.color.color_666666);
        lastItemIcon = (TextView) findChildView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, lastItemIcon, R.string.txicon_last_item, R.color.color_666666);
        nextItemIcon = (TextView) findChildView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, nextItemIcon, R.string.txicon_next_item, R.color.color_666666);
        moreIcon = (TextView) findChildView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreIcon, R.string.txicon_more, R.color.color_666666);
        operationLayout = (RelativeLayout) findChildView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_operation_write_layout);
        // This label is filled for every nav type, not only for the three-mode bar.
        threeModeInitText = (TextView) findChildView(R.id.three_mode_init);
        threeModeInitText.setText(R.string.write_comment);
        operationCollectIcon = (ImageView) findChildView(R.id.newsdetail_bottom_operation_collect);
        operationShareIcon = (TextView) findChildView(R.id.newsdetail_bottom_operation_share);
        operationZanIcon = (TextView) findChildView(R.id.newsdetail_bottom_operation_zan);
    }

    /**
     * Type 1 opens the brightness panel, type 2 the text-size panel, and any other value restores
     * the resting bar for the current navType. Each call first hides all four second-level panels,
     * so at most one is shown.
     */
    private void setShowView(int type) {
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                // The three- and four-mode bars are hidden while a panel is open and are shown
                // again by the default branch; nav types 1 and 2 have no such bar to hide.
                if (navType == 3) {
                    threeModeBar.setVisibility(View.GONE);
                }
                if (navType == 4) {
                    fourModeBar.setVisibility(View.GONE);
                }
                lightLayout.setVisibility(View.VISIBLE);
                // Opening the brightness panel on Android M and later asks for write-settings
                // access. Without that access, onProgressChanged skips the write.
                checkWriteSettings();
                break;
            case 2:
                if (navType == 3) {
                    threeModeBar.setVisibility(View.GONE);
                }
                if (navType == 4) {
                    fourModeBar.setVisibility(View.GONE);
                }
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // For example, navType 1 shows only the operation panel and navType 2 only the
                // more panel.
                if (navType == 1) {
                    operationLayout.setVisibility(View.VISIBLE);
                } else if (navType == 2) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (navType == 3) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    // The three-mode bar is restored only when the host is one of these three
                    // detail activities; in any other host it stays as it was.
                    if (context instanceof DetailNewsAudioActivity || context instanceof DetailPicItemActivity || context instanceof DetailNewsItemActivity) {
                        threeModeBar.setVisibility(View.VISIBLE);
                    }
                } else if (navType == 4) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    // Likewise, the four-mode bar returns only inside DetailNewsItemActivity.
                    if (context instanceof DetailNewsItemActivity)
                        fourModeBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Searches inside threeModeBar when it is set, else the whole inflated layout, else inside
     * fourModeBar. Every constructor assigns rootLayout, so the fourModeBar branch is reached only
     * if rootLayout is null. Returns null when no view matches.
     */
    protected <T extends View> T findChildView(int resId) {
        if (threeModeBar != null) {
            return threeModeBar.findViewById(resId);
        } else if (rootLayout != null) {
            return rootLayout.findViewById(resId);
        } else if (fourModeBar != null) {
            return fourModeBar.findViewById(resId);
        }
        return null;
    }

    // ==================== Event Handling ====================

    @Override
    public void onClick(View view) {
        // Several ids share a case because buttons in different bar layouts offer the same action;
        // the back buttons finish the host Activity outright.
        switch (view.getId()) {
            case R.id.newsdetail_bottom_more_back:
            case R.id.bottom_fourmode_back:
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onLastClick();
                }
                break;
            case R.id.newsdetail_bottom_more:
            case R.id.four_mode_share:
            case R.id.newsdetail_bottom_operation_share:
                showShareMenu();
                break;
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                setShowView(0);
                break;
            case R.id.four_mode_operation_collect:
            case R.id.newsdetail_bottom_operation_collect:
                toggleCollect();
                break;
            case R.id.fourmode_comments_click:
            case R.id.three_mode_iv:
            case R.id.threemode_comments_click:
            case R.id.threemode_comments:
                openCommentList();
                break;
            case R.id.fourmode_write:
            case R.id.threemode_ll:
            case R.id.newsdetail_bottom_operation_write_layout:
                // Entry to commenting depends on which comment system is on. When isOpenChangYan
                // is true and the topic id is 0, loadTopic(true) opens the reply screen once the
                // topic arrives. With the system comments the reply screen opens at once;
                // otherwise a toast says commenting is unavailable.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (listener != null) {
                        listener.onWriteClick();
                    }
                    if (topicId == 0) {
                        loadTopic(true);
                    } else {
                        openReplyComment();
                    }

                } else if (ActivityUtils.isOpenSysComment(context)) {
                    // onWriteClick fires on both enabled paths, before the reply screen opens.
                    if (listener != null) {
                        listener.onWriteClick();
                    }
                    openReplyComment();
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
                break;
            case R.id.newsdetail_bottom_operation_zan: {
                doZan();
                break;
            }

        }
    }

    /**
     * Fetches the comment topic for the current item and stores its id; with isComment true, the
     * reply screen opens on success. A call while a request is pending only shows a toast, and
     * with no item nothing is sent.
     */
    public void loadTopic(final boolean isComment) {
        if (commentLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
        } else if (newsItem != null) {
            commentLoading = true;
            // Concatenation turns the content id into a String for the request, whatever its type.
            String content_id = "" + newsItem.getContentid();
            CommentHelper.loadTopicComments(context, true, topicId, content_id, 1, 10, appId, new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean isFirstLoad, TopicLoadResp result) {
                    // Both callbacks clear the flag first so a later tap can retry. On failure
                    // topicId stays as before, so while it is 0 the next write click asks again.
                    commentLoading = false;
                    // The current topicId is sent with the request and replaced by the id the
                    // response holds.
                    topicId = result.topic_id;
                    if (listener != null) {
                        listener.onTopicLoaded();
                    }
                    if (isComment) {
                        openReplyComment();
                    }
                }

                @Override
                public void onTopicLoadFailed(String error) {
                    commentLoading = false;
                }
            });
        }
    }

    /**
     * Needs detailEntity; without it nothing opens. The reply screen gets the topic id (0 if none
     * was loaded), the content id and the app id, and its result returns to the host Activity with
     * request code 500.
     */
    public void openReplyComment() {
        if (detailEntity != null) {
            Intent replayCommentIntend = new Intent(context, ReplyCommentActivity.class);
            // Adds the new-task flag when the host is DetailNewsAudioActivity.
            if (context instanceof DetailNewsAudioActivity) {
                replayCommentIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            replayCommentIntend.putExtra("topic_id", topicId);
            replayCommentIntend.putExtra("content_id", "" + detailEntity.getContentid());
            replayCommentIntend.putExtra("app_id", appId);
            ((Activity) context).startActivityForResult(replayCommentIntend, 500);
        }
    }

    /**
     * Praises the item once. onZanStart fires on every call, but the rest runs only while liked is
     * false, and nothing here resets liked, so later calls only notify the listener.
     */
    public void doZan() {
        if (listener != null) {
            listener.onZanStart();
        }
        if (newsItem != null && !liked) {
            // With a null listener the server result is not awaited, and the local state below
            // changes whether or not the request succeeds.
            TvLivesManager.getInstance().praise(context, newsItem.getContentid(), (BrokeApi.PraiseListener) null);

            // 通知网页已点赞
            if (webView != null) {
                // Tells the loaded page to show its praised state through its praised() JavaScript
                // function.
                webView.loadUrl("javascript:praised()");
            }
            // 本地数据库
            ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
            if (zanData != null)
                DbManager.getInstance(context).save(zanStore, zanData);
            // liked was false to reach this point, so this sets it to true.
            liked = !liked;
            if (shareDialog != null)
                shareDialog.updateZanState(liked);
            // Reports the "SYS_LIKE" action before the success toast.
            ActivityUtils.getIntegarl(context, "SYS_LIKE");
            ToastUtils.show(context, getResources().getString(R.string.zan_success));
        }
    }

    /**
     * Opens the comment list for the current item. It refuses with a toast while comments are
     * disabled, and validateArticle shows a toast when the item or its content id is missing.
     */
    public void openCommentList() {
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
        } else if (validateArticle()) {
            commentBusy = true;
            if (commentBusy) {
                commentBusy = false;
                String content_id = "" + newsItem.getContentid();
                // The list screen gets the app id and the content id as topicSourceId, and it
                // reports back to the host Activity with request code 500, the same code the reply
                // screen uses.
                Intent commentIntent = new Intent(context, CommentFloorListFourActivity.class);
                commentIntent.putExtra("app_id", appId);
                commentIntent.putExtra("topicSourceId", content_id);
                if (listener != null) {
                    listener.onCommentOpen();
                }
                ((Activity) context).startActivityForResult(commentIntent, 500);
                AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                // After 500 ms the handler sets commentBusy back to true and removes its own
                // callback.
                final Handler doubleHandler = new Handler();
                doubleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentBusy = true;
                        doubleHandler.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    /**
     * A count of zero hides the number but keeps its space (INVISIBLE), so the bar does not shift;
     * a count of 12 shows "12". Only the labels of bars that were built are updated.
     */
    public void setCommentNums(int nums) {
        if (threeModeCommentsText != null) {
            threeModeCommentsText.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeModeCommentsText.setText(nums + "");
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText(nums + "");
        }
    }

    /**
     * Flips the collect state. It removes or saves the record in the local store, tells the page
     * through uncollect() or collected(), shows a toast, then updates the flag, the icon and the
     * share popup. Nothing happens while collectStore is null, that is, before loadCollectState
     * has run with an item.
     */
    public void toggleCollect() {
        EntityStore<CollectData> store = collectStore;
        try {
            if (store != null) {
                CollectData collect = buildCollectData();
                // A record supplied by the listener replaces the one built from newsItem, so the
                // host controls what is saved or deleted; the default listener returns null.
                if (listener != null && listener.getCollectData() != null) {
                    collect = listener.getCollectData();
                }
                // Branches on the state before the toggle; collected is flipped only after the
                // store write and the toast.
                if (collected) {
                    if (webView != null) {
                        webView.loadUrl("javascript:uncollect()");
                    }
                    if (collect != null)
                        DbManager.getInstance(context).delete(collectStore, collect);
                    ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                } else {
                    if (webView != null) {
                        webView.loadUrl("javascript:collected()");
                    }
                    if (collect != null)
                        DbManager.getInstance(context).save(collectStore, collect);
                    // Reports "SYS_COLLECT" only when adding a record, not when removing one.
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }
                collected = !collected;
                setCollected(collected);
                shareDialog.updateCollectState(collected);
            }
        } catch (Exception e) {
            // An exception from any step above is printed and the steps after it are skipped; if
            // it happens before the flip, collected keeps its old value.
            e.printStackTrace();
        }

    }


    /**
     * Returns true only for a non-null item whose content id, turned into a String, is non-blank;
     * otherwise it shows a toast and returns false. For example, a content id of "  " fails after
     * trim.
     */
    public boolean validateArticle() {
        if (newsItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
        } else {
            String content_id = "" + newsItem.getContentid();
            if (content_id.trim().equals("")) {
                ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * navType 4 recolors the text icon, navType 3 shows no collect icon and returns, and types 1
     * and 2 swap the operation bar's image. The flag itself is not stored here.
     */
    public void setCollected(boolean collected) {
        if (navType == 4) {
            if (collected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
            return;
        }

        if (navType == 3){
            return;

        }
        if (collected) {
            operationCollectIcon.setImageResource(R.drawable.had_collection);
        } else {
            operationCollectIcon.setImageResource(R.drawable.collection);
        }
    }

    // ==================== Getters & Setters&Others ====================

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Builds the record saved by a collect from newsItem, or returns null when there is no item.
     */
    private CollectData buildCollectData() {
        StringBuffer strImages = null;
        CollectData collect = null;
        if (newsItem != null) {
            if (newsItem.getThumbs() != null) {
                List<String> images = newsItem.getThumbs();
                // Thumbnails are joined with "$" and no trailing separator: ["a.jpg", "b.jpg"]
                // gives "a.jpg$b.jpg", a single thumbnail gives itself, and a null or empty list
                // gives "".
                if (images.size() > 0) {
                    strImages = new StringBuffer();
                    for (int i = 0; i < images.size(); i++) {
                        String image = images.get(i);
                        strImages.append(image);
                        if (i != images.size() - 1) {
                            strImages.append("$");
                        }
                    }
                }
            }
            collect = new CollectData(newsItem.getContentid(), newsItem.getTitle(), newsItem.getSummary(), newsItem.getThumb(), newsItem.getAppid(), newsItem.getComments(), newsItem.getMenuId(), strImages == null ? "" : strImages.toString(), newsItem.getWapurl(), newsItem.getPalytime(), newsItem.getSiteid());
            collect.setCreated(newsItem.getCreated());
            collect.setPoster_id(newsItem.getPoster_id());
            // Items with app id 10 are saved with type 1; other items keep the record's default
            // type.
            if (newsItem.getAppid() == 10) {
                collect.setType(1);
            }
        }
        return collect;
    }

    /**
     * On Android M and later, when the app may not write system settings, it opens the system
     * screen that grants this (request code 102) and returns false; otherwise it returns true.
     * setShowView ignores the result.
     */
    private boolean checkWriteSettings() {
        boolean has = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settings = Settings.System.canWrite(context);
            if (!settings) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 102);
                has = false;
            }
        }
        return has;
    }

    /**
     * Shows the popup at the bottom center of anchorView only when the popup exists, an anchor was
     * given and the entity has a non-empty share URL; otherwise the tap does nothing.
     */
    public void showShareMenu() {
        if (shareDialog != null && anchorView != null && !StringUtils.isEmpty(detailEntity.getShare_url())) {
            shareDialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Closes an open brightness or text-size panel, restores the resting bar and returns false;
     * returns true only when neither panel was visible.
     */
    public boolean isPanelHidden() {
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    /**
     * 字号选中事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each size calls a matching JavaScript function on the page and saves its index 0 to 3
        // under "textSize", which findViews reads back as the radio child index. Without a webView
        // nothing is applied or saved, though the radio stays checked.
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadUrl("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadUrl("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadUrl("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadUrl("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 3);
                }
                break;
        }
    }

    /**
     * 亮度滑动事件
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes system-wide brightness on every progress change, including changes made in code.
        // It needs write-settings access on Android M and later; without it the change is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCollect() {
        toggleCollect();
    }

    @Override
    public void onCopyLink() {
        // Copies the page's current URL unless it is empty or "about:blank", in which case it
        // copies the detail's share URL; with no webView it copies the share URL if an entity
        // exists. The toast shows in every case, so a page at about:blank copies the share URL
        // instead.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (!"about:blank".equals(webView.getUrl()) && !StringUtils.isEmpty(webView.getUrl())) {
                clipboard.setText(webView.getUrl());
            } else {
                clipboard.setText(detailEntity.getShare_url());
            }
        } else if (detailEntity != null) {
            clipboard.setText(detailEntity.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onChangeTextSize() {
        // The share menu's text-size and light entries open the matching panels through
        // setShowView, with 2 and 1.
        setShowView(2);
    }

    @Override
    public void onRefresh() {
        // The share menu's refresh entry is forwarded to the listener as onNextRequested.
        if (listener != null) {
            listener.onNextRequested();
        }
    }

    @Override
    public void onLightSetting() {
        setShowView(1);
    }

    @Override
    public void onZan() {
        doZan();
    }

    @Override
    public void onComment() {
        openCommentList();
    }

    @Override
    public void onDownload() {
        // The download entry is forwarded to the listener's onReplyPosted.
        if (listener != null) {
            listener.onReplyPosted();
        }
    }

    /**
     * Replaces any earlier listener; null is allowed, since every call into it is null-checked.
     */
    public void setNewsDetailBottomViewListener(NewsDetailBottomListener newsDetailBottomViewListener) {
        this.listener = newsDetailBottomViewListener;
    }

    /**
     * Lets the host pass a topic id it already has, so a write click skips loadTopic; 0 makes the
     * next write click load the topic.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    // ==================== Inner Classes ====================

    public class NewsDetailBottomListener {
        /**
         * Every callback defaults to doing nothing. This non-static inner class is created through
         * an instance of this view, as view.new NewsDetailBottomListener() { ... }, overriding
         * only the methods needed.
         */
        public void onNextRequested() {
        }

        public void onLastClick() {
        }

        public void onNextClick() {
        }

        public void onCommentOpen() {
        }

        public void onZanStart() {
        }

        public void onReplyPosted() {
        }

        public void onWriteClick() {
        }

        public void onTopicLoaded() {
        }

        /**
         * Returning null keeps toggleCollect on the record built from newsItem; a non-null value
         * is saved or deleted in its place.
         */
        public CollectData getCollectData() {
            return null;
        }
    }

    /**
     * 隐藏三级、四级底部条和亮度面板
     */
    public void hideBottomBars() {
        // The null checks let this run before any mode views are built. The text-size, more and
        // operation panels are left as they are.
        if (threeModeBar != null) threeModeBar.setVisibility(View.GONE);
        if (fourModeBar != null) fourModeBar.setVisibility(View.GONE);
        if (lightLayout != null) lightLayout.setVisibility(View.GONE);
    }
}
