/*
 * Adds an icon receiver to ArticleWebChromeClient, for pages shown either in a CmsWebView or
 * directly in a BaseWebView. When an icon arrives, the listener is told first. The receiver then
 * gets the plain view, or failing that the CmsWebView's inner view.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * 详情页和链接页用的 chrome client，可接收网页图标
 */
public class BaseWebChromeClient extends ArticleWebChromeClient {
    /**
     * 直接使用 BaseWebView（不在 CmsWebView 中）时的 WebView
     */
    private WebView plainWebView;
    private IconReceiver iconReceiver;

    public BaseWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
        super(activity, progressBar, webView);
    }

    public BaseWebChromeClient(Activity activity, Fragment fragment, ProgressBar progressBar, BaseWebView webView) {
        // The parent's page view stays null, so WebViewDelegate can put its container there if
        // this client is installed through it.
        super(activity, fragment, progressBar, null);
        this.plainWebView = webView;
    }

    /**
     * 收到网页图标时的回调
     */
    public class IconReceiver {
        /**
         * As a non-static inner class, an instance can only be created from an enclosing
         * BaseWebChromeClient.
         */
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }
    }

    public void setIconReceiver(IconReceiver iconReceiver) {
        this.iconReceiver = iconReceiver;
    }

    @Override
    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (iconReceiver != null) {
            WebView target = plainWebView;
            // The inner view is used only when it is an android WebView. Otherwise the receiver
            // gets null.
            if (target == null && view != null && view.getWebView() instanceof WebView) {
                target = (WebView) view.getWebView();
            }
            iconReceiver.onReceivedIcon(target, icon);
        }
    }
}
