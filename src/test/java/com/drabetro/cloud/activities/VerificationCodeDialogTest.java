/*
 * Drives the find-by-phone screen against a local CMS test server to check that a second SMS
 * request for one mobile number brings up the picture-captcha dialog. The test reads the server's
 * store directly, both to count the SMS records and to get the captcha code the server issued.
 * Each step waits on the store or on the dialog instead of asserting at once, because the requests
 * finish after the clicks return.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cmsserver.CmsServer;

/**
 * A second SMS code within ten minutes needs the picture captcha the dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeDialogTest {

    /**
     * A fixed number, so the store can be filtered down to this test's sms and captcha records.
     */
    private static final String MOBILE = "13800000001";
    private CmsServer server;

    /**
     * Each test gets a fresh server, so the sms count starts at zero; the waits for exactly 1 and
     * then 2 depend on that.
     */
    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resendAsksForThePictureCaptcha() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindByPhonenumActivity.class).putExtra("account", MOBILE);
        FindByPhonenumActivity phone = Robolectric.buildActivity(FindByPhonenumActivity.class, intent).setup().get();
        // The first code needs no captcha: the dialog stays hidden.
        phone.findViewById(R.id.findbyphonenum_resend).performClick();
        // The wait for exactly one sms record makes sure the first request reached the server
        // before the second click, so the second click counts as a repeat.
        MemberTestSupport.await(() -> server.getStore().filter("sms", "mobile", MOBILE).size() == 1);

        phone.findViewById(R.id.findbyphonenum_resend).performClick();
        MemberTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final VerificationCodeDialog dialog = (VerificationCodeDialog) ShadowDialog.getLatestDialog();
        List<JSONObject> captchas = server.getStore().filter("captchas", "mobile", MOBILE);
        // The last captcha in the filtered list is the newest one, which is the one the dialog
        // stands for.
        String code = captchas.get(captchas.size() - 1).getString("code");

        // The wrong code always differs from the real one: if the server issued "0000" the test
        // types "1111", otherwise it types "0000", so the error view has to appear.
        dialog.codeEditText.setText(code.equals("0000") ? "1111" : "0000");
        MemberTestSupport.await(() -> dialog.errorView.getVisibility() == View.VISIBLE);
        dialog.codeEditText.setText(code);
        // Only the correct code lets the second SMS go out, which raises the count to 2. After
        // that the dialog is closed and the captcha is flagged as used.
        MemberTestSupport.await(() -> server.getStore().filter("sms", "mobile", MOBILE).size() == 2);
        assertTrue(!dialog.isShowing());
        assertEquals(true, captchas.get(captchas.size() - 1).getBooleanValue("used"));
    }
}
