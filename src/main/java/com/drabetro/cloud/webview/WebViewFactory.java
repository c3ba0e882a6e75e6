/*
 * A lazily created shared instance that makes one WebViewDelegate per call and reports no custom
 * engine. getInstance is synchronized, so two concurrent first calls still produce one instance.
 */
package com.drabetro.cloud.webview;

/**
 * 选择 WebView 内核。本应用只带系统内核，CmsWebView 用系统的 WebView（BaseWebView）。
 */
public class WebViewFactory {
    private static WebViewFactory instance;

    public static synchronized WebViewFactory getInstance() {
        if (instance == null) {
            instance = new WebViewFactory();
        }
        return instance;
    }

    public WebViewDelegate createDelegate() {
        return new WebViewDelegate();
    }

    /**
     * 是否使用自带内核（系统内核时返回 false，使用系统的 webViewStyle）
     */
    public boolean usesCustomCore() {
        return false;
    }
}
