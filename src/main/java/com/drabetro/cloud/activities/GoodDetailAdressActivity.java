/*
 * Collects a name, phone number and address to redeem a goods item, then submits the exchange.
 * initData reads bind_id, good_id, islimit and statement from the intent. The confirm button
 * validates the three fields, asks again in a CustomDialog, then shows a progress dialog and sends
 * everything with requestGetIntegarlGood. On success the form closes and MyExchangeActivity opens
 * with the same bind_id and the statement; on a false state or a failure the progress dialog is
 * dismissed and the message is toasted. The pending request is kept in cmsRequest so that
 * onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.CustomDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

/**
 * 商品详情(填写收货地址界面)
 */
public class GoodDetailAdressActivity extends BaseActivity {
    private TextView cancelView;
    private TextView confirmView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private String userName;
    private String userPhone;
    private String userAddress;
    private String bindId;
    private String goodId;
    //兑换成功后显示
    private String statement;
    /**
     * Holds the exchange request once submitExchange runs; it stays null until then and is passed
     * to cancelApiRequest in onDestroy.
     */
    private OpenCmsClient cmsRequest;
    /**
     * Taken from the islimit extra, 0 when absent, and sent unchanged with the exchange request.
     */
    private int limit;
    /**
     * Created by the dialog's confirm button just before submitExchange, so both request callbacks
     * have a dialog to dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void afterViewInit() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_adress_good_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        goodId = getIntent().getStringExtra("good_id");
        limit = getIntent().getIntExtra("islimit", 0);
        //兑换成功后显示
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.take_delivery_info);
        cancelView = findView(R.id.cancel);
        confirmView = findView(R.id.confirm);
        nameEdit = findView(R.id.et_name);
        phoneEdit = findView(R.id.et_phone);
        addressEdit = findView(R.id.et_address);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finishActi(GoodDetailAdressActivity.this, 1);
                break;
            case R.id.confirm:
                userName = nameEdit.getText().toString().trim();
                userPhone = phoneEdit.getText().toString().trim();
                userAddress = addressEdit.getText().toString().trim();
                // Checks run in the order name, phone, address and stop at the first failure with
                // a single toast. The trimmed phone must be exactly 11 characters long, so a
                // 10-digit entry is rejected.
                if (userName == null || StringUtils.isEmpty(userName)) {
                    ToastUtils.show(this, getResources().getString(R.string.linkman_cannot_null));
                } else if (userPhone == null || StringUtils.isEmpty(userPhone) || userPhone.length() != 11) {
                    ToastUtils.show(this, getResources().getString(R.string.contact_number_error));
                } else if (userAddress == null || StringUtils.isEmpty(userAddress)) {
                    ToastUtils.show(this, getResources().getString(R.string.address_cannot_null));
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsRequest);

    }

    /**
     * 弹出确认对话框
     */
    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(GoodDetailAdressActivity.this);
        // The positive button carries the cancel label and only dismisses; the negative button,
        // labelled confirm, starts the exchange.
        builder.setPositiveButton(getResources().getString(com.zt.player.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress dialog is shown before the request starts, so it already exists
                // when either callback dismisses it.
                progressDialog = ProgressDialog.show(GoodDetailAdressActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.exchanging_tips));
                submitExchange();

            }
        });
        builder.create().show();

    }

    /**
     * 提交兑换信息
     */
    protected void submitExchange() {
        cmsRequest = CTMediaCloudRequest.getInstance().requestGetIntegarlGood(bindId, goodId, userName, userPhone, userAddress, limit,
                BaseResultEntity.class, new CmsSubscriber<BaseResultEntity>(GoodDetailAdressActivity.this) {
                    @Override
                    public void onSuccess(BaseResultEntity entity) {
                        // Only a true state counts as success. Otherwise the server's error text
                        // is toasted and the form stays open for another try.
                        if (entity.isState()) {
                            progressDialog.dismiss();
                            ToastUtils.show(GoodDetailAdressActivity.this.activity, getResources().getString(R.string.exchange_success));
                            // The form is finished before the jump, so back from
                            // MyExchangeActivity does not return to it.
                            finish();
                            jumpToExchange(bindId);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.show(GoodDetailAdressActivity.this.activity, entity.getError());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                       progressDialog.dismiss();
                        ToastUtils.show(GoodDetailAdressActivity.this.activity, msg);
                    }
                });

    }

    /**
     * Forwards the bind id and the statement from this screen's intent to the exchange list.
     */
    private void jumpToExchange(String ExchangeId) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        intent.putExtra("bind_id", ExchangeId);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }
}
