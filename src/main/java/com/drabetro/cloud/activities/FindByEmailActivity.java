/*
 * Shows a confirmation that a password-reset email was sent to the account in the "account" extra,
 * with the address coloured inside the message. It also runs a 90-second countdown that keeps the
 * resend button disabled. The countdown starts once when the views are ready and again after each
 * successful resend request. It advances one step per second through the handler and the shared
 * countdown field. Both the title's left button and the back key return RESULT_OK before
 * finishing, and the log-in link opens the login screen in place of this one.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;

public class FindByEmailActivity extends BaseActivity {

    private TextView emailText;

    private Button resendButton;

    private String account;

    /**
     * Seconds left before a resend is allowed; set back to 90 before every startCountdown chain
     * and lowered by one per posted tick.
     */
    private int countdown = 90;

    /**
     * Created with the activity, so it runs ticks on the thread that built it; every countdown
     * tick goes through it, which lets onDestroy drop them all in one call.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyemail;
    }

    @Override
    protected void initView() {
        TitleView title = findView(R.id.title_view);
        title.setTitle(R.string.find_password);
        title.findViewById(R.id.title_left).setOnClickListener(this);
        emailText = findView(R.id.findbyemail_email);
        resendButton = findView(R.id.resend_email);
        resendButton.setOnClickListener(this);
        // The countdown started from afterViewInit turns this off again straight away, so the
        // enabled state only shows until then.
        setResendEnabled(true);
        findView(R.id.login_now).setOnClickListener(this);
    }

    private void setResendEnabled(boolean enabled) {
        InputStyleUtils.setButtonEnabled(this, resendButton, enabled);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The caller must supply this extra: afterViewInit both searches for it in the message and
        // reads its length.
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void afterViewInit() {
        String success = getString(R.string.already_success);
        String send = getString(R.string.send_email);
        // The message is the success text, two spaces, the account, two spaces, then the send
        // text.
        success = success + "" + "  " + account + "  " + send;
        int start = success.indexOf(account);
        int end = start + account.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(success);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailText.setText(ssb);
        // Reset here so the countdown always starts from the full 90 seconds when the view is set
        // up.
        countdown = 90;
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The caller started for a result gets RESULT_OK whether the user leaves by this
                // button or by the back key.
                setResult(RESULT_OK);
                finishActi(this, 1);
                break;
            case R.id.resend_email:
                //重新发送邮件
                sendResetEmail();
                break;
            case R.id.login_now:
                //立即登录
                Intent intent = new Intent(this, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                // This screen finishes after the login screen starts, so back from login does not
                // come here.
                startActivity(intent);
                finishActi(this, 1);
                break;
        }
    }


    private void sendResetEmail() {
        // The same dialog is dismissed in both callbacks, so it never outlives the request.
        final Dialog dialog = DialogUtils.getInstance(this).createProgressDialog(null);
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity entity) {
                        dialog.dismiss();
                        // A click can only happen once the previous countdown reached zero,
                        // because the button is disabled while it runs, so this never starts a
                        // second tick chain.
                        countdown = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The countdown is not restarted, so the button stays enabled for another
                        // try.
                        showToast(error);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Self-rescheduling loop: while countdown is positive it disables the button and shows the
     * seconds. It then posts a tick one second later that lowers the count and calls back in. At
     * zero it restores the label and enables the button. From 90 this shows 90 down to 1 over
     * about 90 seconds.
     */
    private void startCountdown() {
        if (countdown > 0) {
            setResendEnabled(false);
            resendButton.setText(String.format(getString(R.string.after_seconds_resend_mail), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendButton.setText(R.string.send_again);
            setResendEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending tick, so no posted runnable touches the button
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is still passed to super after finishing.
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
