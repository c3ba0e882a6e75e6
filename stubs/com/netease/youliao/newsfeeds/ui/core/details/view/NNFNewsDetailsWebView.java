// Stand-in for NetEase YouLiao's NNFNewsDetailsWebView. An article's page comes from the vendor's
// news server, which is not here: every load reports a page failure to the listener.
package com.netease.youliao.newsfeeds.ui.core.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

public class NNFNewsDetailsWebView extends WebView {
    public static final int ERROR_UNREACHABLE = -2;

    public NNFNewsDetailsWebView(Context context) {
        super(context);
    }

    public NNFNewsDetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadNewsDetails(NNFNewsInfo newsInfo, NNFWebViewListener listener) {
        if (listener != null) {
            listener.onWebViewPageFailure(ERROR_UNREACHABLE, "news feed server unreachable");
        }
    }
}
