/*
 * Robolectric tests for the home screens that the start data's template key selects. Each test
 * starts a local CMS server through AppRun, either from a numbered template seed or from the base
 * seed edited in a lambda. It then launches the app to its home activity, checks which home
 * activity class appeared, and waits for expected texts before clicking further. The server is
 * stopped after every test. One test also reads the channel rows that DbManager stored, to check
 * what a jump to a channel wrote.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.comment.ActivityBridge;
import app.comment.NewsJumper;
import app.db.DbManager;
import app.db.EntityStore;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.widget.FloatingAdView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cmsserver.CmsServer;

/**
 * The home templates 2 to 5 that the start data picks, each reached through the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplatesTest {

    private CmsServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Port 0 lets the server choose a free port. launchHome goes through the app's launch and
     * returns whichever home activity the seed's template key picks.
     */
    private Activity launch(String seed) throws Exception {
        server = AppRun.startServer(0, seed);
        return AppRun.launchHome();
    }

    @Test
    public void tabsShowOneTabPerMenu() throws Exception {
        // Template 2 gives the tab home, and awaitText returns the texts shown, which must include
        // the four menu names.
        Activity home = launch(AppRun.template(2));
        assertTrue(home instanceof HomeAppTabActivity);
        assertTrue(AppRun.awaitText(home, "推荐").containsAll(Arrays.asList("首页", "视频", "服务", "图集")));
        ((TabItemGroup) home.findViewById(R.id.hometab_itemgroup)).getChildAt(1).performClick();
        assertEquals("视频", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
        // A later tab with sub-menus shows its own channel's news.
        AppRun.awaitText(home, "夜景延时摄影");
    }

    @Test
    public void linksToAChannelMarkedUnusedStoreItInUse() throws Exception {
        // The seed gives the floating ad the suspension type "2" with url "12", a link to channel
        // 12. It also sets template key 2.
        HomeBaseActivity home = (HomeBaseActivity) launch(AppRun.seed(data -> {
            data.getJSONObject("suspension").fluentPut("suspensiontype", "2").fluentPut("url", "12");
            data.getJSONObject("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                    .getJSONObject("templates").put("key", 2);
        }));
        AppRun.awaitText(home, "推荐");
        // The floating ad view is created after launch, so the test waits until the field is set.
        FloatingAdView floating = AppRun.await("floating ad", () -> home.suspensionView);
        // The stored channel groups mark every channel unused, as the channel editor leaves them.
        HashMap<Integer, List<MenuChildEntity>> groups = AppData.getInstance().getMenusHashMap(home, 1);
        for (List<MenuChildEntity> group : groups.values()) {
            group.forEach(channel -> channel.setIsuse(-1));
        }
        AppData.getInstance().setMenusHashMap(home, 1, groups);
        // The row count before the jumps, compared at the end to show that the jumps add or remove
        // no rows.
        int channels = storedChannelCount(home);
        // The floating ad's link, then a news item's (as the personal centre opens one).
        View tap = new View(home);
        tap.setId(R.id.iv_float);
        floating.onClick(tap);
        // The stored row for channel 12 must show isuse 0 after the ad's jump, although it was
        // marked -1 above.
        assertEquals(0, storedChannel(home, 12).getIsuse());
        NewItem item = new NewItem();
        item.setSuspensiontype("2");
        item.setUrl("12");
        // The same link sent through a news item must leave channel 12 marked in use as well.
        NewsJumper.openNewsItem(home, item, false);
        assertEquals(0, storedChannel(home, 12).getIsuse());
        // Only the jumped-to channel's row is written again; the others stay stored.
        assertEquals(channels, storedChannelCount(home));
    }

    /**
     * An empty condition makes queryList return every row of the menuchilds table.
     */
    private static int storedChannelCount(Activity home) {
        return DbManager.getInstance(home).queryList(new EntityStore<MenuChildEntity>(home),
                MenuChildEntity.class, "menuchilds", "", null).size();
    }

    /**
     * The last of the matching rows is the newest in queryList's order. With no matching row,
     * get(-1) throws and fails the test.
     */
    private static MenuChildEntity storedChannel(Activity home, int menuid) {
        List<MenuChildEntity> rows = DbManager.getInstance(home).queryList(new EntityStore<MenuChildEntity>(home),
                MenuChildEntity.class, "menuchilds", " where menuid = ?", new String[]{String.valueOf(menuid)});
        return rows.get(rows.size() - 1);
    }

    @Test
    public void tabsShowTheirChannelsWhenNoChannelIsRecommended() throws Exception {
        Activity home = launch(AppRun.seed(data -> {
            // Removing "recommend" leaves no recommended channel. The awaited text is a news title
            // from the tabs' own channels.
            data.getJSONObject("sharemenu").remove("recommend");
            data.getJSONObject("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                    .getJSONObject("templates").put("key", 2);
        }));
        AppRun.awaitText(home, "时间链");
    }

    @Test
    public void gridShowsMenusKitsAndSlidesAndOpensAMenu() throws Exception {
        // Two slide items are added so the slide pager has a second page to turn to.
        JSONObject slide = JSONObject.parseObject("{id:111,contentid:'111',appid:1,menuid:1,siteid:'10001',title:'首页焦点',slide:true}");
        Activity home = launch(AppRun.seed(data -> {
            data.getJSONArray("news").add(slide);
            data.getJSONArray("news").add(JSONObject.parseObject("{id:112,contentid:'112',appid:1,menuid:1,siteid:'10001',title:'首页焦点二',slide:true}"));
            data.getJSONObject("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                    .getJSONObject("templates").put("key", 3);
        }));
        assertTrue(home instanceof HomeAppGridActivity);
        assertTrue(AppRun.awaitText(home, "首页焦点").containsAll(Arrays.asList("首页", "视频", "服务", "搜索", "天气")));
        GridView grid = home.findViewById(R.id.gridview_home);
        // Position 2 is the third grid cell, the menu whose MenuEntity extra must be named "服务".
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("服务", ((MenuEntity) open.getSerializableExtra("MenuEntity")).getName());
        // A link menu opens its page in ServerActivity, under the menu's title.
        Activity page = AppRun.start(open);
        assertTrue(page instanceof ServerActivity);
        AppRun.awaitText(page, "服务");
        // Turning every second, the slide show turns only while the home screen is shown.
        SlideNewsView slides = (SlideNewsView) ((ViewGroup) home.findViewById(R.id.grid_slideview)).getChildAt(0);
        ViewPager pager = home.findViewById(R.id.mHome_viewpager);
        // The interval is set to one second, and rebinding makes the slide show use the new value.
        slides.getSlideEntity().setQtime(1);
        slides.bindSlideEntity(slides.getSlideEntity());
        shadowOf(Looper.getMainLooper()).idle();
        int shown = pager.getCurrentItem();
        // While paused, 1.5 s passes, more than one interval, and the page must not change. After
        // resume the same time must turn it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(shown, pager.getCurrentItem());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void cardsShowTabsOverCardNews() throws Exception {
        // Template 4 gives the card home. Its first tab's card news must be shown along with the
        // menu names.
        Activity home = launch(AppRun.template(4));
        assertTrue(home instanceof HomeAppCardActivity);
        assertTrue(AppRun.awaitText(home, "本周天气以晴为主").containsAll(Arrays.asList("首页", "视频", "服务", "推荐")));
        ((TabItemGroup) home.findViewById(R.id.hometab_itemgroup)).getChildAt(1).performClick();
        AppRun.awaitText(home, "夜景延时摄影");
    }

    @Test
    public void fiveShowsTabsAndOpensMine() throws Exception {
        // Template 5 gives the five-style home, whose mine button opens MineActivity.
        Activity home = launch(AppRun.template(5));
        assertTrue(home instanceof HomeAppFiveActivity);
        assertTrue(AppRun.awaitText(home, "推荐").containsAll(Arrays.asList("首页", "视频", "服务")));
        home.findViewById(R.id.mine_button).performClick();
        Activity mine = AppRun.start(shadowOf(home).getNextStartedActivity());
        assertTrue(mine instanceof MineActivity);
        AppRun.awaitText(mine, "点击登录");
    }

    @Test
    public void fiveOpensAPinnedChannelOnAColdStart() throws Exception {
        Activity home = launch(AppRun.template(5));
        AppRun.awaitText(home, "推荐");
        // The install-shortcut permission is granted first so that pinning the shortcut is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        // A click on the drag view opens a dialog whose shortcut entry starts the select screen.
        home.findViewById(R.id.mfragedragview_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_shortcut_layout).performClick();
        IndicatorSelectAty select = AppRun.start(shadowOf(home).getNextStartedActivity());
        View page = AppRun.await("shortcut page", () -> select.addDesktopFragment.getView());
        ((GridView) page.findViewById(R.id.indi_seclect)).performItemClick(null, 1, 1);
        page.findViewById(R.id.add_to_desk_button).performClick();
        // The pinned shortcut's intent is what the launcher would send on a cold start.
        Intent pinned = select.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        // A new process: no home screen runs, so the splash screen hands the shortcut on.
        ActivityBridge.homeActive = false;
        // The delegate activity receives the shortcut intent and starts the splash screen. The
        // splash screen then starts the home screen, which is awaited before it is run.
        Activity delegate = Robolectric.buildActivity(DelegateSplashActivity.class, pinned).setup().get();
        Activity splash = AppRun.start(shadowOf(delegate).getNextStartedActivity());
        Activity five = AppRun.start(AppRun.await("home screen", () -> shadowOf(splash).getNextStartedActivity()));
        ViewPager channels = five.findViewById(R.id.card_news_container_slideViewPager);
        AppRun.await("图集 shown", () -> channels.getCurrentItem() == 1);
    }
}
