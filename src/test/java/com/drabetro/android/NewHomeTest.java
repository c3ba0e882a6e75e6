/*
 * Starts the newhome activities over data seeded beforehand: channel rows in the channel database,
 * news saved through NewsDBHelper, video channels in a local file, and weather from a local
 * content server. Each test waits through AppRun.awaitText for a text to appear. It then checks
 * the other texts shown, or what a click changed.
 */
package com.drabetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cytero.librarys.utils.FileUtlis;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.cloud.AppRun;
import com.drabetro.db.ChannelDao;
import com.drabetro.db.DBHelper;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.model.AppConfig;
import com.drabetro.model.ChannelItem;
import com.drabetro.model.NewsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cmsserver.CmsServer;

/**
 * The newhome screens: channel homes for news, pictures and video, and the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts one row straight into the channelList table. selected 1 puts the channel among the
     * user's channels and 0 among the others, as getChannels(context, 1) and getChannels(context,
     * 0) read them back below.
     */
    private void channel(String name, int catId, int selected) {
        DBHelper.DatabaseHelper helper = new DBHelper.DatabaseHelper(context);
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("catId", catId);
        row.put("selected", selected);
        helper.getWritableDatabase().insert("channelList", null, row);
        helper.close();
    }

    private <A extends Activity> A start(Class<A> type, String contentType) {
        // Passes the content type as the type extra and runs the activity through its full setup.
        Intent intent = new Intent(context, type).putExtra("type", contentType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newsHomeShowsChannelsAndStoredNews() {
        channel("要闻", 3, 1);
        AppConfig news = new AppConfig();
        news.setContentId(11);
        news.setTitle("市区新路通车");
        NewsDBHelper helper = new NewsDBHelper(context);
        // The news is saved under the channel name 头条, which the home lists beside the database
        // channel 要闻.
        helper.saveNews(Collections.<NewsEntry>singletonList(news), 0, "头条");
        helper.close();
        DrabeTroHome home = start(DrabeTroHome.class, "app:news");
        List<String> shown = AppRun.awaitText(home, "市区新路通车");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("头条", "要闻")));
        // The left menu button opens the sliding menu.
        home.findViewById(R.id.leftMenuButton).performClick();
        assertTrue(DrabeTro.getSlidingMenu().getMenu().isShown());
    }

    @Test
    public void picHomeMovesAChannelIntoTheUsersChannels() {
        channel("要闻", 3, 1);
        channel("体育", 4, 0);
        DrabeTroHomePic home = start(DrabeTroHomePic.class, "app:news");
        AppRun.awaitText(home, "要闻");
        home.findViewById(R.id.edit_btn).performClick();
        AdapterView<?> others = home.findViewById(R.id.otherGridView);
        // In edit mode, tapping the first item of the other-channels grid moves 体育 into the user's
        // channels, and finish saves the change.
        others.performItemClick(null, 0, 0);
        home.findViewById(R.id.finish_btn).performClick();
        List<String> shown = AppRun.awaitText(home, "体育");
        assertTrue(shown.toString(), shown.contains("首页"));
        // 体育 follows 要闻 among the user's channels, and no other channel remains.
        List<ChannelItem> saved = ChannelDao.getChannels(context, 1);
        assertEquals("体育", saved.get(1).getName());
        assertTrue(ChannelDao.getChannels(context, 0).isEmpty());
    }

    @Test
    public void videoHomeShowsTheStoredVideoChannels() {
        ArrayList<ChannelItem> channels = new ArrayList<>();
        channels.add(new ChannelItem(1, 0, "综艺", "", "", 5, 0, 0, 1));
        channels.add(new ChannelItem(2, 1, "纪录", "", "", 6, 0, 0, 1));
        // The video home reads its channels back from the videoobj file and shows them with 视频.
        FileUtlis.saveDataToLocate(context, "videoobj", channels);
        DrabeTroHomeVideo home = start(DrabeTroHomeVideo.class, "app:video");
        List<String> shown = AppRun.awaitText(home, "纪录");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("视频", "综艺")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weatherShowsTheCityAndAChosenOne() throws Exception {
        // Port 0 takes a free port, so AppRun points the request layer at this server.
        CmsServer server = AppRun.startServer(0, AppRun.SAMPLE_DATA);
        try {
            DrabeTroWeatherActivity weather = Robolectric.buildActivity(DrabeTroWeatherActivity.class).setup().get();
            // The temperature range comes from the server's sample data.
            AppRun.awaitText(weather, "28℃~16℃");
            weather.findViewById(R.id.more_tv).performClick();
            Intent choose = shadowOf(weather).getNextStartedActivity();
            // The city chooser is started from the intent the more link sent, as the system would
            // start it.
            DrabeTroChooseCity chooser = AppRun.start(choose);
            AppRun.awaitText(chooser, "广州");
            AdapterView<?> cities = chooser.findViewById(R.id.choose_city_lv);
            // The row is found by its position in the chooser's string adapter and tapped there.
            int position = ((ArrayAdapter<String>) cities.getAdapter()).getPosition("广州");
            cities.performItemClick(null, position, position);
            // Choosing a city finishes the chooser with result code 5, which is handed back to the
            // weather screen together with its result intent.
            assertEquals(5, shadowOf(chooser).getResultCode());
            shadowOf(weather).receiveResult(choose, 5, shadowOf(chooser).getResultIntent());
            AppRun.awaitText(weather, "广州");
        } finally {
            // The server is stopped in finally, so a failed wait still frees it.
            server.stop();
        }
    }
}
