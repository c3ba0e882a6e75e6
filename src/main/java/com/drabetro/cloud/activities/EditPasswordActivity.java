/*
 * Lets the user change the password by sending the old and new values to editPassword for the
 * account passed in as an intent extra. Both fields share one text watcher and one focus listener.
 * The complete button is enabled only while both fields contain text, and focus highlights the
 * underline view whose id each field carries in its tag. Pressing the button checks for empty and
 * short input and shows a progress dialog while the request runs. It then closes the page on
 * success or shows the returned status text on failure.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

public class EditPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private AccountEntity account;
    private EditText et_new;
    private EditText et_old;
    private Button bt_complete;

    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_password);

        et_new = (EditText) findView(R.id.editpassword_new);
        et_new.addTextChangedListener(this);
        et_new.setOnFocusChangeListener(this);
        // the tag holds the id of the underline view highlighted on focus
        et_new.setTag(R.id.editpassword_new_line);

        et_old = (EditText) findView(R.id.editpassword_old);
        et_old.setOnFocusChangeListener(this);
        et_old.addTextChangedListener(this);
        // Same tag scheme as the new-password field, pointing to the old field's own underline.
        et_old.setTag(R.id.editpassword_old_line);

        bt_complete = (Button) findView(R.id.editpassword_complete);
        bt_complete.setOnClickListener(this);

        // Sets the starting state, which with both fields empty disables the button.
        updateBtnEditStatus();

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.editpassword_complete) {
            editPassword();
        }
    }

    private void editPassword() {
        String oldPassword = et_old.getText().toString().trim();
        String newPassword = et_new.getText().toString().trim();
        // The old password is checked first, so with both fields empty only the old-password toast
        // appears.
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(R.string.input_oldpassword);
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.input_newpassword);
            return;
        }
        // Length is measured after trimming. For example, "  abc12 " counts as 5 and is rejected,
        // while "abc123" passes.
        if (newPassword.length() < 6) {
            showToast(R.string.newpassword_gt_six);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editPassword(account.getMemberid(), oldPassword, newPassword,
                BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity baseMemberEntity) {
                        progressDialog.dismiss();
                        // No result is set, so the caller gets no password value back.
                        EditPasswordActivity.this.finishActi(EditPasswordActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String statusCode) {
                        progressDialog.dismiss();
                        showToast(statusCode);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both fields report here, so editing either one re-evaluates the pair.
        updateBtnEditStatus();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void updateBtnEditStatus() {
        // Untrimmed text is tested, so whitespace alone enables the button, and the trimmed checks
        // in editPassword catch it.
        InputStyleUtils.setButtonEnabled(this, bt_complete, !TextUtils.isEmpty(et_old.getText()) && !TextUtils
                .isEmpty(et_new.getText()));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = findViewById((Integer) v.getTag());
        InputStyleUtils.setLineFocused(this, view, hasFocus);
    }
}
