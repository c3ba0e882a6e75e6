/*
 * Shows the detail page of one broke item passed in the launching Intent. initData reads the item,
 * settings and flags. initView builds the title bar, the related-items list and one of two bottom
 * comment bars, picked by the template nav type. afterViewInit then requests the full detail; on
 * success the response fills a NewsDetailEntity for the bottom bar and sharing, and is bound into
 * the header, a dynamically built media list, the reply block and the related list. detailItem
 * stays null until that request succeeds. Video players created for the media list are kept in
 * videoViews so the back key and onDestroy can reach them.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NewsListAdapter3;
import lib.cloud.core.broke.BrokeStatusUtils;
import app.comment.CommentHelper;
import app.comment.NewsCache;
import app.comment.NewsShareDialogs;
import app.dao.ReadedItemDao;
import com.drabetro.cloud.entities.NewReadedItem;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeDetailItem;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Also serves as the item-click listener of the related-items adapter, so row taps arrive in
 * onItemClick.
 */
public class BrokeDetailActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Server response for the current report. It is null until requestDetail succeeds, and
     * refreshComments refuses to run while it is null.
     */
    private BrokeDetailItem detailItem;

    private RecyclerViewWithHeaderFooter recyclerView;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView locationView;
    private TextView authorView;
    private NewsListAdapter3 adapter;
    private LinearLayout recommendLayout;

    //底部评论view
    private OldNewsDetailBottomView oldBottomView;
    private FiveNewsDetailBottomView fiveBottomView;
    /**
     * Built from detailItem in fillNewsDetail. It is handed to the bottom bar and to the share
     * dialogs.
     */
    private NewsDetailEntity newsDetail;

    /**
     * Entity from the "entity" extra. initView dereferences it for the avatar, so the extra must
     * be present before views are built.
     */
    private BrokeItem brokeItem;
    private OpenCmsClient apiRequest;
    private String pageSource;
    /**
     * May be null. It gates the read-count line and whether the comment bar is shown.
     */
    private NewsBrokeSettingItem settingsItem;
    /**
     * Image URLs in display order. A MediaClickListener position indexes into this list.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private boolean isMyBroke = false;//是否是我的爆料
    private boolean isFromEdit = false;//是否是从编辑页面发布过来
    /**
     * Pixel size of the video play icon, resolved once in initData.
     */
    private int playIconSize;

    //所有视频View
    private List<DetailIjkVideoView> videoViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.broke_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            brokeItem = (BrokeItem) getIntent().getSerializableExtra("entity");
            settingsItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
            isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
            pageSource = getIntent().getStringExtra("pageSource");
        }
        // dpToPx resolves a named dimension resource, so 32 reads DIMEN_32DP rather than computing
        // from screen density.
        playIconSize = dpToPx(32);
        dpToPx(5);
    }


    //设置底部View
    private void setupBottomView() {
        if (isFiveNavType()) {
            initFiveBottomView();
        } else {
            initOldBottomView();
        }
        updateCommentVisibility(getBottomView());
    }

    private void initFiveBottomView() {
        //五色模式底部评论控件
        fiveBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        fiveBottomView.setBrokeItem(brokeItem);
    }

    //设置旧模式底部评论控件
    private void initOldBottomView() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        // The old bar needs a NewItem, built here with app id 210 and the report id. The thumb
        // field carries the title.
        NewItem newItem = new NewItem();
        newItem.setAppid(210);
        newItem.setContentid(brokeItem.getReportid());
        newItem.setThumb(brokeItem.getTitle());
        oldBottomView.setModeAndItem(4, newItem);
        oldBottomView.setCommentTextIcon(R.string.text_icon_five_comment);
        setBottomListener();
    }

    /**
     * 是否是五色模式
     */
    private boolean isFiveNavType() {
        // For example, nav type 4 selects the old bottom bar and nav type 5 or 6 the five-colour
        // one.
        return TemplateManager.getNavType(this) >= 5;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_newsdetail);
        // Both title buttons route their clicks to this activity's onClick.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView titleRightView = (TextView) titleView.findViewById(R.id.title_right);
        BgTool.setTextColorAndIcon(this, titleRightView, R.string.text_icon_five_share);
        titleRightView.setOnClickListener(this);
        titleRightView.setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Ignores the retry tap while a request is in flight. requestDetail repeats the
                // same guard.
                if (!isLoading) {
                    loadingView.showLoading();
                    requestDetail();
                }
            }
        });
        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);
        recommendLayout = (LinearLayout) findView(R.id.recommend_broke_ll);
        recyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recyclerView_recommend_broke);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsListAdapter3(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        locationView = (TextView) findView(R.id.broke_detail_location);
        authorView = (TextView) findView(R.id.broke_detail_author);
        ImageView headImg = (ImageView) findView(R.id.broke_user_image);
        // The avatar comes from the passed-in entity, so it appears before the detail request
        // returns.
        ImageLoader.getInstance().displayImage(brokeItem.getAvatar(), headImg, ImageOptionsUtils.getCommentIconOptions());
        setupBottomView();
    }

    @Override
    protected void afterViewInit() {
        // Runs after initView because loadDetail immediately uses loadingView.
        loadDetail();
    }

    /**
     * Marks the report as read before loading. With no entity or an empty report id it shows the
     * empty state and makes no network call.
     */
    private void loadDetail() {
        loadingView.showLoading();
        if (brokeItem != null) {
            ReadedItemDao.saveReadedItem(this, new NewReadedItem(brokeItem.getReportid(), 1));
        }
        if (brokeItem == null || StringUtils.isEmpty(brokeItem.getReportid())) {
            isLoading = false;
            loadingView.showNoData();
        } else {
            requestDetail();
        }
    }

    private boolean isLoading = false;

    /**
     * isLoading stays true from here until onSuccess or onFailure clears it, so duplicate calls
     * return at once.
     */
    private void requestDetail() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (brokeItem == null) return;
        // The returned client is kept so onDestroy can cancel a request still pending.
        apiRequest = CTMediaCloudRequest.getInstance()
                .requestBrokeItemDetail(brokeItem.getReportid(),
                        BrokeDetailItem.class, new CmsSubscriber<BrokeDetailItem>(BrokeDetailActivity.this) {

                            @Override
                            public void onSuccess(BrokeDetailItem topNewListEntity) {
                                // fillNewsDetail runs first so the bottom bar has its
                                // NewsDetailEntity before binding. A null response skips it, and
                                // bindDetail then shows the empty state.
                                detailItem = topNewListEntity;
                                fillNewsDetail();
                                loadingView.hideLoading();
                                isLoading = false;
                                /* 请求统计地址 */
                                if (topNewListEntity != null && !TextUtils.isEmpty(topNewListEntity.getStat_url())) {
                                    CTMediaCloudRequest.getInstance().requestStartTJ(topNewListEntity.getStat_url());
                                }
                                bindDetail(detailItem);
                            }

                            @Override
                            public void onFailure(String message) {
                                // Clearing the flag lets the loading view's failed-click retry
                                // start a new request.
                                isLoading = false;
                                loadingView.showLoadFailed();
                            }
                        });
    }

    //添加回调监听
    private void setBottomListener() {
        // NewsDetailBottomListener is an inner class of OldNewsDetailBottomView, so it must be
        // created through an instance. This method is only called right after oldBottomView is
        // assigned.
        OldNewsDetailBottomView.NewsDetailBottomListener listener = Objects.requireNonNull(oldBottomView).new NewsDetailBottomListener() {
            @Override
            public void onHidden() {
                // When the bar reports it has hidden, the whole detail is requested again.
                loadDetail();
            }

            @Override
            public void onCommentsLoaded() {
                refreshComments();
            }
        };
        oldBottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Used on back when the page was opened from the edit screen. It opens the user's list
     * filtered by this report's brand id and forwards pageSource.
     */
    private void openMineActivity() {
        Intent intent = new Intent(this, BrokeMineActivity.class);
        BrokeMenuEntity menuEntity = new BrokeMenuEntity();
        BrokeMenuEntity.BrokeMenuItem menuItem = menuEntity.new BrokeMenuItem();
        menuItem.setId(brokeItem.getBrand_id());
        menuItem.setPageSource(pageSource);
        intent.putExtra("menuItem", menuItem);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 5);
    }


    /**
     * Type codes: 1 text, 2 image, 4 video container; any other value yields an empty View. Audio
     * (type 3) is built directly in bindMediaList.
     */
    private View createMediaView(int type) {
        LinearLayout.LayoutParams params;
        switch (type) {
            case 1:
                TextView textView = new TextView(this);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, dpToPx(10));
                textView.setLayoutParams(params);
                return textView;
            case 2:
                RoundImageView imageView = new RoundImageView(this);
                imageView.setRadius(dpToPx(2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, dpToPx(10));
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(params);
                return imageView;
            case 4:
                RelativeLayout.LayoutParams videoParams;
                RelativeLayout layout = new RelativeLayout(this);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, dpToPx(10));
                layout.setLayoutParams(params);
                // The video and its cover share this params object, 225dp tall and centred, so the
                // cover exactly overlays the player.
                videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(225));
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                DetailIjkVideoView videoView = new DetailIjkVideoView(this);
                videoView.setLayoutParams(videoParams);
                // Child order 0 video, 1 cover, 2 play icon is relied on by bindMediaList's
                // getChildAt casts.
                layout.addView(videoView);
                RoundImageView coverView = new RoundImageView(this);
                coverView.setRadius(dpToPx(2));
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverView.setLayoutParams(videoParams);
                layout.addView(coverView);
                // The variable is reused for the icon's own square params of playIconSize.
                videoParams = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView videoIcon = new TextView(this);
                videoIcon.setGravity(Gravity.CENTER);
                videoIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP));
                videoIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP), 0, 0, 0);
                setIconText(videoIcon, R.string.text_icon_five_video);
                videoIcon.setLayoutParams(videoParams);
                layout.addView(videoIcon);
                return layout;
            default:
                return new View(this);
        }
    }

    /**
     * Maps dp to the resource name DIMEN_<dp>DP, e.g. 18 becomes DIMEN_18DP. If no such resource
     * exists, getIdentifier gives 0, getDimensionPixelSize throws, and 0 is returned.
     */
    private int dpToPx(int dp) {
        Resources resources = getResources();
        String name = "DIMEN_" + dp + "DP";
        int id = resources.getIdentifier(name, "dimen", getPackageName());
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes the full photo list with the tapped index. It runs only from image views created
     * after the detail loaded, so detailItem is set.
     */
    private void openPhotoPreview(int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoUrls);
        intent.putExtra("index", position);
        intent.putExtra("title", detailItem.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("appid", 210);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(BrokeDetailActivity.this, 0);
    }

    /**
     * A null title becomes "" and serves as both title and summary. The entity then goes to
     * whichever bottom bar exists.
     */
    private void fillNewsDetail() {
        if (null == detailItem) {
            return;
        }
        String title = detailItem.getTitle() == null ? "" : detailItem.getTitle();
        newsDetail = new NewsDetailEntity();
        newsDetail.setTitle(title);
        newsDetail.setShare_url(detailItem.getUrl());
        newsDetail.setSummary(title);
        newsDetail.setShare_image(detailItem.getThumb());
        newsDetail.setContentid(detailItem.getReportid());
        if (isFiveNavType()) {
            fiveBottomView.setNewsDetail(newsDetail);
        } else {
            oldBottomView.attach(null, newsDetail, findViewById(R.id.root_view));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // No break: a 500 result applies the returned draft and then falls through to
                    // refresh the comment count, as 501 does.
                    applyDraft(data);
                case 501:
                    refreshComments();
                    break;
            }
        }
    }

    private void applyDraft(Intent data) {
        if (null == data) return;
        // The draft extra may be absent; null is passed on unchanged.
        String draft = data.getStringExtra("draft");
        if (isFiveNavType()) {
            fiveBottomView.setDraft(draft);
        } else {
            oldBottomView.setDraft(draft);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // A synthesized back key sends the title button through onKeyDown, so full-screen
                // exit and the edit-flow redirect also apply to it.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.title_right:
                // App id 210 matches the id used for comments and photo preview of this content.
                newsDetail.appId = 210;
                if (isFiveNavType()) {
                    NewsShareDialogs.showShareDialog(this, newsDetail, fiveBottomView);
                } else {
                    NewsShareDialogs.showOldShareDialog(this, newsDetail, oldBottomView);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The pending request is cancelled before teardown; players are released after
        // super.onDestroy.
        cancelApiRequest(apiRequest);
        super.onDestroy();
        releaseVideos();
    }

    /**
     * Calls onDestroy(true) on every player, then empties the list.
     */
    private void releaseVideos() {
        for (int i = 0; videoViews != null && i < videoViews.size(); i++) {
            videoViews.get(i).onDestroy(true);
        }
        videoViews.clear();
    }

    /**
     * Click target for a media item. Type 2 opens the photo preview at position; type 4 opens the
     * video screen with the url field.
     */
    private class MediaClickListener implements View.OnClickListener {

        private int type;
        private int position;
        private String url;

        public MediaClickListener(int type, int position) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 2:
                    openPhotoPreview(position);
                    break;
                case 4://视频
                    openLiveVideo(url);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A full-screen video consumes the back key by leaving full screen. Only if none
                // is full screen does the rest run.
                if (handleBackPressed()) {
                    return true;
                }
                // From the edit flow the user's list is opened, and the key still continues to
                // super.onKeyDown.
                if (isFromEdit) {
                    openMineActivity();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs a loaded detail. The five-colour bar reloads its own count; the old bar asks
     * CommentHelper for page 1 with 15 per page under app id 210.
     */
    public void refreshComments() {
        if (detailItem == null) {
            ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
            return;
        }
        if (isFiveNavType()) {
            fiveBottomView.loadCommentCount();
        } else {
            //评论数量
            String commentId = "" + detailItem.getReportid();
            CommentHelper.loadTopicComments(activity, false, oldBottomView.getTopicId(), commentId, 1, 15, 210, new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean success, TopicLoadResp resp) {
                    // The count is shown only when commenting is allowed and a response arrived.
                    // Failures leave the old count in place.
                    if (ActivityUtils.isCanComment(activity) && resp != null) {
                        oldBottomView.setCommentNums(resp.cmt_sum);
                    }
                }

                @Override
                public void onTopicLoadFailed(String msg) {
                }
            });
        }
    }

    /**
     * Returns whichever bar setupBottomView initialized.
     */
    private View getBottomView() {
        return isFiveNavType() ? fiveBottomView : oldBottomView;
    }

    /*绑定审核信息*/
    private void bindDealInfo(BrokeDetailItem detailItem) {
        LinearLayout detailDealLay = (LinearLayout) findView(R.id.broke_detail_deal);
        TextView detailTime = (TextView) findView(R.id.broke_deal_time);
        TextView detailMsg = (TextView) findView(R.id.broke_deal_message);
        View divider = findView(R.id.broke_deal_divider);
        int color = ActivityUtils.getThemeColor(this);
        divider.setBackgroundColor(color);
        TextView brokeReply = (TextView) findView(R.id.broke_reply);
        String reply = brokeItem.getBrand() + getString(R.string.live_reply);
        brokeReply.setText(reply);
        if (detailItem.getReply() != null && !TextUtils.isEmpty(detailItem.getReply().getStatus())) {
            String status = detailItem.getReply().getStatus();
            if ("2".equals(status) || "5".equals(status)) {
                detailDealLay.setVisibility(View.GONE);
            } else {
                detailDealLay.setVisibility(View.VISIBLE);
            }
            // Time and message are hidden independently when empty. For example, status "3" with
            // empty replied and message "ok" shows the block with only the message.
            String time = detailItem.getReply().getReplied();
            if (TextUtils.isEmpty(time)) {
                detailTime.setVisibility(View.GONE);
            } else {
                detailTime.setVisibility(View.VISIBLE);
                detailTime.setText(TimerUtils.friendly_time_broke(time));
            }
            if (TextUtils.isEmpty(detailItem.getReply().getMessage())) {
                detailMsg.setVisibility(View.GONE);
            } else {
                detailMsg.setVisibility(View.VISIBLE);
                detailMsg.setText(detailItem.getReply().getMessage());
            }
        } else {
            detailDealLay.setVisibility(View.GONE);
        }
    }

    /**
     * Posts SERVICE_RELEASE on the event bus before rebuilding the media views. The related list
     * appears only when joininfo is non-empty.
     */
    private void bindDetail(BrokeDetailItem newsDetail) {
        if (newsDetail != null) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            bindBasicInfo(newsDetail);
            bindMediaList(newsDetail);
            bindDealInfo(newsDetail);
            if (!(newsDetail.getJoininfo() == null) && newsDetail.getJoininfo().size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                adapter.setList(newsDetail.getJoininfo());
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            if (!isFiveNavType()) {
                // Only the old bar has a loading state to clear here.
                oldBottomView.setLoading(false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    private void openLiveVideo(String videoUrl) {
        Intent intent = new Intent(this, LiveVideoPalyActivity.class);
        intent.putExtra("url", videoUrl);
        intent.putExtra("title", "");
        intent.putExtra("title", detailItem.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("module", "broke");
        startActivity(intent);
    }

    /**
     * Location is made visible only when non-empty; otherwise its layout visibility is left as is.
     */
    private void bindBasicInfo(BrokeDetailItem detailItem) {
        //地址
        if (!TextUtils.isEmpty(detailItem.getLocation())) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(detailItem.getLocation());
        }

        //作者
        String author = detailItem.getEnable_anonymity() == 0 ? getString(R.string.broke_no_name) : detailItem.getAuthor();
        authorView.setText(author);

        //标题
        TextView titleView = (TextView) findViewById(R.id.broke_detail_title);
        titleView.setText(detailItem.getTitle());
        //品牌
        TextView brandView = (TextView) findViewById(R.id.broke_detail_brand);
        brandView.setText(detailItem.getBrand());
        //阅读数量
        TextView readCountView = (TextView) findViewById(R.id.broke_detail_readcounts);
        // The read count needs settings present, is_show_pv equal to 1 and a non-null pv. With no
        // settings it is hidden.
        if (settingsItem != null && settingsItem.getIs_show_pv() == 1 && detailItem.getPv() != null) {
            readCountView.setText(getString(R.string.read) + detailItem.getPv());
        } else {
            readCountView.setVisibility(View.GONE);
        }
        //时间
        TextView timeView = (TextView) findViewById(R.id.broke_detail_created);
        timeView.setText(detailItem.getPublished());
        //状态
        TextView statusView = (TextView) findViewById(R.id.broke_detail_status);
        BrokeStatusUtils.setStatusView(this, detailItem.getStatus(), statusView, isMyBroke);
    }

    /**
     * Visible only if settings enable comments (1), the entity exists, its status is 2, 3 or 4,
     * and ActivityUtils allows commenting. For example, status 1 hides the bar. The empty branches
     * leave visible false.
     */
    private void updateCommentVisibility(View bottomView) {
        boolean visible = false;
        if (settingsItem == null || settingsItem.getEnable_comment() != 1) {
        } else if (brokeItem == null) {
        } else if ((brokeItem.getStatus() == 2 || brokeItem.getStatus() == 3 || brokeItem.getStatus() == 4) && ActivityUtils.isCanComment(this)) {
            visible = true;
        }
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true after the first full-screen player handles back; false if none is full screen.
     */
    private boolean handleBackPressed() {
        for (int i = 0; videoViews != null && i < videoViews.size(); i++) {
            if (videoViews.get(i).isFullScreen()) {
                videoViews.get(i).onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the content area from datainfo in order. A null list leaves it empty.
     */
    private void bindMediaList(BrokeDetailItem detailItem) {
        contentLayout.removeAllViews();
        List<BrokeMedia> mediaList = detailItem.getDatainfo();
        if (mediaList == null) return;
        videoViews.clear();
        //添加视图
        for (int i = 0, position = 0; i < mediaList.size(); i++) {
            int type = mediaList.get(i).getType();
            switch (type) {
                case 1:
                    TextView textView = (TextView) createMediaView(1);
                    textView.setText(mediaList.get(i).getText());
                    // Text size is the pixel value of DIMEN_18DP, with extra line spacing
                    // DIMEN_1D5P and multiplier 1.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
                    textView.setLineSpacing(getResources().getDimension(R.dimen.DIMEN_1D5P), 1);
                    contentLayout.addView(textView);
                    break;
                case 2:
                    LinearLayout layout = new LinearLayout(this);
                    layout.setBackgroundColor(Color.WHITE);
                    String url = mediaList.get(i).getUrl();
                    ImageView imageView = (ImageView) createMediaView(2);
                    ImageLoader.getInstance().displayImage(url, imageView);
                    layout.addView(imageView);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    contentLayout.addView(layout);
                    imageView.setOnClickListener(new MediaClickListener(2, position));
                    photoUrls.add(url);
                    position++;
                    break;
                case 3:
                    BrokeItemMediaData data = mediaList.get(i).getData();
                    // A null data entry returns from the whole method, so no later media items are
                    // added.
                    if (null == data) return;
                    int transcode = data.getTranscode();
                    // Transcode 0 shows a fixed 48dp placeholder. Any other value builds a
                    // playable audio view from the audio URL and play time.
                    if (transcode == 0) {//正在转码 显示转码中
                        ImageView iv = new ImageView(this);
                        LinearLayout.LayoutParams transcodingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48));
                        iv.setImageResource(R.drawable.broke_audio_transcoding_big);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        transcodingParams.setMargins(0, 0, 0, dpToPx(10));
                        contentLayout.addView(iv, transcodingParams);
                    } else {
                        BrokeAudioView view = new BrokeAudioView(this);
                        int time = data.getPlaytime();
                        view.bindAudio(data.getAudio(), time, true);
                        LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        audioParams.setMargins(0, 0, 0, dpToPx(10));
                        contentLayout.addView(view, audioParams);
                    }
                    break;
                case 4:
                    // A video without data or thumb also ends the whole method at this item.
                    if (null == mediaList.get(i).getData() || null == mediaList.get(i).getData().getThumb())
                        return;
                    RelativeLayout videoView = (RelativeLayout) createMediaView(4);
                    DetailIjkVideoView detailIjkVideoView = (DetailIjkVideoView) videoView.getChildAt(0);
                    // Tracked before the transcoding check, so even placeholder videos are reached
                    // by back handling and release.
                    videoViews.add(detailIjkVideoView);
                    final ImageView coverView = (ImageView) videoView.getChildAt(1);
                    final TextView videoIcon = (TextView) videoView.getChildAt(2);
                    String thumbUrl = mediaList.get(i).getData().getThumb().getUrl();
                    int transcodingResult = mediaList.get(i).getData().getTranscode();
                    String videoUrl = mediaList.get(i).getData().getVideo();
                    // Transcode 0 shows the transcoding cover with no click. Otherwise, with a
                    // thumb URL, the thumb is loaded and the path set. Tapping the cover hides it
                    // and the icon and starts playback.
                    if (transcodingResult == 0) {
                        coverView.setImageResource(R.drawable.broke_video_transcoding);
                    } else if (!TextUtils.isEmpty(thumbUrl)) {
                        ImageLoader.getInstance().displayImage(thumbUrl, coverView, ImageOptionsUtils.getListOptions(1));
                        detailIjkVideoView.setVideoPath(videoUrl);
                        coverView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                coverView.setVisibility(View.GONE);
                                videoIcon.setVisibility(View.GONE);
                                detailIjkVideoView.handleStartBtnClick();
                            }
                        });
                    }
                    contentLayout.addView(videoView);
                    break;
            }
        }
    }

    /**
     * Draws the icon in white on a circle the size of DIMEN_50DP. Both gradient stops use the same
     * colour, so the fill is uniform.
     */
    private void setIconText(TextView textView, int text) {
        BgTool.setTextColorAndIcon(this, textView, text, R.color.color_ffffff, true);
        int shadowSize = dpToPx(50);
        int color = getResources().getColor(R.color.color_66000000);
        GradientDrawable d = ShapeUtils.createCircleGradientDrawable(shadowSize, shadowSize, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT);
        textView.setBackground(d);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Passes the adapter's whole list so the opened detail knows its neighbours.
        openRecommendDetail(adapter.getList(), position);
    }

    /**
     * Without network only a toast is shown. Otherwise the list and position go into the NewsCache
     * singleton, and the tapped item gets this page's pageSource before the detail screen opens.
     */
    private void openRecommendDetail(List<NewItem> newsItems, int position) {
        if (AppUtil.isNetworkAvailable(this)) {
            NewsItemEntity entity = new NewsItemEntity();
            entity.setPosition(position);
            entity.setLists(newsItems);
            NewItem item = newsItems.get(position);
            item.setPageSource(pageSource);
            NewsCache.getInstance().setNewsItemEntity(entity);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }
}
