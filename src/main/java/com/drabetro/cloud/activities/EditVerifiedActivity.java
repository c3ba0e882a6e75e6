/*
 * Collects a real name and identity number and submits them with addRealNameAndIdentityNum. The
 * account is read through AccountUtils. The page subscribes on the default EventBus so that an
 * AccountEntity event calls afterVerified and finishes it, and onDestroy removes that
 * subscription. One watcher on both inputs keeps the next button enabled and colored only while
 * both hold text. A click checks the format of each value before sending. Success moves on to
 * UploadIDCardPhotoActivity, and the title's right-hand link opens the account's help HTML in
 * LinkActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EditVerifiedActivity extends BaseActivity {

    private EditText realNameInput;
    private EditText identityNumberInput;
    private Button nextButton;
    private TextView helpLink;
    private AccountEntity account;

    /**
     * Re-reads both fields on every change instead of using its arguments, so an edit in either
     * field decides the state from both.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String realName = realNameInput.getText().toString().trim();
            String identityNumber = identityNumberInput.getText().toString().trim();
            if (!StringUtils.isEmpty(realName) && !StringUtils.isEmpty(identityNumber)) {
                // Enabling goes together with recoloring the button background: color_c80505 when
                // enabled, color_bdbdbd when disabled. The background must be a GradientDrawable
                // for the cast to succeed.
                nextButton.setEnabled(true);
                ((GradientDrawable) nextButton.getBackground()).setColor(getResources().getColor(R.color.color_c80505));
            } else {
                nextButton.setEnabled(false);
                ((GradientDrawable) nextButton.getBackground()).setColor(getResources().getColor(R.color.color_bdbdbd));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Invoked through the EventBus registration in initData with the posted AccountEntity. It
     * ignores the entity and only closes the page.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }


    @Override
    protected void afterViewInit() {
        // Uses views found in initView, so it must run after that method, or these calls fail on
        // null fields.
        realNameInput.addTextChangedListener(inputWatcher);
        identityNumberInput.addTextChangedListener(inputWatcher);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        // Registers by method name, so AccountEntity events are delivered to afterVerified. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.Verified);

        helpLink = (TextView) findView(R.id.title_right);
        helpLink.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, helpLink, R.string.text_icon_common_problem, R.color.color_ffffff, true);

        realNameInput = (EditText) findView(R.id.input_real_name);
        identityNumberInput = (EditText) findView(R.id.input_identity_number);
        nextButton = (Button) findView(R.id.next_step);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified_text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                final String realName = realNameInput.getText().toString().trim();
                final String identityNumber = identityNumberInput.getText().toString().trim();
                // The name is checked before the number, so only the first failing field is
                // reported.
                if (!StringUtils.isName(realName)) {
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_real_name));
                    return;
                }
                if (!StringUtils.isIdentityNumber(identityNumber)) {
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_identity_number));
                    return;
                }
                CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(AccountUtils.getMemberId(activity), realName,
                        identityNumber, new CmsSubscriber(activity) {
                            @Override
                            public void onSuccess(Object data) {
                                // This page stays open after success. It closes only when
                                // afterVerified is triggered.
                                startActivity(new Intent(EditVerifiedActivity.this.activity, UploadIDCardPhotoActivity.class));
                            }

                            @Override
                            public void onFailure(String statusCode) {
                                ToastUtils.show(EditVerifiedActivity.this.activity, statusCode);
                            }
                        });
                break;
            case R.id.title_right:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                // The help page content comes from the account loaded in initData, passed as HTML
                // rather than as an address.
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
