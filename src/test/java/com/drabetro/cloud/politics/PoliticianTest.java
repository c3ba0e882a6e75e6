/*
 * Drives the politics screens under Robolectric against a local content server that is started
 * before each test and stopped after it. Tests reach the page in one of two ways: through the home
 * screen, or by hosting PoliticianFragment directly through openPoliticsPage, which sets the
 * shared `home` field that later steps read. A screen opened by a click is taken from the
 * launching activity's started intent and brought up with start. The server's store is read to
 * check which requests reached it.
 */
package com.drabetro.cloud.politics;

import static com.drabetro.cloud.ServiceTestSupport.await;
import static com.drabetro.cloud.ServiceTestSupport.click;
import static com.drabetro.cloud.ServiceTestSupport.find;
import static com.drabetro.cloud.ServiceTestSupport.host;
import static com.drabetro.cloud.ServiceTestSupport.start;
import static com.drabetro.cloud.ServiceTestSupport.started;
import static com.drabetro.cloud.ServiceTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.activities.PoliticianDetailActivity;
import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fragment.PoliticianFragment;
import cmsserver.CmsServer;

/**
 * The politics menu (a home sub-menu of appid 400): its news, the location choice and the detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PoliticianTest {

    /**
     * A fresh server for each test, created in startServer and stopped in stopServer.
     */
    private CmsServer server;
    /**
     * Set only by openPoliticsPage, so it stays null in a test that begins from the home screen.
     */
    private Activity home;

    @Before
    public void startServer() throws Exception {
        server = ServiceTestSupport.startServer();
    }

    /**
     * The page a home sub-menu of appid 400 builds, as BaseMenuPagerAdapter builds it.
     */
    private void openPoliticsPage() {
        // The fragment reads its menu from the "entity" argument, so the key and the Serializable
        // entity must match what it expects; appid 400 with menuid 401 is the sub-menu the class
        // comment names.
        MenuChildEntity menu = new MenuChildEntity();
        menu.setAppid(400);
        menu.setMenuid(401);
        menu.setType("app");
        Bundle args = new Bundle();
        args.putSerializable("entity", menu);
        PoliticianFragment fragment = new PoliticianFragment();
        fragment.setArguments(args);
        // host attaches the fragment to an activity and returns that activity; views and started
        // intents are looked up on it afterwards.
        home = host(fragment);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeMenuLeadsToThePoliticsNews() {
        Activity start = AppRun.launchHome();
        // The header's left button is clicked first so that the menu text can be found and
        // clicked.
        start.findViewById(R.id.header_left).performClick();
        click(start, "政务服务");
        waitForText(start, "城区发布夏季防汛通知");
    }

    @Test
    public void choosingALocationReloadsItsNews() {
        openPoliticsPage();
        waitForText(home, "城区发布夏季防汛通知");
        // await repeats the lookup until it yields the view, because the button may appear only
        // after the news has loaded.
        View location = await("location button", () -> home.findViewById(R.id.politician_location));
        location.performClick();
        // The location list is a separate activity: started takes the intent that `home` launched,
        // and start brings that activity up.
        Activity areas = start(PoliticianLocationListActivity.class, started(home, PoliticianLocationListActivity.class));
        click(areas, "市本级");
        // Picking an area opens a second list of the same activity class, taken from the intent
        // the first list launched; picking a district there reloads the news on `home`.
        Activity districts = start(PoliticianLocationListActivity.class, started(areas, PoliticianLocationListActivity.class));
        click(districts, "新区");
        waitForText(home, "新区企业服务中心启用");
        // Seeing the new district's news is not enough, so this also waits until the old title is
        // gone; find returns null once no view shows it.
        await("城区 news gone", () -> find(home.getWindow().getDecorView(), "城区发布夏季防汛通知") == null);
    }

    @Test
    public void tappingTheSlideHeaderOpensNothing() {
        openPoliticsPage();
        waitForText(home, "城区发布夏季防汛通知");
        // The first child of the refreshable list is the slide header, so a click at position 0
        // must start no activity.
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.newslistview)).getRefreshableView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newsOpensPoliticianDetail() {
        openPoliticsPage();
        click(home, "城区发布夏季防汛通知");
        start(PoliticianDetailActivity.class, started(home, PoliticianDetailActivity.class));
        // The server counts views of content 702 in its "pv" field; the test waits until the
        // detail's request raises it, then requires exactly 1, so the detail must request the
        // article once.
        await("detail request", () -> server.getStore().find("news", "contentid", "702").getIntValue("pv") > 0);
        assertEquals(1, server.getStore().find("news", "contentid", "702").getIntValue("pv"));
    }
}
