package com.drabetro.cloud.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.FileUtlis;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.comment.CameraHelper;
import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * For the member tests: the stand-in content server with the sample data on a free port, the app's
 * request layer pointed at it, a signed-in member, and waiting for answers on the main looper.
 */
public final class MemberTestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private MemberTestSupport() {
    }

    public static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every run uses the same device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4");
        // The app fixes its image folder when its classes load, in the first test's storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtlis.sd_card).toPath());
        // FileProvider keeps the roots of the first test that used it; they are read again here.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Screens of earlier tests stay registered on the default bus; this test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With no default instance, the next getDefault builds a new bus.
        bus.set(null, null);
        // The sample data path is relative to the working directory.
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        // The port changes with each test, so the request layer is set up again every time.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        return server;
    }

    /**
     * Keeps the server's start data as the launch screen does.
     */
    public static StartEntity loadStart(CmsServer server) {
        StartEntity start = server.getStore().object("start").toJavaObject(StartEntity.class);
        AppData.getInstance().setStartEntity(start, RuntimeEnvironment.getApplication());
        return start;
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
        // The last stored entry is the latest code. Returns null when nothing was sent to that
        // mobile.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getString("code");
    }

    /**
     * Runs the main looper, its clock going on as in real time, until the condition holds
     * (answers arrive there from io threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 20 s; the failing assert reports the last toast.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // The looper clock moves 10 ms and the thread sleeps 10 ms, so io threads can post
            // their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs what was posted just as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the camera the activity opened last (CameraHelper, request 103) with a small
     * landscape photo in the image folder.
     */
    public static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The photo goes where CameraHelper looks for it.
        File photo = new File(AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName);
        photo.getParentFile().mkdirs();
        // 40 by 20 pixels, wider than tall.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The camera result carries no data; the file is the photo.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Shows the fragment in a plain activity, as a home template's pager does.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow, so the fragment's view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * A menu of the server's home menu, as the pager hands it to its fragment.
     */
    public static android.os.Bundle menuArguments(CmsServer server, int menuid) {
        android.os.Bundle arguments = new android.os.Bundle();
        // Only the first menu's sub-menus are searched. With no match "entity" is left unset, and
        // with duplicates the last match wins.
        for (Object child : server.getStore().list("menus").get(0).getJSONArray("submenu")) {
            if (((JSONObject) child).getIntValue("menuid") == menuid) {
                arguments.putSerializable("entity", ((JSONObject) child).toJavaObject(com.drabetro.cloud.entities.MenuChildEntity.class));
            }
        }
        arguments.putString("pageSource", "首页");
        return arguments;
    }
}
