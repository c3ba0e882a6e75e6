/*
 * Lets a user start password recovery from a phone number or email address typed into one field.
 * The next button is enabled only while the field holds text, and tapping it trims the input and
 * routes it by format. A mobile number goes through a verification-code dialog and then an SMS
 * resend request, whose success opens the phone reset screen. An email address goes straight to a
 * reset request, whose reply type picks the email or phone screen. One progress dialog is shown
 * and dismissed across these callbacks, and a child screen returning RESULT_OK closes this one.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.BaseActivity;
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
import com.cytero.librarys.utils.StringUtils;

public class FindPasswordActivity extends BaseActivity implements
        TextWatcher, View.OnFocusChangeListener {

    private EditText accountInput;
    private Button nextButton;
    /**
     * Single progress dialog shared by every submit path; it is created in initData and later
     * shown or dismissed by the request and dialog callbacks.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the account is entered.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {

        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);

        accountInput = findView(R.id.findpassword_accountnum);
        nextButton = findView(R.id.findpassword_nextstep);
        nextButton.setOnClickListener(this);

        findView(R.id.login_now).setOnClickListener(this);

        // Sets the button state before the text listener is attached, so an empty field starts
        // with the button disabled.
        updateNextButton();
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        accountInput.setTag(R.id.findpassword_accountnum_line);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen started here (all use request code 300) that returns RESULT_OK also
        // closes this screen; the request code itself is not checked.
        if (resultCode == Activity.RESULT_OK)
            finishActi(this, 1);
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.findpassword_nextstep)
            submitAccount();
        else if (i == R.id.login_now) {
            // The login link opens the login screen in login mode and closes this screen.
            Intent intent = new Intent(activity, LoginCloudActivity.class);
            intent.putExtra("LoginType", LoginType.LOGIN);
            AnimationUtil.setActivityAnimation(activity, 0);
            activity.startActivity(intent);
            finishActi(this, 1);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        updateLineFocus(view, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    // The view's tag holds the id of the underline view to highlight
    private void updateLineFocus(View v, boolean hasFocus) {

        InputStyleUtils.setLineFocused(this, findViewById((Integer) v.getTag()), hasFocus);
    }

    private void updateNextButton() {

        // Only emptiness is checked here, so whitespace-only text enables the button; on submit it
        // is trimmed to an empty string and answered with the input_account toast.
        InputStyleUtils.setButtonEnabled(this, nextButton, !TextUtils.isEmpty(accountInput.getText()));
    }

    /**
     * Sends the captcha result with the SMS request, null when the captcha was skipped; both
     * outcomes dismiss the progress dialog, success opening the phone reset screen and failure
     * showing the server message.
     */
    private void resendVerificationCode(final String account, String code) {

        CTMediaCloudRequest.getInstance().memberResendSms(account, code,
                VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        progressDialog.dismiss();
                        openFindByPhone(account);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        progressDialog.dismiss();
                        showToast(errorMessage);
                    }
                });
    }

    private void submitAccount() {

        final String account = accountInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        } else if (StringUtils.isMobileNO(account) || StringUtils.isEmail(account)) {
            // A value passing the mobile check takes the captcha path even if it could also pass
            // the email check, so only email input reaches requestPasswordReset from here.
            if (StringUtils.isMobileNO(account)) {
                showCaptchaDialog(account);
            } else {
                progressDialog.show();
                requestPasswordReset(account);
            }
        } else {
            // Non-empty text that is neither a mobile number nor an email address is rejected
            // without a request.
            showToast(R.string.account_fail);
        }
    }

    private void requestPasswordReset(final String account) {

        // The reply's type, not the input format, picks the next screen: "email" opens the email
        // flow with a title and the account, any other value opens the phone flow; both get the
        // reply under "data" and request code 300 so onActivityResult can close this screen.
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity entity) {

                        progressDialog.dismiss();

                        Intent intent;
                        if (entity.getType().equals("email")) {
                            intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                            intent.putExtra("title", AccountStringUtils.getCloudAccount(FindPasswordActivity.this.activity));
                            intent.putExtra("account", account);
                        } else {
                            intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                            intent.putExtra("account", account);
                        }
                        intent.putExtra("data", entity);
                        startActivityForResult(intent, 300);
                        AnimationUtil.setActivityAnimation(FindPasswordActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                        showToast(errorMessage);
                        progressDialog.dismiss();
                    }
                });
    }

    private void showCaptchaDialog(final String account) {

        // The progress dialog covers the dialog's loading: onLoadStart or onLoadFailed dismisses
        // it, and onVerified shows it again until resendVerificationCode's callback dismisses it.
        progressDialog.show();
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity,
                R.style.custom_dialog, account);
        dialog.setVerificationListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onLoadStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaSkipped() {
                resendVerificationCode(account, null);
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onVerified(String code) {
                progressDialog.show();
                resendVerificationCode(account, code);
            }
        });
    }

    private void openFindByPhone(String account) {

        // Unlike the phone branch of requestPasswordReset, this screen receives only the account
        // and no reply entity.
        Intent intent = new Intent(this, FindByPhonenumActivity.class);
        intent.putExtra("account", account);
        startActivityForResult(intent, 300);
        AnimationUtil.setActivityAnimation(this, 0);
    }
}
