/*
 * Shows one of four HTML documents from the cached splash entity: the user agreement, privacy
 * policy, cancellation notice or third-party privacy policy. The integer "title" extra (1 to 4)
 * picks which one. Types 1 and 2 keep a two-tab switcher between the agreement and the policy;
 * types 3 and 4 hide it and relabel the agree button. For types 1 and 2 opened with the "register"
 * extra while the SharedPreferences read flag is unset, a 10-second countdown keeps the agree
 * button disabled. Any registered opening then sets the flag. Agreeing returns result 100, except
 * type 3, which opens LogoutAuthenticationAty instead.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TabEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 用户协议、隐私策略
 */
public class UserAgreementPrivacyActivity extends BaseActivity {
    private ProgressBar loadingProgress;
    private WebView webView;
    private TitleView titleView;
    private TextView agreeButton;
    private CommonTabLayout tabLayout;
    private SplashStartEntity splashEntity;
    /**
     * Order matters: onTabSelect treats position 0 as the agreement and any other position as the
     * privacy policy.
     */
    private String[] tabTitles = {"用户协议", "隐私策略"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private AgreeCountdownTimer countDownTimer;
    /**
     * 1 is the agreement, 2 the privacy policy, 3 the cancellation notice and 4 the third-party
     * policy. Any other value, including the default 0, loads no HTML and keeps the default title.
     */
    private int type = 0;
    private boolean register = false;

    @Override
    protected void afterViewInit() {
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, automatic image loading and network images are
                // switched on, whatever setWebViewSetting configured.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                loadingProgress.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link targets load inside this WebView, which gives it history for the back
                // handling in onClick.
                view.loadUrl(url);
                return true;
            }
        });

        // Read before setRead below, so the first registered opening still sees false and starts
        // the countdown.
        boolean isRead = SharePreferenceHelper.getRead(this);

        if (type == 1) { //用户协议
            // The HTML string is loaded with a null base URL, so relative links in it have no
            // base.
            webView.loadDataWithBaseURL(null, splashEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
            if (register && !isRead) {//注册
                countDownTimer.start();
            }
        } else if (type == 2) { // 隐私策略
            webView.loadDataWithBaseURL(null, splashEntity.getAbout().getPrivacy_policy(), "text/html", "UTF-8", null);
            if (register && !isRead) {//注册
                countDownTimer.start();
            }
        } else if (type == 3) { //协议知晓
            webView.loadDataWithBaseURL(null, splashEntity.getAbout().getDestroy_notice(), "text/html", "UTF-8", null);
        } else if (type == 4) { //第三方隐私政策
            webView.loadDataWithBaseURL(null, splashEntity.getAbout().getThirdPrivacyPolicy(), "text/html", "UTF-8", null);
        }
        // Set on every registered opening, even of types 3 or 4. A later registered opening of
        // type 1 or 2 therefore skips the countdown.
        if (register) {
            SharePreferenceHelper.setRead(this, true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extra named "title" carries the type number, not a title string.
        type = getIntent().getIntExtra("title", 0);
        register = getIntent().getBooleanExtra("register", false);
        splashEntity = AppData.getInstance().getSplashStartEntity(activity);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        webView = findView(R.id.privacy_webview);
        agreeButton = findView(R.id.txt_agree);
        agreeButton.setOnClickListener(this);
        loadingProgress = findView(R.id.privacy_loading_progress);

        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }

        // 10000 ms in total, with onTick called about every 1000 ms.
        countDownTimer = new AgreeCountdownTimer(10000, 1000);

        tabLayout = findView(R.id.tab_layout);
        tabLayout.setIconVisible(false);
        tabLayout.setTabData(tabEntities);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.color_f27937));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching tabs changes the title and content but not type, so the agree button
                // keeps the behavior chosen at launch.
                if (position == 0) {
                    titleView.setTitle(R.string.user_agreement_title);
                    webView.loadDataWithBaseURL(null, splashEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
                } else {
                    titleView.setTitle(R.string.privacy_policy);
                    webView.loadDataWithBaseURL(null, splashEntity.getAbout().getPrivacy_policy(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Only the title and selected tab are set here; the matching HTML is loaded in
        // afterViewInit.
        if (type == 1) {
            titleView.setTitle(R.string.user_agreement_title);
            tabLayout.setCurrentTab(0);
        } else if (type == 2) {
            titleView.setTitle(R.string.privacy_policy);
            tabLayout.setCurrentTab(1);
        } else if (type == 3) { //协议知晓
            titleView.setTitle(R.string.cancellation_known);
            tabLayout.setVisibility(View.GONE);
            agreeButton.setText(getResources().getString(R.string.read_cancellation_known));
        } else if (type == 4) { //第三方隐私政策
            titleView.setTitle(R.string.third_privacy_policy);
            tabLayout.setVisibility(View.GONE);
            agreeButton.setText(getResources().getString(R.string.read_third_known));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                // Walks back through link pages opened in the WebView before closing the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.txt_agree:
                // Every type except 3, including 0, returns result 100 and closes.
                if (type != 3) {
                    setResult(100);
                    finish();
                } else { //协议  知晓销毁
                    Intent intent = new Intent(this, LogoutAuthenticationAty.class);
                    AccountEntity entity = AccountUtils.getAccountEntity(this);
                    // Passes 1 as the "title" extra when the account has a mobile number,
                    // otherwise 2. This screen stays open underneath.
                    if (!TextUtils.isEmpty(entity.getMobile())) {
                        intent.putExtra("title", 1);
                    } else {
                        intent.putExtra("title", 2);
                    }
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks touch the button after the screen is destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_useragreement_privacy;
    }

    class AgreeCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
         * @param countDownInterval 表示接收onTick(long)回调的间隔时间
         */
        public AgreeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != agreeButton) {
                // Alpha 100 out of 255 dims the button background while it cannot be clicked.
                agreeButton.getBackground().setAlpha(100);
                agreeButton.setClickable(false);
                // Subtracting 1 before dividing keeps exact second boundaries from showing the
                // higher number. For example, 10000 ms left shows "(9s)", 9500 shows "(9s)" and
                // 1000 shows "(0s)".
                agreeButton.setText(getResources().getString(R.string.agree) + "  (" + (millisUntilFinished - 1) / 1000 + "s)");
            }
        }

        @Override
        public void onFinish() {
            if (null != agreeButton) {
                // Restores full opacity and the plain label, and re-enables clicks.
                agreeButton.getBackground().setAlpha(255);
                agreeButton.setText(getResources().getString(R.string.agree));
                agreeButton.setClickable(true);
            }
        }
    }
}
