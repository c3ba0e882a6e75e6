package com.drabetro.cloud.helper;

import android.app.Activity;
import android.view.View;

/**
 * The page a web client serves: the host screen, its web view and, for a link page, the address
 * opened in it.
 */
public class ArticleWebHelper {
    private final Activity activity;
    private final View webView;
    /**
     * Null for a page that is not a link page.
     */
    private final String url;

    public ArticleWebHelper(Activity activity, View webView) {
        // The address is left null for this kind of page.
        this(activity, webView, null);
    }

    public ArticleWebHelper(Activity activity, View webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
    }
}
