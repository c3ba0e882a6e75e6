/*
 * Base listener with empty defaults. It does nothing on finish and never claims a link, so
 * CmsWebViewClient moves on to openOutside.
 */
package com.drabetro.cloud.webview;

/**
 * 页面加载完成和链接跳转的回调，按需覆盖
 */
public abstract class WebViewPageListener {
    public void onPageFinished(CmsWebView view, String url) {
    }

    /**
     * 返回 true 表示链接已处理，WebView 不再加载
     */
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        return false;
    }
}
