/*
 * Each test turns one menu's JSON into the fragment the home pager would build and attaches it to
 * a bare FragmentActivity. It then waits, through NewsTestSupport.await, for what that test's
 * content server sends back. The activity is built first because startServer needs its Context to
 * set up image loading and the request client, and the server is stopped after every test. Most
 * checks poll the view tree, because answers land on the main looper only as its clock moves on;
 * the slide-show test instead moves the clock by fixed steps and compares scroll offsets.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.meizhou.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.adapter.BaseMenuPagerAdapter;
import app.consult.pager.ConsultFragmentAdapter;
import cmsserver.CmsServer;

/**
 * The menus that are not plain news lists, as the home pager builds them: the time chain with its
 * date picker, the readme parts with their "more" list, and a link menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuListsTest {

    /**
     * Started in start and stopped in stop for every test; some tests edit its store before a menu
     * is shown, so the new entries are in the first answer.
     */
    private CmsServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        // setup runs the activity through create, start and resume, so fragments added later join
        // a resumed host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Gives the pager a one-entry list, so getItem(0) is the fragment for this menu.
     */
    private Fragment show(String menuJson) {
        MenuChildEntity child = JSON.parseObject(menuJson, MenuChildEntity.class);
        Fragment fragment = new BaseMenuPagerAdapter(host.getSupportFragmentManager(), Collections.singletonList(child), "首页", null).getItem(0);
        // commitNow adds the fragment at once, so its views exist and host.findViewById finds them
        // as soon as show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Whether a laid-out row of the list shows the text.
     */
    private static boolean rowShows(RecyclerView list, String text) {
        // Scrolls to each position before asking for its holder, since
        // findViewHolderForAdapterPosition returns null for rows not laid out; a missing adapter
        // or an empty list gives false.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && NewsTestSupport.findText(row.itemView, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void timeChainShowsTheNewsOfThePickedDay() throws Exception {
        show("{\"menuid\":14,\"type\":\"time\",\"name\":\"时间链\",\"siteid\":10001}");
        // The button opens the date dialog, which getLatestDialog returns on the next line.
        host.findViewById(R.id.date_select_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.alertdialog_datepicker)).updateDate(2024, 4, 19);
        // The month given to updateDate just above counts from zero, as DatePicker months do; the
        // news is only expected after this confirm button is clicked.
        picker.findViewById(R.id.alertdialog_datepicker_certain).performClick();
        @SuppressWarnings("unchecked")
        final RecyclerView list = ((PullToRefreshBases<RecyclerView>) host.findViewById(R.id.newslistview)).getRefreshableView();
        // Polled because the list fills only after the answer has been handled on the main looper.
        NewsTestSupport.await(() -> rowShows(list, "昨日城市要闻回顾"));
    }

    @Test
    public void readmeShowsItsPartsAndTheirMoreList() throws Exception {
        show("{\"menuid\":16,\"type\":\"media\",\"name\":\"悦读\",\"siteid\":10001}");
        @SuppressWarnings("unchecked")
        final RecyclerView parts = ((PullToRefreshBases<RecyclerView>) host.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
        NewsTestSupport.await(() -> rowShows(parts, "视频"));
        // The tap starts an activity rather than showing it, so its intent is read back from the
        // activity's shadow and replayed into a new ReadmeVideoNewsActvity by hand.
        host.findViewById(R.id.more_layout).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(ReadmeVideoNewsActvity.class.getName(), more.getComponent().getClassName());
        final FragmentActivity list = Robolectric.buildActivity(ReadmeVideoNewsActvity.class, more).setup().get();
        // findText walks the grid's whole subtree, so the title may sit in any cell.
        NewsTestSupport.await(() -> NewsTestSupport.findText(list.findViewById(R.id.pull_grid_view), "夜景延时摄影"));
    }

    @Test
    public void readmeSlideShowTurnsOnlyWhileTheMenuIsShown() throws Exception {
        // The card template's slide show, which turns every 3 seconds.
        NewsTestSupport.useStartData(host, server, 4);
        // Two slide items for menu 16, which the wait below counts through getActualItemCount.
        for (String id : new String[]{"161", "162"}) {
            server.getStore().add("news", JSONObject.parseObject("{contentid:'" + id + "',appid:1,menuid:16,siteid:'10001',title:'悦读焦点" + id + "',slide:true}"));
        }
        // The start data is stored before this fragment is created, so the menu is built with that
        // template.
        BaseFragment readme = (BaseFragment) show("{\"menuid\":16,\"type\":\"media\",\"name\":\"悦读\",\"siteid\":10001}");
        // Also waits for at least one laid-out page, since an empty pager has no offset to move.
        NewsTestSupport.await(() -> {
            LoopRecyclerViewPager shown = NewsTestSupport.find(host.getWindow().getDecorView(), LoopRecyclerViewPager.class);
            return shown != null && shown.getActualItemCount() == 2 && shown.getChildCount() > 0;
        });
        LoopRecyclerViewPager slides = NewsTestSupport.find(host.getWindow().getDecorView(), LoopRecyclerViewPager.class);
        // Fragment pause and tab pause are checked as separate pairs, and each resume must restart
        // the turning that its pause stopped.
        readme.onFragmentPause();
        assertFalse(turns(slides));
        readme.onFragmentResume();
        assertTrue(turns(slides));
        readme.onTabPauseFragment();
        assertFalse(turns(slides));
        readme.onTabResumeFragment();
        assertTrue(turns(slides));
    }

    /**
     * Whether the slide show moves on within 4 seconds.
     */
    private static boolean turns(RecyclerView slides) {
        // Moves the main looper clock 4 s between two offset readings; with a 3 s interval at
        // least one turn falls inside, so an unchanged offset means the show is stopped.
        int offset = slides.computeHorizontalScrollOffset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return offset != slides.computeHorizontalScrollOffset();
    }

    @Test
    public void linkMenuLoadsItsPage() throws Exception {
        // The link points at the test server's own file, so the load can be matched by its path.
        show("{\"menuid\":15,\"type\":\"link\",\"name\":\"关于\",\"siteid\":10001,\"url\":\"" + server.getServerUrl() + "/files/about.html\"}");
        final WebView web = NewsTestSupport.find(host.getWindow().getDecorView(), WebView.class);
        // getLastLoadedUrl is null until a load happens; String.valueOf turns that into "null",
        // which fails endsWith and keeps the wait going.
        NewsTestSupport.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/about.html"));
    }

    @Test
    public void consultAreaOfASpecialShowsItsPage() throws Exception {
        // A special shown as a page has its page's address.
        server.getStore().find("news", "contentid", "107").getJSONObject("detail").put("url", server.getServerUrl() + "/files/about.html");
        // The store edit just above runs before any consult fragment exists, so the first request
        // already gets the new address.
        ConsultStartDataEntity start = new ConsultStartDataEntity();
        // Ties the start data to news 107, the entry whose detail was just edited.
        start.setForce_id("107");
        ConsultAreaItemEntity area = new ConsultAreaItemEntity();
        area.setList_type(2);
        ConsultFragmentAdapter pager = new ConsultFragmentAdapter(host, host.getSupportFragmentManager(), start);
        // A single area, so getItem(0) below is that area's fragment.
        pager.setAreaItems(Collections.singletonList(area));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager.getItem(0)).commitNow();
        NewsTestSupport.await(() -> {
            // The WebView may not exist yet while the page fragment sets up, so a null find keeps
            // the wait going.
            WebView web = NewsTestSupport.find(host.getWindow().getDecorView(), WebView.class);
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/about.html");
        });
    }
}
