/*
 * Drives three screens against a content server started for each test: the notice page leads to
 * the SMS authentication screen, which cancels the account only once a fresh code and the right
 * password are both given; the same screen with authentication_type 2 checks only the code and
 * then opens the password editor; the confirm page cancels after two dialog steps. Each test
 * starts with member 1 signed in, and its outcome is read from the server's store ("members",
 * "destroyed") and from toasts. Server answers arrive asynchronously, so each check waits through
 * MemberTestSupport.await.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * SMS authentication before a sensitive step: account cancellation (code and password)
 * and the code check before a password change; the confirm-only cancellation page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellationTest {

    private static final String MOBILE = "13800000001";
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
        MemberTestSupport.signIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server for a code, waits until it has recorded an SMS to MOBILE, then types that
     * code in; a test calls it only after the screen is set up.
     */
    private void requestCode(LogoutAuthenticationAty activity) throws Exception {
        activity.findViewById(R.id.txt_get_verification_code).performClick();
        MemberTestSupport.await(() -> MemberTestSupport.lastSms(server, MOBILE) != null);
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText(MemberTestSupport.lastSms(server, MOBILE));
    }

    @Test
    public void noticeThenCodeAndPasswordCancelTheAccount() throws Exception {
        // Title extra 3 opens the page whose agree button starts the authentication screen; the
        // next line builds that screen from the intent the page started.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), UserAgreementPrivacyActivity.class).putExtra("title", 3);
        UserAgreementPrivacyActivity page = Robolectric.buildActivity(UserAgreementPrivacyActivity.class, notice).setup().get();
        page.findViewById(R.id.txt_agree).performClick();
        final LogoutAuthenticationAty activity = Robolectric.buildActivity(LogoutAuthenticationAty.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        requestCode(activity);
        ((EditText) activity.findViewById(R.id.et_password)).setText("wrong-one");
        // A wrong password with a valid code is refused: a toast names the error and member 1 is
        // still in the store.
        activity.findViewById(R.id.txt_agree).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getKnownText().performClick();
        MemberTestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.getStore().find("members", "memberid", "1"));

        ((EditText) activity.findViewById(R.id.et_password)).setText("reader123");
        activity.findViewById(R.id.txt_agree).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getKnownText().performClick();
        // With the right password the screen finishes, and member 1 moves from "members" to
        // "destroyed".
        MemberTestSupport.await(() -> activity.isFinishing());
        assertNull(server.getStore().find("members", "memberid", "1"));
        assertNotNull(server.getStore().find("destroyed", "memberid", "1"));
    }

    @Test
    public void codeCheckOpensThePasswordEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoutAuthenticationAty.class).putExtra("authentication_type", 2);
        final LogoutAuthenticationAty activity = Robolectric.buildActivity(LogoutAuthenticationAty.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("000000");
        activity.findViewById(R.id.txt_agree).performClick();
        MemberTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        requestCode(activity);
        activity.findViewById(R.id.txt_agree).performClick();
        MemberTestSupport.await(() -> activity.isFinishing());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPasswordActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is given the member's "check" value from the store, as the server answers it
        // for the passed code check.
        assertEquals(server.getStore().find("members", "memberid", "1").getString("check"), editor.getStringExtra("check"));
    }

    @Test
    public void confirmPageCancelsAfterTheSecondQuestion() throws Exception {
        ConfirmCancellationActivity activity = Robolectric.buildActivity(ConfirmCancellationActivity.class).setup().get();
        // The first dialog's known text sends the cancellation; only after the member is gone does
        // a second dialog show its confirm text, and that click closes the page with the success
        // toast.
        activity.findViewById(R.id.txt_confirm).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getKnownText().performClick();
        MemberTestSupport.await(() -> server.getStore().find("members", "memberid", "1") == null);
        MemberTestSupport.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((SureCancelDialog) ShadowDialog.getLatestDialog()).getConfirmText().isShown());
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getConfirmText().performClick();
        assertTrue(activity.isFinishing());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
