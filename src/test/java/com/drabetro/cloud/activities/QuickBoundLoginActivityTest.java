/*
 * Checks that binding a social sign-in to an existing cloud account fails when the platform has
 * not authorized. The test builds QuickBoundLoginActivity with the WeChat platform name and member
 * 1 as an AccountEntity, confirms the member's name is shown, clicks login and waits for the
 * failure toast. It then checks the screen stays open, no account is saved locally and the
 * server's socialbinds list stays empty.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Binding a social sign-in to a cloud account. The share stand-in never authorizes, so
 * the server refuses a binding without the platform's account.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBoundLoginActivityTest {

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
    public void bindingWithoutAnAuthorizedPlatformIsRefused() throws Exception {
        // Member 1's stored row converted to AccountEntity, so the screen shows the same data the
        // server holds for that member.
        AccountEntity cloud = server.getStore().find("members", "memberid", "1").toJavaObject(AccountEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBoundLoginActivity.class)
                .putExtra("platName", Wechat.NAME).putExtra("accountEntity", cloud);
        QuickBoundLoginActivity activity = Robolectric.buildActivity(QuickBoundLoginActivity.class, intent).setup().get();
        assertEquals("读者", ((TextView) activity.findViewById(R.id.quickboundlogin_rightname)).getText().toString());
        activity.findViewById(R.id.quickboundlogin_login).performClick();
        // The failure shows up as a toast after an asynchronous step, so it polls for that text
        // instead of asserting right after the click.
        MemberTestSupport.await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(AccountUtils.getAccountEntity(activity));
        assertTrue(server.getStore().list("socialbinds").isEmpty());
    }
}
