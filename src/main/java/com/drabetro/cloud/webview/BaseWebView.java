/*
 * Extends the platform WebView so each instance starts with cleared cache and history, shared
 * settings from ActivityUtils, a download handler that passes the address to another app, and
 * three named script objects removed. Before any load method runs, a VideoEndBridge is exposed to
 * page script as _VideoEnabledWebView. Script injected by VideoEnabledWebChromeClient calls it
 * when a video ends, and the call is moved to the main thread to close the full-screen view. The
 * chrome and view clients are remembered when they are the project's own types, and scroll changes
 * go to one optional listener.
 */
package com.drabetro.cloud.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.ActivityUtils;

import java.util.Map;

public class BaseWebView extends WebView {
    /**
     * Last VideoEnabledWebChromeClient installed through setWebChromeClient; the bridge uses it to
     * hide full-screen video.
     */
    private VideoEnabledWebChromeClient webChromeClient;
    private BaseWebViewClient webViewClient;

    private CmsWebView.OnScrollChangeListener scrollListener;
    /**
     * Reset in initWebView and set once the bridge is added, so repeated loads don't add it again.
     */
    private boolean interfaceAdded;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * Called at the start of every loadUrl, loadData and loadDataWithBaseURL override, so the
     * bridge exists before the first page runs script; its name must match the one in the script
     * that VideoEnabledWebChromeClient injects.
     */
    private void addJsInterfaceOnce() {
        if (!interfaceAdded) {
            addJavascriptInterface(new VideoEndBridge(), "_VideoEnabledWebView");
            interfaceAdded = true;
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        interfaceAdded = false;
        // Each new view starts with no cached content and no back history.
        clearCache(true);
        clearHistory();
        ActivityUtils.setWebViewSetting(this);
        // Downloads are not saved in place: the address is opened with ACTION_VIEW, so whichever
        // app handles that address receives it.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open the link; the download is dropped.
                }

            }
        });
        // Drops these named objects so page script cannot reach them under these names;
        // addJsInterfaceOnce later adds only its own bridge.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

    }

    /**
     * Runs a javascript: address through loadUrl that pauses every audio and video element on the
     * page and posts a JSON pause message to each iframe window.
     */
    private void pauseMediaPlayback() {
        String pauseJSCode = "javascript:" +
                "(function () {" +
                "  var audios = document.getElementsByTagName('audio')," +
                "      videos = document.getElementsByTagName('video')," +
                "      iframes = document.getElementsByTagName('iframe')," +
                "      contentWindow;" +
                "        for(var i = 0; audios !== null && audios !== undefined && i < audios.length; i++){" +
                "            audios[i].pause();" +
                "        }" +
                "        for(var i = 0; videos !== null && videos !== undefined && i < videos.length; i++){" +
                "            videos[i].pause();" +
                "        }" +
                "        for(var i = 0; iframes !== null && iframes !== undefined && i < iframes.length; i++){" +
                "            contentWindow = iframes[i].contentWindow;" +
                "            if(contentWindow && contentWindow.postMessage){" +
                "                contentWindow.postMessage(JSON.stringify({type: 'pause'}), '*');" +
                "            }" +
                "        }" +
                "})();";
        loadUrl(pauseJSCode);
    }

    /**
     * 释放WebView资源
     */
    public void destroyWebView() {
        // Only a view that has a parent is detached and destroyed; on a view without a parent this
        // does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            destroy();
        }
    }

    public void pauseWebView() {
        // onPause runs first, then the media pause script, whose loadUrl also makes sure the
        // bridge is added.
        if (Build.VERSION.SDK_INT > 10) {
            super.onPause();
            pauseMediaPlayback();
        }
    }

    public void resumeWebView() {
        if (Build.VERSION.SDK_INT > 10) {
            super.onResume();
        }
    }

    public VideoEnabledWebChromeClient getBaseWebChromeClient() {
        return webChromeClient;
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return webViewClient;
    }

    /**
     * 监听滚动
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(CmsWebView.OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * A client of any other type is installed as given but leaves the stored chrome client
     * unchanged, so getBaseWebChromeClient still returns the previous VideoEnabledWebChromeClient
     * or null.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // An ArticleWebChromeClient only holds the host settings; the client installed is the
        // VideoEnabledWebChromeClient built from it.
        if (client instanceof ArticleWebChromeClient) {
            client = ((ArticleWebChromeClient) client).createClient();
        }
        super.setWebChromeClient(client);
        if (client instanceof VideoEnabledWebChromeClient) {
            this.webChromeClient = (VideoEnabledWebChromeClient) client;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only a BaseWebViewClient is remembered for getBaseWebViewClient; any other client is
        // installed while the stored one stays as it was.
        super.setWebViewClient(client);
        if (client instanceof BaseWebViewClient) {
            this.webViewClient = (BaseWebViewClient) client;
        }
    }

    public class VideoEndBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            // Bridge calls arrive off the main thread, so closing the full-screen view is posted
            // to the main looper; with no VideoEnabledWebChromeClient set, nothing happens.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (webChromeClient != null) {
                        webChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        addJsInterfaceOnce();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJsInterfaceOnce();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addJsInterfaceOnce();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        addJsInterfaceOnce();
        super.loadData(data, mimeType, encoding);
    }
}
