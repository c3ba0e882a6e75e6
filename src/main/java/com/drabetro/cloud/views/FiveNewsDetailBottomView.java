/*
 * Drives the bottom action bar of a news detail screen. It inflates the bar, wires clicks for the
 * comment count, collect, write and share controls, and keeps the collected and praised flags in
 * step with the server, a local database and an optional web page. Callers bind an item with
 * bindItem or bindWithListener, then supply the detail through setNewsDetail, which starts
 * loadTopic. The topic id that loadTopic fetches is needed before loadCommentCount can query
 * counts, and it is passed to the reply editor. State shared across methods lives in fields, and
 * the web view, when set, gets a JavaScript call for each state change.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.AppInitHelper;
import app.comment.CommentHelper;
import app.comment.NewsGuideDialog;
import app.comment.NewsShareDialogs;
import app.comment.PraiseHelper;
import app.crypto.ZmyAnalytics;
import app.track.PageTrackManager;
import app.db.DbManager;
import app.db.EntityStore;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.LiveActionListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 五号详情页底部功能区域
 */
public class FiveNewsDetailBottomView extends LinearLayout {
    /**
     * Shows the comment icon by default, but setLiveIsZan reuses it as a like icon in live mode.
     */
    private TextView commentCountIcon;
    private TextView commentCountText;
    private TextView collectView;
    private TextView voiceView;
    private TextView emojiView;
    private TextView descView;
    private TextView shareView;
    /**
     * Click target that opens the comment floor; bindWithListener replaces this listener with a
     * live digg action.
     */
    private View commentLayout;
    private View writeView;
    /**
     * Optional page mirror; every method that calls into it returns early or skips the call when
     * it is null.
     */
    private CmsWebView webView;
    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    private BottomActionListener bottomActionListener;
    /**
     * Zero means the topic is not loaded yet; loadTopic sets it, and openCommentEditor and
     * loadCommentCount test for zero.
     */
    private long topicId = 0;
    /**
     * Unsent comment text; passed as the "draft" extra to the editor and the floor, and rendered
     * into descView by setDraft.
     */
    private CharSequence draft;
    /**
     * Guard against overlapping topic requests; both loadTopic callbacks clear it.
     */
    private boolean loadingTopic = false;
    private int themeAlpha;
    private boolean collected;
    private boolean praised;

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the children, so the findViewById calls below
        // can resolve them.
        LayoutInflater.from(context).inflate(R.layout.five_news_detail_bottom_view, this);
        commentCountIcon = (TextView) findViewById(R.id.comment_count_icon);
        BgTool.setTextColorAndIcon(getContext(), commentCountIcon, R.string.text_icon_five_comment);
        commentLayout = findViewById(R.id.comment_count_layout);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentFloor();
            }
        });
        commentCountText = (TextView) findViewById(R.id.comment_count_text);

        int mCommentCountTextCorner = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int mCommentCountTextBgColor = getResources().getColor(R.color.color_e84827);
        // Count badge is a rounded rectangle with 10dp corners in the red badge color.
        commentCountText.setBackground(ShapeUtils.createRectangleGradientDrawable(mCommentCountTextCorner, mCommentCountTextBgColor));

        collectView = (TextView) findViewById(R.id.collect);
        // Keeps the layout's text color in the tag so setIsCollected can restore it when
        // uncollected; this must come before the setIsCollected call below, which unboxes the tag.
        collectView.setTag(collectView.getCurrentTextColor());
        collectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });

        writeView = findViewById(R.id.comment_write);
        writeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentEditor();
            }
        });
        voiceView = (TextView) findViewById(R.id.comment_voice);
        BgTool.setTextColorAndIcon(getContext(), voiceView, R.string.text_icon_five_voice);
        emojiView = (TextView) findViewById(R.id.comment_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiView, R.string.text_icon_five_emoji);
        descView = (TextView) findViewById(R.id.comment_desc);
        // Starts uncollected until checkCollected reports the server state.
        setIsCollected(false);
        // The emoji control is shown only while system comments are on.
        if (!isSysCommentOpen()) {
            emojiView.setVisibility(GONE);
        }
        // The share control's id comes from the player module's R class, not this app's.
        shareView = (TextView) findViewById(com.zt.player.R.id.share);
        BgTool.setTextColorAndIcon(getContext(), shareView, R.string.text_icon_five_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both the item and the loaded detail.
                if (newItem == null || newsDetail == null) {
                    return;

                }
                // Copies the app id and a thumbnail onto the detail so the share dialog gets them
                // from one object.
                newsDetail.appId = newItem.getAppid();
                newsDetail.setThumb(NewsShareDialogs.getThumbnail(newItem));
                NewsShareDialogs.showShareDialog(getContext(), newsDetail, FiveNewsDetailBottomView.this);
            }
        });
    }

    /**
     * True when commenting is allowed globally, except that under system comments an item with
     * appid 1 also needs a loaded detail with comment_on set. Example: global on, system on, appid
     * 1, detail null gives false; the same with appid 2 gives true. newItem is dereferenced, so
     * callers check it first.
     */
    private boolean canComment() {
        boolean canComment = ActivityUtils.isCanComment(getContext());
        if (canComment) {
            if (ActivityUtils.isOpenSysComment(getContext()) && newItem.getAppid() == 1) {
                if (newsDetail == null || !newsDetail.isComment_on()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isSysCommentOpen() {
        return ActivityUtils.isOpenSysComment(getContext());
    }

    /**
     * Recolors the bar for a dark page: root and description get the dark panel color, and the
     * icons turn white.
     */
    public void applyDarkTheme() {
        themeAlpha = 100;
        setBackgroundColor(Color.TRANSPARENT);
        int i = getResources().getColor(R.color.color_282828);
        findViewById(R.id.root_layout).setBackgroundColor(i);
        voiceView.setTextColor(Color.WHITE);
        emojiView.setTextColor(Color.WHITE);
        collectView.setTextColor(Color.WHITE);
        // Saves white as the uncollected color, so setIsCollected restores white instead of the
        // light theme color.
        collectView.setTag(collectView.getCurrentTextColor());
        commentCountIcon.setTextColor(Color.WHITE);

        int mCommentCountTextCorner = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int mCommentCountTextBgColor = getResources().getColor(R.color.color_e84827);
        commentCountText.setBackground(ShapeUtils.createRectangleGradientDrawable(mCommentCountTextCorner, mCommentCountTextBgColor));

        descView.setBackgroundColor(i);
        // The cast needs the write field's background to be a LayerDrawable with at least two
        // layers; layer 0 is tinted dark gray and layer 1 takes the panel color.
        LayerDrawable ld = (LayerDrawable) writeView.getBackground();
        ld.getDrawable(0).setColorFilter(getResources().getColor(R.color.color_4D4D4D), PorterDuff.Mode.SRC_ATOP);
        ld.getDrawable(1).setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
        writeView.setBackground(ld);
        shareView.setTextColor(Color.WHITE);
    }

    /**
     * Passes the client key, template and nav type to page functions, then turns every anchor with
     * target _blank into _self so links open in this same web view.
     */
    public void injectPageScripts() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:setClientKey('510001')");
        webView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(getContext()) + ")");
        webView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(getContext()) + ")");

        webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {" +
                "var i;for (i=0; i<allLinks.length; i++) {" +
                "var link = allLinks[i];var target = link.getAttribute('target'); " +
                "if (target && target == '_blank') {link.setAttribute('target','_self');" +
                "}}}");
    }

    /**
     * Pushes the collected flag to the page by calling its collected or uncollect function.
     */
    public void syncCollectState() {
        if (webView == null) {
            return;
        }
        if (collected) {
            webView.loadUrl("javascript:collected()");
        } else {
            webView.loadUrl("javascript:uncollect()");
        }
    }

    /**
     * Pushes the praised flag to the page by calling its praised or unpraise function.
     */
    public void syncPraiseState() {
        if (webView == null) {
            return;
        }
        if (praised) {
            webView.loadUrl("javascript:praised()");
        } else {
            webView.loadUrl("javascript:unpraise()");
        }
    }

    /**
     * Checks run in order: item present, commenting allowed, host not intercepting, content id
     * present. Only then does it notify the host and launch the editor.
     */
    public void openCommentEditor() {
        if (newItem == null) {
            return;
        }
        Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (bottomActionListener != null && bottomActionListener.interceptCommentWrite()) {
            return;
        }
        if (TextUtils.isEmpty(newItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        // The topic load is asynchronous and is not awaited, so the extra below carries whatever
        // topicId holds at this moment.
        if (topicId == 0) {
            loadTopic();
        }
        if (bottomActionListener != null) {
            bottomActionListener.onCommentWrite();
        }
        Intent replyIntent = new Intent(context, ReplyCommentActivity.class);
        // When hosted by the audio detail activity, the editor is started with the new-task flag.
        if (context instanceof DetailNewsAudioActivity) {
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The context must be an Activity; the editor's result comes back under request code 500.
        replyIntent.putExtra("topic_id", topicId);
        replyIntent.putExtra("content_id", "" + newItem.getContentid());
        replyIntent.putExtra("app_id", newItem.getAppid());
        replyIntent.putExtra("share_site_id", newItem.getSiteid());
        replyIntent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(replyIntent, 500);
    }

    /**
     * Does nothing when already praised. Otherwise it sends the digg request without waiting for
     * the result, updates the page, stores a ZanData record so checkPraised finds it later, awards
     * SYS_LIKE points, and reports analytics.
     */
    public void praise() {
        if (newItem == null || praised) {
            return;
        }
        Context context = getContext();
        CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context));
        if (webView != null) {
            webView.loadUrl("javascript:praised()");
        }
        ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
        EntityStore store = new EntityStore<>(context);
        DbManager.getInstance(context).save(store, zanData);
        // The guard above ensures praised was false, so this toggle always sets it to true.
        praised = !praised;
        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(R.string.zan_success));
        ZmyAnalytics.reportPraise(context, newItem.getContentid());
    }

    public CharSequence getDraft() {
        return draft;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Builds a synthetic item for a reported entry: appid 210, the report id as content id, and
     * the title placed in thumb. Collecting is hidden for such items, and no collected or praised
     * check runs.
     */
    public void setBrokeItem(BrokeItem item) {
        newItem = new NewItem();
        newItem.setAppid(210);
        newItem.setContentid(item.getReportid());
        newItem.setThumb(item.getTitle());

        collectView.setVisibility(View.GONE);
    }

    /**
     * Both checks dereference the item, so it must be non-null. The collected check finishes
     * asynchronously; the praised check reads local storage at once.
     */
    public void bindItem(NewItem newItem) {
        this.newItem = newItem;
        checkCollected();
        checkPraised();
    }

    /**
     * The detail must be stored before loadTopic, because canComment reads it for appid 1 items
     * under system comments.
     */
    public void setNewsDetail(NewsDetailEntity newsDetail) {
        this.newsDetail = newsDetail;
        loadTopic();
        // The guide dialog appears only while the bar is visible, and it needs an Activity
        // context.
        if (getVisibility() == VISIBLE) {
            NewsGuideDialog.showDetailNewsGuide((Activity) getContext());
        }
    }

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }

    /**
     * Same as setNewsDetail, except that it does not reload the topic.
     */
    public void updateNewsDetail(NewsDetailEntity newDetail) {
        this.newsDetail = newDetail;
        if (getVisibility() == VISIBLE) {
            NewsGuideDialog.showDetailNewsGuide((Activity) getContext());
        }

    }

    /**
     * Receives the new state after the server confirms a collect toggle.
     */
    public interface OnCollectChangedListener {

        void onCollectChanged(boolean isCollected);
    }

    /**
     * Live-mode binding. It resets praised to false through setLiveIsZan and makes the count area
     * trigger onLiveDigg, but only while not praised. The local praise record is not consulted.
     */
    public void bindWithListener(NewItem newItem, final LiveActionListener listener) {
        this.newItem = newItem;
        checkCollected();
        setLiveIsZan(false);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && false == praised) {
                    listener.onLiveDigg();
                }
            }
        });
    }

    public void onCollectClick() {
        toggleCollect(null);
    }

    /**
     * Chooses cancel or collect from the current flag. The flag flips only in a success callback,
     * through setCollectSuccess, so a failure leaves the state unchanged and shows the server
     * message.
     */
    public void toggleCollect(final OnCollectChangedListener listener) {
        if (newItem == null) {
            return;
        }
        final Context ctx = getContext();
        if (collected) {
            AppInitHelper.cancelCollect(AccountUtils.getMemberId(ctx), newItem.getSiteid(),
                    newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new CmsSubscriber(ctx) {
                        @Override
                        public void onSuccess(Object response) {
                            // Flips the flag first, so the page and the listener see the updated
                            // state.
                            setCollectSuccess(ctx);
                            if (webView != null) {
                                webView.loadUrl("javascript:uncollect()");
                            }
                            ToastUtils.show(ctx, ctx.getString(R.string.uncollectsuccess));
                            if (listener != null) {
                                listener.onCollectChanged(false);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(ctx, msg);
                        }
                    });
        } else {
            AppInitHelper.collect(ctx, newItem, new CmsSubscriber(ctx) {
                        @Override
                        public void onSuccess(Object response) {
                            setCollectSuccess(ctx);
                            if (webView != null) {
                                webView.loadUrl("javascript:collected()");
                            }
                            // Collecting awards SYS_COLLECT points; uncollecting awards none.
                            ActivityUtils.getIntegarl(ctx, "SYS_COLLECT");
                            ToastUtils.show(ctx, ctx.getString(R.string.collectsuccess));
                            if (listener != null) {
                                listener.onCollectChanged(true);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(ctx, msg);
                        }
                    }
            );
        }
    }

    /**
     * Background query of the server state. A null response or a failure leaves collected at its
     * previous value.
     */
    private void checkCollected() {
        AppInitHelper.queryCollected(AccountUtils.getMemberId(getContext()), newItem.getSiteid(), newItem.getAppid(),
                newItem.getContentid(), newItem.getUrl(), new CmsBackgroundSubscriber<Collection>(getContext()) {
                    @Override
                    public void onSuccess(Collection response) {
                        if (response == null) {
                            return;
                        }
                        collected = response.is_collected();
                        setIsCollected(collected);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Reads the local like records. An empty content id leaves praised unchanged. With a non-empty
     * url and a content id of "0" or one starting with "#", lookup is by url; otherwise by content
     * id and site id. Example: id "0" with url set goes by url, while id "123" goes by id.
     */
    private void checkPraised() {
        Context context = getContext();
        EntityStore<ZanData> zanStore = new EntityStore<>(context);
        if (!TextUtils.isEmpty(newItem.getContentid())) {
            if (!TextUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                praised = PraiseHelper.isPraisedByUrl(context, zanStore, newItem.getUrl());
            } else {
                praised = PraiseHelper.isPraised(context, zanStore, newItem.getContentid(), newItem.getSiteid());
            }
        }
    }

    /**
     * The tracking event gets the state before the flip; example: false is tracked, then collected
     * becomes true. Tracking needs both item and detail, but the flip and icon update happen
     * regardless.
     */
    private void setCollectSuccess(Context ctx) {
        if (newItem != null && newsDetail != null) {
            PageTrackManager.getInstance().trackEvent(ctx, "collect", newItem.getContentid() + "",
                    newItem.getSiteid(), newsDetail.getShare_url(), "",
                    newItem.getAppid(), collected);
        }
        collected = !collected;
        setIsCollected(collected);
    }

    /**
     * Collected uses the second entry of the gradient theme color array; uncollected restores the
     * color saved in the tag.
     */
    private void setIsCollected(boolean collected) {
        int iconId = collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), collectView, iconId);
        if (collected) {
            collectView.setTextColor(TemplateManager.getGradientThemeColor(getContext())[1]);
        } else {
            int color = (int) collectView.getTag();
            collectView.setTextColor(color);
        }
    }

    boolean commentFloorBusy;

    /**
     * Unlike openCommentEditor, the host intercept runs before the permission check here, and a
     * loaded detail is required.
     */
    public void openCommentFloor() {
        if (newItem == null || newsDetail == null) {
            return;
        }
        if (bottomActionListener != null && bottomActionListener.interceptCommentFloor()) {
            return;
        }
        final Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        commentFloorBusy = true;
        boolean isToNext = true;
        if (isToNext) {
            commentFloorBusy = false;
            String contentId = "" + newItem.getContentid();
            // The content id goes as the topicSourceId string; the result returns under request
            // code 501.
            Intent intent = ActivityUtils.getCommentFloorIntent(context);
            intent.putExtra("app_id", newItem.getAppid());
            intent.putExtra("topicSourceId", contentId);
            intent.putExtra("share_site_id", newItem.getSiteid());
            intent.putExtra("draft", draft);
            ((Activity) context).startActivityForResult(intent, 501);
            AnimationUtil.setActivityAnimation(context, 0);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentFloorBusy = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * Zero or negative hides the badge; positive counts are formatted by
     * FiveNewsItemBottomView.formatCount.
     */
    public void setCommentCount(int count) {
        if (count <= 0) {
            commentCountText.setVisibility(GONE);
        } else {
            commentCountText.setVisibility(VISIBLE);
            commentCountText.setText(FiveNewsItemBottomView.formatCount(getContext(), count));
        }
    }

    /**
     * Digg counts share the same badge as comment counts.
     */
    public void setDiggCount(int count) {
        setCommentCount(count);
    }

    /**
     * An empty draft shows the placeholder. Otherwise it shows a red draft label followed by the
     * draft in gray; example: draft "hi" renders the label in #e84827 and then "hi" in #999999.
     */
    public void setDraft(CharSequence draft) {
        this.draft = draft;
        CharSequence content;
        if (TextUtils.isEmpty(draft)) {
            content = getContext().getResources().getString(R.string.comment_write_desc);
        } else {
            content = Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) +
                    "</font><font color='#999999'>" + draft + "</font>");
        }
        descView.setText(content);
    }

    /**
     * Sets praised and swaps the count icon for a like icon: theme color when liked, gray 666666
     * when not.
     */
    public void setLiveIsZan(boolean isZan) {
        praised = isZan;
        int iconId = isZan ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked;
        BgTool.setTextColorAndIcon(getContext(), commentCountIcon, iconId);
        commentCountIcon.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    public void setOnBottomActionListener(BottomActionListener listener) {
        bottomActionListener = listener;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Needs the topic id. When it is zero, this starts loadTopic and returns, and loadTopic's
     * success path calls back here. So the count shows only after the topic arrives.
     */
    public void loadCommentCount() {
        if (getContext() == null || newItem == null) {
            return;
        }
        if (TextUtils.isEmpty(newItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (topicId == 0) {
            loadTopic();
            return;
        }
        // Fetches the first page of 15 but uses only cmt_sum from the response; failures leave the
        // badge unchanged.
        int pageNo = 1;
        int pageSize = 15;
        CommentHelper.loadTopicComments(getContext(), false, topicId,
                newItem.getContentid(), pageNo, pageSize, newItem.getAppid(), new CommentHelper.TopicLoadCallback() {
                    @Override
                    public void onTopicLoaded(boolean reload, TopicLoadResp resp) {
                        if (resp != null) {
                            setCommentCount(resp.cmt_sum);
                        }
                    }

                    @Override
                    public void onTopicLoadFailed(String rv) {

                    }
                });
    }

    public void loadTopic() {
        loadTopic(false);
    }

    /**
     * Skips when no item is bound, when commenting is disallowed, or while a request is in flight.
     * It looks up the topic by content id (topic 0, reload true, page size 10).
     */
    public void loadTopic(final boolean openCommentAtOnce) {
        if (newItem == null) {
            return;
        }

        if (!canComment()) {
            return;
        }

        if (loadingTopic) {
            return;
        }

        loadingTopic = true;
        CommentHelper.loadTopicComments(getContext(), true, 0, newItem.getContentid(), 1, 10, newItem.getAppid(), new CommentHelper.TopicLoadCallback() {
            @Override
            public void onTopicLoaded(boolean reload, TopicLoadResp resp) {
                loadingTopic = false;
                // Once topicId is set, a chained openCommentEditor call does not reload, and
                // loadCommentCount proceeds to the real count query.
                topicId = resp.topic_id;
                if (openCommentAtOnce) {
                    openCommentEditor();
                }
                loadCommentCount();
            }

            @Override
            public void onTopicLoadFailed(String rv) {
                // On failure topicId keeps its value, so a later call retries.
                loadingTopic = false;
            }
        });
    }


    /**
     * Base class with no-op defaults for hosts to subclass. Returning true from an intercept
     * method stops the editor or floor before it opens. onCommentWrite runs just before the editor
     * is launched.
     */
    public static class BottomActionListener {
        protected void onCommentWrite() {
        }

        protected boolean interceptCommentWrite() {
            return false;
        }

        protected boolean interceptCommentFloor() {
            return false;
        }
    }
}
