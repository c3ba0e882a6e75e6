/*
 * Walks real-name verification from the account editing screen through the name and ID number
 * form, the two ID card photo uploads and the handheld photo, to the ending page. Each next screen
 * is taken from the previous activity with next, which polls because the steps wait on the server,
 * and the test then builds that screen from the returned intent. After each step it reads member
 * 1's row in member to check what the server recorded: the ID number, the card photo fields,
 * cert_state 2 and the handheld photo.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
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
 * Real-name verification from the account page: name and ID number, both card sides,
 * the handheld photo, then the waiting page.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameVerificationTest {

    private CmsServer server;
    /**
     * Member 1's row, fetched once in setUp after signIn and read again after each upload step.
     */
    private JSONObject member;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        // The account screen works on a signed-in member, so member 1 is signed in before any
        // activity is built.
        MemberTestSupport.signIn(server, "1");
        member = server.getStore().find("members", "memberid", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the activity has started another screen and returns that intent; each call
     * consumes the intent it returns.
     */
    private static Intent next(android.app.Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        MemberTestSupport.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void nameNumberAndPhotosGoToReview() throws Exception {
        EditAccountActivity account = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        account.findViewById(R.id.editaccount_verified).performClick();
        EditVerifiedActivity verified = Robolectric.buildActivity(EditVerifiedActivity.class, next(account)).setup().get();
        ((EditText) verified.findViewById(R.id.input_real_name)).setText("张三");
        ((EditText) verified.findViewById(R.id.input_identity_number)).setText("4401");
        // The four-digit number 4401 must be refused with the input_correct_identity_number toast
        // before the full 18-digit number is tried.
        verified.findViewById(R.id.next_step).performClick();
        assertEquals(verified.getString(R.string.input_correct_identity_number), ShadowToast.getTextOfLatestToast());
        ((EditText) verified.findViewById(R.id.input_identity_number)).setText("440101199001011233");
        verified.findViewById(R.id.next_step).performClick();
        UploadIDCardPhotoActivity sides = Robolectric.buildActivity(UploadIDCardPhotoActivity.class, next(verified)).setup().get();
        // The ID number must reach the member row by the time the photo screen is started.
        assertEquals("440101199001011233", member.getString("id_card_number"));

        // Next with no photo taken yet must ask for the front side first.
        sides.findViewById(R.id.next_step).performClick();
        assertEquals(sides.getString(R.string.upload_id_card_photo_positive), ShadowToast.getTextOfLatestToast());
        sides.findViewById(R.id.rl_id_card_photo_positive).performClick();
        // takePhoto answers the camera request the click just made, filling the front side; the
        // back side repeats the same pair of steps.
        MemberTestSupport.takePhoto(sides);
        sides.findViewById(R.id.rl_id_card_photo_negative).performClick();
        MemberTestSupport.takePhoto(sides);
        sides.findViewById(R.id.next_step).performClick();
        UploadHandheldIDCardActivity handheld = Robolectric.buildActivity(UploadHandheldIDCardActivity.class, next(sides)).setup().get();
        assertNotNull(member.getString("cert_zm"));
        assertNotNull(member.getString("cert_fm"));

        handheld.findViewById(R.id.open_camera).performClick();
        MemberTestSupport.takePhoto(handheld);
        // The handheld screen moves on once the photo is taken; no next-step click comes between.
        Intent ending = next(handheld);
        assertTrue(ending.getBooleanExtra("isFromUploadHandheldIDCardActivity", false));
        // cert_state must be 2 once all three photos are submitted.
        assertEquals(2, member.getIntValue("cert_state"));
        assertNotNull(member.getString("cert_sc"));

        VerifiedEndingActivity end = Robolectric.buildActivity(VerifiedEndingActivity.class, ending).setup().get();
        assertEquals(View.VISIBLE, end.findViewById(R.id.ll_submitted).getVisibility());
        // The submitted button must finish both the ending page and the handheld screen behind it.
        end.findViewById(R.id.submitted).performClick();
        assertTrue(end.isFinishing());
        assertTrue(handheld.isFinishing());
    }
}
