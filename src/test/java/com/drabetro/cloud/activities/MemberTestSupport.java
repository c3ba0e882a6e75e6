package com.drabetro.cloud.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * Part 4's tests: the stand-in content server with the sample data on a free port, the app's
 * request layer pointed at it, a signed-in member, and waiting for answers on the main looper.
 */
public final class MemberTestSupport {

    private MemberTestSupport() {
    }

    public static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4");
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        return server;
    }

    /**
     * Stores the sample member with this id as the signed-in account, as a login does.
     */
    public static AccountEntity signIn(CmsServer server, String memberid) {
        JSONObject member = server.getStore().find("members", "memberid", memberid);
        AccountEntity account = member.toJavaObject(AccountEntity.class);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    /**
     * The code the server last "sent" to the mobile.
     */
    public static String lastSms(CmsServer server, String mobile) {
        List<JSONObject> sent = server.getStore().filter("sms", "mobile", mobile);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getString("code");
    }

    /**
     * Runs the main looper until the condition holds (answers arrive there from io threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
