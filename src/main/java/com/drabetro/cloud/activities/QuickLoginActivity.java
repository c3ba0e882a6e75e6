/*
 * Offers a one-tap login with an account handed over in the intent. Tapping its icon or name
 * stores that account as the current one and runs loginAndFinish. The "other" entry opens
 * LoginCloudActivity with request code 200, and an OK result reaches the same loginAndFinish
 * without storing accountEntity here. Leaving through the title back button or the back key
 * finishes the screen; for JSSDK logins it also posts a LoginAccountEntity with success false.
 * loginAndFinish calls ActivityUtils.getIntegarl with "SYS_LOGIN", binds the push alias, finishes
 * and posts a success event.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.JPushAliasHelper;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

public class QuickLoginActivity extends BaseActivity {

    private TextView nameView;
    private ImageView iconView;
    private AccountEntity accountEntity;
    /**
     * Read from the "LoginType" extra. It decides whether a cancel event is posted on back and
     * which value finishActi gets in loginAndFinish.
     */
    private LoginType loginType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches startActivityForResult in onClick; any other result, or a
        // non-OK one, keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == 200) {
            loginAndFinish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quicklogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        titleView.setTitle(R.string.login);
        iconView = (ImageView) findView(R.id.quicklogin_icon);
        nameView = (TextView) findView(R.id.quicklogin_name);
        iconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findView(R.id.quicklogin_other).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        nameView.setText(accountEntity.getNickname());
        imageLoader.displayImage(accountEntity.getThumb(), iconView, ImageOptionsUtils.getHeadOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Only JSSDK callers receive an explicit failure event on cancel; other login
                // types just see the screen close.
                if (loginType == LoginType.JSSDK) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.quicklogin_icon:
            case R.id.quicklogin_name:
                // The account is stored before loginAndFinish, so it is already current when the
                // push alias is bound and the success event is posted.
                AccountUtils.setAccountEntity(this, accountEntity);
                loginAndFinish();
                break;
            case R.id.quicklogin_other:
                Intent intent = new Intent(this, LoginCloudActivity.class);
                intent.putExtra("LoginType", loginType);
                intent.putExtra("accountEntity", accountEntity);
                intent.putExtra("isFromQuickLogin", true);
                startActivityForResult(intent, 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with value 1 and then still passes the event to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginType == LoginType.JSSDK) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loginAndFinish() {
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        JPushAliasHelper.bindAlias(this);
        // finishActi gets 0 for MYCOMMENT, ADDNEWSBROKE and ADDCONSULT logins and 1 for every
        // other type, including null.
        finishActi(this, (loginType == LoginType.MYCOMMENT || loginType == LoginType
                .ADDNEWSBROKE || loginType == LoginType.ADDCONSULT)?
                0 : 1);
        // Listeners receive the same loginType with success true; both back paths post it with
        // false.
        EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
    }

}
