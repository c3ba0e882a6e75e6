/*
 * Empty callbacks for page progress, title and icon. A subclass overrides only the ones it needs,
 * and ArticleWebChromeClient calls them when a listener is set.
 */
package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

/**
 * 页面加载进度、标题和图标的回调，按需覆盖
 */
public abstract class ChromeClientListener {
    public void onProgressChanged(CmsWebView view, int newProgress) {
    }

    public void onReceivedTitle(CmsWebView view, String title) {
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
    }
}
