package com.drabetro.cloud;

import android.app.Activity;
import android.view.View;

import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.meizhou.R;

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
        // DEFAULT_PORT is the port the app's settings name, so the app reaches the server without
        // the request layer being re-initialised.
        CmsServer server = AppRun.startServer(CmsServer.DEFAULT_PORT, AppRun.SAMPLE_DATA);
        try {
            System.out.println("content server: " + server.getBaseUrl() + " (" + AppRun.SAMPLE_DATA + ")");
            Activity home = AppRun.launchHome();
            // Lets the home screen load its lists from the server.
            long end = System.currentTimeMillis() + 6000;
            // A fixed six seconds rather than a condition, since which lists the home loads
            // depends on its template. await returns once the time has passed.
            AppRun.await("home screen lists", () -> System.currentTimeMillis() > end);
            print("home screen: " + home.getClass().getSimpleName(), home);
            if (home instanceof HomeAppSlidingActivity) {
                // The sliding home keeps its menus in drawers that its header buttons open.
                home.findViewById(R.id.header_left).performClick();
                // Printed after the click, because the left drawer's contents are only shown once
                // it is open.
                print("left menu:", home.findViewById(R.id.menu_frame));
                home.findViewById(R.id.header_right).performClick();
                print("right menu:", home.findViewById(R.id.menu_frame_two));
            }
        } finally {
            server.stop();
        }
    }

    private static void print(String title, Activity screen) {
        print(title, screen.getWindow().getDecorView());
    }

    private static void print(String title, View shown) {
        System.out.println(title);
        for (String text : AppRun.texts(shown)) {
            System.out.println("  " + text);
        }
    }
}
