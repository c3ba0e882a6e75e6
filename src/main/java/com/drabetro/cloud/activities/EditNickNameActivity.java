/*
 * Lets the user change the account nickname, checking a weighted length limit before calling
 * editAccount. The account comes in as an intent extra. While the field holds text, both the title
 * back button and the hardware back key ask for confirmation before leaving. Text changes enable
 * the edit button, and focus changes highlight the underline view named by the field's tag. On
 * success the reply may flag sensitive words, which only adds a toast: the new nickname is still
 * returned to the caller as a RESULT_OK extra. Failures are shown through SensitiveWordUtils.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.app.common.utils.InputStyleUtils;
import app.comment.SensitiveWordUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

public class EditNickNameActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private AccountEntity account;
    private EditText et_nickname;
    private Button bt_edit;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editnickname;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_nickname);
        // The title's left button is routed to onClick so that leaving can be confirmed when text
        // has been typed.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        et_nickname = (EditText) findView(R.id.editnickname_nickname);
        et_nickname.addTextChangedListener(this);
        et_nickname.setOnFocusChangeListener(this);
        // the tag holds the id of the underline view highlighted on focus
        et_nickname.setTag(R.id.editnickname_nickname_line);

        bt_edit = (Button) findView(R.id.editnickname_edit);
        bt_edit.setOnClickListener(this);

        updateBtnEditStatus();

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.title_left) {
            // Tests the raw text, so a field holding only spaces still brings up the exit dialog.
            if (TextUtils.isEmpty(et_nickname.getText())) {
                this.finishActi(this, 1);
            } else {
                showExitDialog();
            }
        } else if (viewID == R.id.editnickname_edit) {
            editNickname();
        }
    }

    private void editNickname() {
        final String nickName = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.input_nickname);
            return;
        }
        // Runs after the empty test, so the 16-unit limit toast only appears for non-empty names.
        if (!isNicknameValid(nickName)) {
            showToast(R.string.nickname_gt_sixteen_char);
            return;
        }
        // An unchanged nickname closes the page without a request and without setting a result.
        if (nickName.equals(account.getNickname())) {
            this.finishActi(this, 1);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "nickname", nickName,
                ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
                    @Override
                    public void onSuccess(ReplySensitive replySensitive) {
                        progressDialog.dismiss();
                        // A flag of 1 means the saved name contained sensitive words. The page
                        // still returns the name and closes.
                        if (replySensitive.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickName);
                        setResult(Activity.RESULT_OK, intent);
                        EditNickNameActivity.this.finishActi(EditNickNameActivity.this, 1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        // This callback receives the Throwable rather than a status string, and
                        // SensitiveWordUtils decides how to present it.
                        SensitiveWordUtils.showError(EditNickNameActivity.this.activity, e);
                    }
                });

    }

    // wide characters count as two, the total may not exceed 16
    private boolean isNicknameValid(String nickName) {
        int length = 0;
        for (int i = 0; i < nickName.length(); i++) {
            String ch = nickName.substring(i, i + 1);
            if (ch.matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        if (length > 16) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With text present, the dialog takes over and the event is consumed. With an empty
            // field, the page is closed through finishActi and the key still goes on to the
            // default handling.
            if (!TextUtils.isEmpty(et_nickname.getText())) {
                showExitDialog();
                return true;
            } else {
                this.finishActi(this, 1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // Confirm closes the page through finishActi. Cancel only dismisses the dialog and leaves
        // the typed text in place.
        DialogUtils.showFiveAlertDialog(this, R.string.confirm_quit, R.string.confirm, com.zt.player.R.string
                .cancel, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                EditNickNameActivity.this.finishActi(EditNickNameActivity.this, 1);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = findViewById((Integer) v.getTag());
        InputStyleUtils.setLineFocused(this, view, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        updateBtnEditStatus();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void updateBtnEditStatus() {
        InputStyleUtils.setButtonEnabled(this, bt_edit, !TextUtils.isEmpty(et_nickname.getText()));
    }

}
