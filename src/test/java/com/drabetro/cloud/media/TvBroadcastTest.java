/*
 * Drives the TV and radio screens under Robolectric against a local content server, which is
 * started before each test and stopped after it. Each test either walks from the home screen's
 * channel list or gets a channel from channel(). It then opens that channel's detail page with the
 * channel as the "itemEntity" extra. programmes() reads the list of whichever date page the pager
 * is showing at that moment, so any date-switching click must come before the call. Lists, players
 * and fragments fill in only after later work, so every check first polls through waitFor or
 * AppRun.await.
 */
package com.drabetro.cloud.media;

import static com.drabetro.cloud.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.activities.BroadcastTvDetailLiveActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.activities.TvTinyFullScreenActivity;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.cloud.views.BroadcastProgramDialog;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;
import cmsserver.CmsStore;

/**
 * TV and radio: the channel lists of the home screen's "stream" menu, a channel's page playing it
 * with its programmes and replaying an ended one, the reminder of a reserved programme, and the
 * floating window that keeps playing after the page closes and goes back to full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TvBroadcastTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts from a fresh store; tests edit
     * that store directly to change what the app receives next.
     */
    private CmsServer server;
    /**
     * The Robolectric application, used to build intents and to reach the alarm, notification and
     * activity-start shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void channelListOpensChannelThatPlays() throws Exception {
        // The home screen's "stream" menu (电视广播) shows the channel lists.
        Activity home = AppRun.launchHome();
        // The menu entry is awaited before the click because the home screen shows its menus only
        // after startup work.
        AppRun.awaitText(home, "电视广播");
        AppRun.click(home, "电视广播");
        // The lambda returns null until the adapter holds exactly 2 entries, and await keeps
        // polling while it gets null.
        ListView list = AppRun.await("channel list", () -> {
            PullToRefreshListView shown = home.findViewById(R.id.tv_refresh_list);
            return shown != null && shown.getRefreshableView().getAdapter() != null
                    && shown.getRefreshableView().getAdapter().getCount() == 2 ? shown.getRefreshableView() : null;
        });
        // The radio button narrows the list to 1 entry; the TV button must be tapped again before
        // row 0 is clicked, so the TV channel is the one opened.
        home.findViewById(R.id.broadcast_btn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        home.findViewById(R.id.tv_btn).performClick();
        list.performItemClick(null, 0, 0);

        // Robolectric records the started activity instead of launching it, so the test builds the
        // detail page itself from the same intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TvBroadcastDetailActivity.class.getName(), open.getComponent().getClassName());
        TvBroadcastItemEntity channel = (TvBroadcastItemEntity) open.getSerializableExtra("itemEntity");
        assertEquals("新闻综合频道", channel.getName());
        TvBroadcastDetailActivity detail = Robolectric.buildActivity(TvBroadcastDetailActivity.class, open).setup().get();
        TvPlayerView player = detail.findViewById(R.id.video_view);
        // The programme list is read only after the player is playing, when the page has loaded
        // its channel.
        waitFor(player::isPlaying);
        ListView today = programmes(detail.getWindow().getDecorView());
        // The store's data gives today's page 3 programmes.
        waitFor(() -> today.getAdapter() != null && today.getAdapter().getCount() == 3);

        // Yesterday's first programme has ended: tapping it (回看) plays its replay.
        List<DataSource> played = new ArrayList<>();
        // ArrayList.add always returns true, so the provider records every source handed to a
        // player and always answers with a 60000 ms media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        // The left arrow moves the pager one date back; programmes() must run after it so it reads
        // that date's page.
        detail.findViewById(R.id.scroll_left).performClick();
        ListView yesterday = programmes(detail.getWindow().getDecorView());
        waitFor(() -> yesterday.getAdapter() != null && yesterday.getAdapter().getCount() == 3);
        // getView builds a fresh row view whose click runs the row's own listener, as a tap on the
        // shown row would.
        yesterday.getAdapter().getView(0, null, yesterday).performClick();
        // Only the last source counts, because the live stream was also recorded when the page
        // opened.
        assertEquals(DataSource.toDataSource(server.getServerUrl() + "/files/replay-1.m3u8"), played.get(played.size() - 1));
    }

    @Test
    public void reservedProgrammeRemindsAndCancelDropsTheAlarm() throws Exception {
        TvBroadcastDetailActivity detail = Robolectric.buildActivity(TvBroadcastDetailActivity.class,
                new Intent(app, TvBroadcastDetailActivity.class).putExtra("itemEntity", channel())).setup().get();
        // Tomorrow's programmes are the ones reserved; the arrow must be clicked before
        // programmes() is called.
        detail.findViewById(R.id.scroll_right).performClick();
        ListView tomorrow = programmes(detail.getWindow().getDecorView());
        waitFor(() -> tomorrow.getAdapter() != null && tomorrow.getAdapter().getCount() == 3);
        // Tapping the third row (index 2) reserves it, which schedules an alarm.
        View row = tomorrow.getAdapter().getView(2, null, tomorrow);
        row.performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Robolectric never fires the alarm, so its saved intent is handed to the receiver by hand
        // to stand for it going off.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new TvBroadcastProgramReceiver().onReceive(app, fired);
        // The reminder is looked up under notification id 1.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("节目预约提醒", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您在《新闻综合频道》预约的节目即将开始", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A fresh view of the same row is clicked a second time; that cancels the reservation, and
        // no alarm is left scheduled.
        tomorrow.getAdapter().getView(2, null, tomorrow).performClick();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void tinyWindowOutlivesItsPageAndGoesBackFullScreen() throws Exception {
        TvBroadcastDetailActivity detail = Robolectric.buildActivity(TvBroadcastDetailActivity.class,
                new Intent(app, TvBroadcastDetailActivity.class).putExtra("itemEntity", channel())).setup().get();
        // Opening the detail page starts the floating-video service; the shadow only records the
        // intent, so the test creates the service from it.
        Intent start = shadowOf(detail).getNextStartedService();
        assertEquals(TvBroadcastFloatVideoService.class.getName(), start.getComponent().getClassName());
        TvBroadcastFloatVideoService service = Robolectric.buildService(TvBroadcastFloatVideoService.class, start).create()
                .startCommand(0, 1).get();
        TvPlayerView player = detail.findViewById(R.id.video_view);
        waitFor(player::isPlaying);
        // The tiny-window button hands the player to the service, and assertSame checks that the
        // service holds this very view.
        player.getTinyWindowBtn().performClick();
        assertTrue(player.isTinyWindow());
        assertSame(player, service.videoView);

        // The page is finished while the tiny window keeps playing, so the player has to live on
        // without it.
        detail.finish();
        ArrayList<View> fullScreen = new ArrayList<>();
        // The full-screen control is found by its text, 全屏, inside the player.
        player.findViewsWithText(fullScreen, "全屏", View.FIND_VIEWS_WITH_TEXT);
        fullScreen.get(0).performClick();
        // The page is finished, so the full-screen page is started through the application and
        // read from its shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TvTinyFullScreenActivity.class.getName(), open.getComponent().getClassName());
        TvTinyFullScreenActivity page = Robolectric.buildActivity(TvTinyFullScreenActivity.class, open).setup().get();
        // The same player view is moved into the full-screen page's container rather than rebuilt.
        assertSame(page.findViewById(R.id.container), player.getParent());
        assertTrue(player.isFullScreen() && player.isPlaying());
        // Full screen, the list button opens the side panel of dates and programmes.
        player.findViewById(R.id.list).performClick();
        // A one-slot array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        Fragment[] panel = new Fragment[1];
        // The panel is added under the full-screen activity's class name as its tag; the wait
        // holds until its view exists, which the list lookup needs.
        waitFor(() -> (panel[0] = page.getSupportFragmentManager().findFragmentByTag(TvTinyFullScreenActivity.class.getName())) != null
                && panel[0].getView() != null);
        assertTrue(panel[0] instanceof BroadcastProgramDialog);
        ListView listed = programmes(panel[0].getView());
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 3);
        // Back from the full-screen player finishes the page.
        player.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageClosedBehindTheTinyWindowStopsReloadingItsProgrammes() throws Exception {
        // The controller is kept so the page can later be driven through pause, stop and destroy.
        ActivityController<TvBroadcastDetailActivity> opened = Robolectric.buildActivity(TvBroadcastDetailActivity.class,
                new Intent(app, TvBroadcastDetailActivity.class).putExtra("itemEntity", channel())).setup();
        Robolectric.buildService(TvBroadcastFloatVideoService.class, shadowOf(opened.get()).getNextStartedService()).create()
                .startCommand(0, 1);
        ListView today = programmes(opened.get().getWindow().getDecorView());
        waitFor(() -> today.getAdapter() != null && today.getAdapter().getCount() == 3);
        // The loading view is found two parents above the list, and taken while the page still
        // exists.
        LoadingView loading = ((View) today.getParent().getParent()).findViewById(R.id.loading_view);
        ((TvPlayerView) opened.get().findViewById(R.id.video_view)).getTinyWindowBtn().performClick();
        opened.get().finish();
        opened.pause().stop().destroy();

        // Today's list reloads every minute while its page lives; a closed page's list no more.
        server.getStore().add("programmes", CmsStore.copy(server.getStore().find("programmes", "name", "晚间新闻")));
        // Advances the main looper by one minute of fake time, which runs any reload that was due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> !loading.isLoading());
        assertEquals(3, today.getAdapter().getCount());
    }

    @Test
    public void closedLivePageStopsTheReplaysProgressTicks() throws Exception {
        // The stream record with id 1 goes through JSON into the entity type the live page expects
        // under "entity".
        TvLivesEntity.TvLiveItem channel = JSON.parseObject(server.getStore().find("streams", "id", 1).toJSONString(), TvLivesEntity.TvLiveItem.class);
        ActivityController<BroadcastTvDetailLiveActivity> opened = Robolectric.buildActivity(BroadcastTvDetailLiveActivity.class,
                new Intent(app, BroadcastTvDetailLiveActivity.class).putExtra("entity", channel)).setup();
        ListView list = ((PullToRefreshListView) opened.get().findViewById(R.id.newslistview)).getRefreshableView();
        // The wait holds until rows beyond the header views exist.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount());
        // A programme not on air plays as a replay, whose progress is shown every second.
        int row = list.getHeaderViewsCount();
        while (((TvLivesDetailEntity.ContentItem) list.getItemAtPosition(row)).isPlaying()) {
            row++;
        }
        list.getAdapter().getView(row, null, list).performClick();
        // Two seconds let the replay's progress ticks run while the page lives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextScheduledTaskTime is Duration.ZERO when nothing is queued on the main looper, so
        // no tick outlived the page.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Opens the list screen directly with a menu of type "stream", waits for its 2 entries and
     * returns the first channel.
     */
    private TvBroadcastItemEntity channel() throws Exception {
        MenuEntity menu = new MenuEntity();
        menu.setType("stream");
        ServerActivity home = Robolectric.buildActivity(ServerActivity.class,
                new Intent(app, ServerActivity.class).putExtra("MenuEntity", menu)).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.tv_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A ListView with headers wraps its adapter, whose positions count the headers, so the
        // header count is added to reach the first real item.
        return (TvBroadcastItemEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    /**
     * The programme list of the date page that the pager in the view shows.
     */
    private static ListView programmes(View view) throws Exception {
        ViewPager pager = view.findViewById(R.id.program_viewpager);
        // The fragment for the current date is taken from the pager's adapter, and its view must
        // exist before its list can be found.
        Fragment page = ((TvBProgramViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> page.getView() != null);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.program_refresh_listview)).getRefreshableView();
    }
}
