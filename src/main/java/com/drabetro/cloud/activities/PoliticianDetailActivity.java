/*
 * Shows one government-affairs article. It takes a NewItem from the intent, requests its detail by
 * content id and site id, and renders the result in an article web view with a bottom bar.
 * LoadingView blocks repeat requests and offers retry after a failure. The title's right button
 * hands sharing to the bottom bar. Both web view clients are attached in afterViewInit before the
 * first load.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 政务详情页
 */

public class PoliticianDetailActivity extends BaseActivity {

    private TitleView titleView;
    private TextView rightButton;
    private LoadingView loadingView;
    private ArticleWebView webView;
    private ProgressBar progressBar;
    private OldNewsDetailBottomView bottomView;
    /**
     * Read from the "newItem" extra. loadDetail uses its content id and site id, so the caller
     * must supply it.
     */
    private NewItem newItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightButton = (TextView) findView(R.id.title_right);
        loadingView = (LoadingView) findView(R.id.loading_view);
        progressBar = (ProgressBar) findView(R.id.loading_progress);
        webView = (ArticleWebView) findView(R.id.webView);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initShareSDKData(this);
        if (getIntent() != null) {
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        }
    }

    @Override
    protected void afterViewInit() {
        rightButton.setOnClickListener(this);
        // The right button is enlarged to 22dp and given an icon glyph taken from a string
        // resource.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        BgTool.setTextBgIcon(activity, rightButton, R.string.txicon_three_more, com.zt.player.R.color.color_999999);
        bottomView.setModeAndItem(3, newItem);
        // Retry simply repeats loadDetail; the loading guard stops a second request while one is
        // running.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        webView.setWebChromeClient(new ArticleWebChromeClient(this, progressBar, webView));
        // The client gets its own bridge bound to this web view, so pages loaded later can call
        // back into the app.
        webView.setWebViewClient(new CmsWebViewClient(this, new ArticleJsBridge(this, webView), progressBar));
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                bottomView.share();
                break;
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Stops overlapping requests, for example a retry tap while a load is still in flight.
        if (loadingView.isLoading())
            return;
        loadingView.showLoading();

        CTMediaCloudRequest.getInstance().requestPoliticianDetail(newItem.getContentid(), newItem.getSiteid(), NewsDetailEntity.class,
                new CmsSubscriber<NewsDetailEntity>(activity) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        // A null body counts as no data. Otherwise the loading state is hidden,
                        // and the bottom bar is attached to the web view, the entity and the root
                        // view before the content loads.
                        if (newsDetailEntity == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            bottomView.attach(webView, newsDetailEntity, findViewById(R.id.politician_detail_root_view));
                            // 加载webview
                            webView.loadContent(newsDetailEntity.getResource_url(), newsDetailEntity.getContent());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Shows the failed state, whose retry listener calls loadDetail again.
                        loadingView.showLoadFailed();
                    }
                });
    }
}
