/*
 * Launches the app against a local content server started in each test, seeded with the sample
 * data or a variant edited through AppRun.seed. It checks the steps from the splash screen to the
 * home. Tests that need the whole path use AppRun.launchHome. Tests that look at the splash itself
 * build SplashActivity directly and drive consent, the ad's skip control and dialogs by hand,
 * using skipAd for the ad. The server is stopped after every test.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cmsserver.CmsServer;

/**
 * The launch: privacy consent, start ad with countdown and skip, guide pages on the first run,
 * and the sliding home the sample start data picks.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private CmsServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void consentAdAndGuideLeadToTheSlidingHome() throws Exception {
        server = AppRun.startServer(0, AppRun.SAMPLE_DATA);
        Activity home = AppRun.launchHome();
        // The sample data's start settings lead launchHome to the sliding home variant.
        assertTrue(home instanceof HomeAppSlidingActivity);
        assertTrue(AppRun.awaitText(home, "城市新区今日开放").containsAll(Arrays.asList("推荐", "图集", "视听")));
        // The header's buttons open the menus: the start data's menus left, its tools right.
        home.findViewById(R.id.header_left).performClick();
        // awaitText returns all texts on screen once the awaited one appears, so containsAll
        // checks the other menu entries alongside it.
        assertTrue(AppRun.awaitText(home, "视频").containsAll(Arrays.asList("首页", "服务")));
        home.findViewById(R.id.header_right).performClick();
        assertTrue(AppRun.awaitText(home, "搜索").contains("天气"));
        // The install is reported once the user has agreed.
        AppRun.await("installation stat", () -> server.getStore().filter("stats", "module", "installation").size() == 1);
    }

    @Test
    public void backAfterAMenuThatOpensItsOwnScreenStaysOnTheLinkPage() throws Exception {
        // The seed adds a menu of type app without children to the sample menus, giving the left
        // list an entry that opens its own screen.
        server = AppRun.startServer(0, AppRun.seed(data -> data.getJSONArray("menus").add(
                JSONObject.parseObject("{menuid:5,name:'积分商城',type:'app',appid:10010,haschild:false}"))));
        Activity home = AppRun.launchHome();
        AppRun.awaitText(home, "城市新区今日开放");
        home.findViewById(R.id.header_left).performClick();
        AppRun.awaitText(home, "积分商城");
        ListView menu = home.findViewById(R.id.frameleft_listview);
        // Tapping position 2 first leaves a page shown in the home; the menu is then reopened, and
        // position 4 must start ServerActivity instead of changing the page.
        menu.performItemClick(null, 2, 2);
        home.findViewById(R.id.header_left).performClick();
        menu.performItemClick(null, 4, 4);
        assertEquals(ServerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back on the home screen with the link page still shown: the exit prompt.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // onKeyDown is called directly; the first back press must show the exit prompt rather than
        // finish the home.
        assertFalse(home.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.exit_app_press)));
    }

    @Test
    public void aStartWithoutPostersGoesOnToTheHome() throws Exception {
        // The launch's poster list is replaced with an empty array, so there is no ad to show and
        // the launch must still reach the sliding home.
        server = AppRun.startServer(0, AppRun.seed(data -> data.getJSONObject("start").getJSONObject("start")
                .getJSONObject("launch").put("poster", new JSONArray())));
        assertTrue(AppRun.launchHome() instanceof HomeAppSlidingActivity);
    }

    @Test
    public void leavingThePrivacyDialogStartsNothing() throws Exception {
        server = AppRun.startServer(0, AppRun.SAMPLE_DATA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Leaving through the privacy dialog's exit button must finish the splash. The empty stats
        // collection shows that no install report is sent without consent.
        AppRun.await("privacy dialog", ShadowDialog::getLatestDialog).findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(server.getStore().list("stats").isEmpty());
    }

    @Test
    public void skipEndsTheAdAndTheGuideShowsOnlyOnTheFirstRun() throws Exception {
        server = AppRun.startServer(0, AppRun.SAMPLE_DATA);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // agreePrivacy accepts this first run's consent. The guide pager is looked up before the
        // skip so its visibility can be checked afterwards.
        AppRun.agreePrivacy();
        View guide = first.findViewById(R.id.vp_startslide);
        skipAd(first);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // On the first run the skip reveals the guide pages instead of starting the home.
        assertNull(shadowOf(first).getNextStartedActivity());

        // Next launch: consent is kept, and skipping the ad goes straight home.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No agreePrivacy call is made here; the second splash relies on the consent saved by the
        // first.
        skipAd(second);
        Intent home = shadowOf(second).getNextStartedActivity();
        assertEquals(HomeAppSlidingActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(View.GONE, second.findViewById(R.id.vp_startslide).getVisibility());
    }

    @Test
    public void withoutServerOrSavedStartDataTheLaunchEndsOnANetworkError() throws Exception {
        server = AppRun.startServer(0, AppRun.SAMPLE_DATA);
        // Stopping the server right after it starts leaves the request layer pointed at a port
        // where nothing answers, so every start data request fails.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The start data is asked for again every 1.5 s, twenty times, before the error shows.
        AlertDialog error = AppRun.await("network error", () -> {
            // Each pass moves the main looper's clock by 1.5 s, so the retries fire without real
            // waiting. It returns null until an alert dialog exists, which keeps await going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            return ShadowAlertDialog.getLatestAlertDialog();
        });
        assertEquals(splash.getString(R.string.network_error), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled after the button click so any work queued by the click runs before
        // the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The round progress bar serves as the ad's skip control. Returning null while it is hidden
     * keeps await retrying until the ad shows, and then it is clicked.
     */
    private static void skipAd(SplashActivity splash) {
        View skip = AppRun.await("start ad", () -> {
            View bar = splash.findViewById(R.id.roundProgressBar);
            return bar.getVisibility() == View.VISIBLE ? bar : null;
        });
        skip.performClick();
    }
}
