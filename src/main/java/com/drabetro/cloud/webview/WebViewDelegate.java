/*
 * Backs a CmsWebView with one platform BaseWebView. createWebView builds that view to fill its
 * parent, and most other methods pass the call straight to it without a null check, so
 * createWebView must run first. The container from setContainer is linked into installed clients:
 * a chrome client missing its view or activity gets the container and its activity, and a web view
 * client gets the container as the view it reports. File chooser results go to the installed
 * chrome client's activity-result listener.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * CmsWebView 的实际实现：持有一个系统 WebView（BaseWebView），CmsWebView 的每个调用都转到这里。
 */
public class WebViewDelegate {
    private CmsWebView container;
    private BaseWebView webView;
    /**
     * Read back from the view after each setWebChromeClient; handleActivityResult uses it.
     */
    private VideoEnabledWebChromeClient chromeClient;

    public void setContainer(CmsWebView container) {
        this.container = container;
    }

    public ViewGroup createWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        webView = new BaseWebView(context, attrs, defStyleAttr);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * 暂停或恢复页面（含全部 WebView 的定时器）
     */
    public void setPaused(boolean paused) {
        // Pausing stops the page first and then the timers. Resuming restores the timers before
        // the page.
        if (paused) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public void destroyWebView() {
        webView.destroyWebView();
    }

    public void pauseWebView() {
        webView.pauseWebView();
    }

    /**
     * 清空页面内容和历史
     */
    public void clearWebView() {
        webView.stopLoading();
        // Stopping first keeps a pending load from replacing the blank page.
        webView.loadUrl("about:blank");
        webView.clearHistory();
    }

    public CmsWebSettings getSettings() {
        // A new wrapper is made on each call, but all of them change the same underlying settings.
        return new CmsWebSettings(webView.getSettings());
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public View getWebView() {
        return webView;
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 文件选择页面返回的结果交给 chrome client
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            // Nothing happens before a chrome client has been set.
            chromeClient.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pause() {
        webView.pauseWebView();
    }

    public void resume() {
        webView.resumeWebView();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * 页面销毁时释放 WebView
     */
    public void release() {
        webView.stopLoading();
        // The chrome client is removed before destroying, so it gets no more callbacks.
        webView.setWebChromeClient(null);
        webView.destroyWebView();
    }

    public void setOnScrollChangeListener(CmsWebView.OnScrollChangeListener listener) {
        webView.setOnScrollChangeListener(listener);
    }

    public void setWebChromeClient(ArticleWebChromeClient client) {
        if (client != null) {
            // Only empty fields are filled; values the caller set are kept.
            if (client.webView == null) {
                client.webView = container;
            }
            // When the container's context is not an activity, the activity stays null.
            if (client.activity == null && container != null && container.getContext() instanceof Activity) {
                client.activity = (Activity) container.getContext();
            }
        }
        webView.setWebChromeClient(client);
        // Keeps the wrapper the view actually installed, not the client that was passed in.
        chromeClient = webView.getBaseWebChromeClient();
    }

    public void setWebViewClient(CmsWebViewClient client) {
        if (client != null) {
            // setContainer must come first, or the client reports a null view.
            client.setCmsWebView(container);
        }
        webView.setWebViewClient(client);
    }
}
