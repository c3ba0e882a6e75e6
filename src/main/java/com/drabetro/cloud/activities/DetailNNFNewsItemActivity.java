/*
 * Shows one news article from its NNFNewsInfo in an NNFNewsDetailsWebView, with a loading overlay,
 * a top bar and a shared bottom action bar. initData reads the serialized NewItem and the nav type
 * from the starting intent. initView looks up and configures the views using those values, and
 * afterViewInit wires the bottom bar and starts loading, so each step relies on fields set by the
 * one before it. Web-view callbacks switch the overlay, open an image preview, or replace this
 * screen with a fresh instance for a related article. With nav type 4 the page runs full screen,
 * and scrolling toggles the toolbar and system bars.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.ctmediacloud.util.DeviceUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.details.view.NNFNewsDetailsWebView;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

import java.util.ArrayList;
import java.util.Objects;

public class DetailNNFNewsItemActivity extends BaseActivity implements LoadingView.OnFailedClickListener {
    /**
     * Starts at 3 until initData replaces it with TemplateManager's value; only the value 4 turns
     * on the full-screen branches in initData, initView and onScroll.
     */
    private int navType = 3;
    private View topLayout;
    private NewItem newItem;
    private NNFNewsDetailsWebView webView;
    private OldNewsDetailBottomView bottomView;
    private ImageView shareButton;
    private ImageView backButton;
    private RelativeLayout toolbar;
    private View taskbarView;
    private LinearLayout mainLayout;
    private LoadingView loadingView;

    /**
     * Created during construction on the main thread, so the Runnables posted from web-view
     * callbacks update loadingView on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_nnfnewsdetail_article;
    }

    /**
     * mainLayout is still null here unless navType is 4, because only initData's full-screen
     * branch assigns it; the bottom bar is attached with an empty NewsDetailEntity before loading
     * starts.
     */
    @Override
    protected void afterViewInit() {
        bottomView.setModeAndItem(navType, newItem);
        bottomView.attach(null, new NewsDetailEntity(), mainLayout);
        setupBottomView();
        loadDetails();
    }

    /**
     * Also rerun by onFailedClick, so each retry shows the loading overlay again before the web
     * view reloads the same news info.
     */
    private void loadDetails() {
        loadingView.showLoading();
        webView.loadNewsDetails(newItem.getNnfNewsInfo(), new NNFWebViewListener() {
            @Override
            public void onRelatedNewsClick(NNFNewsInfo newsInfo) {
                super.onRelatedNewsClick(newsInfo);
                openRelatedNews(newsInfo);
            }

            @Override
            public void onWebImageClick(int current, String images, NNFImageInfo[] imageInfos) {
                showImagePreview(imageInfos, current);
            }

            @Override
            public void onWebViewPageFailure(int errCode, String errDesc) {
                // The failure and finish callbacks only post to the handler, so the overlay change
                // runs later on the handler's thread, not inside the callback.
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

    private void setupBottomView() {
        // Objects.requireNonNull throws if initView has not yet assigned bottomView, and the
        // inner-class syntax binds the listener to that bottom view. The collect, share, more and
        // comment handlers have empty bodies and do not call super. The like handler marks its
        // button selected before deferring to the base handler.
        OldNewsDetailBottomView.NewsDetailBottomListener listener = Objects.requireNonNull(bottomView).new NewsDetailBottomListener() {
            public void onCollectClick() {
            }

            public void onShareClick() {
            }

            @Override
            public void onZanClick() {
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanClick();
            }

            public void onMoreClick() {
            }

            public void onCommentClick() {
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // If there are no extras, newItem stays null, and initView then fails when it reads
        // getNnfNewsInfo.
        if (intent != null && intent.getExtras() != null) {
            newItem = (NewItem) intent.getExtras()
                    .getSerializable("newItem");
        }
        navType = TemplateManager.getNavType(this);
        // Full-screen mode sets a transparent status bar and hides it on the main layout; this is
        // also the only place mainLayout is found.
        if (navType == 4) {
            ActivityUtils.setStatusBarTransparent(activity);
            mainLayout = (LinearLayout) findView(R.id.nnf_newdetail_main);
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.nnf_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (NNFNewsDetailsWebView) findView(R.id.nnf_webview);
        webView.setOnTouchListener(this);
        taskbarView = findView(R.id.top_taskbar);
        toolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        // The share button starts disabled at 40% opacity and is removed from the layout whenever
        // the item carries NNF news info.
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.4f);
        if (newItem.getNnfNewsInfo() != null) {
            shareButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        new NewsDetailTopBar(this, this, navType, newItem);

        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            // From API 19 the taskbar placeholder is sized to screen width by status bar height;
            // on older versions it is hidden instead.
            if (Build.VERSION.SDK_INT >= 19) {
                int screenWidtg = DeviceUtils.getScreenWidth(this);
                LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                        screenWidtg,
                        ActivityUtils.getStatusBarHeight(this));
                taskbarView.setLayoutParams(ps);
            } else {
                taskbarView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // All three back ids and the close id finish the activity the same way, and both share ids
        // delegate to the bottom bar.
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                finishActi(this, 1);
                break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (newItem != null) {
            // Only in nav type 4: a positive velocityY shows the toolbar and system UI and makes
            // the taskbar invisible, while zero or negative hides both and returns to full screen.
            if (velocityY > 0 && navType == 4) {
                toolbar.setVisibility(View.VISIBLE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                taskbarView.setVisibility(View.INVISIBLE);
            } else if (velocityY <= 0 && navType == 4) {
                toolbar.setVisibility(View.GONE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                taskbarView.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onFailedClick() {
        loadDetails();
    }

    public void showImagePreview(NNFImageInfo[] images, int current) {
        ArrayList<String> mPhotoList = new ArrayList<>();
        // A null or empty array starts nothing; otherwise URLs are passed in array order, and
        // current is sent unchanged as the index into that list.
        if (images != null && images.length > 0) {
            for (NNFImageInfo imageInfo : images) {
                mPhotoList.add(imageInfo.url);
            }
            Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", mPhotoList);
            intent.putExtra("index", current);
            activity.startActivity(intent);
        }
    }

    private void openRelatedNews(NNFNewsInfo newsInfo) {
        Bundle bundle = new Bundle();
        NewItem item = new NewItem();
        item.setNnfNewsInfo(newsInfo);
        // Uses the same "newItem" key that initData reads, so the new instance loads the related
        // article.
        bundle.putSerializable("newItem", item);
        Intent intent = new Intent(this, DetailNNFNewsItemActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // The transition animation depends on the template value: 6 when it is 4, and 0 otherwise.
        if (TemplateManager.getTemplates(this) == 4) {
            AnimationUtil.setActivityAnimation(this, 6);
        } else {
            AnimationUtil.setActivityAnimation(this, 0);
        }
        // The current article closes after the new one starts, so going back skips it.
        finish();
    }
}
