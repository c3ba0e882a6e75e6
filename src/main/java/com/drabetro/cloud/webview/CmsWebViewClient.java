/*
 * Platform WebViewClient that shows the progress bar when a page starts and hides it when the page
 * finishes or fails. It then raises the finish, link and error events again as overloads that take
 * the CmsWebView given to setCmsWebView. Subclasses override those overloads. The base finish and
 * link versions pass the event to an optional WebViewPageListener. A link the listener does not
 * claim goes to openOutside, which keeps web schemes in the view and opens other schemes through
 * the system.
 */
package com.drabetro.cloud.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * CmsWebView 的 WebViewClient：管理进度条，网页链接在本页打开，tel:、mailto: 等其他协议交给系统；
 * 页面事件以 CmsWebView 的形式回调给子类和 WebViewPageListener。
 */
public class CmsWebViewClient extends WebViewClient {
    protected Context context;
    /**
     * 与页面交互的 JS 桥（可为 null）
     */
    protected Object jsBridge;
    protected ProgressBar progressBar;
    /**
     * Set by WebViewDelegate.setWebViewClient. Until then, the overloads receive null as the view.
     */
    private CmsWebView cmsWebView;
    private WebViewPageListener pageListener;

    public CmsWebViewClient(Context context, Object jsBridge, ProgressBar progressBar) {
        this.context = context;
        this.jsBridge = jsBridge;
        this.progressBar = progressBar;
    }

    void setCmsWebView(CmsWebView cmsWebView) {
        this.cmsWebView = cmsWebView;
    }

    public void setPageListener(WebViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Goes to the CmsWebView overload, so a subclass override of it runs here.
        onPageFinished(cmsWebView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoading(cmsWebView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The base overload does nothing; subclasses override it to react to errors.
        onReceivedError(cmsWebView, errorCode, description, failingUrl);
    }

    public void onPageFinished(CmsWebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    /**
     * 返回 true 表示链接已处理，WebView 不再加载
     */
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        // The listener gets first say. Only when it returns false does openOutside decide.
        if (pageListener != null && pageListener.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return openOutside(url);
    }

    public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * 网页链接留在 WebView 中；其他协议（tel:、mailto:、应用链接）交给能处理它的应用
     */
    protected boolean openOutside(String url) {
        // A null URL is left for the WebView to handle.
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")
                || lower.startsWith("javascript:") || lower.startsWith("file:") || lower.startsWith("data:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app accepted the link, so a tel: link is never loaded in the
        // page.
        return true;
    }
}
