/*
 * Wraps the platform WebSettings behind a small, engine-neutral API, and each method passes
 * straight through to it.
 */
package com.drabetro.cloud.webview;

import android.webkit.WebSettings;

/**
 * 内核无关的 WebView 设置，转给当前内核的 WebSettings
 */
public class CmsWebSettings {
    private final WebSettings settings;

    public CmsWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    /**
     * 缩放功能（手势与缩放按钮）的开关
     */
    public void setFeatureEnabled(boolean enabled) {
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
        // The on-screen zoom buttons stay hidden even when zoom is on, which leaves pinch gestures
        // as the way to zoom.
        settings.setDisplayZoomControls(false);
    }
}
