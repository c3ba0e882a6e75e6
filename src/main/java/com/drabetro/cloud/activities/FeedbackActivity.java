/*
 * Sends user feedback with a contact email through requestFeedback, then replaces the input area
 * with a success message. Two submit views, one in the body and one at the top, share one click
 * path. The text watcher enables them together only while both content and email hold non-blank
 * text. A click checks the email, then the content, shows the progress dialog and sends the
 * request. The back key always closes the page through finishActi.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

@SuppressLint("NewApi")
public class FeedbackActivity extends BaseActivity implements TextWatcher {

    private TextView submitView;
    private TextView submitTopView;
    private EditText contentInput;
    private EditText emailInput;
    private LinearLayout successLayout;
    private LinearLayout inputLayout;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback);

        submitView = (TextView) findView(R.id.feedback_submit);
        submitView.setOnClickListener(this);

        submitTopView = (TextView) findView(R.id.feedback_submit_top);
        submitTopView.setOnClickListener(this);

        contentInput = (EditText) findView(R.id.feedback_content);
        // Both fields start empty, so both submit views start disabled and dimmed. onTextChanged
        // keeps this state up to date afterwards.
        submitView.setEnabled(false);
        // setAlpha exists only from Honeycomb on, so older devices get the enabled-state change
        // without the dimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            submitView.setAlpha(0.6f);
        }
        submitTopView.setEnabled(false);
        submitTopView.setTextColor(getResources().getColor(R.color.color_cccccc));
        contentInput.addTextChangedListener(this);

        emailInput = (EditText) findView(R.id.feedback_email);
        emailInput.addTextChangedListener(this);

        successLayout = (LinearLayout) findView(R.id.feedback_submit_success_layout);
        successLayout.setVisibility(View.GONE);

        inputLayout = (LinearLayout) findView(R.id.feedback_input_layout);
        inputLayout.setOnTouchListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_submit || id == R.id.feedback_submit_top) {
            String content = contentInput.getText().toString();
            String email = emailInput.getText().toString();
            // The email format is tested first, so an invalid email is reported even when the
            // content is also empty.
            if (!StringUtils.isEmail(email)) {
                showToast(R.string.input_valid_email);
                return;
            }
            // 内容不能为空
            if (content == null || content.trim().equals("")) {
                showToast(R.string.feedback_content_isnotnull);
                return;
            }

            // 邮箱不能为空
            if (email == null || email.trim().equals("")) {
                ToastUtils.show(this, this.getResources().getString(R.string.feedback_email_isnotnull));
                return;
            }

            // Both submit views lead here, so the dialog may already be showing from an earlier
            // tap.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            CTMediaCloudRequest.getInstance().requestFeedback(email, content, new CmsSubscriber(this) {
                @Override
                public void onFailure(String msg) {
                    progressDialog.dismiss();
                    // The server message is not shown. Every failure gives the same upload-failed
                    // toast.
                    showToast(R.string.data_upload_fail);
                }

                @Override
                public void onSuccess(Object data) {
                    progressDialog.dismiss();
                    // A success with null data dismisses the dialog but leaves the form in place.
                    if (data != null) {
                        // The keyboard is closed before the input area is hidden, so it does not
                        // stay over the success message.
                        closeKeyboard();
                        submitTopView.setVisibility(View.GONE);
                        inputLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page through finishActi. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so the default back handling never runs for this
            // key.
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishPage() {
        this.finishActi(this, 1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank means empty after trimming, so "   " in either field disables both submit views.
        // The email format is only checked on click.
        if (contentInput.getText().toString().trim().equals("") || emailInput.getText().toString().trim().equals("")) {
            submitView.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                submitView.setAlpha(0.6f);
            }
            submitTopView.setEnabled(false);
            submitTopView.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            submitView.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                submitView.setAlpha(1f);
            }
            submitTopView.setEnabled(true);
            submitTopView.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
