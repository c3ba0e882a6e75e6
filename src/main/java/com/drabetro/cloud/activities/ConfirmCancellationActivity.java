/*
 * Lets the current member delete their account after a confirmation step. Tapping the confirm text
 * opens a non-cancelable dialog, and accepting it sends the cancel-account request for the stored
 * member id. Success opens a second non-cancelable dialog. Its button posts a CancelAccountEntity,
 * clears locally stored data, shows a success toast and calls finishAllActi.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

/**
 * 确认注销
 */
public class ConfirmCancellationActivity extends BaseActivity {

    private TextView nameView;

    @Override
    protected void initView() {
        findView(R.id.txt_confirm).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.txt_name);
        // A fixed warning line stating that all account data will be erased.
        nameView.setText("• ”账户所有数据将会被抹除");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }

    private void cancelAccount() {
        // The member id is read from AccountUtils when the request is made. Only onSuccess moves
        // the flow forward.
        CTMediaCloudRequest.getInstance().requestCancelAccount(AccountUtils.getMemberId(this), AccountEntity.class,
                new CmsSubscriber<AccountEntity>(this) {
                    @Override
                    public void onSuccess(AccountEntity data) {
                        showCancelledDialog();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
    }

    private void showCancelledDialog() {
        // Uses the same dialog class as the confirm step, with the button groups swapped: here
        // only the single confirm button is visible. setCancelable(false) stops the back key from
        // skipping the final steps.
        SureCancelDialog dialog = new SureCancelDialog(this);
        dialog.getContentText().setText("您的账号已被注销");
        dialog.getCancelKnownLayout().setVisibility(View.GONE);
        dialog.getConfirmText().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Listeners are notified before local data is cleared and finishAllActi runs.
                EventBus.getDefault().post(new CancelAccountEntity(true));
                XmlUtils.getInstance(ConfirmCancellationActivity.this).clearALlData();
                ToastUtils.show(ConfirmCancellationActivity.this, "注销成功");
                finishAllActi();

            }
        });
        dialog.show();
    }

    private void showConfirmDialog() {
        SureCancelDialog dialog = new SureCancelDialog(this);
        dialog.getContentText().setText("注销操作不可撤销，是否继续");
        // The confirm step shows the two-button group instead. The known button goes ahead; the
        // cancel button only closes the dialog.
        dialog.getConfirmText().setVisibility(View.GONE);
        dialog.getCancelKnownLayout().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getKnownText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent, so it is not on screen while the
                // request is pending.
                dialog.cancel();
                cancelAccount();
            }
        });
        dialog.getCancelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back title closes only this screen. txt_confirm starts the two-step cancellation.
        if (id == R.id.title_left) {
            finish();

        } else if (id == R.id.txt_confirm) {
            showConfirmDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_confirm_cancellation;
    }
}
