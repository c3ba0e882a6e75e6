/*
 * Tests registration by phone number, password and SMS code against a server started for each
 * test. The first test follows the register link from the login screen, asks for a code, waits
 * until the server has recorded an SMS for the number, enters that code, sets both agreement
 * controls and submits, then checks the result code, the locally saved account and the new member
 * row. The second test checks that a five-character password is refused with a toast and that a
 * wrong code is refused without creating a member.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * Registration with an SMS code, from the login screen's register link.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    /**
     * Number both tests use for the form, the SMS lookup and the member checks.
     */
    private static final String MOBILE = "13900000009";
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginScreenLinkRegistersANewMember() throws Exception {
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        login.findViewById(R.id.logincloud_regist).performClick();
        // Only the started intent's target is checked; the register screen is then built
        // separately without that intent.
        assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        final RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regist_phonenum)).setText(MOBILE);
        activity.findViewById(R.id.regist_get_verification_code).performClick();
        // The code request is asynchronous; polling until the server has an SMS for this number
        // makes sure lastSms returns a code on the next lines.
        MemberTestSupport.await(() -> MemberTestSupport.lastSms(server, MOBILE) != null);
        ((EditText) activity.findViewById(R.id.regist_password)).setText("secret66");
        ((EditText) activity.findViewById(R.id.regist_verification_code)).setText(MemberTestSupport.lastSms(server, MOBILE));
        ((CheckBox) activity.findViewById(R.id.cb_register)).setChecked(true);
        // Both the cb_register box and the iv_sel toggle are set before the submit.
        activity.findViewById(R.id.iv_sel).performClick();
        activity.findViewById(R.id.regist_bt).performClick();
        MemberTestSupport.await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The registered account must be saved locally, so AccountUtils returns it with the same
        // mobile.
        assertEquals(MOBILE, AccountUtils.getAccountEntity(activity).getMobile());
        assertNotNull(server.getStore().find("members", "mobile", MOBILE));
    }

    @Test
    public void shortPasswordAndWrongCodeAreRefused() throws Exception {
        final RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regist_phonenum)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.regist_password)).setText("12345");
        ((EditText) activity.findViewById(R.id.regist_verification_code)).setText("000000");
        activity.findViewById(R.id.regist_bt).performClick();
        // The five characters 12345 must fail the length check with the password_gt_six toast.
        assertEquals(activity.getString(R.string.password_gt_six), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.regist_password)).setText("secret66");
        // With an eight-character password and iv_sel tapped, the expected refusal now comes from
        // the code check on 000000.
        activity.findViewById(R.id.iv_sel).performClick();
        activity.findViewById(R.id.regist_bt).performClick();
        MemberTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no member row for the number.
        assertTrue(server.getStore().filter("members", "mobile", MOBILE).isEmpty());
    }
}
