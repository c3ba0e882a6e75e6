/*
 * Drives the bottom bar of a news detail screen: one shared layout is inflated, and an integer
 * mode picks which row is shown. Mode 1 shows the operation row, mode 2 the "more" row, mode 4 the
 * four-mode bar, and any other value the three-mode comment bar. Callers first set the item or app
 * id through setItem, setModeAndItem or setAppId, which binds views via setupModeViews. They then
 * call attach with the web view, detail entity and anchor, which loads praise and collect state,
 * decides whether commenting is allowed and builds the share popup. Clicks, ShareMenuPopup
 * callbacks and radio or seek bar changes all route to collect, share, praise, comment and reply
 * actions, which share the collected, liked, topicId, canComment, commentLoading and draft state.
 * Many results are pushed into the page by running JavaScript functions in the CmsWebView.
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
import android.text.Html;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;

import app.comment.AppInitHelper;
import app.comment.CommentHelper;
import app.comment.NewsShareDialogs;
import app.comment.PraiseHelper;

import app.track.PageTrackManager;
import app.db.DbManager;
import app.db.EntityStore;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.LiveActionListener;
import com.drabetro.cloud.listener.ShareMenuListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Registers itself as the click, radio, seek bar and share-menu listener, so each callback below
 * must tell its sources apart by view id or by method.
 */
public class OldNewsDetailBottomView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ShareMenuListener {
    private LinearLayout bottomLayout;
    private LinearLayout lightLayout;
    private SeekBar brightnessSeekBar;
    private ImageView lightBack;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeGroup;
    private ImageView textSizeBack;
    private LinearLayout moreLayout;
    private TextView moreBack;
    private TextView moreNext;
    private TextView moreLast;
    private TextView moreButton;
    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private ImageView operationCollect;
    private TextView operationShare;
    private TextView operationZan;
    private TextView threeCommentCount;
    private TextView fourModeCommentCount;
    private LinearLayout threeModeLayout;
    private LinearLayout fourModeLayout;
    private LinearLayout rootLayout;
    private  LinearLayout threeBottomLayout;
    private  LinearLayout fourBottomLayout;
    private TextView threeModeIcon;
    private TextView threeModeWrite;
    private TextView threeModeEmoji;
    private TextView fourModeWriteIcon;
    private TextView fourModeEmojiIcon;
    private int appId;
    /**
     * Mode values tested in this class are 1, 2, 3 and 4; setupModeViews treats any value other
     * than 1, 2 and 4 like 3.
     */
    private int mode = 3;
    private TextView fourModeBack;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    private TextView fourModeCommentsClick;
    private RelativeLayout fourModeWrite;
    private TextView detailModeWrite;
    private TextView detailModeHint;
    private TextView detailModeEmoji;
    private TextView writeDesc;
    /**
     * Held so the reply and comment activities get it as the "draft" extra; setDraft also shows it
     * in the write hint.
     */
    private CharSequence draft;
    private NewItem newItem;

    /**
     * Rebuilt by every createMorePopup call and null until a detail entity has been set, so
     * callers null-check it before use.
     */
    private ShareMenuPopup morePopup;
    /**
     * Computed in loadCommentConfig; loadComments, openComments and the system-comment write path
     * all refuse to proceed while it is false.
     */
    private boolean canComment;
    private boolean commentBusy;
    /**
     * Set true by setupModeViews and false by hideAllPanels; setShowView(0) only re-shows the
     * three- or four-mode bar while it is true.
     */
    private boolean bottomVisible;
    /**
     * Mirrors the server's collect status; it flips only inside toggleCollect, after a collect or
     * cancel request succeeds.
     */
    private boolean collected;
    /**
     * Stays 0 until loadComments or setTopicId fills it; a write click with isOpenChangYan loads
     * the topic first while it is still 0.
     */
    private long topicId;
    private EntityStore<ZanData> zanHolder;
    private boolean liked;
    private NewsDetailEntity detailEntity;
    private CmsWebView webView;
    private View anchorView;
    private TextView threeCommentsClick;
    /**
     * Guards loadComments against overlapping requests; both load callbacks clear it.
     */
    private boolean commentLoading = false;
    private NewsDetailBottomListener listener;
    /**
     * Cast to Activity for finish and startActivityForResult, so this view must be created with an
     * Activity context.
     */
    private Context context;

    /**
     * Both constructors only inflate the layout; no child view fields are bound until setItem,
     * setModeAndItem or setAppId runs setupModeViews.
     */
    public OldNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void setupModeViews() {
        bottomVisible = true;
        // Cleared before binding because findViewByIdSafe searches threeBottomLayout before
        // rootLayout; a value left from an earlier setup would limit every lookup to the
        // three-mode bar.
        threeBottomLayout = null;
        bindViews();
        // Modes 1 and 2 need no mode-specific views; setShowView(0) picks the operation or more
        // row for them.
        if (mode == 1 || mode == 2){
            setShowView(0);

        }else if (mode == 4) {
            // These lookups still go through rootLayout, since threeBottomLayout was just cleared
            // and rootLayout is set in the constructor.
            fourBottomLayout = (LinearLayout)findViewByIdSafe(R.id.newsdetail_bottom_four);
            fourModeLayout = (LinearLayout)findViewByIdSafe(R.id.bottom_four_linearLayout);
            fourModeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));
            fourModeBack = (TextView) findViewByIdSafe(R.id.bottom_fourmode_back);
            writeDesc = (TextView) findViewById(R.id.four_write_desc);
            fourModeShare = (TextView) findViewByIdSafe(R.id.four_mode_share);
            fourModeCollect = (TextView) findViewByIdSafe(R.id.four_mode_operation_collect);
            fourModeCommentsClick = (TextView) findViewByIdSafe(R.id.fourmode_comments_click);
            fourModeCommentCount = (TextView) findViewByIdSafe(R.id.fourmode_comments);
            // The count badge stays hidden until setCommentNums receives a non-zero value.
            fourModeCommentCount.setVisibility(View.INVISIBLE);
            fourModeWrite = (RelativeLayout) findViewByIdSafe(R.id.fourmode_write);
            fourModeWriteIcon = (TextView) findViewByIdSafe(R.id.four_mode_writes);

            fourModeEmojiIcon = (TextView) findViewByIdSafe(R.id.four_mode_emoji);
            fourModeWrite.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeWriteIcon, R.string.text_icon_comment_microphone, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeEmojiIcon, R.string.text_icon_comment_emoji, R.color.color_666666, true);

            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            fourModeCommentsClick.setOnClickListener(this);
            fourModeWrite.setOnClickListener(this);


            // Only the four-mode bar is shown; the shared rows that bindViews bound are hidden.
            fourBottomLayout.setVisibility(VISIBLE);
            lightLayout.setVisibility(GONE);
            moreLayout.setVisibility(GONE);
            textSizeLayout.setVisibility(GONE);
            operationLayout.setVisibility(GONE);

            // For this one app id the collect button is removed from the four-mode bar.
            if (appId == 210) {
                fourModeCollect.setVisibility(GONE);
            }

            // INVISIBLE rather than GONE keeps the emoji icon's space, so the bar layout does not
            // shift when system comments are off.
            if (ActivityUtils.isOpenSysComment(context)) {
                fourModeEmojiIcon.setVisibility(View.VISIBLE);
            }else {
                fourModeEmojiIcon.setVisibility(View.INVISIBLE);
            }

        }else {
            // From this assignment on, findViewByIdSafe searches only inside the three-mode bar,
            // so every three-mode view must live inside it.
            threeBottomLayout = (LinearLayout)findViewByIdSafe(R.id.newsdetail_bottom_three);
            threeModeLayout = (LinearLayout)findViewByIdSafe(R.id.threemode_ll);
            threeCommentCount = (TextView) findViewByIdSafe(R.id.threemode_comments);
            // Hidden until setCommentNums reports a non-zero count.
            threeCommentCount.setVisibility(INVISIBLE);
            threeCommentsClick = (TextView) findViewByIdSafe(R.id.threemode_comments_click);
            threeCommentsClick.setOnClickListener(this);
            threeModeIcon = (TextView) findViewByIdSafe(R.id.three_mode_iv);
            threeModeWrite = (TextView) findViewByIdSafe(R.id.three_mode_writes);
            threeModeEmoji = (TextView) findViewByIdSafe(R.id.three_mode_emoji);
            BgTool.setTextBgIcon(context,threeModeIcon,R.string.txicon_three_msg,com.zt.player.R.color.color_999999);
            BgTool.setTextColorAndIcon(context, threeModeWrite, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);
            BgTool.setTextColorAndIcon(context, threeModeEmoji, R.string.text_icon_comment_emoji, com.zt.player.R.color.color_999999, true);


            // The layout opens the reply path and the icon opens the comment list; both are
            // handled in onClick.
            threeModeLayout.setOnClickListener(this);
            threeModeIcon.setOnClickListener(this);
            threeBottomLayout.setVisibility(VISIBLE);
            lightLayout.setVisibility(GONE);
            moreLayout.setVisibility(GONE);
            textSizeLayout.setVisibility(GONE);
            operationLayout.setVisibility(GONE);

            if (ActivityUtils.isOpenSysComment(context)) {
                threeModeEmoji.setVisibility(View.VISIBLE);
            }else {
                threeModeEmoji.setVisibility(View.INVISIBLE);
            }
        }

        // Runs for every mode because bindViews always binds the shared rows that it wires.
        bindClickListeners();
    }

    private void syncMode() {
    }

    /**
     * Reports the event with the value of collected from before the flip, then flips it and
     * refreshes the button icon and the popup. It is called only from collect or cancel success
     * callbacks, after onCollectClick has checked newItem.
     */
    private void toggleCollect() {
        PageTrackManager.getInstance().trackEvent(context, "collect", "" + newItem.getContentid(), newItem.getSiteid(),
                detailEntity != null ? detailEntity.getShare_url() : "", "", appId, collected);
        collected = !collected;
        OldNewsDetailBottomView.this.setCollected(collected);
        if (morePopup != null) {
            morePopup.updateCollectState(collected);
        }
    }

    /**
     * Must run after bindViews, because these fields are null before that call.
     */
    private void bindClickListeners() {

        lightBack.setOnClickListener(this);
        textSizeBack.setOnClickListener(this);
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        operationCollect.setOnClickListener(this);
        operationShare.setOnClickListener(this);
        operationZan.setOnClickListener(this);
        textSizeGroup.setOnCheckedChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * Opens the system screen where the user grants this package permission to change system
     * settings; onStartTrackingTouch launches it.
     */
    private static void openWriteSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * From API 23 on, writing system settings needs a runtime grant checked with
     * Settings.System.canWrite; on older versions the method returns true.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(context)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds the shared brightness, text size, more and operation rows; every lookup goes through
     * findViewByIdSafe.
     */
    private void bindViews() {
        bottomLayout = (LinearLayout) findViewByIdSafe(R.id.newsdetail_bottom_layout);
        lightLayout = (LinearLayout) findViewByIdSafe(R.id.newsdetail_bottom_light_layout);
        brightnessSeekBar = (SeekBar) findViewByIdSafe(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findViewByIdSafe(R.id.newsdetail_bottom_light_back);
        // Seeds the slider with the current system brightness; if the setting is missing, the
        // slider keeps its layout default.
        try {
            int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekBar.setProgress(brightness);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        textSizeLayout = (LinearLayout) findViewByIdSafe(R.id.newsdetail_bottom_textsize_layout);
        textSizeGroup = (RadioGroup) findViewByIdSafe(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findViewByIdSafe(R.id.newsdetail_bottom_textsize_back);
        ((RadioButton) textSizeGroup.getChildAt(XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1))).setChecked(true);
        moreLayout = (LinearLayout) findViewByIdSafe(R.id.newsdetail_bottom_more_layout);
        moreBack = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context,moreBack,R.string.txicon_bottom_back,R.color.color_666666);
        moreLast = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context,moreLast,R.string.txicon_last_item,R.color.color_666666);
        moreNext = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context,moreNext,R.string.txicon_next_item,R.color.color_666666);
        moreButton = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context,moreButton,R.string.txicon_more,R.color.color_666666);

        operationLayout = (RelativeLayout) findViewByIdSafe(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = (LinearLayout) findViewByIdSafe(R.id.newsdetail_bottom_operation_write_layout);
        detailModeWrite = (TextView) findViewByIdSafe(R.id.detail_mode_write);
        detailModeHint = (TextView) findViewByIdSafe(R.id.detail_mode_init);
        // Default hint; setDraft later replaces it with the draft text.
        detailModeHint.setText(R.string.write_comment);
        detailModeEmoji = (TextView) findViewByIdSafe(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);
        BgTool.setTextColorAndIcon(context, detailModeEmoji, R.string.text_icon_comment_emoji, com.zt.player.R.color.color_999999, true);
        operationCollect = (ImageView) findViewByIdSafe(R.id.newsdetail_bottom_operation_collect);

        operationShare = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_operation_share);
        operationZan = (TextView) findViewByIdSafe(R.id.newsdetail_bottom_operation_zan);

        // Same rule as in the mode bars: the emoji icon shows only while system comments are on.
        if (ActivityUtils.isOpenSysComment(context)) {
            detailModeEmoji.setVisibility(View.VISIBLE);
        }else {
            detailModeEmoji.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing without an item. Otherwise it starts the async collect query, creates the store
     * used for praise records and reads the liked state. It computes canComment last, because that
     * result depends on the detailEntity that attach set.
     */
    private void loadCommentConfig() {
        if (newItem == null) {
            return;
        }

        loadCollectStatus();
        zanHolder = new EntityStore<>(context);
        if (!StringUtils.isEmpty(newItem.getContentid())) {
            // A content id of "0" or one starting with "#" is not used as a key when a URL exists;
            // the praise record is looked up by URL instead. For example, id "#5" with a URL uses
            // the URL, while id "123" uses id and site.
            if (!StringUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                liked = PraiseHelper.isPraisedByUrl(context, zanHolder, newItem.getUrl());
            } else {
                liked = PraiseHelper.isPraised(context, zanHolder, newItem.getContentid(), newItem.getSiteid());
            }
        }
        // If comments are disabled globally, the result is false. Otherwise it is true unless
        // system comments are on and appId is 1, in which case the detail entity must report
        // comments on. For example, appId 2 passes without the entity, but appId 1 with a null
        // entity fails.
        canComment = ActivityUtils.isCanComment(context)
                && (!ActivityUtils.isOpenSysComment(context) || appId != 1 || (detailEntity != null && detailEntity.isComment_on()));
    }

    /**
     * Hides all four shared rows first. Type 1 then shows brightness and type 2 shows text size,
     * both hiding the three- or four-mode bar. Any other type restores the row that belongs to the
     * current mode.
     */
    private void setShowView(int type) {
        lightLayout.setVisibility(GONE);
        textSizeLayout.setVisibility(GONE);
        moreLayout.setVisibility(GONE);
        operationLayout.setVisibility(GONE);
        switch (type) {
            case 1:
                if (mode == 3) {
                    threeBottomLayout.setVisibility(GONE);
                }
                if (mode == 4) {
                    fourBottomLayout.setVisibility(GONE);
                }

                lightLayout.setVisibility(VISIBLE);
                // This only queries the permission; the prompt to grant it comes from
                // onStartTrackingTouch.
                canWriteSettings();
                break;
            case 2:
                if (mode == 3) {
                    threeBottomLayout.setVisibility(GONE);
                }
                if (mode == 4) {
                    fourBottomLayout.setVisibility(GONE);
                }
                textSizeLayout.setVisibility(VISIBLE);
                break;
            default:
                if (mode == 1) {
                    operationLayout.setVisibility(VISIBLE);
                } else if (mode == 2) {
                    moreLayout.setVisibility(VISIBLE);
                } else if (mode == 3) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    // After hideAllPanels, bottomVisible is false, so closing a panel does not
                    // bring the three-mode bar back.
                    if (bottomVisible)
                        threeBottomLayout.setVisibility(VISIBLE);
                } else if (mode == 4) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    if (bottomVisible)
                        fourBottomLayout.setVisibility(VISIBLE);
                }

                break;
        }
    }

    /**
     * Because a root is passed, inflate attaches the layout to this view and returns that root, so
     * rootLayout is this view and stays non-null from the constructor on.
     */
    private void inflateLayout() {
        rootLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.view_newsdetail_bottom, this);
    }


    /**
     * Needs a detail entity. The popup position comes from tjType, which callers fill with an app
     * id. In mode 2, tjType 2 gives -8 and any other value gives -7; every other mode passes
     * tjType through, so mode 3 with tjType 5 gives 5. Praise and collect state are pushed after
     * showMenu so the new popup matches this view.
     */
    private void createMorePopup(int tjType) {
        if (detailEntity == null) {
            return;
        }

        int position;
        if (mode == 2) {
            if (tjType == 2) {
                position = -8;
            } else {
                position = -7;
            }
        } else {
            position = tjType;
        }
        morePopup = new ShareMenuPopup(context, position);
        morePopup.setTjType(tjType);
        morePopup.setNewsDetailWithState(detailEntity, collected);
        morePopup.setShareListener(this);
        morePopup.showMenu();
        morePopup.updateZanState(liked);
        morePopup.updateCollectState(collected);
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Returns silently while commenting is off and shows a toast if a load is already running.
     * Otherwise it flags loading and requests the topic for the current content id. On success it
     * stores topic_id so later write clicks skip this load, notifies the listener and, when reply
     * is true, opens the reply screen. With no item, nothing happens and the flag is left
     * unchanged.
     */
    public void loadComments(final boolean reply) {
         if (!canComment)
         return;
        if (commentLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }

        if (newItem != null) {
            commentLoading = true;
            String contentId = newItem.getContentid() + "";
            CommentHelper.loadTopicComments(context, true, topicId, contentId, 1, 10, appId,
                    new CommentHelper.TopicLoadCallback() {
                        @Override
                        public void onTopicLoadFailed(String message) {
                            commentLoading = false;
                        }

                        @Override
                        public void onTopicLoaded(boolean isCache, TopicLoadResp topicLoadRsp) {
                            commentLoading = false;
                            topicId = topicLoadRsp.topic_id;
                            if (listener != null) {
                                listener.onCommentsLoaded();
                            }
                            if (reply) {
                                openReplyComment();
                            }
                        }
                    });
        }
    }

    /**
     * The share menu's refresh callback is forwarded to the listener as onHidden.
     */
    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onHidden();
        }
    }

    /**
     * Sets whether comments are loading; while they are, a second comment load only shows a toast.
     */
    public void setLoading(boolean loading) {
        this.commentLoading = loading;
    }

    /**
     * Shows a toast and returns false when there is no item or its content id text is blank.
     */
    public boolean isArticleValid() {
        if (newItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        if (("" + newItem.getContentid()).trim().equals("")) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        return true;
    }

    /**
     * Returns false when the press was used to close the brightness or text size panel, and true
     * when the caller should handle back itself.
     */
    public boolean handleBackPressed() {
        if (lightLayout.getVisibility() == VISIBLE || textSizeLayout.getVisibility() == VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    /**
     * Asynchronous: a null result and a failure both leave the state unchanged. When the item is
     * collected, the page is told through its collected() script so its own button can match.
     */
    public void loadCollectStatus() {
        if (newItem == null) {
            return;
        }

        AppInitHelper.queryCollected(AccountUtils.getMemberId(context),
                newItem.getSiteid(), newItem.getAppid(), newItem.getContentid(), newItem.getUrl(),
                new CmsBackgroundSubscriber<Collection>(context) {
                    @Override
                    public void onSuccess(Collection collectResult) {
                        if (collectResult == null) {
                            return;
                        }
                        collected = collectResult.is_collected();
                        OldNewsDetailBottomView.this.setCollected(collected);
                        morePopup.updateCollectState(collected);
                        if (collected && webView != null) {
                            webView.loadUrl("javascript:collected()");
                        }
                    }

                    @Override
                    public void onFailure(String code) {

                    }
                });
    }

    /**
     * A null entity is ignored. Otherwise the old popup reference is dropped and a new one is
     * built, using the appId argument as the tjType.
     */
    public void setDetailEntity(NewsDetailEntity detailEntity, int appId) {
        if (detailEntity != null) {
            this.detailEntity = detailEntity;
            this.morePopup = null;
            createMorePopup(appId);
        }
    }

    /**
     * Null checks are needed because each mode bar is bound only in its own mode. Clearing
     * bottomVisible keeps setShowView(0) from showing the bar again, so after setItem or setAppId
     * the bar stays hidden.
     */
    public void hideAllPanels() {
        bottomVisible = false;
        if (threeBottomLayout != null) {
            threeBottomLayout.setVisibility(GONE);
        }
        if (fourBottomLayout != null){
            fourBottomLayout.setVisibility(GONE);
        }

        if (lightLayout != null) {
            lightLayout.setVisibility(GONE);
        }
    }

    /**
     * With nav type 5, the app id is copied into the entity and the share dialog is used.
     * Otherwise the popup is shown at the bottom of the anchor only when the popup, the anchor and
     * a non-empty share URL all exist; in any other case nothing happens.
     */
    public void share() {
        if (detailEntity == null) {
            return;
        }
        if (TemplateManager.getNavType(context) == 5) {
            detailEntity.appId = appId;
            NewsShareDialogs.showOldShareDialog(context, detailEntity, this);
        } else if (morePopup != null && anchorView != null && !StringUtils.isEmpty(detailEntity.getShare_url())) {
            morePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return;
    }

    /**
     * Needs detailEntity and also reads newItem, so both must be set. The result returns with
     * request code 500, and the NEW_TASK flag is added only when started from
     * DetailNewsAudioActivity.
     */
    public void openReplyComment() {
        if (detailEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        if (context instanceof DetailNewsAudioActivity)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + detailEntity.getContentid());
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", newItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * The listener is told of every press, even when the item is missing or already liked. The
     * praise is one-way: once liked is true this returns early. It saves a ZanData row through
     * zanHolder, the store loadCommentConfig reads liked state from, so attach must have run
     * first. Since liked was false here, the flip always makes it true.
     */
    public void praise() {
        if (listener != null) {
            listener.onZanClick();

        }
        if (newItem == null || liked) {
            return;
        }
        CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context));
        if (webView != null) {
            webView.loadUrl("javascript:praised()");
        }
        ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
        DbManager.getInstance(context).save(zanHolder, zanData);
        liked = !liked;
        if (morePopup != null) {
            morePopup.updateZanState(liked);
        }
        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(R.string.zan_success));
    }

    @Override
    public void onComment() {
        // The share menu's comment entry follows the same checks as the comment icons.
        openComments();
    }

    @Override
    public void onZan() {
        praise();
    }

    @Override
    public void onLightSetting() {
        setShowView(1);
    }

    @Override
    public void onDownload() {
        // The download entry only asks the listener to dismiss the panel.
        if (listener != null) {
            listener.onPanelDismissRequest();
        }
    }

    public CharSequence getDraft() {
        return draft;
    }

    public long getTopicId() {
        return topicId;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * The order matters: the references are stored first because loadCommentConfig reads
     * detailEntity for canComment, and createMorePopup needs the entity too. newItem should
     * already be set, or config loading is skipped.
     */
    public void attach(CmsWebView webView, NewsDetailEntity newItemDetail, View anchor) {
        this.webView = webView;
        this.detailEntity = newItemDetail;
        this.anchorView = anchor;
        syncMode();
        loadCommentConfig();
        createMorePopup(appId);
    }
    /**
     * A non-null item from the listener replaces the stored one first; the default listener
     * returns null and keeps it. The request is chosen from the current collected value, and the
     * state flips only in the success callback. On failure the server's message is shown and
     * nothing changes.
     */
    public void onCollectClick() {
        if (listener != null && listener.getNewsItem() != null) {
            newItem = listener.getNewsItem();
        }
        NewItem newItem = this.newItem;
        if (newItem == null) {
            return;
        }
        if (collected) {
            AppInitHelper.cancelCollect(AccountUtils.
                            getMemberId(context), newItem.getSiteid(),
                    newItem.getAppid(), newItem.getContentid(), newItem.getUrl(),
                    new CmsSubscriber(context) {
                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(context, message);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            toggleCollect();
                            if (webView != null) {
                                webView.loadUrl("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                        }
                    });
        } else {
            AppInitHelper.collect(context, newItem, new CmsSubscriber(context) {
                @Override
                public void onFailure(String message) {
                    ToastUtils.show(context, message);
                }

                @Override
                public void onSuccess(Object o) {
                    toggleCollect();
                    if (webView != null) {
                        webView.loadUrl("javascript:collected()");
                    }
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }
            });
        }
    }
    /**
     * Checks the comment permission before article validity, so a blocked article shows the "not
     * comment" toast and not the parameter error. It launches the comment floor screen with
     * request code 501 and tells the listener before the launch. commentBusy is cleared before the
     * launch and set again by a one-shot post 500 ms later.
     */
    public void openComments() {
        if (!canComment) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (!isArticleValid()) {
            return;
        }
        commentBusy = true;

        boolean isArticleValid = true;
        if (isArticleValid) {
            commentBusy = false;
            String contentId = newItem.getContentid() + "";
            Intent intent = ActivityUtils.getCommentFloorIntent(context);
            intent.putExtra("app_id", appId);
            intent.putExtra("topicSourceId", contentId);
            intent.putExtra("share_site_id", newItem.getSiteid());
            intent.putExtra("draft", draft);
            if (listener != null) {
                listener.onCommentStart();
            }
            ((Activity) context).startActivityForResult(intent, 501);
            AnimationUtil.setActivityAnimation(context, 0);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentBusy = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * Each size calls the matching page script and saves the radio index 0 to 3, the same order
     * bindViews uses to restore it. Without a web view, nothing is applied or saved.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadUrl("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadUrl("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadUrl("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadUrl("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                setShowView(0);
                break;
            // Both back buttons close the hosting Activity, not just this bar.
            case R.id.bottom_fourmode_back:
            case R.id.newsdetail_bottom_more_back:
                ((Activity)context).finish();
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onPreviousClick();
                }
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
            case R.id.newsdetail_bottom_more:
                share();
                break;
            case R.id.newsdetail_bottom_operation_collect:
                onCollectClick();

                break;
            case R.id.newsdetail_bottom_operation_share:
                share();
                break;
            case R.id.newsdetail_bottom_operation_zan:
                praise();
                break;
            // All three write entries share this path, and the listener can consume the click
            // first. With isOpenChangYan, a missing topic id is loaded first and the reply opens
            // from the load callback; otherwise the reply opens at once. With system comments, the
            // reply opens only when canComment is true.
            case R.id.fourmode_write:
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.threemode_ll:
                if (listener != null && listener.interceptWriteClick()) {
                    break;
                }
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        loadComments(true);
                    } else {
                        openReplyComment();

                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    if (listener != null) {
                        listener.interceptWriteClick();
                    }
                    if (canComment) {
                        openReplyComment();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }

                break;
            // The three-mode comment entries open the comment list unless the listener intercepts
            // them.
            case R.id.three_mode_iv:
            case R.id.threemode_comments:
            case R.id.threemode_comments_click:
            if (listener != null && listener.interceptCommentClick()) {
                break;
            }
            openComments();
            break;
            case R.id.fourmode_comments_click:
            if (listener != null && listener.interceptCommentClick()) {
                break;
            }
            openComments();
            break;
            case R.id.four_mode_share:
                share();
                break;
            case R.id.four_mode_operation_collect:
                onCollectClick();
                break;
        }

    }


    /**
     * Writes the slider value straight into system brightness when the app may do so. fromUser is
     * not checked, so a programmatic setProgress also writes once this listener is set.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (canWriteSettings()) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Without the grant, the first touch sends the user to the settings screen; later changes
        // apply only after the grant.
        if (!canWriteSettings()) {
            openWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // Searches the first container that is already set: three-mode bar, root layout, then four-mode bar.
    protected <T extends View> T findViewByIdSafe(int id) {
        // Once threeBottomLayout is set, views outside the three-mode bar are not found here and
        // the cast result is null.
        if (threeBottomLayout != null) {

            return (T) threeBottomLayout.findViewById(id);
        }else if (rootLayout != null){
            return (T) rootLayout.findViewById(id);
        }
        else if (fourBottomLayout != null) {
            return (T) fourBottomLayout.findViewById(id);
        }
        else
            return null;

    }


    /**
     * Rebuilds the views for the current mode and then hides the mode bar and brightness row.
     */
    public void setAppId(int appId) {
        this.appId = appId;
        setupModeViews();
        hideAllPanels();
    }

    /**
     * Mode 4 swaps the text icon and colour. Mode 3 shows no collect button and is left untouched.
     * Any other mode swaps the operation row's image.
     */
    public void setCollected(boolean isCollected) {
        if (mode == 4){
            if (isCollected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
        }else if (mode != 3) {
            if (isCollected) {
                operationCollect.setImageResource(R.drawable.had_collection);
            } else {
                operationCollect.setImageResource(R.drawable.collection);
            }
        }
    }

    /**
     * A zero count hides the badge but keeps its space. Each badge is bound only in its own mode,
     * hence the null checks.
     */
    public void setCommentNums(int nums) {

        if (threeCommentCount != null) {
            threeCommentCount.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeCommentCount.setText(nums + "");
        }
        if (fourModeCommentCount != null) {
            fourModeCommentCount.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeCommentCount.setText(nums + "");
        }
    }


    /**
     * Only the four-mode bar has this button, so the call does nothing in other modes.
     */
    public void setCommentTextIcon(int icon) {
        if (fourModeCommentsClick != null) {
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, icon);
        }
    }
    /**
     * The digg count is shown in the comment count badges.
     */
    public void setDiggCount(int diggCount ) {
        setCommentNums(diggCount);
    }


    /**
     * An empty or null draft restores the default hint. Otherwise a coloured "draft" label is
     * followed by the draft text, built as HTML, and written to both the operation hint and the
     * four-mode description when they exist.
     */
    public void setDraft(CharSequence draft) {

        this.draft = draft;
        CharSequence str;
        if (TextUtils.isEmpty(draft)) {
            str = getContext().getResources().getString(R.string.write_comment);
        } else {
            str = Html.fromHtml("<font color='#e84827'>"
                    + getContext().getResources().getString(R.string.comment_draft)
                    + "</font><font color='#999999'>" + draft + "</font>");
        }
        if (detailModeEmoji != null) {

            detailModeHint.setText(str);
        }
        if (writeDesc != null) {
            writeDesc.setText(str);
        }

    }
    /**
     * Reuses the four-mode comment button as a like toggle, so it needs mode 4 views to be bound.
     * Liked uses the theme colour and not liked uses grey.
     */
    public void setLiveIsZan(boolean isZan) {
        this.liked = isZan;
        BgTool.setTextColorAndIcon(getContext(), fourModeCommentsClick, isZan ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked);
        fourModeCommentsClick.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    /**
     * Replaces the button's click listener, so the comment path in onClick no longer runs for it.
     * A click reports a digg only while liked is false, which setLiveIsZan controls.
     */
    public void setLiveStyle(final LiveActionListener updateListener) {
        setLiveIsZan(false);
        fourModeCommentsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null && !OldNewsDetailBottomView.this.liked) {
                    updateListener.onLiveDigg();
                }
            }
        });
    }
    /**
     * May be null; every listener call in this class is guarded.
     */
    public void setNewsDetailBottomViewListener(NewsDetailBottomListener listener) {
        this.listener = listener;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public void onChangeTextSize() {
        // The share menu's text size entry opens the same panel as type 2.
        setShowView(2);
    }

    /**
     * When the web view has navigated to an http or https page it can go back from, that page's
     * URL is copied; otherwise the article's share URL is copied. If there is neither a web view
     * nor an entity, nothing is copied but the toast still shows.
     */
    @Override
    public void onCopyLink() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.canGoBack() && !StringUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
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
    public void onCollect() {
        // The share menu's collect entry uses the same request and toggle path as the buttons.
        onCollectClick();
    }

    /**
     * newItem must not be null because its app id is read at once. Unlike setItem, this leaves
     * bottomVisible true, so the mode bar stays shown.
     */
    public void setModeAndItem(int mode, NewItem newItem) {
        this.mode = mode;
        this.newItem = newItem;
        this.appId = newItem.getAppid();
        setupModeViews();
    }

    /**
     * Accepts null, in which case the previous appId is kept; the mode bar is hidden afterwards by
     * hideAllPanels.
     */
    public void setItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem != null) {
            appId = newItem.getAppid();
        }
        setupModeViews();
        hideAllPanels();
    }


    /**
     * No-op defaults that callers override selectively. It is a non-static inner class, so each
     * instance needs an enclosing OldNewsDetailBottomView instance.
     */
    public class NewsDetailBottomListener {
        public void onPanelDismissRequest() {

        }

        public void onCommentStart() {

        }

        public void onNextClick() {

        }

        public void onPreviousClick() {

        }

        /**
         * Returning true consumes a write click before any comment or reply logic runs.
         */
        public boolean interceptWriteClick() {
            return false;
        }

        /**
         * Returning true stops the comment list from opening.
         */
        public boolean interceptCommentClick() {
            return false;
        }

        public void onCommentsLoaded() {

        }

        public void onHidden() {

        }

        public void onZanClick() {
        }
	
	    /**
	     * A non-null return replaces the stored item when collect is pressed.
	     */
	    public NewItem getNewsItem() {
            return null;
        }
    }
}
