/*
 * Drives a home launched against a local content server seeded with template 2. Each test first
 * waits in setup for the "推荐" tab. It then opens the channel selector by clicking the header's
 * drag view, and acts on the selector or on the screens it starts. A click only records the intent
 * it starts, so every such screen is taken from the shadow's next started intent and built with
 * AppRun.start. The server is started before each test and stopped after it, so store changes
 * don't carry over.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.receiver.ShortcutReceiver;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cmsserver.CmsServer;

/**
 * Channel editing from a home container's header: the channel selector, its sub-menus, and
 * pinning a channel to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private CmsServer server;
    private Activity home;

    /**
     * Waiting for "推荐" makes sure the home has loaded its tabs from the server before any test
     * clicks the header.
     */
    @Before
    public void launch() throws Exception {
        server = AppRun.startServer(0, AppRun.template(2));
        home = AppRun.launchHome();
        AppRun.awaitText(home, "推荐");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Robolectric only records the intent the click starts; AppRun.start builds the selector from
     * it so the test can work with its views.
     */
    private Activity openSelector() {
        home.findViewById(R.id.mfragedragview_layout).performClick();
        return AppRun.start(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void addingARecommendedChannelAddsItsTab() {
        Activity select = openSelector();
        assertTrue(select instanceof IndicatorSelectAty);
        AppRun.awaitText(select, "时间链");
        // The "视频" texts are counted before the click so the later wait detects exactly one extra
        // tab, even if the text already shows elsewhere; for example 1 before means the wait ends
        // at 2.
        int before = Collections.frequency(AppRun.texts(home.getWindow().getDecorView()), "视频");
        ListView recommended = select.findViewById(R.id.lv_indicatorseclect);
        // The list has no rows until it is laid out, so getChildAt gives null and await retries;
        // the first row's state control is what adds the channel.
        AppRun.await("recommended row", () -> recommended.getChildAt(0)).findViewById(R.id.rl_indicator_state).performClick();
        AppRun.await("new tab", () -> Collections.frequency(AppRun.texts(home.getWindow().getDecorView()), "视频") == before + 1);
        // The new tab shows its channel's news.
        AppRun.awaitText(home, "夜景延时摄影");
        // It left the recommended list for the chosen grid.
        AppRun.awaitText(select, "暂无推荐");
    }

    @Test
    public void subMenusListEachGroupsChannels() {
        // The more-indicator button starts the sub-menu screen, which is taken from the selector's
        // recorded intent like the selector itself.
        Activity select = openSelector();
        select.findViewById(R.id.moreindicator).performClick();
        Activity sub = AppRun.start(shadowOf(select).getNextStartedActivity());
        assertTrue(sub instanceof IndicatorSubAty);
        // The groups (chosen, recommended, the share menu's) beside the first group's channels.
        assertTrue(AppRun.awaitText(sub, "已订阅").containsAll(Arrays.asList("默认", "推荐", "新闻", "图集", "时间链")));
    }

    @Test
    public void aPinnedChannelOpensHomeThroughTheDelegate() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the selector opens, so the add-to-desk flow finds it
        // already held.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        IndicatorSelectAty select = (IndicatorSelectAty) openSelector();
        select.findViewById(R.id.add_desktop_text_view).performClick();
        // The add-desktop fragment has no view until it is attached, so await retries until
        // getView is non-null.
        View page = AppRun.await("shortcut page", () -> select.addDesktopFragment.getView());
        ((GridView) page.findViewById(R.id.indi_seclect)).performItemClick(null, 0, 0);
        page.findViewById(R.id.add_to_desk_button).performClick();
        // The pinned shortcuts are read back from the shadowed ShortcutManager, and the first must
        // carry the chosen channel in its label.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("NewsApp-推荐", pinned.get(0).getShortLabel().toString());

        // The delegate is built with the shortcut's own intent. This checks that the pinned entry
        // forwards to the home tab screen with its menuId and then finishes itself.
        DelegateSplashActivity delegate = Robolectric.buildActivity(DelegateSplashActivity.class, pinned.get(0).getIntent()).setup().get();
        Intent forwarded = shadowOf(delegate).getNextStartedActivity();
        assertEquals(HomeAppTabActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(11, forwarded.getIntExtra("menuId", 0));
        assertTrue(delegate.isFinishing());

        // The receiver is reached by a direct broadcast; await then runs until the latest toast is
        // the success text.
        app.sendBroadcast(new Intent(app, ShortcutReceiver.class));
        AppRun.await("toast", () -> app.getString(R.string.add_desk_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
