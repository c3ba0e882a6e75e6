/*
 * Robolectric tests that seed the test CMS server with one extra sub-menu under the first home
 * menu, launch the home screen, and check what that menu's page shows in the tab template (key 2)
 * and the five template (key 5). Every test calls launch, directly or through launchLocal, and
 * launch sets the shared server field that stopServer stops after the test. The local tests grant
 * the location permission and plant a last known GPS fix before the home starts, then add a news
 * row to the server's store once it is running. The individuation tests instead merge an extra
 * top-level collection into the seed data.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.PositionHolder;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * The home's local menu (its city tabs from the device's location, and the city choice) and the
 * personalised menus, in the templates that host them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LocalAndPersonalTest {

    /**
     * Set by launch in each test and stopped after it, so each test runs against its own server.
     */
    private CmsServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The home of template key with a sub-menu 18 of type under the first menu, named name.
     */
    private Activity launch(int key, String type, String name, String extra) throws Exception {
        // The seed callback edits the default JSON before the server starts, so the home reads the
        // changed template key, launch block and menus from its first request.
        server = AppRun.startServer(0, AppRun.seed(data -> {
            JSONObject start = data.getJSONObject("start").getJSONObject("start");
            start.getJSONObject("display").getJSONObject("style").getJSONObject("templates").put("key", key);
            start.getJSONObject("launch").remove("poster");
            // The new sub-menu (id 18, parent 1) goes after the first menu's existing sub-menus.
            // type and name are put into the JSON text between single quotes, so neither may
            // contain a single quote.
            data.getJSONArray("menus").getJSONObject(0).getJSONArray("submenu").add(JSONObject.parseObject(
                    "{menuid:18,parentid:1,categoryid:1,type:'" + type + "',name:'" + name + "',siteid:10001,listid:18}"));
            // putAll replaces any top-level key of the same name. extra can therefore add a
            // collection such as individuations or replace a whole one, and "{}" changes nothing.
            data.putAll(JSONObject.parseObject(extra));
        }));
        return AppRun.launchHome();
    }

    /**
     * A news row tied to menu 18 with area 城东区, the district the local page is checked to show
     * first. Tests copy this text with the id and district replaced to make a second district's
     * row.
     */
    private static final String NEWS = "{id:181,contentid:'181',appid:1,menuid:18,siteid:'10001',title:'城东新闻',area:'城东区'}";

    /**
     * The home of template key with a local ("lbs") menu 同城, on a device located in 城东区.
     */
    private Activity launchLocal(int key) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the last known fix are set before launch so that they are already
        // there when the home's location lookup first asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.12);
        fix.setLatitude(24.29);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity home = launch(key, "lbs", "同城", "{}");
        // The row is added after the home starts but before the menu is clicked, so the list
        // request made on the click already finds it.
        server.getStore().add("news", JSONObject.parseObject(NEWS));
        return home;
    }

    @Test
    public void localNewsListsItsCityInTheTabTemplate() throws Exception {
        Activity home = launchLocal(2);
        AppRun.awaitText(home, "同城");
        AppRun.click(home, "同城");
        AppRun.awaitText(home, "城东新闻");
        // A top-level local menu (as the grid home opens it) gets its own page with the same list.
        MenuEntity menu = new MenuEntity(18, "同城", "");
        menu.setType("lbs");
        // Under Robolectric this call only records the intent; the page it asked for is taken from
        // the shadow and started here by hand.
        ActivityUtils.startActivity(home, menu);
        AppRun.awaitText(AppRun.start(shadowOf(home).getNextStartedActivity()), "城东新闻");
    }

    @Test
    public void localNewsLocatesItsCityAndSwitchesCity() throws Exception {
        Activity home = launchLocal(5);
        // A copy of the row with id 182 and district 城西区 gives the city chooser a second district
        // and the switched page its own title.
        server.getStore().add("news", JSONObject.parseObject(NEWS.replace("181", "182").replace("城东", "城西")));
        AppRun.awaitText(home, "同城");
        AppRun.click(home, "同城");
        AppRun.awaitText(home, "城东新闻");

        home.findViewById(R.id.city_switch_layout).performClick();
        // The chooser is started for a result, and its intent is kept so that the result can be
        // handed back to home further down.
        Intent choose = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeLocalCityActivity cities = AppRun.start(choose);
        AppRun.awaitText(cities, "城西区");
        ListView list = cities.findViewById(R.id.city_listview);
        // Position 1 is 城西区, the second entry. performItemClick with a null view calls the list's
        // item listener directly.
        list.performItemClick(null, 1, 1);
        // Robolectric does not carry the result back by itself, so the chooser's result intent is
        // delivered to home here.
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        AppRun.awaitText(home, "城西新闻");
    }

    @Test
    public void cityTabClickedBeforeTakesAClickAfterTheCityIsChosenElsewhere() throws Exception {
        // Covers this case: a district tab is picked in the indicator, then the other district is
        // chosen in the chooser, and the same tab must still react to a second click.
        Activity home = launchLocal(5);
        server.getStore().add("news", JSONObject.parseObject(NEWS.replace("181", "182").replace("城东", "城西")));
        AppRun.awaitText(home, "同城");
        AppRun.click(home, "同城");
        AppRun.awaitText(home, "城东新闻");
        View tabs = home.findViewById(R.id.local_menu_indicator);
        clickTab(tabs, "城西区");
        AppRun.awaitText(home, "城西新闻");

        home.findViewById(R.id.city_switch_layout).performClick();
        Intent choose = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeLocalCityActivity cities = AppRun.start(choose);
        // This time position 0, 城东区, is picked, which is the district the page showed first.
        AppRun.awaitText(cities, "城东区");
        ((ListView) cities.findViewById(R.id.city_listview)).performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // Waiting until 城东新闻 shows and 城西新闻 is gone makes sure the chooser's switch has replaced
        // the list before the old tab is clicked again.
        AppRun.await("城东新闻 alone", () -> AppRun.texts(home.getWindow().getDecorView()).contains("城东新闻")
                && !AppRun.texts(home.getWindow().getDecorView()).contains("城西新闻"));
        // This tab was the selected one before the chooser changed the city; the click must switch
        // the list back to 城西.
        clickTab(tabs, "城西区");
        AppRun.awaitText(home, "城西新闻");
    }

    @Test
    public void readPositionGreysTheLocalNewsInTheFiveTemplate() throws Exception {
        Activity home = launchLocal(5);
        // An id of its own: the pages of earlier cases still take the event and mark their rows.
        server.getStore().find("news", "contentid", "181").put("contentid", "183");
        AppRun.awaitText(home, "同城");
        AppRun.click(home, "同城");
        AppRun.awaitText(home, "城东新闻");
        int grey = home.getResources().getColor(R.color.color_999999);
        // The title is not grey yet, so the wait below proves that the posted event changed it.
        assertNotEquals(grey, title(home).getCurrentTextColor());
        // The detail pages post the position of the item they move to; it is marked read and redrawn.
        EventBus.getDefault().post(new PositionHolder(0));
        AppRun.await("read title", () -> title(home).getCurrentTextColor() == grey);
    }

    /**
     * Returns the first view whose text contains 城东新闻. found.get(0) throws when no such view is
     * shown, so callers wait for the text first.
     */
    private static TextView title(Activity home) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "城东新闻", View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /**
     * Waits until a view inside the indicator shows name, then climbs to the nearest clickable
     * ancestor, because the text view itself may not take clicks.
     */
    private static void clickTab(View tabs, String name) {
        View tab = AppRun.await(name, () -> {
            ArrayList<View> found = new ArrayList<>();
            tabs.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        });
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /**
     * One individuation for menu 18 with a single part titled 今日要闻; two of the tests look for that
     * title.
     */
    private static final String INDIVIDUATION = "{individuations:[{menuid:'18',parts:[{title:'今日要闻',display_style:1,menuid:'11'}]}]}";

    @Test
    public void individuationListShowsItsSectionsInTheTabTemplate() throws Exception {
        Activity home = launch(2, "individual2", "订阅", INDIVIDUATION);
        AppRun.awaitText(home, "订阅");
        AppRun.click(home, "订阅");
        AppRun.awaitText(home, "今日要闻");
    }

    @Test
    public void individuationListShowsItsPlatformCards() throws Exception {
        Activity home = launch(2, "individual2", "订阅",
                "{individuations:[{menuid:'18',parts:[{title:'推荐号',ctmedia:[{accountName:'城市之声'},{accountName:'本地生活'}]}]}]}");
        AppRun.awaitText(home, "订阅");
        AppRun.click(home, "订阅");
        // Polls until the pager exists and has at least one laid-out child, because its cards are
        // bound only after the data arrives.
        RecyclerView cards = AppRun.await("platform cards", () -> {
            RecyclerView pager = home.findViewById(R.id.recycler_viewpager);
            return pager != null && pager.getChildCount() > 0 ? pager : null;
        });
        // The first card shows 城市之声, the first account in the part's ctmedia list, so the cards
        // keep the order of the data.
        assertEquals("城市之声", ((TextView) cards.getChildAt(0).findViewById(R.id.individuation_platform_name_tv)).getText().toString());
    }

    @Test
    public void individuationRecyclerShowsItsSectionsInTheFiveTemplate() throws Exception {
        Activity home = launch(5, "individual2", "订阅", INDIVIDUATION);
        AppRun.awaitText(home, "订阅");
        AppRun.click(home, "订阅");
        AppRun.awaitText(home, "今日要闻");
    }
}
