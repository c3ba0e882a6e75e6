/*
 * Shows one audio news item and its player, and hands every move to another item over to a new
 * screen. initData reads the shared NewsCache list and index (or builds a one-item list from the
 * "newItem" extra) and checks whether the detail saved under "audiodata" belongs to this item.
 * initView builds the top and bottom bars and the loading view. afterViewInit, which needs the
 * fields set by both, either replays the saved detail or requests it. onDetailLoaded builds an
 * AlbumsAudioView in the content layout. Playback commands reach AudioPlayerService as EventBus
 * posts, and progress comes back through onUpdateUI.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.comment.NewsUrlHandler;
import app.comment.CommentHelper;
import app.comment.NewsCache;
import app.track.PageTrackManager;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.AlbumsAudioView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.LocationUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 音频的新闻详情
 */
public class DetailNewsAudioActivity extends BaseActivity {
    /**
     * Created only in onDetailLoaded for appid 5, and set back to null in onDestroy, so every use
     * checks for null first.
     */
    private AlbumsAudioView audioView;
    private OldNewsDetailBottomView bottomView;
    private RelativeLayout contentLayout;
    /**
     * Last detail shown; while it is null, onDestroy sends no read-time report.
     */
    private NewsDetailEntity newsDetail;
    private NewItem currentItem;
    /**
     * Index into newsItemEntity's list; playNext and playPrevious keep it between 0 and size minus
     * 1.
     */
    private int position;
    /**
     * Replaced in initData by TemplateManager's value; values 1 and 3 turn on comment loading
     * after a detail or an activity result.
     */
    private int navType = 2;
    private NewsDetailTopBar commentCounter;
    private NewsItemEntity newsItemEntity;
    private LoadingView loadingView;
    /**
     * Detail entity saved under "audiodata"; its item ID holds the list index it was loaded at, or
     * "-1" for playlist items.
     */
    private NewsDetailEntity cachedAudioData;
    private ArticleJsBridge audioDescribeHelper;
    /**
     * Playback offset from the "currentPosition" extra, default 0; when positive, onDetailLoaded
     * starts playback and posts a seek to it; links from the description page reset it to 0.
     */
    private int currentPosition;
    /**
     * Handle of the latest audio content request, cancelled in onDestroy.
     */
    private OpenCmsClient apiRequest;
    /**
     * Set when a detail is shown; onDestroy reports the milliseconds between it and destruction as
     * read time.
     */
    private long startTime;
    private String pageSource;
    /**
     * True from prepareLoading until onDetailLoaded or onLoadFailed; retry, next and previous do
     * nothing while it is set.
     */
    private boolean isLoading;
    /**
     * Set by openNews; when true, onDetailLoaded stores "-1" as the item ID, so a saved playlist
     * detail never matches a list index in initData.
     */
    private boolean isPlaylist;
    private boolean isCachedItem = false;
    /**
     * Set once a loaded detail has a previous or next entry; nothing sets it back to false.
     */
    private boolean hasNeighbors;
    /**
     * From the "isAutoPlay" extra and passed to bindNews; the con-mode event opens the next screen
     * with it set to true.
     */
    private boolean autoPlay = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    protected void afterViewInit() {
        // 加入audioview的播放更新事件接口
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        // Sends a start intent with three boolean extras; the service decides what they do. The
        // detail itself is loaded separately below.
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("hasNotification", true);
        intent.putExtra("isUpdateProgress", true);
        intent.putExtra("isContinue", true);
        startService(intent);

        // Routes EBAudioConModeEntity events to the onUpdateUI overload that replaces this screen.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioConModeEntity.class);
        // On a cache hit the saved entity is shown without a network request. initData did not
        // post a clear command in that case, so the service keeps its current audio.
        if (isCachedItem) {  //如果缓存过，加载缓存数据
            prepareLoading(currentItem, false);
            onDetailLoaded(cachedAudioData);
        } else if (newsItemEntity != null)
            openNews(currentItem, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras the screen finishes at once.
        Bundle bundle = getIntent().getExtras();
        // Read before the match check below, which decides whether the service's current audio may
        // stay.
        cachedAudioData = (NewsDetailEntity) AppUtil.loadDataFromLocate(getApplicationContext(), "audiodata");
        ActivityUtils.initShareSDKData(this);
        if (bundle != null) {
            // currentPosition and autoPlay are read from the same extras bundle.
            currentPosition = getIntent().getExtras().getInt("currentPosition", 0);
            // NewsCache supplies the list and selected index when opened from a list; otherwise a
            // one-item list is built at index 0.
            newsItemEntity = NewsCache.getInstance().getNewsItemEntity();
            if (newsItemEntity == null) {
                position = 0;
                currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
                newsItemEntity = new NewsItemEntity();
                newsItemEntity.setLists(new ArrayList<>());
                newsItemEntity.getLists().add(currentItem);
                newsItemEntity.setPosition(position);
            }
            //新闻列表不为空 从列表传递过来的数据，通过这个得到当前点击的索引
            position = newsItemEntity.getPosition();
            // The index is read from the entity, so both routes end with the same position and
            // currentItem.
            currentItem = newsItemEntity.getLists().get(position);
            autoPlay = bundle.getBoolean("isAutoPlay", false);

            if (newsItemEntity != null) {
                position = newsItemEntity.getPosition();
                currentItem = newsItemEntity.getLists().get(position);
                currentItem.getAppid();
                pageSource = currentItem.getPageSource();
                if (cachedAudioData != null) {
                    // The cache matches only when its stored item ID equals this list index and
                    // its content ID equals the current item's;
                    // onDetailLoaded stores the index, or -1 for playlist items, so a playlist
                    // entry never matches and is always cleared here.
                    if (cachedAudioData.getItemID().equals(position + "")
                            && (cachedAudioData.getContentid() + "").equals(currentItem.getContentid() + "")) {
                        // Example: saved item ID "2" with content ID 123; opening index 2 with
                        // content ID 123 sets this flag, while index 3, or index 2 with another
                        // ID, takes the else branch.
                        isCachedItem = true;
                    } else {
                        // On a mismatch the service is told to clear its player and the saved
                        // detail is removed, so the old track does not keep playing under a
                        // different item.
                        clearPlayer();
                        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                        isCachedItem = false;
                    }
                } else {
                    clearPlayer();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                    isCachedItem = false;
                }
                // The nav type fixes the layout mode given to the top bar, the bottom bar and the
                // audio view.
                navType = TemplateManager.getNavType(this);

            } else
                finishActi(this, 1);
        } else
            finishActi(this, 1);
    }

    @Override
    protected void initView() {
        // The top bar receives the comment count in loadComments.
        commentCounter = new NewsDetailTopBar(this, this, navType, currentItem);
        //初始化底部栏
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        bottomView.setModeAndItem(navType, currentItem);
        // Must follow the bottomView lookup, since the listener is created on that instance.
        setupBottomListener();

        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The activity itself handles touches on the loading view.
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry reopens the list item at the current index; it is ignored while a load
                // runs or when there is no list.
                if (newsItemEntity == null || isLoading) return;
                currentItem = newsItemEntity.getLists().get(position);
                openNews(currentItem, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count. 500 applies the returned draft, 501 adds nothing, and both then
        // reload comments for nav types 1 and 3; any other code returns without reloading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 501:
                    break;
                case 500:
                    applyDraft(data);
                    break;
                default:
                    return;
            }

            if (navType == 1) {
                loadComments();
            } else if (navType == 3) {
                loadComments();
            }
        }
    }

    /**
     * 点击启动所有的事件响应
     *
     * @param view 事件控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_close:
                // Close fully closes the audio before finishing, which clears the player unless it
                // is paused; back goes through exitPage instead.
                closeAudioView(true);
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openComments();
                break;
            case R.id.three_newsdetail_top_back:
            case R.id.newsdetail_top_back:
                exitPage(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering player events to a finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (audioView != null) {
            audioView.release();
            audioView = null;
        }
        cancelApiRequest(apiRequest);
        // Reports the current item's app, site and page source with the content ID and the elapsed
        // time since startTime.
        if (newsDetail != null)
            PageTrackManager.getInstance().reportReadTime(this, currentItem.getAppid(), newsDetail.getContentid() + "", currentItem.getTitle(), System.currentTimeMillis() - startTime, currentItem.getSiteid(), currentItem.getPageSource(), "", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not consumed.
        return false;
    }

    /**
     * 监听beanBus总线，
     * 用于更新音频播放的一些UI，如播放暂停状态
     * 进度条状态
     */
    public void onUpdateUI(EBAudioUIEntity uiEntity) {
        // Play, pause and progress events arriving before the audio view exists are dropped.
        if (audioView != null)
            audioView.onAudioEvent(uiEntity);
    }

    public void loadComments() {
        // Requests page 1 with 15 comments for the current content ID. On a response, both comment
        // counters are updated only when ActivityUtils.isCanComment allows it. Failures are
        // ignored.
        if (bottomView.isArticleValid()) {
            final String topicId = "" + currentItem.getContentid();
            CommentHelper.loadTopicComments(activity, false, bottomView.getTopicId(), topicId, 1, 15, currentItem.getAppid(), new CommentHelper.TopicLoadCallback() {
                @Override
                public void onTopicLoaded(boolean jump, TopicLoadResp response) {
                    if (ActivityUtils.isCanComment(activity))
                        if (response != null) {
                            commentCounter.setCommentCount(response.cmt_sum);
                            bottomView.setCommentNums(response.cmt_sum);
                            if (navType == 3)
                                bottomView.setCommentNums(response.cmt_sum);
                        }
                }

                @Override
                public void onTopicLoadFailed(String error) {
                }
            });
        }
    }

    private void handleMenuItem(String url) {
        // NewsUrlHandler turns the URL into an action code. Codes 1 to 4 go to the bottom bar.
        // Codes 5 and 6 open the URL as a new item in playlist mode, built with 4 or 5, and reset
        // currentPosition so no seek happens.
        NewsUrlHandler.handleSchemeUrl(activity, currentItem, url, new NewsUrlHandler.SchemeActionListener() {
            @Override
            public void onSchemeAction(int btnState, String url) {
                switch (btnState) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.onCollectClick();
                        break;
                    case 3:
                        bottomView.openReplyComment();
                        break;
                    case 4:
                        bottomView.openComments();
                        break;
                    case 5:
                        currentPosition = 0;
                        openNews(new NewItem(url, 4), true);
                        break;
                    case 6:
                        currentPosition = 0;
                        openNews(new NewItem(url, 5), true);
                        break;
                }
            }
        });
    }

    private void exitPage(int postion) {
        int appid = currentItem.getAppid();
        // The page finishes only when the inner handleBackPressed call returns true. For appid 10
        // or 11 the outer condition also depends on that call.
        if (appid != 10 && appid != 11 || bottomView.handleBackPressed()) {
            if (bottomView.handleBackPressed()) {
                closeAudioView(true);
                finishActi(this, postion);
            }
        }
    }

    public void onLoadFailed(final String error) {
        // Clearing the flag lets the retry click on the failed state start a new load.
        isLoading = false;
        loadingView.showLoadFailed();
    }

    /**
     * 开启音频新闻详情页
     */
    private void openNews(NewItem item, boolean playlist) {
        // The topic ID is reset before loading, so the bottom bar does not keep the previous
        // item's topic.
        bottomView.setTopicId(0L);
        prepareLoading(item, playlist);
        // Recorded before the request, because onDetailLoaded reads it to choose the saved item
        // ID.
        isPlaylist = playlist;

        // Items whose appid is not 5 are saved back to NewsCache with the current index, their
        // page source gets the title appended, and a general detail screen replaces this one.
        // Appid 5 items are requested as audio content, and the result goes to onDetailLoaded or
        // onLoadFailed.
        if (item.getAppid() != 5) {//非音频新闻的数据通过刷新当前页面加载数据
            if (newsItemEntity != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                item.setPageSource(pageSource + "/" + item.getTitle());
                ActivityUtils.startNewsDetailActivity(this, intent, bundle, item, true);
                finishActi(this, 1);
            }
        } else
            apiRequest = CTMediaCloudRequest.getInstance().requestAudioContentData(item.getContentid(), item.getSiteid(),
                    LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(DetailNewsAudioActivity.this) {
                        @Override
                        public void onSuccess(NewsDetailEntity result) {
                            onDetailLoaded(result);
                        }

                        @Override
                        public void onFailure(String message) {
                            onLoadFailed(message);
                        }
                    });
    }

    /**
     * 监听beanBus总线，用于刷新数据和UI
     */
    public void onUpdateUI(EBAudioConModeEntity conModeEntity) {
        // Finishes this screen and starts a fresh one. The event's list goes into NewsCache and
        // isAutoPlay is set, and the new instance reads both in initData.
        finishActi(this, 1);
        NewsItemEntity itemEntity = conModeEntity.newsItemEntity;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        NewsCache.getInstance().setNewsItemEntity(itemEntity);
        bundle.putBoolean("isAutoPlay", true);
        intent.setClass(this, DetailNewsAudioActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void prepareLoading(NewItem item, boolean list) {
        // Only detaches the old audio view from the layout; nothing is posted to the service, so
        // playback there is untouched.
        closeAudioView(false);
        isLoading = true;
        loadingView.showLoading();
    }

    /**
     * 关闭音频View
     */
    private void closeAudioView(boolean fullclose) {
        // A full close clears the player and the saved detail only while audio is not paused, so a
        // paused track keeps its saved state. A partial close only removes the view from
        // contentLayout.
        if (audioView == null) return;
        if (fullclose) {
            if (!audioView.isPaused()) {
                clearPlayer();
                AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
            }
        } else
            contentLayout.removeView(audioView.getParentView());
    }

    /**
     * 加载详细新闻数据
     */
    public void onDetailLoaded(final NewsDetailEntity entity) {
        // A null entity shows the no-data state and leaves the rest of the screen unset.
        isLoading = false;
        if (entity == null) {
            loadingView.showNoData();
            return;
        }
        loadingView.hideLoading();
        // Example: a list item at index 2 is stored as "2", and a playlist item as "-1". initData
        // compares this value with the list index on the next launch.
        entity.setItemID((isPlaylist ? -1 : position) + "");
        newsDetail = entity;
        startTime = System.currentTimeMillis();
        int appid = currentItem.getAppid();
        // The statistics URL is requested only when the detail provides one.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        // The audio UI is built only for appid 5. Other items get only the integral call and the
        // comment load below.
        if (appid == 5) {
            if (entity.getPrev() != null || entity.getNext() != null)
                hasNeighbors = true;
            audioView = new AlbumsAudioView(this, hasNeighbors);
            //如果是音频消息 将细节显示出来
            //作用于audioview的图文详情的webview
            audioDescribeHelper = new ArticleJsBridge(this, audioView.getAudioDescribe());
            audioDescribeHelper.setNewItem(currentItem);
            // Links in the description page go through DetailWebViewClient to handleMenuItem.
            BaseWebViewClient wvc = new DetailWebViewClient(activity, audioDescribeHelper, null);
            audioView.setNewsWebViewClient(wvc);
            audioView.setnavType(navType);
            audioView.getAudioDesWeb().setOnTouchListener(this);
            // On a non-null URL, the service player is released first, and then the URL is opened
            // as a playlist item that replaces currentItem.
            audioView.setIChangAudioListener(new ChangeAudioListener() {
                @Override
                public void onChangeAudio(String url) {
                    if (url != null) {
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                        currentItem = new NewItem(url, 5);
                        openNews(currentItem, true);
                    }
                }
            });
            //将音频的view设置在content上
            contentLayout.addView(audioView.getParentView(), 0);
            // The whole list is passed together with the detail, and autoPlay decides whether
            // playback starts on bind.
            audioView.bindNews(entity, newsItemEntity, autoPlay);
            bottomView.attach(audioView.getAudioDesWeb(), entity, findViewById(R.id.newdetail_main));
            //获得详细新闻的数据，若有缓存，则需要进行恢复
            if (currentPosition > 0) {
                // Playback is started before the seek is posted, so the service seeks within the
                // track just bound.
                audioView.togglePlayback();
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, currentPosition));
            }
        }
        // Called for every loaded detail, audio or not.
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        if (navType == 1 || navType == 3) {
            bottomView.loadComments(false);
        }
    }

    private void applyDraft(Intent data) {
        // A null result is ignored; otherwise the "draft" text goes into the bottom bar.
        if (data == null) return;
        String text = data.getStringExtra("draft");
        bottomView.setDraft(text);
    }

    /**
     * 详情页面的底部监听
     * 主要是监听前后按钮
     */
    private void setupBottomListener() {
        // Next and previous move within the list; hidden reopens the item at the current index;
        // comment loading refreshes counts; zan marks its button selected before the default
        // handling.
        bottomView.setNewsDetailBottomViewListener(bottomView.new NewsDetailBottomListener() {
            @Override
            public void onNextClick() {
                playNext();
            }

            @Override
            public void onHidden() {
                if (newsItemEntity == null) return;
                currentItem = newsItemEntity.getLists().get(position);
                openNews(currentItem, false);
            }

            @Override
            public void onPreviousClick() {
                playPrevious();
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }

            @Override
            public void onZanClick() {
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }
        });
    }

    /**
     * 客户端自己定义的webviewclient
     */
    public class DetailWebViewClient extends BaseWebViewClient {

        /**
         * Passes no progress bar to the base client.
         */
        public DetailWebViewClient(Context context, ArticleJsBridge helper, ProgressBar progressBar) {
            super(context, helper, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webView, String url) {
            // The base client runs first, and then every URL is also handed to handleMenuItem.
            super.shouldOverrideUrlLoading(webView, url);
            handleMenuItem(url);
            return false;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            // Once the description page finishes, NewsUrlHandler sets up that web view with the
            // bottom bar.
            onWebPageLoaded(webView);
        }
    }

    private void onWebPageLoaded(CmsWebView webView) {
        NewsUrlHandler.setupArticleWebView(activity, currentItem, webView, bottomView);
    }

    private void playNext() {
        // Ignored while loading. Example: with 3 items at index 1 it moves to index 2, and at
        // index 2 it shows the no-more toast.
        if (newsItemEntity == null || isLoading) return;
        if (position < newsItemEntity.getLists().size() - 1) {
            position++;
            if (audioView != null)
                audioView.release();
            // The new index is broadcast and saved into NewsCache with the list before a general
            // detail screen replaces this one.
            EventBus.getDefault().post(new PositionChangeEvent(position));
            currentItem = newsItemEntity.getLists().get(position);
            newsItemEntity.setPosition(position);
            NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            Intent intent = new Intent();
            ActivityUtils.startNewsDetailActivity(this, intent, bundle, currentItem, true);
            finishActi(this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    private void playPrevious() {
        if (newsItemEntity == null || isLoading) return;
        // At index 0 only the toast is shown; otherwise the index moves back by one, it is
        // broadcast and cached, and a new screen opens.
        if (position != 0) {
            position--;
            EventBus.getDefault().post(new PositionChangeEvent(position));
            if (audioView != null)
                audioView.release();
            currentItem = newsItemEntity.getLists().get(position);
            newsItemEntity.setPosition(position);
            NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            Intent intent = new Intent();
            ActivityUtils.startNewsDetailActivity(this, intent, bundle, currentItem, true);
            finishActi(this, 1);

        } else {
            showToast(R.string.no_more_news);
        }
    }

    /**
     * Called by AlbumsAudioView with the URL of another audio entry; onDetailLoaded opens that URL
     * only when it is not null.
     */
    public interface ChangeAudioListener {
        void onChangeAudio(String url);
    }

    //清空音频消息
    private void clearPlayer() {
        // Asks the service to clear its player; callers pair this with erasing the saved
        // "audiodata" detail.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }
}
