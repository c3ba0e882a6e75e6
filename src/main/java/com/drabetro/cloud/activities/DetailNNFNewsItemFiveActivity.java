/*
 * Shows one news article in a web view and routes taps on it to other screens. initData reads the
 * NewItem from the "newItem" extra, and initView binds the loading, web, top and bottom views and
 * hands that item to the top and bottom views, so initData has to run first. afterViewInit and
 * onRetry both call loadDetails. The web view callbacks drive the loading view through a shared
 * Handler, open related stories as a new instance of this activity, or send image URLs to
 * DetailPicPreviewActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.details.view.NNFNewsDetailsWebView;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

import java.util.ArrayList;

public class DetailNNFNewsItemFiveActivity extends BaseActivity implements LoadingView.RetryListener {
    private NNFNewsDetailsWebView webView;

    private LoadingView loadingView;

    /**
     * Created along with the activity, so runnables posted here run on the looper of the thread
     * that built it; the web view callbacks use it to change loadingView there.
     */
    private Handler handler = new Handler();

    private FiveNewsDetailTopView topView;

    private FiveNewsDetailBottomView bottomView;

    private NewItem newsItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_nnfnewsdetail_article_five;
    }

    /**
     * Shows the spinner before each load; the listener later hides it when the page finishes or
     * switches it to the failed state, whose click comes back through onRetry to call this again.
     */
    private void loadDetails() {
        loadingView.showLoading();
        webView.loadNewsDetails(newsItem.getNnfNewsInfo(), new NNFWebViewListener() {
            @Override
            public void onRelatedNewsClick(NNFNewsInfo newsInfo) {
                super.onRelatedNewsClick(newsInfo);
                openRelatedNews(newsInfo);
            }

            @Override
            public void onWebImageClick(int position, String imageDescription, NNFImageInfo[] images) {
                showImagePreview(images, position);
            }

            @Override
            public void onWebViewPageFailure(int error_code, String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showLoadFailed();
                    }
                });

            }

            @Override
            public void onWebViewPageFinished() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        loadDetails();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This key must match the one openRelatedNews writes, so a related story reopens this
        // screen with its own item.
        newsItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newsItem == null) {
            // With no item there is nothing to show; returning here also skips setting the
            // translucent window format.
            finishActi(this, 1);
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.nnf_loading_view);
        // This activity is the RetryListener, so a click on the failed state reloads through
        // onRetry.
        loadingView.setFailedClickListener(this);
        webView = (NNFNewsDetailsWebView) findView(R.id.nnf_webview);
        webView.setOnTouchListener(this);
        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        topView.setNewItem(newsItem);
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.bindItem(newsItem);
    }

    @Override
    public void onRetry() {
        loadDetails();
    }

    public void showImagePreview(NNFImageInfo[] images, int position) {
        ArrayList<String> list = new ArrayList<>();
        // A null or empty array opens nothing; otherwise every image URL is listed in array order
        // so position still points at the tapped image, e.g. position 2 with five images sends all
        // five URLs and index 2.
        if (images != null && images.length > 0) {
            for (NNFImageInfo image : images) {
                list.add(image.url);
            }
            Intent intent = new Intent(this, DetailPicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", list);
            intent.putExtra("index", position);
            startActivity(intent);
        }
    }

    private void openRelatedNews(NNFNewsInfo newsInfo) {
        // Only the NNFNewsInfo is carried over into a fresh NewItem, and the new screen's top and
        // bottom views are bound to that item.
        Bundle bundle = new Bundle();
        NewItem item = new NewItem();
        item.setNnfNewsInfo(newsInfo);
        bundle.putSerializable("newItem", item);
        Intent intent = new Intent(this, DetailNNFNewsItemFiveActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 6);
        // Finishing after starting the new screen replaces this article, so repeated related taps
        // do not stack one screen per story.
        finish();
    }

}
