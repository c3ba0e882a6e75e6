/*
 * Lets the user change the account's address and sends it to the server. The current account
 * arrives as a serializable intent extra. Text changes enable or disable the edit button, and
 * focus changes highlight an underline view whose id is stored in the field's tag. A click on the
 * button checks the trimmed text and skips the request when nothing changed. Otherwise it calls
 * editAccount and, on success, returns the new address to the caller as a RESULT_OK extra.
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
import com.cytero.librarys.utils.StringUtils;

public class EditAddressActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Supplied by the caller under "accountEntity". Its member id addresses the request, and its
     * address is compared with the input.
     */
    private AccountEntity account;


    private EditText et_address;
    private Button bt_edit;

    /**
     * Shown while the edit request runs and dismissed in both the success and the failure
     * callback.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaddress;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_address);

        et_address = (EditText) findView(R.id.editaddress_address);
        et_address.setOnFocusChangeListener(this);
        et_address.addTextChangedListener(this);
        // the tag holds the id of the underline view highlighted on focus
        et_address.setTag(R.id.editaccount_address_line);

        bt_edit = (Button) findView(R.id.editaddress_edit);
        bt_edit.setOnClickListener(this);

        // Sets the starting button state, since the watcher only fires on later edits.
        updateBtnEditStatus();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.editaddress_edit) {
            editAdress();
        }
    }

    private void editAdress() {

        // The button only tracks raw text, so whitespace-only input enables it. Trimming here
        // catches that case and shows a toast instead of sending.
        final String address = et_address.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showToast(R.string.input_address);
            return;
        }
        // An unchanged address closes the page without a request and without setting a result.
        if (address.equals(account.getAddress())) {
            this.finishActi(this, 1);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "address", address,
                BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {

                    @Override
                    public void onSuccess(BaseMemberEntity baseMemberEntity) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        // The caller receives the trimmed value, the same one that was sent to the
                        // server.
                        intent.putExtra("address", address);
                        setResult(Activity.RESULT_OK, intent);
                        EditAddressActivity.this.finishActi(EditAddressActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String statusCode) {
                        progressDialog.dismiss();
                        showToast(statusCode);
                    }
                });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reads the underline view id from the tag set in initView. A field whose tag is not an
        // Integer would fail this cast.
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
        // Any character counts here, spaces included, so "  " enables the button.
        InputStyleUtils.setButtonEnabled(this, bt_edit, !TextUtils.isEmpty(et_address.getText()));
    }
}
