/*
 * Shows the detail of one points-mall advertisement. It reads an id from the launching intent,
 * requests the detail from the CMS client, and on success puts the name in the title bar and the
 * HTML body in a WebView built at that moment. An asset HTML template is prepared once with the
 * user's chosen font size, and the body is spliced into it. The loading view covers the content
 * until the request succeeds, and shows a retryable failure state or a no-data state otherwise. A
 * long horizontal fling or the back button finishes the screen, and onDestroy tears down the
 * WebView and cancels the pending request.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ScreenUtils;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.XmlUtils;

/**
 * 详情
 */
public class IntegarlAdvDetailItemActivity extends BaseActivity {

    private LoadingView loadingView;
    private TextView titleView;
    private RelativeLayout contentLayout;
    /**
     * Screen height in pixels, set in afterViewInit; onFling ignores flings whose end point has a
     * raw Y at or below this value.
     */
    private float screenHeight;
    /**
     * Id sent to the detail request; it is null if the intent carried no flash_id extra.
     */
    private String flashId;
    /**
     * Asset template with FONTSIZE already replaced; showDetail substitutes the body into it
     * without changing this stored copy.
     */
    private String htmlTemplate;
    private IntegarlAdvDetailEntityData detailEntity;
    /**
     * Created only in showDetail and set back to null by destroyWebView, so it stays null until
     * the first successful load.
     */
    private ArticleWebView webView;
    /**
     * Handle of the latest detail request; each retry replaces it, and onDestroy cancels it.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        flashId = getIntent().getStringExtra("flash_id");
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the spinner again and issues a fresh request, which overwrites
                // request.
                loadingView.showLoading();
                loadDetail();
            }
        });

        // GONE removes the bottom bar's space, while INVISIBLE keeps the top-bar items' space so
        // the title stays where it is.
        findView(R.id.newsdetail_bottom_layout).setVisibility(View.GONE);
        findView(R.id.three_newsdetail_top_more).setVisibility(View.INVISIBLE);
        findView(R.id.newsdetail_top_commentnum).setVisibility(View.INVISIBLE);

        TextView backView = (TextView) findView(R.id.newsdetail_top_back);
        TextView closeView = (TextView) findView(R.id.tv);
        titleView = (TextView) findView(R.id.three_newsdetail_centre);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.BLACK);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, closeView, R.string.txicon_top_back_48, com.zt.player.R.color.color_999999);
        closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void afterViewInit() {
        screenHeight = ScreenUtils.getScreenHeight(this);

        String fontsize = "";
        // Stored text-size index, default 1: indexes 0 to 3 map to 16px to 22px in 2px steps, so 2
        // gives 20px; any other value falls back to 18px.
        int font_type = XmlUtils.getInstance(this).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        switch (font_type) {
            case 0:
                fontsize = "16px";
                break;
            case 1:
                fontsize = "18px";
                break;
            case 2:
                fontsize = "20px";
                break;
            case 3:
                fontsize = "22px";
                break;
            default:
                fontsize = "18px";
                break;
        }

        String template = AppUtil.getFromAssets(this, "html/articlemode3.html");
        htmlTemplate = template.replace("FONTSIZE", fontsize);
        // The request starts only after htmlTemplate is set, because showDetail reads it.
        loadDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close and back ids both finish the screen in the same way.
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_back:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        cancelApiRequest(request);
    }

    private void release() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            try {
                // onPause is invoked reflectively; any failure is only printed and the teardown
                // continues.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is detached from contentLayout before it is released, and the field is
            // nulled so a second call does nothing.
            contentLayout.removeView(webView);
            webView.release();
            webView.destroyDrawingCache();
            webView.pauseWebView();
            webView = null;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Displacement from the gesture start to its end, truncated to whole pixels.
        int xbig = (int) (e2.getX() - e1.getX());
        int ybig = (int) (e2.getY() - e1.getY());
        // The velocity must be mostly horizontal, and the gesture must end above screenHeight.
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight) {
            // Horizontal distance must exceed vertical distance by more than 200px, in either
            // direction: dx 300 and dy 50 give 250 and close the screen; dx 220 and dy 40 give 180
            // and do not.
            if ((Math.abs(xbig) - Math.abs(ybig)) > 200) {
                finishActi(this, 1);
                AnimationUtil.setActivityAnimation(this, 1);
            }
        }
        // Returns false, so the fling is never reported as consumed.
        return false;
    }

    private void loadDetail() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlAdvDetail(flashId,
                IntegarlAdvDetailEntityData.class, new CmsSubscriber<IntegarlAdvDetailEntityData>(this) {
                    @Override
                    public void onSuccess(IntegarlAdvDetailEntityData entity) {
                        showDetail(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void showDetail(IntegarlAdvDetailEntityData detailEntity) {
        // A null entity shows the no-data state rather than the failure state.
        if (detailEntity != null) {
            loadingView.hideLoading();
            this.detailEntity = detailEntity;
            titleView.setText(detailEntity.getDetail().getName());

            webView = new ArticleWebView(this);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setWebChromeClient(new ArticleWebChromeClient());
            // The JS bridge is bound to this same WebView instance.
            webView.setWebViewClient(new CmsWebViewClient(this, new ArticleJsBridge(this, webView), null));
            // Insertion at index 0 places the WebView behind any views already in contentLayout.
            contentLayout.addView(webView, 0);
            // The body from getDetail() replaces the CMXYNSDI token in the font-adjusted template.
            webView.loadHtml(htmlTemplate.replace("CMXYNSDI", this.detailEntity.getDetail().getDetail()));
        } else {
            loadingView.showNoData();
        }
    }
}
