package com.drabetro.cloud.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * Part 2 tests: the stand-in content server with the sample data, the app's requests pointed at
 * it, and waiting for answers that arrive on the main looper.
 */
final class NewsTestSupport {

    private NewsTestSupport() {
    }

    static CmsServer startServer(Context context) throws Exception {
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        return server;
    }

    /**
     * Runs the main looper, its clock moving on with the time waited (posted delays run), until the
     * condition holds (10 s at most).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("condition not met in time", condition.call());
    }
}
