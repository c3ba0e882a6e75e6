/*
 * Builds its form in code inside the setting_frame of the shared layout: an account or mobile
 * field, a code field with a send button only when registering, a password field and a confirm
 * button. The send button asks the server for an SMS code, then counts down on the main-thread
 * handler and blocks resends until the count reaches zero; onDestroy clears that handler. Confirm
 * checks the fields and sends either bindLogin or bindRegist, both carrying the platform code and
 * the ShareSDK user id, with one subscriber handling the answer to either.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

/**
 * Ties a third-party login (the "platName" extra) to a cloud account. With "isHaveCloudAccount"
 * the member signs in to the account it already has; otherwise a new account is registered with a
 * mobile number, its SMS code and a password. On success the returned account is stored and this
 * screen closes with RESULT_OK.
 */
public class BoundRegistActivity extends BaseActivity {

    /**
     * Seconds before another code can be asked for: with 60 the button shows 60 down to 1, about
     * one second each, then offers a resend.
     */
    private static final int RESEND_SECONDS = 60;

    private String platName;
    private boolean haveCloudAccount;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView sendView;
    private final Handler handler = new Handler();
    /**
     * Set to RESEND_SECONDS once a code is sent and counted down by countDown; while above zero,
     * sendCode does nothing.
     */
    private int secondsLeft;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        haveCloudAccount = getIntent().getBooleanExtra("isHaveCloudAccount", false);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(haveCloudAccount ? R.string.bound_other_account : R.string.regist);
        // 15 dp converted to pixels, e.g. 30 px at density 2, used for every padding below.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        accountInput = new EditText(this);
        accountInput.setHint(haveCloudAccount ? R.string.input_account : R.string.input_phonenum);
        form.addView(accountInput);
        // For an existing account, codeInput and sendView stay null; only the register path reads
        // them.
        if (!haveCloudAccount) {
            LinearLayout codeRow = new LinearLayout(this);
            codeInput = new EditText(this);
            codeInput.setHint(R.string.input_verificationcode);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Width 0 with weight 1 lets the code field take the row's width left over after the
            // send button.
            codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            sendView = new TextView(this);
            sendView.setText(R.string.get_verification_code);
            sendView.setPadding(padding, padding, padding, padding);
            sendView.setOnClickListener(this);
            codeRow.addView(sendView);
            form.addView(codeRow);
        }
        passwordInput = new EditText(this);
        passwordInput.setHint(R.string.input_password);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordInput);
        TextView submitView = new TextView(this);
        submitView.setText(R.string.certain);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(submitView);
        ((ViewGroup) findView(R.id.setting_frame)).addView(form);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Only the send button routes here; the confirm button has its own listener.
        if (v == sendView) {
            sendCode();
        }
    }

    /**
     * The server's code for the platform; other platforms get an empty string.
     */
    private String platformCode() {
        if (SinaWeibo.NAME.equals(platName)) {
            return "sina";
        } else if (QQ.NAME.equals(platName)) {
            return "qq";
        } else if (Wechat.NAME.equals(platName)) {
            return "wechat";
        }
        return "";
    }

    private String openId() {
        // Without a platform name, or when ShareSDK has no such platform, the id sent is an empty
        // string.
        Platform platform = platName == null ? null : ShareSDK.getPlatform(platName);
        return platform == null ? "" : platform.getDb().getUserId();
    }

    private void sendCode() {
        String mobile = accountInput.getText().toString().trim();
        // A countdown still running swallows the tap.
        if (secondsLeft > 0) {
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, getString(R.string.input_valid_phonenum));
            return;
        }
        // Disabled while the request runs, so a second tap sends nothing; on failure it is enabled
        // again and secondsLeft stays 0, so a retry goes through.
        sendView.setEnabled(false);
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(mobile, null, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(this) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        secondsLeft = RESEND_SECONDS;
                        countDown();
                    }

                    @Override
                    public void onFailure(String error) {
                        sendView.setEnabled(true);
                        ToastUtils.show(BoundRegistActivity.this, error);
                    }
                });
    }

    /**
     * Shows secondsLeft, decrements it and reposts itself one second later: from 60 the button
     * shows 60 down to 1 over about 60 s, and the call that finds 0 enables the button again with
     * the resend label.
     */
    private void countDown() {
        if (secondsLeft <= 0) {
            sendView.setEnabled(true);
            sendView.setText(R.string.send_again);
            return;
        }
        sendView.setText(String.valueOf(secondsLeft));
        secondsLeft--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(this, getString(haveCloudAccount ? R.string.input_account : R.string.input_valid_phonenum));
            return;
        }
        // The trimmed password needs at least 6 characters, so one of 5 is refused.
        if (password.length() < 6) {
            ToastUtils.show(this, getString(R.string.password_gt_six));
            return;
        }
        CmsSubscriber<SocialLoginEntity> subscriber = new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity data) {
                // The account is stored only when the answer carries info, but the screen closes
                // with RESULT_OK either way.
                if (data != null && data.getInfo() != null) {
                    AccountUtils.setAccountEntity(BoundRegistActivity.this, data.getInfo());
                }
                setResult(RESULT_OK);
                finishActi(BoundRegistActivity.this, 1);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(BoundRegistActivity.this, error);
            }
        };
        if (haveCloudAccount) {
            CTMediaCloudRequest.getInstance().bindLogin(platformCode(), openId(), account, password,
                    SocialLoginEntity.class, subscriber);
        } else {
            // The code is checked only here, after the account and password checks, because an
            // existing account has no code field.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, getString(R.string.please_input_verify_code));
                return;
            }
            CTMediaCloudRequest.getInstance().bindRegist(platformCode(), openId(), account, password, code,
                    SocialLoginEntity.class, subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so that it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
