/*
 * Drives the forgotten-password flow through Robolectric activities against a CmsServer that is
 * started before each test and stopped after it. submitAccount walks from the login screen's
 * forget-password link to the account entry screen, submits an account, and waits for whichever
 * screen the app opens next, so each test only checks what that next screen is. The phone path
 * reads the SMS code the server recorded, then checks the new-password screen's confirmation rule
 * and the stored password. The email path checks that a mail row was recorded and that the back
 * button closes the screen with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * Password recovery by phone (SMS code, new password) and by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    /**
     * Set in setUp and stopped in tearDown; the phone test reads member 1's password back from it,
     * so the account that test submits must belong to member 1 in the data
     * MemberTestSupport.startServer provides.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the intent the find-password screen starts after the account is submitted; the next
     * step answers asynchronously, so it polls with MemberTestSupport.await until a start is
     * recorded instead of reading the shadow once.
     */
    private Intent submitAccount(String account) throws Exception {
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        login.findViewById(R.id.logincloud_forgetpassword).performClick();
        // The forget-password click only records the start; the intent is taken from the shadow
        // and passed to buildActivity to create the next screen for real.
        Intent open = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, open).setup().get();
        ((EditText) find.findViewById(R.id.findpassword_accountnum)).setText(account);
        find.findViewById(R.id.findpassword_nextstep).performClick();
        final ShadowActivity shadow = shadowOf(find);
        // A one-element array lets the lambda store the intent it polls, because locals captured
        // by a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        MemberTestSupport.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void phoneCodeLeadsToANewPassword() throws Exception {
        Intent byPhone = submitAccount("13800000001");
        assertEquals(FindByPhonenumActivity.class.getName(), byPhone.getComponent().getClassName());
        FindByPhonenumActivity phone = Robolectric.buildActivity(FindByPhonenumActivity.class, byPhone).setup().get();
        // The resend button must be disabled as soon as the screen opens.
        assertFalse(phone.findViewById(R.id.findbyphonenum_resend).isEnabled());
        ((EditText) phone.findViewById(R.id.findbyphonenum_verification_code)).setText(MemberTestSupport.lastSms(server, "13800000001"));
        phone.findViewById(R.id.findbyphonenum_nextstep).performClick();
        final ShadowActivity shadow = shadowOf(phone);
        // Passes over screens that late answers of earlier tests open.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each call consumes one started activity, so this keeps taking them until one targets
        // NewPasswordActivity and skips any other screen in the queue.
        MemberTestSupport.await(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && NewPasswordActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult newPassword = started[0];
        // The new-password screen must be started for result with request code 400.
        assertEquals(400, newPassword.requestCode);

        final NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class, newPassword.intent).setup().get();
        ((EditText) reset.findViewById(R.id.newpassword_password)).setText("changed77");
        ((EditText) reset.findViewById(R.id.newpassword_password_confirm)).setText("changed7");
        // The confirmation differs by one character, changed77 against changed7, so this click
        // must only show the two_password_not_same toast.
        reset.findViewById(R.id.newpassword_complete).performClick();
        assertEquals(reset.getString(R.string.two_password_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.newpassword_password_confirm)).setText("changed77");
        reset.findViewById(R.id.newpassword_complete).performClick();
        // Saving goes through the server, so it waits for the activity to finish before checking
        // the result code and the stored member.
        MemberTestSupport.await(() -> reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("changed77", server.getStore().find("members", "memberid", "1").getString("password"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Intent byPhone = submitAccount("13800000002");
        FindByPhonenumActivity phone = Robolectric.buildActivity(FindByPhonenumActivity.class, byPhone).setup().get();
        ((EditText) phone.findViewById(R.id.findbyphonenum_verification_code)).setText("000000");
        phone.findViewById(R.id.findbyphonenum_nextstep).performClick();
        // The refusal arrives as a toast after the server answers, so it polls for that exact text
        // rather than asserting at once.
        MemberTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave no further screen started.
        assertEquals(null, shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void emailAccountGetsAResetMail() throws Exception {
        Intent byEmail = submitAccount("reader@example.com");
        assertEquals(FindByEmailActivity.class.getName(), byEmail.getComponent().getClassName());
        // Exactly one mail row for this address must exist by the time the email screen is
        // started.
        assertEquals(1, server.getStore().filter("mails", "email", "reader@example.com").size());
        FindByEmailActivity mail = Robolectric.buildActivity(FindByEmailActivity.class, byEmail).setup().get();
        // The resend button must also start disabled on the email screen.
        assertFalse(mail.findViewById(R.id.resend_email).isEnabled());
        // The title bar's left button must close the screen with RESULT_OK.
        mail.findViewById(R.id.title_left).performClick();
        assertTrue(mail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
    }
}
