/*
 * Extends CmsWebViewClient with an optional PageCallback that receives the android WebView itself,
 * and with a link-change listener told after each finished page. When a PageCallback is set, it
 * alone decides link loading. onPageFinished still runs the parent's progress-bar and
 * page-listener steps first.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drabetro.cloud.fragments.LinkFragment;

/**
 * 详情页和链接页的 WebViewClient，可再挂一个按 WebView 回调的 PageCallback
 */
public class BaseWebViewClient extends CmsWebViewClient {
    private PageCallback pageCallback;
    private LinkFragment.LinkChangeListener changeViewByLink;

    public BaseWebViewClient(Context context, Object helper, ProgressBar progressBar) {
        super(context, helper, progressBar);
    }

    /**
     * 按 WebView 回调的页面事件；未覆盖的链接按默认方式处理
     */
    public class PageCallback {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // By default, web links stay in the view and other schemes go to the system through
            // openOutside.
            return openOutside(url);
        }

        public void onPageFinished(WebView view, String url) {
        }
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setChangeViewByLink(LinkFragment.LinkChangeListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (pageCallback != null) {
            // This bypasses the parent's WebViewPageListener check entirely.
            return pageCallback.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The parent hides the progress bar and notifies its page listener before the two calls
        // below run.
        super.onPageFinished(view, url);
        if (pageCallback != null) {
            pageCallback.onPageFinished(view, url);
        }
        if (changeViewByLink != null) {
            // Runs after the page callback and is given no URL.
            changeViewByLink.onChangeViewByLink();
        }
    }
}
