/*
 * Shows a WeChat article inside a web view. The content id from the launching intent is sent to
 * the media-cloud request client, and the HTML in the returned entity's content is loaded straight
 * into the view. The view's clients are attached once the views have been found. Both the title
 * bar's left button and the hardware back key walk back through the web history before closing the
 * screen.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

public class WeChatActivity extends BaseActivity {
    private ProgressBar loadingProgress;
    private CmsWebView webView;
    Intent intent;

    @Override
    protected void afterViewInit() {
        // Both clients share loadingProgress, so webView and loadingProgress must already be
        // assigned by initView, or this line throws.
        webView.setWebViewClient(new CmsWebViewClient(this, null, loadingProgress));
        webView.setWebChromeClient(new ArticleWebChromeClient(this, null, loadingProgress, webView));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        // A missing extra falls back to 0, and 0 is still sent as the request id.
        int nid = intent.getIntExtra("contentid", 0);
        CTMediaCloudRequest.getInstance().requestWeChatDetail(nid, TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(this) {
            @Override
            public void onSuccess(TwoWeiEntity twoWeiEntity) {
                // The body is loaded from a string rather than fetched by URL, and the same
                // placeholder value is passed as both the base URL and the history URL.
                webView.loadDataWithBaseUrl("liangwei" , twoWeiEntity.getContent(), "text/html",  "UTF-8",  "liangwei");
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.wechat_article);
        findView(R.id.title_left).setOnClickListener(this);
        webView = (CmsWebView) findView(R.id.twowei_webview);
        loadingProgress = (ProgressBar) findView(R.id.wechat_loading_progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.reserved();
        super.onDestroy();
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the default finish never runs from this
        // method.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActi(this, 1);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.twowei_wechat_detail;
    }
}
