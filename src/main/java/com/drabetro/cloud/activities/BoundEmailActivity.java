/*
 * A screen that binds an e-mail address to a member account through the media cloud. The account
 * comes from the "accountEntity" extra or, without it, from the stored account. The form, one
 * address field and a confirm text, is built in initView inside the shared settings layout. A tap
 * on confirm checks the address and sends the bind request. On success the address is returned in
 * the "email" extra with RESULT_OK; on failure the server's message is shown and the screen stays
 * open.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

/**
 * Binds an e-mail address to the account in the "accountEntity" extra. On success this screen
 * closes with RESULT_OK and the address in the "email" extra.
 */
public class BoundEmailActivity extends BaseActivity {

    private AccountEntity accountEntity;
    private EditText emailInput;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        if (accountEntity == null) {
            // Falls back to the stored account, so a caller may start the screen without the
            // extra; both may still be null.
            accountEntity = AccountUtils.getAccountEntity(this);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.email);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        emailInput = new EditText(this);
        emailInput.setHint(R.string.email);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(emailInput);
        TextView submitView = new TextView(this);
        submitView.setText(R.string.certain);
        submitView.setPadding(padding, padding, padding, padding);
        // The activity itself is the click listener, and the confirm text is the only view given
        // to it, so onClick needs no view check.
        submitView.setOnClickListener(this);
        form.addView(submitView);
        ((ViewGroup) findView(R.id.setting_frame)).addView(form);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        final String email = emailInput.getText().toString().trim();
        // The trimmed address must match Android's e-mail pattern. An empty field fails here too,
        // so no request goes out.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.show(this, getString(R.string.input_valid_email));
            return;
        }
        // Without an account, the request goes out with an empty member id.
        String memberId = accountEntity == null ? "" : accountEntity.getMemberid();
        CTMediaCloudRequest.getInstance().bindEmail(memberId, email, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        Intent data = new Intent();
                        data.putExtra("email", email);
                        // The result is set before the screen closes so that the caller receives
                        // the address.
                        setResult(RESULT_OK, data);
                        finishActi(BoundEmailActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(BoundEmailActivity.this, error);
                    }
                });
    }
}
