/*
 * Covers invitations against a local server with start data loaded, opening InviteActivity through
 * the settings page. open signs in first, so two calls in one test switch between members.
 * On-screen state is checked against the store's "members" and "invites" rows. The floating window
 * test sets a global flag and clears it in finally.
 */
package com.drabetro.cloud.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.MemberTestSupport;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cmsserver.CmsServer;

/**
 * Invitations: my code (InviteInputFragment), entering another member's code
 * (InviteOthersFragment), the records (InviteRecordFragment), and the floating invite window.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Started in setUp and stopped in tearDown.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in before settings is built, so settings and InviteActivity run as that member; idling
     * the main looper lets settings finish startup before its invite row is tapped.
     */
    private InviteActivity open(String memberid) {
        MemberTestSupport.signIn(server, memberid);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.my_invite_layout).performClick();
        return Robolectric.buildActivity(InviteActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myCodeIsShownAndAnotherMemberEntersIt() throws Exception {
        final InviteActivity mine = open("1");
        // Polls both the stored invitecode and the shown code, so the wait ends once they are
        // equal, whether the code existed beforehand or was written during the load.
        mine.findViewById(R.id.my_invite_layout).performClick();
        final JSONObject inviter = server.getStore().find("members", "memberid", "1");
        MemberTestSupport.await(() -> inviter.getString("invitecode") != null && mine.findViewById(R.id.invite_code) != null
                && inviter.getString("invitecode").contentEquals(((TextView) mine.findViewById(R.id.invite_code)).getText()));

        final InviteActivity other = open("2");
        final View input = other.findViewById(R.id.invite_input_layout);
        // Member 2's input layout is awaited before anything is typed into it.
        MemberTestSupport.await(() -> input.getVisibility() == View.VISIBLE);
        EditText code = other.findViewById(R.id.et_invite);
        // An unknown code must bring up a dialog and leave "invites" empty.
        code.setText("NOSUCH");
        other.findViewById(R.id.invite_submit).performClick();
        MemberTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.getStore().list("invites").isEmpty());
        // The error dialog is dismissed before the real code is tried.
        ShadowDialog.getLatestDialog().dismiss();
        // Entering member 1's stored code must show the invited layout and record member "1" as
        // the inviter of member "2".
        code.setText(inviter.getString("invitecode"));
        other.findViewById(R.id.invite_submit).performClick();
        MemberTestSupport.await(() -> other.findViewById(R.id.invited_layout).getVisibility() == View.VISIBLE);
        String message = ((TextView) other.findViewById(R.id.invited_message)).getText().toString();
        // The message doubles as the assertion text, so a failure prints what was shown.
        assertTrue(message, message.contains("读者"));
        assertEquals("1", server.getStore().find("invites", "memberid", "2").getString("inviterid"));
    }

    @Test
    public void recordsListTheInvitations() throws Exception {
        // One invite from member "1" to member "2" is seeded before the screen opens, so the
        // expected total is "1".
        JSONObject invite = new JSONObject();
        invite.put("inviterid", "1");
        invite.put("memberid", "2");
        invite.put("created", "2024-05-20 10:00");
        server.getStore().add("invites", invite);
        final InviteActivity mine = open("1");
        mine.findViewById(R.id.invite_record_layout).performClick();
        ShadowLooper.idleMainLooper();
        final View screen = mine.getWindow().getDecorView();
        MemberTestSupport.await(() -> {
            // Lays the pages out, so the list shows its header with the total.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            TextView sum = mine.findViewById(R.id.invite_text_sum);
            // The null check covers the header not existing yet, and contentEquals compares the
            // text as a CharSequence.
            return sum != null && "1".contentEquals(sum.getText());
        });
    }

    @Test
    public void floatingWindowOpensInvitations() throws Exception {
        // Enabled for this test only; finally turns it off again even when an assertion fails.
        FloatInviteWindow.setEnabledGlobally(true);
        try {
            FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new FloatInviteWindow(home);
            ShadowLooper.idleMainLooper();
            ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
            // The floating view is taken as the last view the activity's window manager holds
            // after the looper has idled.
            View floating = windows.getViews().get(windows.getViews().size() - 1);
            floating.performClick();
            // Tapping it must start InviteActivity from the host activity.
            Intent opened = shadowOf((Activity) home).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(InviteActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            FloatInviteWindow.setEnabledGlobally(false);
        }
    }
}
