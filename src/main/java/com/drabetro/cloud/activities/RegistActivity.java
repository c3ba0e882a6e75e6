/*
 * Runs the phone-number registration screen: the user enters a phone number, a password and an SMS
 * code, and the submit button is enabled only while all three fields are non-empty and the
 * checkbox is ticked. Requesting a code validates the number, opens a verification dialog, and on
 * its callbacks calls requestCaptcha, which starts a 90-second countdown on the code button
 * through a Handler. Submitting re-validates every field, also requires the separate
 * agreementChecked flag, then calls memberRegist and, on success, stores the returned account and
 * finishes with RESULT_OK. The progress dialog and the countdown counter are shared between these
 * asynchronous callbacks.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

/**
 * The activity itself is registered as the text, focus, check and click listener for its views, so
 * the callbacks at the end of the class serve every input field at once.
 */
public class RegistActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText verificationCodeEdit;
    private TextView verificationCodeButton;
    private Button registButton;
    /**
     * Separate from checkBox_register: submitRegist checks only this flag. It is set by tapping
     * agreementIcon or by a result code of 100 in onActivityResult.
     */
    private boolean agreementChecked = false;

    /**
     * Seconds left before a new code may be requested; set to 90 when a code request succeeds and
     * lowered by one on each countdown tick.
     */
    private int verificationCodeWaitTime;
    /**
     * Created in initData; its pending countdown ticks are removed in onDestroy.
     */
    private Handler handler;

    private ImageView agreementIcon;
    /**
     * One progress dialog shared by the code request and the registration request; each success or
     * failure callback dismisses it.
     */
    private Dialog progressDialog;
    private TextView agreementText;
    /**
     * Ticking this box is one of the four conditions refreshSubmitState checks before enabling
     * registButton.
     */
    private CheckBox checkBox_register;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A no-argument Handler posts to the looper of the thread that calls initData, so
        // countdown ticks run on that thread.
        this.handler = new Handler();

        progressDialog = DialogUtils.getInstance(RegistActivity.this).createProgressDialog(null);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.regist);
        agreementIcon = (ImageView) findViewById(R.id.iv_sel);
        agreementIcon.setOnClickListener(this);
        agreementText = (TextView) findView(R.id.txt_agreement_tactics);
        // The label reads "已阅读并同意《用户协议》与《隐私策略》", and only the two bracketed titles carry clickable
        // spans.
        SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder agreement = createAgreementSpan("《用户协议》", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder tactics = createAgreementSpan("《隐私策略》", getResources().getColor(R.color.color_4a90e2));
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明，否则会一直出现高亮
        agreementText.setText(builder.append(agreement).append("与").append(tactics));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        phoneEdit = (EditText) findView(R.id.regist_phonenum);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        // The tag holds the id of this field's underline view; updateLineFocus reads it back when
        // focus changes. The other two fields below follow the same pattern.
        phoneEdit.setTag(R.id.regist_phonenum_line);

        passwordEdit = (EditText) findView(R.id.regist_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.regist_password_line);

        verificationCodeEdit = (EditText) findView(R.id.regist_verification_code);
        verificationCodeEdit.addTextChangedListener(this);
        verificationCodeEdit.setOnFocusChangeListener(this);
        verificationCodeEdit.setTag(R.id.regist_verification_code_line);

        verificationCodeButton = (TextView) findView(R.id.regist_get_verification_code);
        verificationCodeButton.setOnClickListener(this);

        registButton = (Button) findView(R.id.regist_bt);
        registButton.setOnClickListener(this);
        TextView userAgreement = (TextView) findView(R.id.register_user_agreement);
        userAgreement.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        userAgreement.setOnClickListener(this);
        checkBox_register = (CheckBox) findView(R.id.cb_register);
        checkBox_register.setOnCheckedChangeListener(this);

        // All fields start empty, so this first call leaves the button disabled.
        refreshSubmitState();
    }

    private void updateLineFocus(View view, boolean hasFocus) {
        // The tag is cast to Integer, so this only works for the three fields tagged in initView.
        InputStyleUtils.setLineFocused(this, findViewById((Integer) view.getTag()), hasFocus);
    }

    private void refreshSubmitState() {
        // Example: phone "13800000000", password "abc", code empty gives false, because every
        // field must be non-empty and the box ticked. Length and format rules are left to
        // submitRegist.
        boolean enabled = !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(verificationCodeEdit.getText()) && checkBox_register.isChecked();
        InputStyleUtils.setButtonEnabled(this, registButton, enabled);
    }

    private SpannableStringBuilder createAgreementSpan(final String text,final int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistActivity.this, UserAgreementPrivacyActivity.class);
                intent.putExtra("register", true);
                // The span text picks the page: the user-agreement span sends title 1, and the
                // privacy span, like any other text, sends title 2.
                if (text.equals("《用户协议》")) {
                    intent.putExtra("title", 1);
                } else {
                    intent.putExtra("title", 2);
                }
                // The returned result is handled in onActivityResult.
                startActivityForResult(intent, 100);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline and uses the colour given by the caller.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended after this span, such as "与", outside
        // the clickable range.
        builder.setSpan(agreementSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void requestVerificationCode() {
        // 验证输入手机号
        final String mobile = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(mobile)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Shown until the verification dialog reports onLoadStart or onLoadFailed.
        progressDialog.show();
        // The dialog is built with the number already checked here, and its callbacks below drive
        // the rest of the code request.
        final VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, mobile);
        dialog.setVerificationListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onLoadStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
                // After a load failure the button is enabled and recoloured so the user can try
                // again.
                verificationCodeButton.setEnabled(true);
                verificationCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onVerified(String validate) {

                progressDialog.show();
                // The button stays disabled until requestCaptcha fails or the countdown runs out,
                // which blocks duplicate requests.
                verificationCodeButton.setEnabled(false);
                verificationCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestCaptcha(validate, mobile);
            }

            @Override
            public void onCaptchaSkipped() {
                verificationCodeButton.setEnabled(false);
                verificationCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // With the check skipped, requestCaptcha is called with a null validate value
                // instead of a token.
                requestCaptcha(null, mobile);
            }
        });

    }

    // 提交注册
    private void submitRegist() {
        String phoneNum = phoneEdit.getText().toString().trim();
        // The password is trimmed as well, so "  12345 " becomes "12345" (length 5) and fails the
        // six-character rule below.
        String password = passwordEdit.getText().toString().trim();
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNum)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Passwords need at least 6 characters after trimming.
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        // The dialog only informs the user; registration is not resumed, so they must set the
        // agreement flag and tap submit again.
        if (!agreementChecked) {
            showConfirmDialog();
            return;
        }

        // Guards against showing the shared dialog a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CTMediaCloudRequest.getInstance().memberRegist(phoneNum, password, verificationCode, AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSuccess(AccountEntity accountEntity) {
                progressDialog.dismiss();
                ToastUtils.show(RegistActivity.this, R.string.register_successfully);
                // The account is stored before the result is set and the screen closes.
                AccountUtils.setAccountEntity(RegistActivity.this, accountEntity);
                setResult(RESULT_OK);
                // Passes the "SYS_REGISTER" event key for the new user.
                ActivityUtils.getIntegarl(RegistActivity.this, "SYS_REGISTER");
                finishActi(RegistActivity.this, 1);
            }
        });
    }

    private void requestCaptcha(String validate, final String mobile) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(mobile, validate, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                progressDialog.dismiss();
                // Starting at 90, the button shows 90 down to 1, and about 90 seconds later the
                // else branch restores it.
                verificationCodeWaitTime = 90;
                startCountdown();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
                verificationCodeButton.setEnabled(true);
                verificationCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    private void startCountdown() {
        // Each tick reschedules itself with postDelayed, so exactly one pending tick exists during
        // a countdown. When the counter reaches 0, the button is re-enabled and its label reset.
        if (verificationCodeWaitTime > 0) {
            verificationCodeButton.setText(String.format(getString(R.string.after_seconds_reacquire), verificationCodeWaitTime));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verificationCodeWaitTime--;
                    startCountdown();
                }
            }, 1000);
        } else {
            verificationCodeButton.setEnabled(true);
            verificationCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            verificationCodeButton.setText(R.string.get_verification_code);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code: 100 sets the agreement flag and icon, and any other
        // code leaves them as they are.
        switch (resultCode) {
            case 100:
                agreementChecked = true;
                agreementIcon.setImageResource(R.drawable.sel);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removing pending ticks stops the countdown from touching views after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in any of the three fields re-checks whether submit may be enabled.
        refreshSubmitState();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes restyle the underline view whose id is stored in the field's tag.
        updateLineFocus(v, hasFocus);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            registButton.setEnabled(true);
        } else {
            registButton.setEnabled(false);
        }
        // refreshSubmitState applies the full rule after the direct setEnabled, so ticking the box
        // enables the button only if all three fields are also filled.
        refreshSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.regist_bt:
                submitRegist();
                break;
            case R.id.iv_sel:
                // Tapping the icon toggles the flag. Turning it on also opens the user agreement
                // (title 1), with no result expected.
                agreementChecked = !agreementChecked;
                agreementIcon.setImageResource(agreementChecked ? R.drawable.sel : R.drawable.unsel);
                if (agreementChecked) {
                    Intent intent = new Intent(RegistActivity.this, UserAgreementPrivacyActivity.class);
                    intent.putExtra("register", true);
                    intent.putExtra("title", 1);
                    startActivity(intent);
                }
                break;
            case R.id.register_user_agreement:
                // This link opens PrivacyActivity with the USER_AGREEMENT type rather than
                // UserAgreementPrivacyActivity.
                Intent intent1 = new Intent(this, PrivacyActivity.class);
                intent1.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                startActivity(intent1);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void setWindowFlag() {
        // FLAG_SECURE is added after the base window flags, so it applies on top of them.
        super.setWindowFlag();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);// FLAG_SECURE禁止截屏
    }

    private void showConfirmDialog() {
        final SureCancelDialog dialog = new SureCancelDialog(this);
        // The dialog cannot be dismissed with Back, and each of its three buttons only cancels it.
        dialog.setCancelable(false);
        dialog.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.getKnownText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.getCancelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
