/*
 * Verifies the stored account's mobile number by SMS code before a sensitive account step. With
 * authentication_type 1, which is also the default, the user enters a password and a code; after a
 * confirmation dialog both are checked and the account is cancelled. With type 2, only the code is
 * checked, and the user is then sent to EditPasswordActivity. Codes are requested through a
 * captcha dialog, then requestSmsCode sends the SMS and starts a resend countdown. Text-change
 * streams enable the agree button, and every Rx subscription goes into one CompositeSubscription
 * that onDestroy releases.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.entities.CheckCodeEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import app.crypto.PasswordEncryptor;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class LogoutAuthenticationAty extends BaseActivity {

    /**
     * Number of one-second ticks in the resend countdown, so the get-code button stays locked for
     * 60 seconds after each SMS is sent.
     */
    private static final int TIME_TIMER = 60;
    private TextView getCodeButton;
    private TextView agreeButton;
    /**
     * Chooses the flow for both initView and the agree click. It is overwritten in initData, and
     * values other than 1 or 2 leave the password row and button text unchanged and make the agree
     * button do nothing.
     */
    private int authType = 0;
    private EditText codeInput;
    private EditText passwordInput;
    private Dialog progressDialog;
    private TextView codeTipsView;
    /**
     * Stays null when the stored account or its number is missing; showCaptchaDialog then returns
     * without requesting a code.
     */
    private String mobile;
    private ImageView backButton;
    /**
     * Holds the form-state bindings and every countdown started, so that one unsubscribe in
     * onDestroy stops all UI updates after the views are gone.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logout_authentication;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra falls back to 1, so the activity defaults to the account-cancellation
        // flow.
        authType = getIntent().getIntExtra("authentication_type", 1);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && accountEntity.getMobile() != null) {
            mobile = accountEntity.getMobile();
        }
    }

    @Override
    protected void initView() {
        codeTipsView = (TextView) findView(R.id.txt_verification_code_tips);
        getCodeButton = (TextView) findView(R.id.txt_get_verification_code);
        getCodeButton.setOnClickListener(this);
        RelativeLayout passwordLayout = (RelativeLayout) findView(R.id.rl_password);
        codeInput = (EditText) findView(R.id.et_verification_code);
        passwordInput = (EditText) findView(R.id.et_password);
        ImageView clearPasswordButton = (ImageView) findView(R.id.iv_empty_psw);
        backButton = (ImageView) findView(R.id.iv_back);
        backButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        agreeButton = (TextView) findView(R.id.txt_agree);
        agreeButton.setOnClickListener(this);
        // The button-state binding matches the flow: both fields must be non-empty in type 1, and
        // only the code field in type 2.
        switch (authType) {
            case 1:
                passwordLayout.setVisibility(View.VISIBLE);
                agreeButton.setText(getString(R.string.confirm_cancellation));
                Observable<TextViewTextChangeEvent> passwordChanges = RxTextView.textChangeEvents(passwordInput);
                Observable<TextViewTextChangeEvent> codeChanges = RxTextView.textChangeEvents(codeInput);
                bindPasswordFormState(passwordChanges, codeChanges);
                break;
            case 2:
                passwordLayout.setVisibility(View.GONE);
                agreeButton.setText(getString(R.string.nextstep));
                bindCodeInputState(codeInput);
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();
                break;
            case R.id.iv_empty_psw:

                passwordInput.setText("");
                break;
            case R.id.txt_get_verification_code:
                showCaptchaDialog();
                break;
            case R.id.txt_agree:
                // Client-side checks only ensure the fields are non-empty; the server calls below
                // decide whether the password and code are correct.
                switch (authType) {
                    case 1:
                        if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                            showToast(getResources().getString(R.string.please_input_password));
                            return;
                        }
                        if (StringUtils.isEmpty(codeInput.getText().toString())) {
                            showToast(getResources().getString(R.string.please_input_verify_code));
                            return;
                        }
                        showCancelConfirmDialog();
                        break;
                    case 2:
                        if (StringUtils.isEmpty(codeInput.getText().toString())) {
                            showToast(getResources().getString(R.string.please_input_verify_code));
                            return;
                        }
                        // Shown here and dismissed by verifyPasswordCode's success or failure
                        // callback.
                        progressDialog.show();
                        verifyPasswordCode(1, codeInput.getText().toString());
                        break;
                }
                break;
        }
    }

    /**
     * Asks for explicit confirmation because cancellation cannot be undone. setCancelable(false)
     * leaves the two buttons as the only way out, and only the acknowledge button starts the
     * server checks.
     */
    private void showCancelConfirmDialog() {
        SureCancelDialog dialog = new SureCancelDialog(this);
        dialog.getContentText().setText("注销操作不可撤销，是否继续");
        dialog.getConfirmText().setVisibility(View.GONE);
        dialog.getCancelKnownLayout().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getKnownText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at click time rather than when the dialog was built, so any
                // edits made before confirming are used.
                dialog.cancel();
                progressDialog.show();
                verifyDestroyCode(passwordInput.getText().toString(), codeInput.getText().toString());
            }
        });
        dialog.getCancelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void verifyDestroyCode(final String password, String code) {
        // The password is sent in the form returned by PasswordEncryptor.encrypt, along with the
        // member id, the code and the stored mobile. Only a successful check leads on to
        // cancellation, so the progress dialog stays up across both requests.
        CTMediaCloudRequest.getInstance().checkDestroyCode(PasswordEncryptor.encrypt(password), AccountUtils.getMemberId(this), code, mobile, CheckCodeEntity.class, new CmsSubscriber<CheckCodeEntity>(this) {
            @Override
            public void onSuccess(CheckCodeEntity checkCodeEntity) {
                // Chains straight into the cancel request; that request's callbacks dismiss the
                // progress dialog.
                cancelAccount();
            }

            @Override
            public void onFailure(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }

    private void cancelAccount() {
        // Only the member id identifies the account here; it relies on verifyDestroyCode having
        // passed first.
        CTMediaCloudRequest.getInstance().requestCancelAccount(AccountUtils.getMemberId(this), AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {

            @Override
            public void onFailure(String message) {
                showToast(message);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(AccountEntity result) {
                progressDialog.dismiss();
                showToast("您的账号已被注销");
                // Broadcasts the cancellation on the default EventBus so other subscribed screens
                // can react before this one finishes.
                EventBus.getDefault().post(new CancelAccountEntity(true));
                ToastUtils.show(LogoutAuthenticationAty.this, "注销成功");
                finish();
            }

        });
    }

    private void verifyPasswordCode(int type, String verificationCode) {
        // Checks the code with a type of 1 and leaves the other string arguments empty. On
        // success, the server's check value is passed to EditPasswordActivity with the current
        // account, and this screen finishes so that Back skips it.
        CTMediaCloudRequest.getInstance().checkChangePswCode("", "", AccountUtils.getMemberId(this), type, verificationCode, mobile, "", CheckCodeEntity.class, new CmsSubscriber<CheckCodeEntity>(this) {

            @Override
            public void onSuccess(final CheckCodeEntity entity) {
                progressDialog.dismiss();
                Intent intent = new Intent(LogoutAuthenticationAty.this, EditPasswordActivity.class);
                intent.putExtra("accountEntity", AccountUtils.getAccountEntity(LogoutAuthenticationAty.this));
                intent.putExtra("check", entity.getCheck());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }

    private void showCaptchaDialog() {
        // Without a mobile number there is nowhere to send the code, so the click is silently
        // ignored.
        if (StringUtils.isEmpty(mobile)) {
            return;
        }
        // Covers the captcha loading; onLoadStart or onLoadFailed hides it again.
        progressDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, mobile);
        verificationCodeDialog.setVerificationListener(new VerificationCodeDialog.VerificationCodeListener() {

            @Override
            public void onLoadStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaSkipped() {
                // When the captcha step is skipped, the SMS is requested with a null ticket.
                requestSmsCode(null, mobile);
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onVerified(String ticket) {
                // Shown again because the SMS request follows; requestSmsCode dismisses it in both
                // outcomes.
                progressDialog.show();
                requestSmsCode(ticket, mobile);
            }
        });
    }

    private void bindPasswordFormState(Observable<TextViewTextChangeEvent> passwordChanges, Observable<TextViewTextChangeEvent> codeChanges) {
        // combineLatest waits until each field has emitted at least once. After that, each edit to
        // either field recomputes whether both are non-empty, using the latest text of the other.
        Subscription formSubscription = Observable.combineLatest(passwordChanges, codeChanges, new Func2<TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(TextViewTextChangeEvent textChangeEvent, TextViewTextChangeEvent textChangeEvent2) {
                return (!StringUtils.isEmpty(textChangeEvent.text().toString())) && (!StringUtils.isEmpty(textChangeEvent2.text().toString()));
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    agreeButton.setBackgroundResource(R.drawable.gradient_logout_fill);
                    agreeButton.setEnabled(true);
                } else {
                    agreeButton.setBackgroundResource(R.drawable.gradient_logout_not_fill);
                    agreeButton.setEnabled(false);
                }
            }
        });
        subscription.add(formSubscription);
    }

    private void bindCodeInputState(EditText codeEditText) {

        // Debounced by 100 ms on the main thread, so the button state updates only after typing
        // pauses, and onNext can touch views directly.
        Subscription codeSubscription = RxTextView.textChangeEvents(codeEditText).debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(TextViewTextChangeEvent textChangeEvent) {
                return (!StringUtils.isEmpty(textChangeEvent.text().toString()));
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    agreeButton.setBackgroundResource(R.drawable.gradient_logout_fill);
                    agreeButton.setEnabled(true);
                } else {
                    agreeButton.setBackgroundResource(R.drawable.gradient_logout_not_fill);
                    agreeButton.setEnabled(false);
                }
            }
        });
        subscription.add(codeSubscription);
    }

    private void requestSmsCode(String ticket, final String mobile) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha2(mobile, ticket, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity entity) {
                startCountdown();
                progressDialog.dismiss();
                // Masks the middle of the number: for an 11-digit number, characters 0-2 and 7-10
                // are kept and characters 3-6 become four asterisks. A number shorter than 7
                // characters would make substring throw.
                String start = mobile.substring(0, 3);
                String end = mobile.substring(7);
                String compareMobile = start + "****" + end;
                codeTipsView.setText("验证码已发送至手机" + compareMobile);
                codeTipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }

    private void startCountdown() {
        // Emits ticks 0 to 59, one per second, on the main thread. take stops after TIME_TIMER
        // ticks, and that completion triggers onCompleted. Each new SMS adds another countdown to
        // the shared composite.
        Subscription countdownSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).take(TIME_TIMER).map(new Func1<Long, String>() {
            @Override
            public String call(Long aLong) {
                // The remaining seconds are TIME_TIMER minus the ticks elapsed: tick 0 shows 59,
                // and tick 59 shows 0, just before completion.
                return (TIME_TIMER - (aLong + 1)) + "s  后重新获取";
            }
        }).subscribe(new Observer<String>() {

            // Restores the button's colour, enabled state and resend label once all 60 ticks have
            // passed; onError does the same so the button cannot stay locked.
            @Override
            public void onCompleted() {
                getCodeButton.setTextColor(getResources().getColor(R.color.color_4A90E2));
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新发送");
            }

            @Override
            public void onError(Throwable e) {
                getCodeButton.setTextColor(getResources().getColor(R.color.color_4A90E2));
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新发送");
            }

            @Override
            public void onNext(String text) {
                getCodeButton.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
                getCodeButton.setText(text);
                getCodeButton.setEnabled(false);
            }
        });
        subscription.add(countdownSubscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before calling super.onDestroy so no timer or text-change event updates
        // views during teardown.
        cancelSubscriptions();
        super.onDestroy();
    }

    private void cancelSubscriptions() {
        // After unsubscribe, a CompositeSubscription also unsubscribes anything added to it later,
        // so a late countdown start cannot keep running.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
