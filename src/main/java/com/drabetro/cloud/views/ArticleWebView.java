/*
 * Shows article HTML in a web view. Both constructors that take attributes make it visible, turn
 * off a feature through its settings and install a CmsWebViewClient. An optional listener sees
 * every touch before normal dispatch. setCollected calls page JavaScript functions to reflect the
 * collected state.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;

public class ArticleWebView extends CmsWebView {
    private DispatchTouchListener touchListener;

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(VISIBLE);
        getSettings().setFeatureEnabled(false);
        setWebViewClient(new CmsWebViewClient(context, null, null));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener's return value is ignored; every event still goes through normal dispatch.
        if (touchListener != null) {
            touchListener.onDispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void release() {
        // Pauses before destroying the web view.
        setPaused(true);
        destroyWebView();
    }

    public void loadHtml(String html) {
        // No base URL, so relative links in the HTML have nothing to resolve against; about:blank
        // is the history entry.
        loadDataWithBaseUrl(null, html, "text/html", "UTF-8", "about:blank");
    }

    public void loadContent(String baseUrl,String html) {
        loadDataWithBaseUrl(baseUrl, html, "text/html", "UTF-8", "about:blank");
    }

    public interface DispatchTouchListener {
        boolean onDispatchTouch(MotionEvent event);
    }

    public void setCollected(boolean isCollected) {
        if (isCollected) {
            // The loaded page must define collected() and uncollect() for these calls to have any
            // effect.
            loadUrl("javascript:collected()");
        } else {
            loadUrl("javascript:uncollect()");
        }
    }

    public void setDispatchTouchListener(DispatchTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(VISIBLE);
        getSettings().setFeatureEnabled(false);
        setWebViewClient(new CmsWebViewClient(context, null, null));
    }

    public ArticleWebView(Context context) {
        this(context, null);
    }
}
