/*
 * Shows a web page in a BaseWebView with a themed progress bar and a bottom bar for collecting and
 * sharing it. onCreateView builds the views in initView and then calls afterViewInit, which
 * registers this fragment as the "MediaClient" JavaScript bridge, installs the clients and loads
 * the URL. afterViewInit uses the audioManager that initData sets, so initData must have run
 * before it. When each page finishes, injected script passes the page's share info to
 * getShareInfo, and buildNewsDetail merges that info into the entity given to the bottom bar. Tab
 * visibility and lifecycle calls pause and resume the web view and audio focus, and the page
 * returns to its first history entry after more than 300 seconds hidden.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.helper.ArticleWebHelper;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.BaseWebChromeClient;
import com.drabetro.cloud.webview.BaseWebView;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.StringUtils;

import java.io.IOException;
import java.util.UUID;

public class LinkFragment extends BaseFragment {
    BaseWebView webView;
    private ProgressBar progressBar;
    private NewsDetailBottomViewNew bottomView;
    /**
     * Seconds since the epoch of the last pause; 0 means the fragment has never been paused, and
     * setUserVisibleHint skips the expiry check in that case.
     */
    private long lastPauseTime = 0L;
    NewsDetailEntity newsEntity;
    private String shareImage;
    /**
     * Set by onReceivedIcon to the image folder plus a millisecond file name and ".png", and used
     * as the thumb in getCollectData; it stays null until a page icon arrives.
     */
    String imagePath; //小图标路径
    private ArticleWebHelper linkHelper;
    private String url;
    private ShareEntity shareEntity;
    private ShareInfoListener shareListener;
    private AudioManager audioManager;
    /**
     * Set by focusListener on any audio focus change; restoreAudioFocus asks for focus again only
     * while this is true.
     */
    private boolean focusChanged;
    String siteId;
    int appId;
    boolean countIntegral;
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            focusChanged = true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = (String) getArguments().get("url");
            newsEntity = (NewsDetailEntity) getArguments().getSerializable("entity");
            siteId = getArguments().getString("siteid");
            // appId defaults to 3, and initView attaches the touch listener only when appId is
            // some other value.
            appId = getArguments().getInt("appid", 3);
            // Defaults to true; when true, every finished page load reports a "SYS_READ" event.
            countIntegral = getArguments().getBoolean("isCountIntegarl", true);
            // When an entity is passed, its URL replaces the "url" argument, and its share image
            // seeds any entity that buildNewsDetail later rebuilds.
            if (newsEntity != null) {
                url = newsEntity.getUrl();
                shareImage = newsEntity.getShare_image();
            }
        }
        audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into a new FrameLayout, which is the root handed to initView and
        // later to the bottom bar; afterViewInit runs only after the views exist.
        currentView = new FrameLayout(inflater.getContext());
        currentView.addView(inflater.inflate(getLayoutId(), currentView, false));
        initView(currentView);
        afterViewInit();
        return currentView;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(View view) {
        webView = (BaseWebView) findView(R.id.link_webview);
        progressBar = (ProgressBar) findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // Tints layer 0 of the progress drawable with the theme colour using SRC_ATOP, so the
        // colour takes the shape of that layer.
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable d = layerDrawable.getDrawable(0);
        d.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(layerDrawable);
        if (!StringUtils.isEmpty(url) && appId != 3) {
            webView.setOnTouchListener(this);
        }
        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        // The bottom bar starts hidden. buildNewsDetail returns null here if the web view has no
        // URL yet, because loading starts only in afterViewInit.
        bottomView.setNewsItem(createNewItem());
        bottomView.hideBottomBars();
        initBottomListener();
        bottomView.setDetailSource(webView, buildNewsDetail(), currentView);
    }

    /**
     * appId is always set. Without an entity only the URL is copied. With one, the content id
     * becomes a string, the share site id is used as the site, and the poster id is copied only
     * when it is non-zero.
     */
    private NewItem createNewItem() {
        NewItem newItem = new NewItem();
        newItem.setAppid(appId);
        if (newsEntity == null) {
            newItem.setUrl(url);
        } else {
            newItem.setContentid(newsEntity.getContentid() + "");
            newItem.setSiteid(newsEntity.getSharesiteId());
            if (newsEntity.getPoster_id() != 0) {
                newItem.setPoster_id(newsEntity.getPoster_id());
            }
            newItem.setUrl(newsEntity.getUrl());
            newItem.setTitle(newsEntity.getTitle());
            newItem.setThumb(newsEntity.getThumb());
        }
        return newItem;
    }

    private void initBottomListener() {
        // The "next" action just reloads the current page. getCollectData picks the record key
        // from the navigation state and the entity.
        NewsDetailBottomViewNew.NewsDetailBottomListener newsDetailBottomViewListener = bottomView.new NewsDetailBottomListener() {
            @Override
            public void onNextRequested() {
                webView.reload();
            }

            @Override
            public CollectData getCollectData() {
                CollectData collectData;
                if(webView.canGoBack() || newsEntity == null){
                    // After the page has navigated away, or when no entity exists, the item is keyed by a fresh "#"+UUID
                    // with site "10001", so each collect is a new record. This uses the saved
                    // favicon path and falls back to the page title when there is no entity.
                    collectData = new CollectData("#"+ UUID.randomUUID(),newsEntity == null ? webView.getTitle() : newsEntity.getTitle(),null,imagePath,appId,0,0,null, webView.getUrl(),null,"10001");
                }else if (StringUtils.isEmpty(newsEntity.getContentid()) || "0".equals(newsEntity.getContentid())) {
                    // An empty or "0" content id marks an entity with no server record, so it is also keyed
                    // by a random id, and the share image stands in for the thumb.
                    collectData = new CollectData("#"+ UUID.randomUUID(),newsEntity.getTitle(),null,newsEntity.getShare_image(),appId,0,0,null, webView.getUrl(),null,"10001");
                    // Only a non-zero poster id is carried over; otherwise the record keeps the
                    // constructor's value.
                    if (newsEntity.getPoster_id() != 0) {
                        collectData.setPoster_id(newsEntity.getPoster_id());
                    }
                } else {
                    // A real content id keys the record to that content, with the site id taken
                    // from the fragment arguments.
                    collectData = new CollectData(newsEntity.getContentid()+"",newsEntity.getTitle(),newsEntity.getSummary(),newsEntity.getThumb(),appId,0,0,null, webView.getUrl(),null,siteId);
                }
                return collectData;
            }
        };

        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        if (webView != null) {
            // Exposes getShareInfo and isClient to page script under the name MediaClient.
            webView.addJavascriptInterface(this, "MediaClient");
            // With an empty URL the web view stays hidden, the progress bar stays visible and no
            // clients are installed.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(url)) {
                webView.setVisibility(View.VISIBLE);
                initWebViewClient();
                initChromeClient();
                webView.loadUrl(url);
            }

            // Requests lasting focus on STREAM_MUSIC whether or not a page was loaded.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private BaseWebChromeClient webChromeClient;

    private void initChromeClient() {
        webChromeClient = new BaseWebChromeClient(currentActivity,this,progressBar,webView); //取出小图标
        webChromeClient.setIconReceiver( webChromeClient.new IconReceiver(){
            @Override
            public void onReceivedIcon(WebView view, final Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // imagePath is assigned at once on the calling thread, while the bitmap is written
                // on a new thread, so the file may not exist yet when the path is first read.
                final String fileName = System.currentTimeMillis() + "";
                imagePath=AppConfig.IMAGE_FLODER_PATH+fileName+".png";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ImageLoaderUtil.saveBitmapToFile(currentActivity,icon,fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    private void initWebViewClient() {
        linkHelper = new ArticleWebHelper(currentActivity, webView, url);
        BaseWebViewClient webViewClient = new BaseWebViewClient(currentActivity, linkHelper,
                progressBar);
        webViewClient.setChangeViewByLink(changeViewByLink);
        webViewClient.setPageCallback(webViewClient.new PageCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs only if the page defines a getShareInfo function. Its return value goes to
                // MediaClient.getShareInfo, so pages without that function never call back.
                view.loadUrl("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){MediaClient.getShareInfo(getShareInfo());}");
                if (countIntegral) {
                    // Runs after every finished load, including in-page navigations and reloads.
                    ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
                }
            }
        });
        webView.setWebViewClient(webViewClient);
    }

    @JavascriptInterface
    public void getShareInfo(String data) {
        if (StringUtils.isEmpty(data)) {
            if (shareListener != null) {
                shareListener.onShareInfo(false, null);
            }
        } else {
            shareEntity = null;
            try {
                shareEntity = FastJsonTools.createJsonBean(data, ShareEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shareEntity != null && shareListener != null){
                final ShareEntity entity = shareEntity;
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareListener.onShareInfo(true, entity);
                    }
                });
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setShareInfoListener(ShareInfoListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Receives false with a null entity when the page returns no data, and true with the parsed
     * entity on success.
     */
    public interface ShareInfoListener {

        public void onShareInfo(boolean hasShareInfo, ShareEntity shareEntity);
    }

    /**
     * Told whenever the page changes, so the host can show or hide its close button.
     */
    public interface LinkChangeListener {
        void onChangeViewByLink();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void refresh() {
        updateBottomView();
    }

    public void updateBottomView() {
        // Rebuilds the detail from the current page and share info before showing the share menu.
        bottomView.updateDetail(buildNewsDetail(), appId);
        bottomView.showShareMenu();
    }

    private NewsDetailEntity buildNewsDetail() {
        // Without a loaded URL there is nothing to describe, so callers receive null.
        if (webView.getUrl() == null) {
            return null;
        }
        if (webView.canGoBack() || newsEntity == null) { // 页面已跳转或没有传入实体时，按当前页面重建
            newsEntity = new NewsDetailEntity();
            // Title and summary fall back to the URL when the page has no title. The rebuilt
            // entity replaces the field, so createNewItem and getCollectData see it afterwards.
            newsEntity.setTitle(webView.getTitle() == null ? webView.getUrl() : webView.getTitle());
            newsEntity.setShare_url(webView.getUrl());
            newsEntity.setShare_image(shareImage);
            newsEntity.setSummary(webView.getTitle() == null ? webView.getUrl() : webView.getTitle());
        }
        // Each non-empty share field overrides the page value, but content is always overwritten,
        // even with null.
        if (shareEntity != null) {
            newsEntity.setTitle(StringUtils.isEmpty(shareEntity.getTitle()) ? newsEntity.getTitle() : shareEntity.getTitle());
            newsEntity.setShare_url(StringUtils.isEmpty(shareEntity.getUrl()) ? newsEntity.getShare_url() : shareEntity.getUrl());
            newsEntity.setShare_image(StringUtils.isEmpty(shareEntity.getImage()) ? newsEntity.getShare_image() : shareEntity.getImage());
            newsEntity.setContent(shareEntity.getContent());
        }
        return newsEntity;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super is called only while the fragment is attached to an activity.
        if (currentActivity != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {//当页面可见时，页面过期则重新加载首页
            long now = System.currentTimeMillis() / 1000;
            long destanceTime = now - lastPauseTime;
            // Example: paused at 1000 and visible again at 1301 gives 301 > 300. Then, if there is
            // history, goBack repeats until the first entry and the page reloads; without history
            // nothing reloads.
            if (lastPauseTime != 0 && destanceTime > 300L) {
                if (webView != null && webView.canGoBack()) {
                    while(webView.canGoBack()){
                        webView.goBack(); //返回顶级目录
                    }
                    webView.reload();
                }
            }else {
                onTabResumeFragment();
            }
            // Runs on every visible call after the branch above, so the non-expired path resumes
            // the web view twice.
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            //记录这个时间点
            lastPauseTime = System.currentTimeMillis() / 1000;
        }

    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // The web view is paused after the base reload, which also updates lastPauseTime.
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            // Any pause, including onPause, restarts the 300-second expiry window used by
            // setUserVisibleHint.
            lastPauseTime = System.currentTimeMillis() / 1000;
            webView.pauseWebView();
            restoreAudioFocus();

        }
    }

    private void restoreAudioFocus() {
        if (focusChanged) {
            int count = 0;
            // count rises after each refused request and stops at 10, so focus is requested at
            // most 10 times, as transient gain.
            while (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (++count >= 10) {
                    break;
                }
            }
            // The flag is cleared even if every request was refused.
            focusChanged = false;
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onTabPauseFragment();
    }

    @Override

    public void onResume() {
        super.onResume();
        onTabResumeFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Focus is abandoned and the web view destroyed only if the view was created.
            focusChanged = false;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
            webView.destroyWebView();
        }
    }



    public WebView getWebView() {
        return webView;
    }




    @JavascriptInterface
    public boolean isClient() {

        // Page script can call MediaClient.isClient() to detect that it runs inside the app.
        return true;
    }

    /** 将返回结果交给 WebChromeClient 处理 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // webChromeClient is set only when a non-empty URL was loaded. The result is forwarded
        // through the chrome client that the web view returns.
        if (webChromeClient != null) {
            webView.getBaseWebChromeClient().getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }


}
