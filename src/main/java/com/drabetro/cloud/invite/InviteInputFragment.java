/*
 * Builds the invite screen for one of three account states decided when the fragment is created:
 * logged in with a mobile number, logged in without one, or logged out. onCreate sets loginState,
 * which both getLayoutId and initView read, so it must be set before the view is built. Only the
 * state with a mobile number fetches the member's invite code. Its success handler fills in the
 * code and QR image, reports the code through the callback and hands a share entity to the bottom
 * view. The other two states show a prompt whose button opens the bind-phone or login screen and
 * finishes the current activity.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InviteInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled only when logged in; passed on to the bind-phone screen in state 1.
     */
    private AccountEntity account;
    private OldNewsDetailBottomView bottomView;
    /**
     * Taken from the optional "entity" argument; stays null when none is given, and is reused as
     * the invite share image.
     */
    private String shareImage;
    /**
     * 1 = logged in without a mobile number, 2 = logged in with one, 3 = logged out.
     */
    private int loginState;
    /**
     * Created only in state 2, so dismissProgress has to tolerate null.
     */
    private Dialog progressDialog;
    /**
     * Optional listener that is told the invite code once it loads; skipped when null.
     */
    private InviteListener callback;


    public void setCallback(InviteListener callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        // Depends on loginState, so onCreate must already have run; state 2 gets the code layout,
        // while states 1 and 3 share the prompt layout.
        if (loginState == 2) {
            return R.layout.invite_code;
        } else {
            return R.layout.invite_input;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 初始化参数
        if (getArguments() != null) {
            // A missing argument bundle or entity leaves shareImage null rather than failing.
            NewsDetailEntity entity = (NewsDetailEntity) getArguments().getSerializable("entity");
            if (entity != null) {
                shareImage = entity.getShare_image();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
            // An account whose mobile is empty or null still has to bind a phone.
            if (TextUtils.isEmpty(account.getMobile())) {
                //绑定手机号
                loginState = 1;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 3;
        }
    }

    @Override
    protected void initView(View rootView) {
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any soft keyboard left open for this window when the view is built.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        switch (loginState) {
            case 1:
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_phone);
                TextView inviteText = (TextView) findView(R.id.invite_text);
                inviteText.setText(R.string.bind_phone);
                TextView loginBtn = (TextView) findView(R.id.invite_login);
                loginBtn.setText(R.string.gobackbind);
                loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the current account along and closes this activity, so going back
                        // does not return to the prompt.
                        Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        currentActivity.finish();
                    }
                });
                break;
            case 2:
                TextView downloadMessageText = (TextView) findView(R.id.invite_download_message);
                // Fills the invite message template with the application name string.
                downloadMessageText.setText(String.format(getString(R.string.invite_my), getString(com.zt.player.R.string.app_name)));

                TextView inviteFriendButton = (TextView) findView(R.id.invite_frind);
                InputStyleUtils.setButtonEnabled(currentActivity, inviteFriendButton, true);
                inviteFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomView.share();
                    }
                });

                // Shows a progress dialog until the invite code request succeeds or fails; both
                // paths call dismissProgress.
                progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog("");
                progressDialog.show();
                CTMediaCloudRequest.getInstance().myInvitedCode(AccountUtils.getMemberId(currentActivity),MyInviteEntity.class, new CmsSubscriber<MyInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MyInviteEntity data) {
                        ((TextView) findView(R.id.invite_code)).setText(data.getCode());
                        if (callback != null) {
                            callback.onInviteCode(data.getCode());
                        }
                        ImageView codeImage = (ImageView) findView(R.id.invite_code_image);
                        codeImage.setVisibility(View.VISIBLE);
                        String url = data.getQrcode();
                        ImageLoader.getInstance().displayImage(url, codeImage, ImageOptionsUtils.getListOptions(4));
                        // Share data reaches the bottom view only after the response is in.
                        shareInvite(data);
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissProgress();
                        // On failure only a toast is shown; the code and QR image stay empty.
                        ToastUtils.show(currentActivity, currentActivity.getResources().getString(R.string.load_fail_null));
                    }
                });
                break;
            case 3:
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_not_login);
                TextView inviteText1 = (TextView) findView(R.id.invite_text);
                inviteText1.setText(R.string.notlogin_please);
                TextView loginBtn1 = (TextView) findView(R.id.invite_login);
                loginBtn1.setText(R.string.gobacklogin);
                loginBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the bind-phone path, this passes no extras and sets no activity
                        // animation.
                        Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                        currentActivity.startActivity(intent);
                        currentActivity.finish();
                    }
                });
        }
    }

    @Override
    protected void afterViewInit() {
        // Uses the bottomView looked up in initView, so it relies on initView having run.
        bottomView.setAppId(10016);
        bottomView.hideAllPanels();
    }

    @Override
    public void onClick(View v) {
    }

    private void shareInvite(MyInviteEntity entity) {
        // Maps the response onto a news entity: invitedesc becomes the title, invitetitle the
        // summary and inviteurl the share URL, while the image comes from the fragment argument
        // rather than the response.
        String shareUrl = entity.getInviteurl();
        String shareTitle = entity.getInvitedesc();
        String contentText = entity.getInvitetitle();
        NewsDetailEntity shareEntity = new NewsDetailEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setShare_url(shareUrl);
        shareEntity.setSummary(contentText);
        shareEntity.setShare_image(shareImage);
        // The third argument is the invite layout's root view, looked up by id.
        bottomView.attach(null, shareEntity, findView(R.id.invite_input_rl));
    }

    private void dismissProgress() {
        // Skips dismissal when the dialog was never created or the host activity is gone or
        // finishing, which covers a response that arrives after the user has left.
        if (progressDialog != null && currentActivity != null && !currentActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
