/*
 * Resets an account's password: the user types the new password twice, and the activity sends it
 * with the account and code taken from the launching intent. Both inputs share one text watcher
 * and one focus listener. The watcher keeps the complete button styled and enabled only while both
 * fields hold text. The focus listener recolours the underline of whichever field gains or loses
 * focus. On click the trimmed inputs are checked in a fixed order before the progress dialog shows
 * and memberNewpw runs. Success returns RESULT_OK and finishes; failure shows the server's
 * message.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

public class NewPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private String account;
    private String code;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button completeButton;
    private Dialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The account and code are not used on screen; they are passed as they are to memberNewpw,
        // and are null if the launching intent lacks these extras.
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // Created once and reused for every submission; it is shown just before the request and
        // dismissed in both callbacks.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.reset_password);
        passwordInput = (EditText) findView(R.id.newpassword_password);
        confirmInput = (EditText) findView(R.id.newpassword_password_confirm);
        completeButton = (Button) findView(R.id.newpassword_complete);
        completeButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        confirmInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(this);
        // Sets the initial disabled, grey look, because the watchers only fire on later edits.
        updateCompleteButton();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        // The id is checked because onClick may be shared; in this class only the complete button
        // is registered to it.
        if (v.getId() == R.id.newpassword_complete) {
            submitNewPassword();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLineColor(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both inputs share this watcher, so an edit in either field re-evaluates the button using
        // both fields.
        updateCompleteButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The enabled state depends only on both raw fields being non-empty, so a whitespace-only
     * entry still enables the button; length, trimming and equality are checked in
     * submitNewPassword.
     */
    private void updateCompleteButton() {
        boolean enabled = false;
        int color = getResources().getColor(R.color.color_aaaaaa);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int startColor;
        int endColor;
        // While either field is empty the button gets a pale gradient with a 1dp border and grey
        // text, and is disabled.
        if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(confirmInput.getText())) {
            startColor = getResources().getColor(R.color.color_f4f4f4);
            endColor = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            Drawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, startColor, endColor, strokeWidth);
            completeButton.setBackground(drawable);
        } else {
            enabled = true;
            color = Color.WHITE;
            // With both fields filled the button takes the theme's gradient, drawn left to right,
            // with white text.
            int[] colors = TemplateManager.getGradientThemeColor(this);
            Drawable drawable = ShapeUtils.createRectangleGradientDrawable(radius, colors, GradientDrawable.Orientation.LEFT_RIGHT);
            completeButton.setBackground(drawable);
        }
        completeButton.setEnabled(enabled);
        completeButton.setTextColor(color);
    }

    private void updateLineColor(View v, boolean hasFocus) {
        int color;
        if (hasFocus) {
            // A focused field's underline uses the second colour of the theme gradient, so that
            // array must hold at least two entries.
            color = TemplateManager.getGradientThemeColor(this)[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }
        // Each input maps to its own underline view; focus changes from any other view change
        // nothing.
        switch (v.getId()) {
            case R.id.newpassword_password:
                findViewById(R.id.newpassword_password_line).setBackgroundColor(color);
                break;
            case R.id.newpassword_password_confirm:
                findViewById(R.id.newpassword_password_confirm_line).setBackgroundColor(color);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newpassword;
    }

    private void submitNewPassword() {
        // Trimming comes before the checks, so "  abcde  " counts as five characters.
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            showToast(R.string.please_confirm_new_password);
            return;
        }
        // Only the first failing rule is reported, because each check shows one toast and returns.
        // For example, "12345" fails here, and "123456" passes on to the equality check.
        if (password.length() < 6 || confirm.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        if (!password.equals(confirm)) {
            showToast(R.string.two_password_not_same);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberNewpw(account, password, code, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {

                    @Override
                    public void onSuccess(BaseMemberEntity memberEntity) {
                        progressDialog.dismiss();
                        showToast(R.string.reset_password_successfully);
                        // RESULT_OK tells the launching screen that the reset succeeded before
                        // this screen closes.
                        setResult(RESULT_OK);
                        finishActi(NewPasswordActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        showToast(errorMsg);
                    }
                });
    }
}
