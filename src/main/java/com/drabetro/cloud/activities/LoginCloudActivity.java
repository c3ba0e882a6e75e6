/*
 * Runs the account login screen: a phone-or-email and password form, plus optional QQ, WeChat and
 * Sina Weibo login through ShareSDK, all gated by an agreement checkbox. Password login calls
 * memberLogin directly. Social login first authorizes through ShareSDK, whose callbacks are turned
 * into Handler messages; message 4 leads to socialLogin2, which sends the platform's stored user
 * data to socialLogin. An unbound social account opens a binding screen, and registration and
 * binding results return through onActivityResult. Every successful path ends in onLoginSucceeded,
 * which either posts a LoginAccountEntity event or, for quick login, sets RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.common.utils.InputStyleUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.JPushAliasHelper;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity serves as its own click, text, focus, ShareSDK and Handler callback, so those
 * listeners share the fields below.
 */
public class LoginCloudActivity extends BaseActivity implements TextWatcher, PlatformActionListener, Handler.Callback, View.OnFocusChangeListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Dialog loadingDialog;
    /**
     * Created in initData with this activity as its callback, so ShareSDK results are handled by
     * handleMessage on the thread that built the handler.
     */
    private Handler handler;
    /**
     * Read from the launching intent; it decides the finishActi argument and whether a
     * LoginAccountEntity event is posted on back or success.
     */
    private LoginType loginType;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView sinaIcon;
    /**
     * Set from the "isFromQuickLogin" extra; when true, success sets RESULT_OK instead of posting
     * an event, and unbound social accounts go to QuickBoundLoginActivity.
     */
    private boolean fromQuickLogin = false;
    /**
     * Filled only when fromQuickLogin is true, and only used to forward to
     * QuickBoundLoginActivity.
     */
    private AccountEntity accountEntity;
    private ImageView agreementCheckView;
    /**
     * Starts unchecked, so password login and social authorization are refused until the box is
     * ticked here or the agreement page answers with result code 100.
     */
    private boolean agreementChecked = false;
    private TextView agreementText;
    private LinearLayout thirdLoginLayout;
    private LinearLayout thirdLoginShowLayout;
    private View spaceOne;
    private View spaceTwo;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the typed
        // password can't be captured that way.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void refreshThirdLoginVisibility() {
        // Everything starts hidden, and only platforms whose configured app key has a non-empty
        // app id are shown again.
        qqIcon.setVisibility(View.GONE);
        wechatIcon.setVisibility(View.GONE);
        sinaIcon.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);
        List<SplashStartEntity.Config.Appkey> appKey = TemplateManager.getAppKeys(this);
        // Counts matching key entries, not distinct platforms, so the spacer choice below follows
        // the number of entries.
        int length = 0;
        for (int i = 0; appKey != null && i < appKey.size(); i++) {
            SplashStartEntity.Config.Appkey key = appKey.get(i);
            if (null != key && !TextUtils.isEmpty(key.getAppid())) {
                String platform = key.getName();
                if ("SinaWeibo".equals(platform)) {
                    sinaIcon.setVisibility(View.VISIBLE);
                    length += 1;
                } else if ("WeixiSession".equals(platform)) {
                    wechatIcon.setVisibility(View.VISIBLE);
                    length += 1;
                } else if ("QQ".equals(platform)) {
                    qqIcon.setVisibility(View.VISIBLE);
                    length += 1;
                }
            }
        }
        // Spacers sit between visible icons: two icons without QQ show spaceTwo, two including QQ
        // show spaceOne, and three show both. For example, keys for SinaWeibo and WeixiSession
        // give length 2 with QQ gone, so only spaceTwo appears.
        if (qqIcon.getVisibility() == View.GONE && length == 2) {
            spaceTwo.setVisibility(View.VISIBLE);
        } else if (qqIcon.getVisibility() == View.VISIBLE && length == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (length == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }
        if (qqIcon.getVisibility() == View.GONE
                && wechatIcon.getVisibility() == View.GONE
                && sinaIcon.getVisibility() == View.GONE) {
            // INVISIBLE rather than GONE keeps the section's space in the layout. This method
            // never sets it visible again.
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void doLogin() {
        // Both values are trimmed, so an account of spaces counts as empty here even though
        // updateLoginButton enabled the button.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // The agreement is checked only after both fields pass the empty checks, so a missing
        // field is reported first.
        if (!agreementChecked) {
            showAgreementTip();
            return;
        }
        // The account must look like a mobile number or an email, and the trimmed password needs
        // at least 6 characters. For example, "abc12" has 5 characters and is rejected with a
        // single generic toast.
        if ((!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account))
                || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // On success the returned account is stored before onLoginSucceeded runs its points and
        // push-alias calls.
        CTMediaCloudRequest.getInstance().memberLogin(account, password, AccountEntity.class, new CmsSubscriber<AccountEntity>(LoginCloudActivity.this) {
            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void onSuccess(AccountEntity data) {
                loadingDialog.dismiss();
                showToast(R.string.login_success);
                AccountUtils.setAccountEntity(LoginCloudActivity.this, data);
                setResult(RESULT_OK);
                finishActi(LoginCloudActivity.this, 1);

                onLoginSucceeded();
            }
        });
    }

    //点击用户协议和隐私政策
    private SpannableStringBuilder createAgreementSpan(final String text, final int color) {
        // The clickable span covers the whole text, from 0 to text.length(), and opens
        // UserAgreementPrivacyActivity. The "title" extra is 1 for the user-agreement text and 2
        // for anything else.
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, UserAgreementPrivacyActivity.class);
                intent.putExtra("register", true);
                if (text.equals("《用户协议》")) {
                    intent.putExtra("title", 1);
                } else {
                    intent.putExtra("title", 2);
                }
                // Request code 100; the page's agree reply (result code 100) ticks the box.
                startActivityForResult(intent, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the default link underline and draws the span in the given color.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void onLoginSucceeded() {
        // Runs after every successful login path: password, social, registration or binding.
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        JPushAliasHelper.bindAlias(this);
        if (!fromQuickLogin) {
            // For the listed entry types the finishActi argument is 0, otherwise 1. The event then
            // tells subscribers that this loginType succeeded.
            finishActi(this, loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE || loginType == LoginType.ADDCONSULT || loginType == LoginType.MYBUDING || loginType == LoginType.MYEXCHANGE || loginType == LoginType.GOODDETAIL ? 0 : 1);
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
            return;
        }
        // Quick login reports back through the activity result instead of an EventBus event.
        setResult(RESULT_OK);
        finishActi(LoginCloudActivity.this, 1);
    }

    private void showAgreementTip() {
        // A one-button dialog that can't be dismissed with back. Its cancel area is hidden, and
        // the confirm text only closes it.
        final SureCancelDialog dialog = new SureCancelDialog(this);
        dialog.getCancelKnownLayout().setVisibility(View.GONE);
        dialog.getConfirmText().setText("知道了");
        dialog.getConfirmText().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void socialLogin2(final String platName) {
        // ShareSDK callbacks reach this through the handler, so the activity may already be
        // closing. In that case the request is skipped.
        if (isFinishing()) return;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Platform platform = ShareSDK.getPlatform(platName);
        String account = platform.getDb().getUserName();
        String accountId = platform.getDb().getUserId();
        String token = platform.getDb().getToken();
        // The stored gender maps "m" to man, any other non-null value to woman, and null to
        // unknown.
        String gender = platform.getDb().getUserGender() == null ? getString(R.string.unknown) : platform.getDb().getUserGender().equals("m") ? getString(R.string.man) : getString(R.string.woman);
        String iconUrl = platform.getDb().getUserIcon();
        TencentLocation location = LocationUtils.getInstance().getLocation();
        // With no location fix the city is sent empty. Otherwise city and district are joined with
        // no separator.
        String city = location == null ? "" : location.getCity() + location.getDistrict();
        // The token's expiry time in milliseconds is formatted as a local-time "yyyy-MM-dd
        // HH:mm:ss" string.
        String deadLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(platform.getDb().getExpiresTime()));
        CTMediaCloudRequest.getInstance().socialLogin(toLoginPlatformName(platName), account, accountId, token, gender,
                iconUrl, city, null, deadLine, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(LoginCloudActivity.this) {
                    @Override
                    public void onFailure(String msg) {
                        dismissLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(SocialLoginEntity data) {
                        dismissLoadingDialog();
                        // Only a message of exactly "success" counts as logged in. Any other reply
                        // means the social account still needs binding, so a binding screen opens
                        // under request code 300.
                        if ("success".equals(data.getMessage())) {
                            showToast(R.string.login_success);
                            AccountUtils.setAccountEntity(LoginCloudActivity.this, data.getInfo());
                            onLoginSucceeded();
                        } else {
                            Intent intent = new Intent();
                            if (fromQuickLogin) {
                                intent.setClass(LoginCloudActivity.this, QuickBoundLoginActivity.class);
                                intent.putExtra("accountEntity", accountEntity);
                            } else {
                                intent.setClass(LoginCloudActivity.this, BoundRegistActivity.class);
                            }
                            intent.putExtra("platName", platName);
                            startActivityForResult(intent, 300);
                            AnimationUtil.setActivityAnimation(LoginCloudActivity.this, 0);
                        }
                    }
                });
    }

    private void authorizePlatform(Platform platform) {
        // The agreement gate also applies to social login, before any dialog or SDK work.
        if (!agreementChecked) {
            showAgreementTip();
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // A null platform from ShareSDK.getPlatform just closes the loading dialog again.
        if (platform == null) {
            dismissLoadingDialog();
            return;
        }
        // Already-authorized platforms skip the SDK and post message 4 directly, taking the same
        // path as a fresh onComplete.
        if (platform.isAuthValid()) {
            String platName = platform.getName();
            if (platName != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = platName;
                handler.sendMessage(msg);
                return;
            }
        }
        // Otherwise the SDK reports through onComplete, onError or onCancel. SSO is turned off and
        // showUser(null) asks for the current user's data.
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before initView, so loginType, fromQuickLogin and the handler exist before any
        // click can reach them.
        fromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        handler = new Handler(this);
        if (fromQuickLogin) {
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.login);
        View titleLeft = titleView.findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        agreementCheckView = (ImageView) findViewById(R.id.iv_sel);
        agreementCheckView.setOnClickListener(this);
        agreementText = (TextView) findView(R.id.txt_agreement_tactics);
        // Builds the agreement sentence as plain text plus two clickable spans. LinkMovementMethod
        // is needed for their clicks to fire.
        SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder protocol = createAgreementSpan("《用户协议》", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder privacy = createAgreementSpan("《隐私策略》", getResources().getColor(R.color.color_4a90e2));
        // A transparent highlight stops the span area from flashing when tapped.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText(builder.append(protocol).append("与").append(privacy));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        accountEdit = (EditText) findView(R.id.logincloud_account);
        accountEdit.addTextChangedListener(this);
        accountEdit.setOnFocusChangeListener(this);
        // Each field's tag holds the resource id of its underline view, which onFieldFocusChanged
        // looks up to restyle that line.
        accountEdit.setTag(R.id.logincloud_account_line);

        passwordEdit = (EditText) findView(R.id.logincloud_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.logincloud_password_line);

        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);

        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        findView(R.id.root_login_layout).setOnClickListener(this);

        thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        thirdLoginShowLayout = (LinearLayout) findView(R.id.ll_thirdlogin_show);
        qqIcon = (ImageView) findView(R.id.login_qq);
        wechatIcon = (ImageView) findView(R.id.login_wechat);
        sinaIcon = (ImageView) findView(R.id.login_sinaweibo);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);

        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);

        // Both refreshes must run after all views above are found, since they use the icons,
        // spacers, fields and button.
        refreshThirdLoginVisibility();
        updateLoginButton();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Closing the screen counts as a failed login only for the JSSDK entry type
                // outside quick login.
                if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.logincloud_login:
                doLogin();
                break;
            case R.id.logincloud_forgetpassword:
                startActivity(new Intent(this, FindPasswordActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.logincloud_regist:
                // Request code 200; a RESULT_OK from registration is treated as a completed login
                // in onActivityResult.
                startActivityForResult(new Intent(this, RegistActivity.class), 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.root_login_layout:
                // Tapping the background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.login_wechat:
                authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.login_qq:
                authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.login_sinaweibo:
                authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.iv_sel:
                // Unticking only flips the icon. Ticking also opens the user-agreement page, with
                // title 1 and no result expected.
                agreementChecked = !agreementChecked;
                agreementCheckView.setImageResource(agreementChecked ? R.drawable.sel : R.drawable.unsel);
                if (agreementChecked) {
                    Intent intent = new Intent(activity, UserAgreementPrivacyActivity.class);
                    intent.putExtra("register", true);
                    intent.putExtra("title", 1);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement page (request 100) answers its agree button with result code 100, as
        // registration reads it. Registration (200) and binding (300) count only with RESULT_OK.
        if (requestCode == 100 && resultCode == 100) {
            agreementChecked = true;
            agreementCheckView.setImageResource(R.drawable.sel);
        }
        // RESULT_OK is -1, so a result can't satisfy both this check and the result-code-100
        // agreement check above.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200 || requestCode == 300) {
                onLoginSucceeded();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same as the title back button, with the difference that the key event still goes on
            // to super afterwards.
            if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluates the login button on every edit of either field, since both fields share
        // this watcher.
        updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        // Clearing the stored authorization means the next tap goes back through the SDK instead
        // of the isAuthValid shortcut.
        platform.removeAccount(true);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> result) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = platform.getName();
        // The result map is ignored. socialLogin2 reads the user data back from the platform's
        // local store.
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int arg1, Throwable t) {
        platform.removeAccount(true);
        String name = t.getClass().getSimpleName();
        // Missing or unsupported WeChat client errors are recognized by exception class name and
        // get their own message, 5. Every other error maps to message 3.
        if ("WechatClientNotExistException".equals(name) || "WechatTimelineNotSupportedException".equals(name) || "WechatFavoriteNotSupportedException".equals(name)) {
            handler.sendEmptyMessage(5);
        } else {
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    private String toLoginPlatformName(String shareSDKPlatformName) {
        // Maps ShareSDK platform names to the server's names. Any other name gives an empty
        // string.
        if (shareSDKPlatformName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (shareSDKPlatformName.equals(QQ.NAME)) {
            return "qq";
        } else if (shareSDKPlatformName.equals(Wechat.NAME)) {
            return "wechat";
        }
        return "";
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading dialog closes for every message. For message 4, socialLogin2 shows it again
        // while the server request runs.
        dismissLoadingDialog();
        switch (msg.what) {
            // 授权成功
            case 4:
                showToast(R.string.auth_complete);
                socialLogin2((String) msg.obj);
                break;
            case 3:
                showToast(R.string.auth_error);
                break;
            case 2:
                showToast(R.string.auth_cancel);
                break;
            case 5:
                showToast(R.string.nowechat_client);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onFieldFocusChanged(v, hasFocus);
    }

    private void onFieldFocusChanged(View focusView, boolean hasFocus) {
        // Looks up the underline view whose id is stored in the field's tag and styles it as
        // focused or not.
        InputStyleUtils.setLineFocused(this, findViewById((Integer) focusView.getTag()), hasFocus);
    }

    private void updateLoginButton() {
        // Checks only for non-empty, untrimmed text. For example, a password of "  " enables the
        // button, but doLogin still rejects it.
        boolean verified = !(TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText()));
        InputStyleUtils.setButtonEnabled(this, loginButton, verified);
    }

    private void dismissLoadingDialog() {
        // The isShowing check makes this a no-op when the dialog is already closed, so repeated
        // callbacks can call it freely.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
