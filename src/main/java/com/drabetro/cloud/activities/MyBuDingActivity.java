/*
 * Shows the user's points balance, today's earnings and the earning rules for the account given by
 * the bind_id extra, and lets the user sign in to earn more. afterViewInit starts the rules
 * request, and its result fills the balance, today's count and the rule list, or switches the
 * loading view to empty or failed. Tapping the sign area or its label sends the sign request; a
 * successful response shows the server's message and reloads the rules so the totals refresh. Both
 * requests are kept so that onDestroy can cancel them.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.IntegralRuleAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class MyBuDingActivity extends BaseActivity {

    private LoadingView loadingView;
    private TextView integralText;
    private TextView creditText;
    private TextView todayReceiveText;
    private TextView signButton;
    private LinearLayout signLayout;

    private ListView rulesListView;

    private IntegralRuleAdapter rulesAdapter;

    /**
     * Sent with both requests to identify the account; it is null if the launching intent has no
     * bind_id extra.
     */
    private String bindId;
    private OpenCmsClient signRequest;
    private OpenCmsClient rulesRequest;
    /**
     * Label for the points unit, taken from the credit extra or from a default string; it is
     * reused in the title, the header and the today-received line.
     */
    private String creditLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.myintegarl_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        bindId = intent.getStringExtra("bind_id");
        // An empty or missing credit extra falls back to the default string resource.
        creditLabel = StringUtils.isEmpty(intent.getStringExtra("credit")) ? getString(R.string.buding_integarl) : intent.getStringExtra("credit");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(getString(R.string.mine) + creditLabel);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry shows the spinner again and repeats only the rules request, the same call
        // afterViewInit makes.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                loadIntegralRules();
            }
        });
        integralText = (TextView) findView(R.id.myintegarl_tv_num);
        creditText = (TextView) findView(R.id.myintegarl_tv);
        signButton = (TextView) findView(R.id.tv);
        rulesListView = (ListView) findView(R.id.myintegarl_lv);
        signLayout = (LinearLayout) findView(R.id.ll_my_buding);
        signLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        todayReceiveText = (TextView) findView(R.id.today_num);
    }

    @Override
    protected void afterViewInit() {
        creditText.setText(creditLabel);

        rulesAdapter = new IntegralRuleAdapter();
        rulesListView.setAdapter(rulesAdapter);

        // The sign area's background must be a GradientDrawable for this cast; it is tinted with
        // the theme colour.
        GradientDrawable drawable = (GradientDrawable) signLayout.getBackground();
        drawable.setColor(ActivityUtils.getThemeColor(this));

        loadIntegralRules();
    }

    /**
     * The label and its surrounding layout both start the same sign request, so a tap on either
     * behaves the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv:
            case R.id.ll_my_buding:
                requestSign(null);
                break;
        }
    }

    private void loadIntegralRules() {

        rulesRequest = CTMediaCloudRequest.getInstance().requestIntegarlRules(bindId,
                MyBuDingEntity.class, new CmsSubscriber<MyBuDingEntity>(this) {

                    @Override
                    public void onSuccess(MyBuDingEntity result) {
                        // A null result counts as an empty state rather than a failure, so the
                        // loading view shows no-data instead of the retry option.
                        if (result != null) {
                            integralText.setText("" + result.getIntegral());
                            // Today's count is shown after the localized label and the credit
                            // label, with no separator added.
                            todayReceiveText.setText(getString(R.string.today_receive) + creditLabel + result.getCount());
                            rulesAdapter.bindData(activity, result.getRule());
                            loadingView.hideLoading();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        showErrorAndHideLoading(R.string.dataisfail);
                    }
                });
    }


    /**
     * Shows the message as a toast and turns the loading view into its failed state, which exposes
     * the retry listener set in initView.
     */
    private void showErrorAndHideLoading(int msgId) {
        ToastUtils.show(activity, activity.getString(msgId));
        loadingView.showLoadFailed();
    }

    private void requestSign(final View v) {
        // The response is requested as a raw String and parsed here rather than as a typed entity,
        // so parse failures can be handled as ordinary failures.
        signRequest = CTMediaCloudRequest.getInstance().requestIntegarlMallSign(bindId,
                String.class, new CmsSubscriber<String>(this) {

                    @Override
                    public void onSuccess(String data) {
                        // An empty response is ignored: neither the success nor the failure
                        // message is shown.
                        if (!StringUtils.isEmpty(data)) {
                            BaseResultEntity baseResultEntity = null;
                            try {
                                // A parse exception is only logged; it leaves baseResultEntity
                                // null, which the next check turns into the generic data failure
                                // toast.
                                baseResultEntity = FastJsonTools.createJsonBean(data, BaseResultEntity.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (baseResultEntity == null) {
                                onFailure(activity.getString(R.string.dataisfail));
                                return;
                            }
                            // Success needs a true state and a non-null sign message. Any other
                            // response, such as a false state or missing data, shows the server's
                            // error text instead; a null error is shown as the text null.
                            if (baseResultEntity.isState() && baseResultEntity.getData() != null && baseResultEntity.getData().getSign() != null) {
                                ToastUtils.show(activity, baseResultEntity.getData().getSign());
                                // Reloads the rules so the balance and today's count reflect the
                                // points just earned.
                                loadIntegralRules();
                            } else {
                                onFailure("" + baseResultEntity.getError());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        ToastUtils.show(activity, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handles are cancelled even if a request already finished or never started;
        // cancelApiRequest receives whichever value the field holds.
        cancelApiRequest(signRequest);
        cancelApiRequest(rulesRequest);
    }
}
