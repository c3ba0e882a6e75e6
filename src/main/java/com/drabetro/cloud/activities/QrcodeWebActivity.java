package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.comment.NewsShareDialogs;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

public class QrcodeWebActivity extends BaseActivity {
    /**
     * Never null after initData; an empty string means there was no extra.
     */
    private String qrcodeContent;
    @Override
    protected int getLayoutId() {
        return R.layout.aty_qrcode_web;
    }

    @Override
    protected void initView() {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.qrcode_content);
        findView(R.id.title_left).setOnClickListener(this);

        // Made visible by the chrome listener once loading reaches 100.
        rightText = (TextView) titleView.findViewById(R.id.title_right);
        rightText.setOnClickListener(this);

        webView = (CmsWebView) findView(R.id.qrcode_webview);
        // Hidden from the start but still wired, so tapping it would close the screen.
        titleText = (TextView) findView(R.id.close_text);
        titleText.setVisibility(View.GONE);
        titleText.setOnClickListener(this);

        contentText = (TextView) findView(R.id.qrcode_text);
        scrollView = (ScrollView) findView(R.id.qrcode_scrollview);

        progressBar = (ProgressBar) findView(R.id.loading_progress);
        // Only a starting state; afterViewInit then shows the bar for a URL or removes it for
        // text.
        progressBar.setVisibility(View.INVISIBLE);

        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        // Built before any page has loaded; the share button builds a fresh one at click time, so
        // the title comes from the loaded page.
        NewsDetailEntity detailEntity = buildNewsEntity();
        bottomView.setNewsDetail(detailEntity);
        NewItem item = new NewItem();
        item.setAppid(3);
        item.setUrl(qrcodeContent);
        bottomView.bindItem(item);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        qrcodeContent = getIntent() != null && getIntent().getStringExtra("qrcodeStr") != null? getIntent().getStringExtra("qrcodeStr") : "";
    }

    @Override
    protected void afterViewInit() {
        if(webView != null) {
            // Exposes this activity to page scripts as "MediaClient"; only methods marked
            // @JavascriptInterface, here isClient, can be called.
            webView.addJavascriptInterface(this, "MediaClient");
            setupWebClient();
            setupChromeClient();

            if(StringUtils.isEmpty(qrcodeContent) || !(qrcodeContent.startsWith("http://") || qrcodeContent.startsWith("https://"))) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                contentText.setText(qrcodeContent);
            }else{
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(qrcodeContent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks web history first and closes the screen only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActi(QrcodeWebActivity.this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                finishActi(QrcodeWebActivity.this, 1);
                break;
            case R.id.title_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    finishActi(QrcodeWebActivity.this, 1);
                }
                break;
            case R.id.title_right:
                // Rebuilt on each tap so the share title matches the page loaded at that moment.
                NewsDetailEntity detailEntity = buildNewsEntity();
                NewsShareDialogs.showShareDialog(QrcodeWebActivity.this, detailEntity, bottomView);
                break;
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(webView != null) {
            // Every result is handed to the web view, whatever its request code.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is paused and destroyed before super.onDestroy.
            webView.setPaused(true);
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    private TextView rightText;
    private ProgressBar progressBar;
    private TextView contentText;
    private ScrollView scrollView;
    private TextView titleText;
    private CmsWebView webView;
    /**
     * The bridge attached to the web view client; it carries the NewItem describing the scan.
     */
    private ArticleJsBridge webViewActivity;
    private ArticleWebChromeClient chromeClient;
    private FiveNewsDetailBottomView bottomView;

    /**
     * Both the URL and the share URL are the raw code text, and the title is whatever the web view
     * currently reports.
     */
    private NewsDetailEntity buildNewsEntity() {
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setUrl(qrcodeContent);
        detailEntity.setTitle(webView.getTitle());
        detailEntity.setShare_url(qrcodeContent);
        detailEntity.appId = 3;
        return detailEntity;
    }

    private void setupChromeClient() {
        chromeClient = new ArticleWebChromeClient(QrcodeWebActivity.this, progressBar, webView);
        chromeClient.setChromeClientListener(new ChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView webView, int newProcess) {
                super.onProgressChanged(webView, newProcess);
                // Once full progress is reported, the share button becomes visible and is never
                // hidden again.
                if (newProcess >= 100) {
                    rightText.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    private void setupWebClient() {
        // The bridge gets an item marked with the scan page-source string, empty content id and
        // title, and the code text as its URL.
        webViewActivity = new ArticleJsBridge(QrcodeWebActivity.this, webView);
        NewItem newItem = new NewItem();
        newItem.setPageSource(getString(R.string.scan));
        newItem.setContentid("");
        newItem.setTitle("");
        newItem.setAppid(-13);
        newItem.setUrl(qrcodeContent);
        webViewActivity.setNewItem(newItem);
        CmsWebViewClient webviewClient = new CmsWebViewClient(QrcodeWebActivity.this, webViewActivity, progressBar);
        webView.setWebViewClient(webviewClient);
    }

}
