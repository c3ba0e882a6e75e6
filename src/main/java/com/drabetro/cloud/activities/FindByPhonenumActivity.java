/*
 * Second step of phone-based password recovery. The user requests an SMS code through a captcha
 * dialog, types the code, and it is checked with the server before NewPasswordActivity opens with
 * the phone and code. A 90-second countdown on the resend label, driven by the handler and the
 * shared countdown field, starts when the screen opens and again after each successful SMS
 * request. The text watcher keeps the next-step button in step with whether the code field is
 * empty, and focus changes recolour the field's underline. When NewPasswordActivity comes back
 * with RESULT_OK, this screen passes RESULT_OK on and finishes too.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;

public class FindByPhonenumActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private EditText codeInput;
    private TextView resendView;
    private TextView nextStepView;
    /**
     * Phone number from the "account" extra; sent with the SMS request and the code check, then
     * passed on to the next screen.
     */
    private String phone;
    private FindPasswordEntity passwordEntity;
    /**
     * Seconds left before a new code can be requested; reset to 90 before each countdown chain.
     */
    private int countdown = 90;
    /**
     * Created in initData; the countdown posts its one-second ticks here, and onDestroy clears
     * them.
     */
    private Handler handler;
    /**
     * One progress dialog shared by the captcha flow, the SMS request and the code check; each
     * path dismisses it on both success and failure.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);
        codeInput = findView(R.id.findbyphonenum_verification_code);
        resendView = findView(R.id.findbyphonenum_resend);
        resendView.setOnClickListener(this);
        nextStepView = findView(R.id.findbyphonenum_nextstep);
        nextStepView.setOnClickListener(this);
        findView(R.id.login_now).setOnClickListener(this);
        // Runs before the text watcher is attached, so the button starts disabled with the grey
        // border style for the empty field.
        updateNextButton();
        codeInput.addTextChangedListener(this);
        codeInput.setOnFocusChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NewPasswordActivity is the only screen started for a result here, so the request code is
        // not checked; any other result leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("account");
        passwordEntity = (FindPasswordEntity) getIntent().getSerializableExtra("data");
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void afterViewInit() {
        // The countdown started below replaces this text and colour with the seconds label at
        // once, since it starts from 90.
        resendView.setText(getResources().getString(R.string.get_verification_code));
        resendView.setEnabled(true);
        resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
        countdown = 90;
        startResendCountdown();
    }

    /**
     * verificationCode carries the captcha ticket, or null when the captcha step was skipped.
     */
    private void requestSmsCode(String phone, String verificationCode) {
        CTMediaCloudRequest.getInstance().memberResendSms(phone, verificationCode,
                VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        // The resend label was disabled while the request ran and the previous
                        // countdown had already ended, so only one tick chain runs at a time.
                        countdown = 90;
                        startResendCountdown();
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                        // On failure the label is made clickable again in the active colour, with
                        // no countdown, so the user can retry at once.
                        resendView.setEnabled(true);
                        resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
    }

    private void showVerificationDialog() {
        // Shown while the captcha loads; onLoadStart or onLoadFailed dismisses it, and onVerified
        // shows it again until the SMS callback dismisses it.
        progressDialog.show();
        new VerificationCodeDialog(activity, R.style.custom_dialog, phone).setVerificationListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onLoadStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaSkipped() {
                // The label is greyed and disabled while the SMS request is pending, so it cannot
                // be fired twice. With no captcha ticket the request sends null.
                resendView.setEnabled(false);
                resendView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestSmsCode(phone, null);
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
                resendView.setEnabled(true);
                resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onVerified(String ticket) {
                progressDialog.show();
                resendView.setEnabled(false);
                resendView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestSmsCode(phone, ticket);
            }
        });
    }

    /**
     * Same self-rescheduling loop as on the email screen. Each call with a positive count shows
     * the seconds in grey, disables the label and posts a tick one second later that lowers the
     * count. At zero the label shows the get-code text in the active colour and is enabled again.
     */
    private void startResendCountdown() {
        if (countdown > 0) {
            resendView.setText(String.format(getString(R.string.after_seconds_reacquire), countdown));
            resendView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            resendView.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startResendCountdown();
                }
            }, 1000);
        } else {
            resendView.setEnabled(true);
            resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            resendView.setText(R.string.get_verification_code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findbyphonenum_resend:
                showVerificationDialog();
                break;
            case R.id.findbyphonenum_nextstep:
                verifySmsCode();
                break;
            case R.id.login_now:
                //立即登录
                Intent intent = new Intent(activity, LoginCloudActivity.class);
                // Unlike leaving by the back key, this screen is not finished, so it stays beneath
                // the login screen.
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                activity.startActivity(intent);
                break;
        }
    }

    private void verifySmsCode() {
        // Trimmed, so input made only of whitespace counts as empty and is rejected before any
        // request.
        final String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberValidSms(phone, code, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                        intent.putExtra("account", phone);
                        // The code that just passed the server check goes on with the phone, so
                        // the next screen can use both.
                        intent.putExtra("code", code);
                        // Request code 400; onActivityResult closes this screen only when the
                        // result is RESULT_OK.
                        startActivityForResult(intent, 400);
                        AnimationUtil.setActivityAnimation(FindByPhonenumActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void updateNextButton() {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int color = getResources().getColor(R.color.color_aaaaaa);
        // Empty field: disabled, a light two-colour gradient with a 1dp border, and grey text.
        // Otherwise: enabled, the theme gradient from left to right, and white text. Both use 2dp
        // corners.
        if (TextUtils.isEmpty(codeInput.getText())) {
            int startColor = getResources().getColor(R.color.color_f4f4f4);
            int endColor = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            nextStepView.setEnabled(false);
            nextStepView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius,
                    startColor, endColor, strokeWidth));
        } else {
            color = Color.WHITE;
            nextStepView.setEnabled(true);
            nextStepView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        }
        nextStepView.setTextColor(color);
    }

    private void updateFocusLine(View v, boolean focused) {
        // A focused field takes the second colour of the theme gradient; an unfocused one takes a
        // light grey.
        int color = focused ? TemplateManager.getGradientThemeColor(this)[1]
                : getResources().getColor(R.color.color_dedede);
        // Only the code field has an underline handled here; focus changes from other views are
        // ignored.
        switch (v.getId()) {
            case R.id.findbyphonenum_verification_code:
                findViewById(R.id.findbyphonenum_verification_code_line).setBackgroundColor(color);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        updateFocusLine(v, focused);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the button turns on and off as soon as the field stops or starts
        // being empty.
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
