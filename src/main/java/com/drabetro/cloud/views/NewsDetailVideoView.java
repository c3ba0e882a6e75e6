/*
 * Hosts a news item's video detail screen and picks one of two players from the entity type. An
 * "upload" entity inflates the local VideoDetailView stub and allows sensor rotation. Any other
 * type inflates the web-player stub, locks portrait and loads the entity's video URL into a web
 * view. Below the player, a description web view is filled from an HTML asset template chosen by
 * navType and text size. videoSource records which branch showVideo took and steers later calls
 * such as controlVideoState and getVideoLayoutView. setnavType has to run before showVideo and
 * setWebData, because it sets both the template and the flag for the three-mode top bar.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ScreenUtils;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.XmlUtils;

public class NewsDetailVideoView extends LinearLayout {
    private ViewStub localStub;
    private ViewStub youkuStub;

    private Context context;
    private String htmlTemplate;

    private VideoDetailView videoDetailView;

    private ArticleWebView describeWebView;
    private FrameLayout tinyVideoLayout;

    private ArticleWebView ykVideoView;
    private String videoSource;

    private LoadingView loadingView;
    private RelativeLayout topLayout;
    private TextView backView;
    private TextView moreView;

    private NewItem newItem;
    private String videoUrl;

    /**
     * Defaults to 2. Only setnavType changes it, and only setnavType loads the navType template
     * that setWebData reads.
     */
    private int navType = 2;

    /**
     * Only stores the context and inflates nothing, so stubs, web views and the tiny-video layout
     * stay null and the null-checked public methods skip their work.
     */
    public NewsDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Inflates view_videodeail with no parent and adds it as the only child; both ViewStubs stay
     * uninflated until showVideo picks a player. bindYkViews later casts this context to Activity,
     * so the web-player path needs an Activity here.
     */
    public NewsDetailVideoView(Context context, NewItem newItem) {
        super(context);
        this.newItem = newItem;
        if (this.getChildCount() != 0) {
            this.removeAllViews();// 删除布局中的所有孩子。
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);
        localStub = (ViewStub) view.findViewById(R.id.videoview_local);
        youkuStub = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
        describeWebView = (ArticleWebView) view.findViewById(R.id.video_describe);
        tinyVideoLayout = (FrameLayout) view.findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    /**
     * 'r' resumes and 'p' pauses the web player, and any other character is ignored. Callers reach
     * this through controlVideoState, which checks ykVideoView for null first.
     */
    private void controlYkVideo(char action) {
        if (action == 'r') {
            ykVideoView.resumeWebViewSafely();
        } else if (action == 'p') {
            ykVideoView.pauseWebViewSafely();
        }
    }

    /**
     * Passes the current item and navType to the local player, so navType must already be set.
     */
    private void bindVideoView(View view) {
        videoDetailView = ((VideoDetailView) view.findViewById(R.id.layout_videoview));
        videoDetailView.setNavType(newItem, navType);
    }

    /**
     * loadingView is assigned here, before showVideo calls loadUrl, so VideoWebClient's page
     * callbacks can use it.
     */
    private void bindYkViews(View view,OnClickListener listener) {
        ykVideoView = (ArticleWebView) view.findViewById(R.id.mvideoweb);
        VideoWebClient client = new VideoWebClient(context, null, null);
        ykVideoView.setWebViewClient(client);
        ArticleWebChromeClient chromeClient = new ArticleWebChromeClient((Activity) context, null, null, ykVideoView);
        ykVideoView.setWebChromeClient(chromeClient);
        //下面是三种模式的顶部UI
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        topLayout= (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
        backView= (TextView) view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context,backView,R.string.txicon_top_back_48,R.color.color_ffffff);
        moreView= (TextView) view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context,moreView,R.string.txicon_three_more,R.color.color_ffffff);
        // The top bar and more button follow navType as it stands when this runs; a later
        // setnavType does not change them.
        if(navType==3){
            topLayout.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Drives the web player's loading indicator: it hides the indicator when a page finishes and
     * switches it to the failed state on a load error. It returns false for every URL, so no URL
     * is intercepted here.
     */
    public class VideoWebClient extends CmsWebViewClient {
        public VideoWebClient(Context context, ArticleJsBridge bridge, ProgressBar progressBar) {
            super(context, bridge, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.hideLoading();
        }

        @Override
        public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingView.showLoadFailed();
        }
    }

    /**
     * Pushes the description below the player through its parent's top margin. For an upload video
     * the margin equals a full-width 16:9 player height, e.g. a 1080 px wide screen gives
     * 1080*9/16 = 607.5, truncated to 607. The web player gets the fixed DIMEN_200DP height. The
     * parent's layout params must be RelativeLayout.LayoutParams for the cast to hold.
     */
    private void adjustTopMargin() {
        View parent = (View) describeWebView.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        if ("upload".equals(videoSource)){
            layoutParams.topMargin = (int) (ScreenUtils.getScreenWidth(context)*9/16f);
        }else {
            int height=getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
            layoutParams.topMargin = height;
        }
        parent.setLayoutParams(layoutParams);
    }

    /**
     * 根据传入的信息按正常模式显示视频详情
     * @param entity NewsDetailEntity
     * @param listener OnClickListener
     * @param activity Activity
     */
    public void showVideo(NewsDetailEntity entity, OnClickListener listener, Activity activity) {
        // A ViewStub can be inflated only once, so this is meant to run once per view. Each branch
        // sets videoSource, which later calls depend on. The upload branch does not load the
        // description; showAdVideo does that.
        if ("upload".equals(entity.getType())) {
            //竖屏可以自动横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            bindVideoView(localStub.inflate());
            videoSource = "upload";
            videoDetailView.setOnViewListenter(listener);
        } else {
            //竖屏播放
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bindYkViews(youkuStub.inflate(),listener);
            backView.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
            videoSource = "youku";
            // With no video URL, the loader shows its failed state and the web player leaves the
            // layout, but the description below is still loaded.
            if (!StringUtils.isEmpty(entity.getVideo())) {
                videoUrl = entity.getVideo();
                ykVideoView.loadUrl(videoUrl);
            } else {
                loadingView.showLoadFailed();
                ykVideoView.setVisibility(View.GONE);
            }
            setWebData(entity);
        }
        // Runs after videoSource is set, because the margin depends on it.
        adjustTopMargin();
    }


    /**
     * Works only after showVideo took the upload branch, since only that branch creates
     * videoDetailView. It fixes the player at 16:9, binds the entity, ad, listener and time, then
     * loads the description; a null entity does nothing.
     */
    public void showAdVideo(NewsDetailEntity entity, OnClickListener listener, AdEntity ad,int time) {
        if (entity != null) {
            videoDetailView.setVideoSize(16,9);
           this.videoDetailView.bindVideo(entity, ad,listener,time);
            setWebData(entity);
        }
    }

    public void destroyDescribeView() {
        if (describeWebView != null) {
            describeWebView.release();
        }
    }

    /**
     * Acts only when the local player exists: the description is hidden while in full screen and
     * shown again on exit. With the web player this does nothing.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (videoDetailView != null) {
            if (isFullScreen) {
                describeWebView.setVisibility(GONE);
                videoDetailView.enterFullScreen();
            } else {
                describeWebView.setVisibility(View.VISIBLE);
                videoDetailView.exitFullScreen();
            }
        }
    }

    /**
     * For the local player, 'r', 'p' and 'd' restore, pause-and-save and release it. For the web
     * player, 'r' and 'p' resume or pause it, and 'd' only clears its drawing cache. Other
     * characters are ignored. Before showVideo, videoSource is null, so the web branch runs and
     * its null check keeps it inert.
     */
    public void controlVideoState(char state) {
        if ("upload".equals(videoSource)) {
            if (state == 'r') {
                videoDetailView.restorePosition();
            } else if (state == 'p') {
                videoDetailView.pauseAndSave();
            } else if (state == 'd') {
                videoDetailView.release();
            }
        } else {
            if (ykVideoView != null) {
                if (state == 'r' || state == 'p') {
                    controlYkVideo(state);
                } else if (state == 'd') {
                    ykVideoView.destroyDrawingCache();
                }
            }
        }
    }

    /**
     * Returns 0 when no local player was bound, as with the web player.
     */
    public int getProgress() {
        if (videoDetailView != null) {
            return videoDetailView.getProgress();
        }
        return 0;
    }

    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    /**
     * Returns the player itself for upload videos and the web player's parent container otherwise;
     * showVideo must have run, since the else branch reads ykVideoView.
     */
    public View getVideoLayoutView() {
        if ("upload".equals(videoSource)) {
            return videoDetailView;

        } else {
            return (View) ykVideoView.getParent();
        }
    }

    public VideoDetailView getVideoView() {
        return videoDetailView;
    }

    /**
     * 获得视频Web的实例
     * @return ArticleWebView
     */
    public ArticleWebView getYKVideoview() {
        return ykVideoView;
    }

    /**
     * 设置视频描述Web的客户端
     * @param client CmsWebViewClient
     */
    public void setNewsWebViewClient(CmsWebViewClient client) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(client);
        }
    }

    /**
     * 控制视频的状态
     * @param type int
     */
    public void setVideoPlayState(int type) {
        // Same actions as controlVideoState's 'r', 'p' and 'd', coded 0, 1 and 2, but always on
        // the local player whatever videoSource is; other values do nothing.
        if (videoDetailView != null) {
            if (type == 0) {
                videoDetailView.restorePosition();
            } else if (type == 1) {
                videoDetailView.pauseAndSave();
            } else if (type == 2) {
                videoDetailView.release();
            }
        }
    }

    /**
     * A non-empty info type selects the nnfvideomode asset and fills in title, publish time and
     * content, with nulls becoming empty strings. That template is stored in htmlTemplate over the
     * one setnavType loaded, so a later call with an empty info type on navType 2 or 3 fills it
     * instead.
     */
    public void setWebData(NewsDetailEntity entity) {
        if (!StringUtils.isEmpty(entity.getInfoType())) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            String data = htmlTemplate.replace("NNF_VIDEO_TITLE", entity.getTitle() == null ? "" : entity.getTitle())
                    .replace("NNF_VIDEO_TIME", entity.getPublished() == null ? "" : entity.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", entity.getContent() == null ? "" : entity.getContent());
            describeWebView.loadHtml(data);
        } else {
            // navType 2 and 3 fill the content marker in the stored template; other navTypes pass
            // the resource URL and raw content to loadContent.
            if(navType==2||navType==3){
                //HTML模板中标识的字符串替换
                describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", entity.getContent() == null ? "" : entity.getContent()));
            }else {
                describeWebView.loadContent(entity.getResource_url(), entity.getContent());
            }
        }
    }

    /**
     * Stores navType and loads its description template with the saved text size: stored values 0
     * to 3 map to 16, 18, 20 and 22 px, and any other number keeps 18px. Only navType 2 and 3 load
     * a template; other values leave htmlTemplate unchanged.
     */
    public void setnavType(int navType) {
        this.navType = navType;
        //给WebView设置字体
        XmlUtils xml = XmlUtils.getInstance(context);
        int txtSize = xml.getKeyIntValue("FIVE_TEXT_SIZE", 1);
        String fontSize = "18px";
        switch (txtSize) {
            case 0:
                fontSize = "16px";
                break;
            case 1:
                fontSize = "18px";
                break;
            case 2:
                fontSize = "20px";
                break;
            case 3:
                fontSize = "22px";
                break;
        }
        if(navType==3){
            htmlTemplate=AppUtil.getFromAssets(context, "html/videomode3.html").replace("FONTSIZE",fontSize);
        }else if(navType==2){
            htmlTemplate = AppUtil.getFromAssets(context, "html/detailvideo.html").replace("FONTSIZE",fontSize);
        }

    }
}
