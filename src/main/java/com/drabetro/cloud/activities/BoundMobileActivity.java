/*
 * A screen that binds a mobile number to a member account in two steps through the media cloud.
 * The send text asks for an SMS code for the entered number, then counts down 60 seconds; during
 * the countdown it is disabled and taps are ignored. The confirm text sends the number and code.
 * On success the number is written into the account, the account is stored, and the number is
 * returned in the "mobile" extra with RESULT_OK. The form is built in code inside the shared
 * settings layout, and the countdown runs on a Handler that onDestroy clears.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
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
 * Binds a mobile number to the logged-in account (the "accountEntity" extra): the member asks for
 * an SMS code, enters it, and on success the account keeps the number and this screen closes with
 * RESULT_OK and the number in the "mobile" extra. "isFromConsult" marks a start from the consult page.
 */
public class BoundMobileActivity extends BaseActivity {

    /**
     * Seconds the send text stays disabled after a code has been sent.
     */
    private static final int RESEND_SECONDS = 60;

    private AccountEntity accountEntity;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendView;
    /**
     * Created with the activity on the main thread, and used only for the countdown ticks.
     */
    private final Handler handler = new Handler();
    private int secondsLeft;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to the stored account when the extra is absent; memberId() turns an account
        // that is still missing into an empty id.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        if (accountEntity == null) {
            accountEntity = AccountUtils.getAccountEntity(this);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.bind_phone);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        mobileInput = new EditText(this);
        mobileInput.setHint(R.string.input_phonenum);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        form.addView(mobileInput);
        LinearLayout codeRow = new LinearLayout(this);
        codeInput = new EditText(this);
        codeInput.setHint(R.string.input_verificationcode);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendView = new TextView(this);
        sendView.setText(R.string.get_verification_code);
        sendView.setPadding(padding, padding, padding, padding);
        // Only the send text goes to the activity's onClick. Confirm has its own listener, so
        // onClick tells the views apart by identity.
        sendView.setOnClickListener(this);
        codeRow.addView(sendView);
        form.addView(codeRow);
        TextView submitView = new TextView(this);
        submitView.setText(R.string.certain);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobile();
            }
        });
        form.addView(submitView);
        ((ViewGroup) findView(R.id.setting_frame)).addView(form);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v == sendView) {
            sendCode();
        }
    }

    private String memberId() {
        return accountEntity == null ? "" : accountEntity.getMemberid();
    }

    private String mobile() {
        return mobileInput.getText().toString().trim();
    }

    private void sendCode() {
        // A running countdown blocks new requests even if the view is tapped.
        if (secondsLeft > 0) {
            return;
        }
        // Only an empty number is rejected here; the number's format is not checked.
        if (TextUtils.isEmpty(mobile())) {
            ToastUtils.show(this, getString(R.string.input_valid_phonenum));
            return;
        }
        // Disabled while the request is out, so a second tap cannot ask for a second SMS. Only a
        // failure enables it again; after a success it stays disabled until the countdown ends.
        sendView.setEnabled(false);
        CTMediaCloudRequest.getInstance().bindSms(memberId(), mobile(), null, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        secondsLeft = RESEND_SECONDS;
                        countDown();
                    }

                    @Override
                    public void onFailure(String error) {
                        sendView.setEnabled(true);
                        ToastUtils.show(BoundMobileActivity.this, error);
                    }
                });
    }

    /**
     * Shows the seconds left until a new code may be asked for, once a second.
     */
    private void countDown() {
        // Each tick shows the current value, lowers it and schedules the next tick one second
        // later. Starting from 60, the text shows 60 down to 1, and the tick after 1 finds 0,
        // enables the view again and shows the resend text.
        if (secondsLeft <= 0) {
            sendView.setEnabled(true);
            sendView.setText(R.string.send_again);
            return;
        }
        sendView.setText(String.valueOf(secondsLeft));
        secondsLeft--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    private void bindMobile() {
        final String mobile = mobile();
        String code = codeInput.getText().toString().trim();
        // The number is checked before the code, so when both are empty only the number message
        // shows.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, getString(R.string.input_valid_phonenum));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, getString(R.string.please_input_verify_code));
            return;
        }
        CTMediaCloudRequest.getInstance().bindMobile(memberId(), mobile, code, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        // The account is updated and stored only when one exists; the number is
                        // returned to the caller either way.
                        if (accountEntity != null) {
                            accountEntity.setMobile(mobile);
                            AccountUtils.setAccountEntity(BoundMobileActivity.this, accountEntity);
                        }
                        Intent data = new Intent();
                        data.putExtra("mobile", mobile);
                        setResult(RESULT_OK, data);
                        finishActi(BoundMobileActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(BoundMobileActivity.this, error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so that none runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
