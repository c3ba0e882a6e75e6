/*
 * Holds what a page's chrome client needs: host activity or fragment, progress bar and page view.
 * It relays progress, title and icon callbacks to one optional ChromeClientListener. createClient
 * wraps it in a VideoEnabledWebChromeClient and gives that wrapper a listener that calls back into
 * this object's title and icon methods, so subclasses overriding those methods still see the
 * events.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * 文章页的 chrome client 配置：宿主页面、进度条和 WebView。装到 WebView 上时包成
 * VideoEnabledWebChromeClient（全屏视频、文件选择、定位），进度、标题、图标再回调到这里。
 */
public class ArticleWebChromeClient extends WebChromeClient {
    /**
     * The fields are public so WebViewDelegate.setWebChromeClient can fill in the page view and
     * activity when they are left null.
     */
    public Activity activity;
    public Fragment fragment;
    public ProgressBar progressBar;
    public CmsWebView webView;
    /**
     * 全屏播放前后保存、恢复其滚动位置的外层滚动控件，可为 null
     */
    public View scrollView;
    private ChromeClientListener listener;

    /**
     * Leaves every field null. WebViewDelegate then supplies its container and, when the
     * container's context is an activity, that activity.
     */
    public ArticleWebChromeClient() {
    }

    public ArticleWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
        // The fragment is null in this form.
        this(activity, null, progressBar, webView);
    }

    public ArticleWebChromeClient(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView webView) {
        this.activity = activity;
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setChromeClientListener(ChromeClientListener listener) {
        this.listener = listener;
    }

    /**
     * Each of these callbacks does nothing while no listener is set.
     */
    public void onProgressChanged(CmsWebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    public void onReceivedTitle(CmsWebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
        if (listener != null) {
            listener.onReceivedIcon(view, icon);
        }
    }

    /**
     * 实际装到 WebView 上的 client
     */
    VideoEnabledWebChromeClient createClient() {
        VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient(this);
        // Calls go through ArticleWebChromeClient.this, so a subclass override such as
        // BaseWebChromeClient's icon handling runs, not only the listener.
        client.setProgressListener(new ChromeClientListener() {
            @Override
            public void onReceivedTitle(CmsWebView view, String title) {
                ArticleWebChromeClient.this.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(CmsWebView view, Bitmap icon) {
                ArticleWebChromeClient.this.onReceivedIcon(view, icon);
            }
        });
        return client;
    }
}
