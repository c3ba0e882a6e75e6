/*
 * Shows a third-party social account next to an existing cloud account and lets the user bind the
 * two in one tap. initData reads the platform name and the cloud account from the launching intent
 * and resolves the ShareSDK Platform. afterViewInit then fills the left side from the platform's
 * stored user data and the right side from the cloud account. The login button sends the social
 * user id and member id to the server, then stores the returned account, sets RESULT_OK and
 * finishes. The other button opens BoundRegistActivity, and an OK result from it is passed back
 * the same way.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;

public class QuickBoundLoginActivity extends BaseActivity {

    private ImageView leftIcon, rightIcon, leftSmallIcon, rightSmallIcon;
    private TextView leftName, rightName;
    private Button loginButton, otherAccountButton;
    /**
     * ShareSDK platform name from the "platName" extra; it must be present, because it is compared
     * with equals both for the badge icon and for the server code.
     */
    private String platName;
    private AccountEntity accountEntity;
    private Dialog progressDialog;
    private Platform platform;

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Resolved once here; afterViewInit and bindAccount read the user name, icon and user id
        // from this platform's getDb() store.
        platform = ShareSDK.getPlatform(platName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quickboundlogin;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(AccountStringUtils.getCloudAccountOther(activity, R
                .string.bound_account_login));
        leftIcon = (ImageView) findView(R.id.quickboundlogin_lefticon);
        leftName = (TextView) findView(R.id.quickboundlogin_leftname);
        rightIcon = (ImageView) findView(R.id.quickboundlogin_righticon);
        rightName = (TextView) findView(R.id.quickboundlogin_rightname);
        loginButton = (Button) findView(R.id.quickboundlogin_login);
        otherAccountButton = (Button) findView(R.id.quickboundlogin_other_cloundaccount);
        otherAccountButton.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_other_account));
        otherAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        leftSmallIcon = (ImageView) findView(R.id.quickboundlogin_leftsmallicon);
        rightSmallIcon = (ImageView) findView(R.id.quickboundlogin_rightsmallicon);
        AppImageUtils.setAccountIcon(activity, rightSmallIcon);
        // The button background is a left-to-right gradient in the template theme colour, built
        // from the 2dp dimension.
        loginButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
    }

    @Override
    protected void afterViewInit() {
        leftName.setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());
        imageLoader.displayImage(accountEntity.getThumb(), rightIcon, ImageOptionsUtils.getHeadOptions());
        rightName.setText(accountEntity.getNickname());
        // The same three platform names are mapped in getPlatformCode; for any other platform the
        // badge is hidden, not left blank.
        if (platName.equals(SinaWeibo.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        } else if (platName.equals(QQ.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        } else if (platName.equals(Wechat.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        } else {
            leftSmallIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quickboundlogin_login:
                bindAccount();
                break;
            case R.id.quickboundlogin_other_cloundaccount:
                Intent intent = new Intent(this, BoundRegistActivity.class);
                intent.putExtra("isHaveCloudAccount", true);
                intent.putExtra("accountEntity", accountEntity);
                intent.putExtra("platName", platName);
                // Request code 120 must match the check in onActivityResult, or a successful
                // register-and-bind there would not close this screen.
                startActivityForResult(intent, 120);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 120 is forwarded; a cancelled BoundRegistActivity leaves
        // the user on this screen to try again.
        if (resultCode == RESULT_OK && requestCode == 120) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    private void bindAccount() {
        // The dialog is dismissed in both onSuccess and onFailure, so it cannot stay up after a
        // response.
        progressDialog.show();
        // The server receives the platform code, the social user id from the platform store and
        // the cloud member id.
        CTMediaCloudRequest.getInstance().bindQuick(getPlatformCode(), platform.getDb()
                .getUserId(), accountEntity.getMemberid(), SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                progressDialog.dismiss();
                QuickBoundLoginActivity.this.showToast(R.string.login_success);
                // The account saved is entity.getInfo() from the server response, not the
                // accountEntity passed in through the intent.
                AccountUtils.setAccountEntity(QuickBoundLoginActivity.this, entity.getInfo());
                QuickBoundLoginActivity.this.setResult(RESULT_OK);
                finishActi(QuickBoundLoginActivity.this, 1);
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                QuickBoundLoginActivity.this.showToast(error);
            }
        });
    }

    /**
     * Converts the ShareSDK name to the code the bind request expects. For example, QQ.NAME gives
     * "qq". Any unmatched name yields an empty string, which is still sent.
     */
    private String getPlatformCode() {
        if (platName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (platName.equals(QQ.NAME)) {
            return "qq";
        } else if (platName.equals(Wechat.NAME)) {
            return "wechat";
        } else {
            return "";
        }
    }
}
