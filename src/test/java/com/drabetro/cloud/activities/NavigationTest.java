/*
 * Launches a home seeded with template 1 and opens tools from the grid in its right menu; entry 0
 * leads to search and entry 1 to weather. The weather test hands the city chosen in
 * ChangeCityActivity back with receiveResult, because Robolectric does not deliver results between
 * activities on its own.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.drabetro.cloud.AppRun;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * The screens the sliding home's menus open: search with hot words, weather and its city choice.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private CmsServer server;
    private Activity home;

    @Before
    public void launch() throws Exception {
        server = AppRun.startServer(0, AppRun.template(1));
        home = AppRun.launchHome();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Taps the right menu's tool entry at position and starts the screen it opens.
     */
    private Activity openTool(int position) {
        home.findViewById(R.id.header_right).performClick();
        // The grid only exists once the right menu is shown, so await retries until findViewById
        // finds it.
        GridView tools = AppRun.await("right menu", () -> home.findViewById(R.id.right_menu_gridview));
        tools.performItemClick(null, position, position);
        return AppRun.start(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchShowsHotWordsAndFindsNews() {
        Activity search = openTool(0);
        assertTrue(search instanceof SearchNewsActivity);
        AppRun.awaitText(search, "新区");
        EditText input = search.findViewById(R.id.searchnews_input);
        // Searching with an empty input must be refused with a toast before any request is made.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());

        ((ListView) search.findViewById(R.id.hot_search_list)).performItemClick(null, 0, 0);
        AppRun.awaitText(search, "城市新区今日开放");
        // The tap searches for the hot word, and the server counts that search in its hotwords
        // store, checked once the results show.
        assertEquals(6, server.getStore().find("hotwords", "word", "新区").getIntValue("count"));
    }

    @Test
    public void weatherShowsTheCityAndChangesIt() {
        Activity weather = openTool(1);
        assertTrue(weather instanceof WeatherActivity);
        AppRun.awaitText(weather, "北京");
        weather.findViewById(R.id.title_location_city).performClick();
        // The intent is taken from the for-result record so the city screen's answer can be
        // delivered back to the weather screen later.
        Intent choose = shadowOf(weather).getNextStartedActivityForResult().intent;
        ChangeCityActivity cities = AppRun.start(choose);
        AppRun.awaitText(cities, "广州");
        ExpandableListView list = cities.findViewById(R.id.changecity_listview);
        // Child 0 of group 1 is turned into a flat position, which counts group headers as rows.
        // Its row view is built from the adapter to pass as the clicked view.
        int guangzhou = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(list.getAdapter().getView(guangzhou, null, list), guangzhou, 0);
        assertTrue(cities.isFinishing());
        // The city screen's result intent is passed to the weather screen, which must then show
        // the chosen city.
        shadowOf(weather).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        AppRun.awaitText(weather, "广州");
    }
}
