/*
 * Shows the detail of one of the user's contributions as an HTML page and offers an edit button
 * for editable ones. initData takes the ContributeItemEntity and contribution id from the intent,
 * initView shows the loading view, and afterViewInit styles the header and calls requestDetail. A
 * successful response is stored in content and rendered by showContent, which hides the loading
 * view once the page finishes. Failures show the load-failed state, and its retry calls
 * requestDetail again. The edit button forwards content to ContributeEditActivity, and onDestroy
 * cancels the pending request.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.StatusBarUtils2;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

/**
 * 我的稿件，新闻详情
 */

public class ContributionDetailActivity extends BaseActivity implements LoadingView.RetryListener {

    private RelativeLayout header;
    private TextView backView;
    private TextView titleView;
    private TextView rightButton;
    private ArticleWebView detailWebView;
    private LoadingView loadingView;

    private ContributeDetailEntity.ContributeContent content;
    private ContributeItemEntity contributeItem;

    /**
     * Handle of the latest detail request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient client;
    /**
     * Stays -1 only when the intent has no extras; if extras exist but lack "contributionID",
     * Bundle.getInt returns 0.
     */
    private int contributionId = -1;

    /**
     * Uses contributeItem's contribution id and the member id, so initData must have set
     * contributeItem first. Each call replaces client with the new request handle.
     */
    private void requestDetail() {

        client = CTMediaCloudRequest.getInstance().requestContributionDeatail(
                contributeItem.getContribution_id(),
                AccountUtils.getMemberId(this),
                ContributeDetailEntity.class,
                new CmsSubscriber<ContributeDetailEntity>(this) {
                    @Override
                    public void onSuccess(ContributeDetailEntity entity) {
                        // A response without data is handled like a failure, so the user still
                        // gets the retry path.
                        if (entity != null && entity.getData() != null) {
                            content = entity.getData();
                            showContent();
                        } else
                            loadingView.showLoadFailed();
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void showContent() {
        if (contributeItem != null) {

            // The edit button depends on the list item's status passed in, not on the freshly
            // loaded detail.
            if ("0".equals(contributeItem.getStatus()) || "3".equals(contributeItem.getStatus())) {
                //只有状态 0 或 3 可以编辑
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
        String url = content.getContent_h5();

        // A new client is installed on every load, so a retry replaces the previous one. The
        // loading view is hidden only when the page finishes, not when the response arrives.
        detailWebView.setWebViewClient(new CmsWebViewClient(this, new ArticleJsBridge(this, detailWebView), null) {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.hideLoading();
            }
        });
        detailWebView.loadHtml(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribution_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The same "entity" key carries a ContributeItemEntity here but a ContributeContent
            // when onClick starts ContributeEditActivity.
            contributeItem = (ContributeItemEntity) bundle.getSerializable("entity");
            contributionId = bundle.getInt("contributionID");
        }
    }

    @Override
    protected void initView() {
        header = (RelativeLayout) findView(R.id.contribute_header);
        backView = (TextView) findView(R.id.tv_back);
        titleView = (TextView) findView(R.id.tv_title);
        rightButton = (TextView) findView(R.id.tv_right);
        // Hidden until showContent checks the status, so no edit action is offered before the
        // detail loads.
        rightButton.setVisibility(View.INVISIBLE);

        loadingView = (LoadingView) findView(R.id.contribute_detail_loading_view);
        loadingView.setFailedClickListener(this);
        loadingView.showLoading();

        loadingView.showLoading();
        detailWebView = (ArticleWebView) findView(R.id.webview_detail);
    }


    @Override
    protected void afterViewInit() {
        header.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.contribution_detail));
        rightButton.setText(getString(R.string.contribution_edit));
        rightButton.setOnClickListener(this);

        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);

        requestDetail();

        // Template 5 swaps the themed header for a 0xFFFFFFFF one with color_333333 back and title
        // text.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils2.setStatusBarColor(this, 0xFFFFFFFF, true);
            header.setBackgroundColor(0xFFFFFFFF);
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, ContributeEditActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the loaded detail and the id read in initData under the
                // same keys this screen reads.
                bundle.putSerializable("entity", content);
                bundle.putInt("contributionID", contributionId);
                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onRetry() {
        // Puts the loading state back over the failed state before requesting again.
        loadingView.showLoading();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the latest request handle to cancelApiRequest when the screen is destroyed.
        cancelApiRequest(client);
    }
}
