/*
 * Shows one legal or information page in a CmsWebView, chosen by the "agreementType" extra. The
 * page comes from the splash config cached in AppData, from an "agreementEntity" extra, from a
 * server request for the member's collected data, or from a URL supplied by
 * PrivacyAgreementDialog. initView picks the title and afterViewInit loads the content; both
 * switch on agreementType, so initData must have read it first. The title's back button and the
 * Back key step back through web history before closing the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import app.crypto.AppLogger;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UserInfoEntity;
import com.drabetro.cloud.views.PrivacyAgreementDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

/**
 * 用户协议和隐私政策
 */

public class PrivacyActivity extends BaseActivity {

    /**
     * VIDEO_CLAUSE has no case of its own, so it falls through to the privacy title and page.
     */
    public enum AgreementType{
        USER_AGREEMENT,//用户协议
        PRIVACY_AGREEMENT,//隐私协议
        VIDEO_CLAUSE,
        COLLECT_USER_INFO,//个人信息清单
        THIRD_INFO_COLLECT//第三方合作清单
    }


    private CmsWebView webView;
    private ProgressBar progressBar;
    /**
     * Cached start-up config; the user agreement and privacy HTML are read from its about section.
     */
    private SplashStartEntity splashEntity;
    private AgreementType agreementType;
    /**
     * Fallback source for the user agreement, used only when the splash config gives none.
     */
    private AgreementEntity agreementEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_privacy;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        View btnBack = findView(R.id.title_left);
        btnBack.setOnClickListener(this);
        webView = (CmsWebView) findView(R.id.privacy_webview);
        progressBar = (ProgressBar) findView(R.id.privacy_loading_progress);
        // The intent must carry agreementType, because a switch on a null enum throws.
        switch (agreementType){
            case COLLECT_USER_INFO:
                titleView.setTitle(R.string.personal_shared_list);
                break;
            case THIRD_INFO_COLLECT:
                titleView.setTitle(R.string.third_party_shared_list);
                break;
            case USER_AGREEMENT:
                titleView.setTitle(R.string.user_agreement_title);
                break;
            case PRIVACY_AGREEMENT:
            default:
                titleView.setTitle(R.string.privacy);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        splashEntity = AppData.getInstance().getSplashStartEntity(activity);
        Intent intent = getIntent();
        if (intent != null) {
            agreementEntity = (AgreementEntity) intent.getSerializableExtra("agreementEntity");
            agreementType = (AgreementType) intent.getSerializableExtra("agreementType");
        }
    }

    @Override
    protected void afterViewInit() {
        // The client is set before any of the loads below, so the first page also gets the
        // progress bar and bridge.
        CmsWebViewClient webviewClient = new CmsWebViewClient(this, new ArticleJsBridge(activity, webView), progressBar);
        webView.setWebViewClient(webviewClient);
        switch (agreementType){
            case COLLECT_USER_INFO:
                loadUserCollectInfo();
                break;
            case THIRD_INFO_COLLECT:
                // This case loads a URL directly; every other case loads HTML text.
                String thirdSharedList = PrivacyAgreementDialog.getThirdPartyInfoUrl();
                AppLogger.log("PrivacyActivity","thirdSharedList="+thirdSharedList);
                webView.loadUrl(thirdSharedList);
                break;
            case USER_AGREEMENT:
                String userAgreement ="";
                // Each link of the chain is checked, so a missing about section leaves the text
                // empty instead of failing.
                if(splashEntity!=null&& splashEntity.getAbout()!=null&& splashEntity.getAbout().getAgreement()!=null) {
                    userAgreement = splashEntity.getAbout().getAgreement();
                }
                // isEmpty covers both null and "", so the intent's agreement is used whenever the
                // splash config gave nothing.
                if(TextUtils.isEmpty(userAgreement)&&agreementEntity!=null){
                    userAgreement = agreementEntity.getAgreement();
                }
                // With a null base URL, the HTML is rendered as a standalone document.
                webView.loadDataWithBaseUrl(null, userAgreement, "text/html", "UTF-8", null);
                break;
            case PRIVACY_AGREEMENT:
            default:
                // Privacy has no intent fallback; if the splash config lacks it, an empty document
                // is loaded.
                String privacy ="";
                if(splashEntity!=null&& splashEntity.getAbout()!=null&& splashEntity.getAbout().getPrivacy()!=null) {
                    privacy = splashEntity.getAbout().getPrivacy();
                }
                webView.loadDataWithBaseUrl(null, privacy, "text/html", "UTF-8", null);
                break;
        }

    }

    private void loadUserCollectInfo(){
        // Requests the collected-data page for the current member id. On failure the error is only
        // logged and the web view stays blank.
        CTMediaCloudRequest.getInstance().getUserCollectInfo(AccountUtils.getMemberId(activity),UserInfoEntity.class,new CmsSubscriber<UserInfoEntity>(activity){

            @Override
            public void onSuccess(UserInfoEntity result) {
                AppLogger.log("PrivacyActivity","userInfoEntity="+result.getHtml());
                webView.loadDataWithBaseUrl(null, result.getHtml(), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(String error) {
                AppLogger.log("PrivacyActivity","getUserCollectInfo Failure:errStr="+error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Steps back through pages opened inside the web view, and closes the screen only
                // when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishActi(PrivacyActivity.this, 1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActi(PrivacyActivity.this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
