package com.drabetro.cloud;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmsserver.CmsServer;

/**
 * The program's start (README): the stand-in content server with its sample data on the port the
 * app's settings name, then SplashActivity under Robolectric up to the home screen, whose shown
 * texts (title, menus, tabs, news titles) are printed. Not named *Test: plain `mvn test` skips it;
 * run it with `mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("cms.data", AppRun.SAMPLE_DATA);
        CmsServer server = AppRun.startServer(CmsServer.DEFAULT_PORT, seed);
        try {
            System.out.println("content server: " + server.getBaseUrl() + " (" + seed + ")");
            Activity home = AppRun.launchHome();
            // Lets the home screen load its lists from the server.
            long end = System.currentTimeMillis() + 6000;
            AppRun.await("home screen lists", () -> System.currentTimeMillis() > end);
            System.out.println("home screen: " + home.getClass().getSimpleName());
            for (String text : AppRun.texts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
