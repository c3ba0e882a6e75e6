/*
 * Runs LoginCloudActivity and QuickLoginActivity against the member test server, which
 * MemberTestSupport starts with the sample data and points the app's request layer at. setUp
 * builds a fresh login screen for each test, and enter fills its account and password fields. A
 * login only gets past the agreement prompt once iv_sel has been ticked. Outcomes are checked
 * through the account AccountUtils stores and the server store's logins collection.
 * MemberTestSupport.await runs the main looper until asynchronous answers arrive.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * Login with password, its rules, third-party login through the share stand-in, and
 * quick login with a known account (QuickLoginActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCloudActivityTest {

    private CmsServer server;
    private LoginCloudActivity activity;

    @Before
    public void setUp() throws Exception {
        // Besides starting the server, startServer clears the default event bus and the
        // FileProvider root cache that earlier tests may have left behind.
        server = MemberTestSupport.startServer();
        activity = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String account, String password) {
        ((EditText) activity.findViewById(R.id.logincloud_account)).setText(account);
        ((EditText) activity.findViewById(R.id.logincloud_password)).setText(password);
    }

    @Test
    public void passwordLoginStoresTheMember() throws Exception {
        // Member 1 of the sample data logs in with this phone and password, which the stored
        // member id and the server's logins entry confirm.
        enter("13800000001", "reader123");
        activity.findViewById(R.id.iv_sel).performClick();
        activity.findViewById(R.id.logincloud_login).performClick();
        // The answer arrives from an io thread, so await runs the looper until a successful login
        // finishes the screen.
        MemberTestSupport.await(() -> activity.isFinishing());
        assertEquals("1", AccountUtils.getMemberId(activity));
        assertEquals(1, server.getStore().filter("logins", "memberid", "1").size());
    }

    @Test
    public void emptyFieldsAgreementAndWrongPasswordAreRefused() throws Exception {
        // The checks come in order. An empty account is refused with a toast first. Filled fields
        // without the ticked agreement bring up a SureCancelDialog. Only after the tick does the
        // request reach the server and fail.
        activity.findViewById(R.id.logincloud_login).performClick();
        assertEquals(activity.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
        enter("13800000001", "not-it1");
        activity.findViewById(R.id.logincloud_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SureCancelDialog);
        activity.findViewById(R.id.iv_sel).performClick();
        activity.findViewById(R.id.logincloud_login).performClick();
        MemberTestSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountUtils.getAccountEntity(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thirdPartyLoginEndsAsCancelledWithoutAnAccount() throws Exception {
        activity.findViewById(R.id.iv_sel).performClick();
        // With the agreement ticked, the WeChat button ends in the auth-cancel toast and stores no
        // account.
        activity.findViewById(R.id.login_wechat).performClick();
        MemberTestSupport.await(() -> activity.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountUtils.getAccountEntity(activity));
    }

    @Test
    public void quickLoginTakesTheKnownAccountOrAnother() throws Exception {
        // The known account is member 1's server record, converted to AccountEntity and passed to
        // QuickLoginActivity as the accountEntity extra.
        AccountEntity known = server.getStore().find("members", "memberid", "1").toJavaObject(AccountEntity.class);
        Intent intent = new Intent(activity, QuickLoginActivity.class).putExtra("accountEntity", known);
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        assertEquals("读者", ((TextView) quick.findViewById(R.id.quicklogin_name)).getText().toString());
        // Tapping the name signs in at once: the screen finishes and member 1 is stored with no
        // await needed.
        quick.findViewById(R.id.quicklogin_name).performClick();
        assertTrue(quick.isFinishing());
        assertEquals("1", AccountUtils.getMemberId(quick));

        // The account is cleared so the later member id check can only pass through the second
        // login.
        AccountUtils.clearAccount(quick);
        quick = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        quick.findViewById(R.id.quicklogin_other).performClick();
        Intent other = shadowOf(quick).getNextStartedActivity();
        // The intent QuickLoginActivity started for another account builds the login screen, so
        // its result can later be handed back with receiveResult.
        activity = Robolectric.buildActivity(LoginCloudActivity.class, other).setup().get();
        enter("13800000002", "editor123");
        activity.findViewById(R.id.iv_sel).performClick();
        activity.findViewById(R.id.logincloud_login).performClick();
        MemberTestSupport.await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // receiveResult delivers the login's OK result to QuickLoginActivity, which must then
        // finish with member 2 stored.
        shadowOf(quick).receiveResult(other, Activity.RESULT_OK, null);
        assertTrue(quick.isFinishing());
        assertEquals("2", AccountUtils.getMemberId(quick));
    }
}
