/*
 * Robolectric tests that start the test CMS server with seeded data, launch the home screen and
 * follow taps into the pages its menus open. These pages are the find tab's menus, a service grid,
 * the five template's search, the language settings and the personal services editor. Robolectric
 * does not run started activities, so next takes the latest intent the shadow recorded and starts
 * it by hand, and each step of a flow needs the step before it to have recorded its intent. launch
 * sets the server field that stopServer stops after each test. The editor tests drive a drag in
 * its grid with synthetic touches and count the window manager's views to see the drag's floating
 * copy.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.PersonalListFragment;

import cmsserver.CmsServer;

/**
 * Pages the home menus lead to: the find tab's menus, the service list, the five search with its
 * history, and the language choice behind the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {

    /**
     * Set by launch in each test and stopped after it.
     */
    private CmsServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity launch(String seed) throws Exception {
        server = AppRun.startServer(0, seed);
        return AppRun.launchHome();
    }

    /**
     * Starts the activity that from last asked for. The shadow's queue of started intents is
     * consumed, so a second call returns the one after.
     */
    private static Activity next(Activity from) {
        return AppRun.start(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void findListsTheMenusPastTheTabsAndOpensOne() throws Exception {
        Activity home = launch(AppRun.seed(data -> {
            data.getJSONObject("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                    .getJSONObject("templates").put("key", 2);
            // Each added menu takes an id one past the current menu count, and its single sub-menu
            // takes id*10+1 for both its menuid and its listid. For example, if the seed holds one
            // menu, 本地 becomes 2 with sub-menu 21 and 政务 becomes 3 with sub-menu 31.
            for (String name : new String[]{"本地", "政务", "文化"}) {
                JSONObject menu = JSONObject.parseObject("{type:'news',haschild:true,submenu:[{parentid:0,categoryid:1,type:'news',siteid:10001}]}");
                int id = data.getJSONArray("menus").size() + 1;
                menu.put("menuid", id);
                menu.put("name", name);
                menu.getJSONArray("submenu").getJSONObject(0).fluentPut("menuid", id * 10 + 1).fluentPut("listid", id * 10 + 1)
                        .fluentPut("name", name + "要闻");
                data.getJSONArray("menus").add(menu);
            }
            // Appended after the three news menus: a link menu with no children.
            data.getJSONArray("menus").add(JSONObject.parseObject("{menuid:8,name:'地图',title:'地图',type:'link',url:'${server}/files/about.html',haschild:false}"));
        }));
        AppRun.awaitText(home, "发现");
        AppRun.click(home, "发现");
        // 文化 is the last of the added news menus; the find page lists it and opens it in
        // FindNewsContainersActivity.
        AppRun.awaitText(home, "文化");
        AppRun.click(home, "文化");
        Activity page = next(home);
        assertTrue(page instanceof FindNewsContainersActivity);
        AppRun.awaitText(page, "文化要闻");
        // A link menu opens in ServerActivity, whose page gets the find tab's page source.
        AppRun.click(home, "地图");
        FragmentActivity link = (FragmentActivity) next(home);
        assertTrue(link instanceof ServerActivity);
        // The fragment is added after the activity starts, so the wait polls setting_frame until
        // it is there. Its pageSource joins the tab name and the menu name with a slash.
        assertEquals("发现/地图", AppRun.await("link page", () -> link.getSupportFragmentManager()
                .findFragmentById(R.id.setting_frame)).getArguments().getString("pageSource"));
    }

    @Test
    public void serviceTabListsServicesAndOpensOne() throws Exception {
        // Adds an app-type sub-menu, id 16, under the first menu; 服务大厅 is its tab.
        Activity home = launch(AppRun.seed(data -> data.getJSONArray("menus").getJSONObject(0).getJSONArray("submenu").add(
                JSONObject.parseObject("{menuid:16,parentid:1,categoryid:1,name:'服务大厅',title:'服务大厅',type:'app',appid:212,siteid:10001,listid:16}"))));
        AppRun.awaitText(home, "服务大厅");
        AppRun.click(home, "服务大厅");
        // Once 办事指南 shows, row 1 of the groups list is built with getView outside the list. Its
        // inner grid's item listener is then fired for position 0.
        AppRun.awaitText(home, "办事指南");
        // The first group's row (after the recommendation header), its first service.
        ListView groups = ((PullToRefreshListView) home.findViewById(R.id.pull_list)).getRefreshableView();
        ((GridView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.gv)).performItemClick(null, 0, 0);
        Activity page = next(home);
        assertTrue(page instanceof NewServiceActivity);
        AppRun.awaitText(page, "办事指南");
    }

    @Test
    public void fiveSearchSendsTheKeywordAndKeepsIt() throws Exception {
        // The five template's home shows 推荐 once it has loaded, and its search bar is
        // search_layout.
        Activity home = launch(AppRun.template(5));
        AppRun.awaitText(home, "推荐");
        home.findViewById(R.id.search_layout).performClick();
        Activity search = next(home);
        assertTrue(search instanceof FiveSearchNewsActivity);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("新区");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is confirmed through the server's store: the wait polls the hotwords row for
        // 新区 until its count is 6.
        AppRun.await("search", () -> server.getStore().find("hotwords", "word", "新区").getIntValue("count") == 6);
        // The next search screen lists it under the recent searches.
        search.finish();
        home.findViewById(R.id.search_layout).performClick();
        // The text awaitText returns once 最近搜索 appears must contain 新区.
        assertTrue(AppRun.awaitText(next(home), "最近搜索").contains("新区"));
    }

    @Test
    public void languageChoiceIsKeptAndRestartsTheAppInIt() throws Exception {
        // The first pass taps 简体中文 then 한국어 and must store 1; the second taps only 简体中文 and must
        // store 0. Each pass returns a new home, so home is reassigned.
        Activity home = chooseLanguage(launch(AppRun.template(1)), 1, "简体中文", "한국어");
        // The page behind header_right shows 날씨 or 天气, which tells which language the restarted
        // app uses.
        home.findViewById(R.id.header_right).performClick();
        AppRun.awaitText(home, "날씨");
        home = chooseLanguage(home, 0, "简体中文");
        home.findViewById(R.id.header_right).performClick();
        AppRun.awaitText(home, "天气");
    }

    /**
     * Settings → 语言 from the home screen, the options tapped and 保存; returns the home screen
     * that the relaunch leads to.
     */
    private static Activity chooseLanguage(Activity home, int key, String... options) {
        home.findViewById(R.id.setting_tv).performClick();
        Activity settings = next(home);
        AppRun.awaitText(settings, "한국어");
        settings.findViewById(R.id.my_language_layout).performClick();
        Activity language = next(settings);
        assertTrue(language instanceof LanguageActivity);
        // In these calls the stored value matches the last option tapped.
        for (String option : options) {
            AppRun.click(language, option);
        }
        AppRun.click(language, "保存");
        // The choice is read back from XmlUtils under the key "language". The default of -1 makes
        // a missing value fail the check.
        assertEquals(key, XmlUtils.getInstance(language).getKeyIntValue("language", -1));
        Intent restart = shadowOf(language).getNextStartedActivity();
        // Saving restarts the app from SplashActivity and finishes home, settings and the language
        // page, so no screen in the old language stays open.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing() && settings.isFinishing() && language.isFinishing());
        Activity splash = AppRun.start(restart);
        // The splash opens the home later, so its next started intent is polled until it appears.
        return AppRun.start(AppRun.await("home screen", () -> shadowOf(splash).getNextStartedActivity()));
    }

    /**
     * Depth-first search of the fragment tree. A fragment that is itself the menu is returned.
     * Otherwise its child manager is searched, but only when the fragment is added. The result is
     * null when no menu exists yet, for instance before the tab has created it.
     */
    private static PersonalListFragment personalMenu(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            PersonalListFragment found = fragment instanceof PersonalListFragment ? (PersonalListFragment) fragment
                    : fragment.isAdded() ? personalMenu(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The grid template's personal menu, whose "more" cell after the services opens their page
     * (once the menu has loaded); that page's title button opens the editor.
     */
    private Activity servicesPage(String seed) throws Exception {
        FragmentActivity home = (FragmentActivity) launch(seed);
        AppRun.awaitText(home, "个性化");
        AppRun.click(home, "个性化");
        // Each poll calls onMoreClick once the menu exists, and keeps only a started intent that
        // carries an "entity" extra. Intents without it are passed over and the click is tried
        // again until the services have loaded.
        return AppRun.start(AppRun.await("personal menu", () -> {
            PersonalListFragment menu = personalMenu(home.getSupportFragmentManager());
            if (menu != null) {
                menu.onMoreClick();
            }
            Intent open = shadowOf(home).getNextStartedActivity();
            return open != null && open.getSerializableExtra("entity") != null ? open : null;
        }));
    }

    @Test
    public void serviceEditorHidesAServiceOnComplete() throws Exception {
        Activity more = servicesPage(AppRun.template(2));
        // On the services page, title_right opens the editor.
        more.findViewById(R.id.title_right).performClick();
        Activity editor = next(more);
        assertTrue(editor instanceof SubscrberServiceActivity);
        GridView shown = editor.findViewById(R.id.indi_seclect);
        // Removing position 1, 关于我们, leaves only the first service in the shown grid.
        shown.getAdapter().getView(1, null, shown).findViewById(R.id.deleteindicators).performClick();
        assertEquals(1, shown.getAdapter().getCount());
        // The removed service still shows, now in the editor's add grid.
        AppRun.awaitText(editor, "关于我们");
        // In the editor, title_right is the complete button; it writes the choice back and
        // finishes the editor.
        editor.findViewById(R.id.title_right).performClick();
        assertTrue(editor.isFinishing());
        // The next editor starts from what "complete" wrote back.
        more.findViewById(R.id.title_right).performClick();
        Activity again = next(more);
        assertEquals(1, ((GridView) again.findViewById(R.id.indi_seclect)).getAdapter().getCount());
        // gv_add holds the hidden services; 关于我们 is its first item.
        GridView hidden = again.findViewById(R.id.gv_add);
        assertEquals("关于我们", ((PersonalServiceItemEntity) hidden.getAdapter().getItem(0)).getName());
    }

    /**
     * The editor of the grid template's services, built so that it can be destroyed: one
     * recommended service, then 关于我们, 公交查询 and 天气查询.
     */
    private ActivityController<SubscrberServiceActivity> serviceEditor() throws Exception {
        // The second seeded service is cloned twice and only the name is changed, so the new cells
        // keep its other fields.
        Activity more = servicesPage(AppRun.seed(data -> {
            data.getJSONObject("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                    .getJSONObject("templates").put("key", 2);
            JSONArray services = data.getJSONArray("services");
            for (String name : new String[]{"公交查询", "天气查询"}) {
                services.add(((JSONObject) services.getJSONObject(1).clone()).fluentPut("name", name));
            }
        }));
        more.findViewById(R.id.title_right).performClick();
        // Built with buildActivity rather than started through AppRun, so the test holds the
        // controller and can destroy the editor.
        return Robolectric.buildActivity(SubscrberServiceActivity.class, shadowOf(more).getNextStartedActivity()).setup();
    }

    /**
     * A touch of action at the middle of the grid's cell at position; after a down, the long press
     * (the looper runs no further, as it would run a started slide to its end).
     */
    private static void touch(GridView grid, int action, int position) {
        // getChildAt counts laid-out children, which equal adapter positions only while the grid
        // is scrolled to its top.
        View cell = grid.getChildAt(position);
        // The event is at the middle of the cell, with down time 0 and event time now. It goes
        // through the grid's own dispatchTouchEvent.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
        if (action == MotionEvent.ACTION_DOWN) {
            // Idling one second passes the platform's long-press timeout, which starts the drag
            // and adds its floating copy.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static int windows(Activity activity) {
        // Counts every view held by the window manager, including the activity's own decor, so the
        // drag's copy adds one.
        return ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().size();
    }

    @Test
    public void serviceDragEndsWhenTheTouchIsCancelledOrTheEditorCloses() throws Exception {
        ActivityController<SubscrberServiceActivity> editor = serviceEditor();
        GridView shown = editor.get().findViewById(R.id.indi_seclect);
        // The baseline before any drag.
        int windows = windows(editor.get());
        touch(shown, MotionEvent.ACTION_DOWN, 2);
        assertEquals(windows + 1, windows(editor.get()));
        // The cancelled drag takes its floating copy away.
        touch(shown, MotionEvent.ACTION_CANCEL, 2);
        assertEquals(windows, windows(editor.get()));
        // The editor closed during a drag takes the copy with its own window.
        touch(shown, MotionEvent.ACTION_DOWN, 2);
        editor.destroy();
        // Destroying the editor removes its own window as well as the copy, so the count drops one
        // below the baseline.
        assertEquals(windows - 1, windows(editor.get()));
    }

    @Test
    public void serviceDroppedWhileTheOthersSlideMovesToTheSlotTheyFree() throws Exception {
        GridView shown = serviceEditor().get().findViewById(R.id.indi_seclect);
        // 关于我们 is dragged over 天气查询, then dropped on the fixed first service before the others
        // have slid.
        touch(shown, MotionEvent.ACTION_DOWN, 1);
        // A move over position 3, 天气查询, sets the others sliding.
        touch(shown, MotionEvent.ACTION_MOVE, 3);
        // The drop lands on position 0, the fixed first service, before the slide has finished.
        touch(shown, MotionEvent.ACTION_UP, 0);
        // Idling lets the slides run to their end before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            names.add(((PersonalServiceItemEntity) shown.getAdapter().getItem(i)).getName());
        }
        // The dragged service takes the last slot, which the two others freed by sliding up.
        assertEquals(Arrays.asList("办事指南", "公交查询", "天气查询", "关于我们"), names);
    }
}
