package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * For the news tests: the stand-in content server with the sample data, the app's requests pointed at
 * it, and waiting for answers that arrive on the main looper.
 */
final class NewsTestSupport {

    private NewsTestSupport() {
    }

    static CmsServer startServer(Context context) throws Exception {
        // Start data that an earlier test class kept in memory would pick the detail screens.
        forgetStartData();
        // As the Application does at start.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        return server;
    }

    /**
     * The server's start data with the given home template, kept as the launch screen keeps it
     * (comments open, the template decides the detail screens).
     */
    static void useStartData(Context context, CmsServer server, int template) {
        JSONObject start = server.getStore().object("start");
        start.getJSONObject("start").getJSONObject("display").getJSONObject("style").getJSONObject("templates").put("key", template);
        AppData.getInstance().setStartEntity(JSON.parseObject(start.toJSONString(), StartEntity.class), context);
    }

    /**
     * Drops the kept start data again: it lives on in memory from one test to the next.
     */
    static void forgetStartData() {
        AppData.getInstance().cleanAllData();
    }

    /**
     * Signs the sample reader in as the login screen does: the server's account kept as the
     * member's.
     */
    static void signIn(final Context context) throws Exception {
        final AccountEntity[] account = new AccountEntity[1];
        CTMediaCloudRequest.getInstance().memberLogin("13800000001", "reader123", AccountEntity.class, new CmsSubscriber<AccountEntity>(context) {
            @Override
            public void onSuccess(AccountEntity entity) {
                account[0] = entity;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        await(() -> account[0] != null);
        AccountUtils.setAccountEntity(context, account[0]);
    }

    /**
     * The first view of the type in the tree, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether a TextView in the tree shows the text.
     */
    static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock moving on with the time waited (posted delays run), until the
     * condition holds (20 s at most).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** A slide show turning every second stays on its page while the fragment is paused, and turns once it resumes. */
    static void assertTurnsOnlyWhileShown(BaseFragment fragment, ViewPager pager) {
        int shown = pager.getCurrentItem();
        fragment.onFragmentPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(shown, pager.getCurrentItem());
        fragment.onFragmentResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals(shown, pager.getCurrentItem());
    }
}
