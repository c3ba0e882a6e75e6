package com.drabetro.cloud.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drabetro.cloud.base.AppData;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * For the media tests: the stand-in server with the sample data on a free port, the app's requests
 * pointed at it, the device on wifi (so players start without asking) and media of any address
 * that the players can open (one minute long).
 */
class MediaTestSupport {

    static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No start data from an earlier test: the app as before its first launch.
        AppData.getInstance().cleanAllData();
        // Port 0 lets the server take any free port, so tests never collide on a fixed one.
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        // All requests and CDN files go to this server, under site 10001.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every source opens as one minute long with no preparation delay, so players start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return server;
    }

    /**
     * Runs the main looper (where answers arrive), its clock moving on 50 ms a step so that
     * delayed posts run too, until the condition holds, at most twenty seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. The looper's own clock moves 50 ms per step no matter how long a
        // step really takes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Gives threads off the main looper, such as server answers, time to finish before the
            // next check.
            Thread.sleep(10);
        }
    }
}
