/*
 * Robolectric tests that run the video detail, the comment screens and the TV/radio fragment
 * against a local CMS server. Before each test the server starts on a free port from a JSON seed
 * file, and the shared request client is pointed at it. The tests click through the views and then
 * poll with waitFor, because server answers arrive on other threads and land on the main looper.
 * After each test the app data is cleared and the server stopped, so each test begins from the
 * seed again.
 */
package com.drabetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.activities.BroadcastTvDetailLiveActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.views.IOSSwitchView;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cmsserver.CmsServer;

/**
 * The older video module (the video detail and its Changyan comment list) and the TV/radio tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosDetailTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port. The URLs below are read back from the server
        // instead of being fixed.
        server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        // The request client is a shared instance, so it is re-initialized for every test with
        // that test's server URL, CDN path and the site id "10001" used by the seed data.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
    }

    @After
    public void stopServer() {
        // App data is cleared before the server stops, so start data or an account set by one test
        // does not reach the next.
        AppData.getInstance().cleanAllData();
        server.stop();
    }

    @Test
    public void videoDetailShowsTheVideoFromTheServer() throws Exception {
        // Content id 104 selects the video whose title and description the seed file holds.
        Intent intent = new Intent(context, DrabeTroVideosDetail.class).putExtra("contentid", 104);
        Activity detail = Robolectric.buildActivity(DrabeTroVideosDetail.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.source);
        // The title arrives only after the detail request answers, so the test polls for it
        // instead of reading it at once.
        waitFor(() -> "新区航拍视频".equals(title.getText().toString()));
        assertEquals("从空中看新区。", ((TextView) detail.findViewById(R.id.desc)).getText().toString());

        // The site's own comments are on (start data): the comment button opens them for the video.
        AppData.getInstance().setStartEntity(JSON.parseObject(server.getStore().object("start").toJSONString(), StartEntity.class), context);
        detail.findViewById(R.id.text).performClick();
        // Robolectric records the started intent without running the activity, so the comment
        // screen is built from that intent by hand.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(DrabeTroComment.class.getName(), started.getComponent().getClassName());
        Activity comments = Robolectric.buildActivity(DrabeTroComment.class, started).setup().get();
        assertEquals("新区航拍视频", ((TextView) comments.findViewById(R.id.comment_title)).getText().toString());
        // The empty view being shown means the comment list loaded and found no comments for this
        // video.
        waitFor(() -> comments.findViewById(R.id.comment_empty).isShown());
    }

    @Test
    public void cyCommentSendsTheMembersCommentAndListsIt() throws Exception {
        // The member is stored before the screen opens, so the comment screen starts with a
        // signed-in account whose nickname can sign the comment.
        AccountEntity member = new AccountEntity();
        member.setMemberid("7");
        member.setNickname("读者");
        AccountUtils.setAccountEntity(context, member);
        Intent intent = new Intent(context, DrabeTroCyComment.class).putExtra("topicid", 104)
                .putExtra("title", "新区航拍视频");
        Activity screen = Robolectric.buildActivity(DrabeTroCyComment.class, intent).setup().get();
        // Running the queued main-thread work lets the first load of the topic finish. The seed
        // has no comments for topic 104, so the empty image is shown.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.emptyImage).isShown());

        screen.findViewById(R.id.composeEntry).performClick();
        ((EditText) screen.findViewById(R.id.commentEdit)).setText("航拍很清楚");
        screen.findViewById(R.id.sendButton).performClick();
        // The pull-to-refresh wrapper holds the real ListView. Header and footer rows are counted
        // out, so a count above them means at least one comment row.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first row after the headers is built through the adapter to read the text of the
        // comment just sent.
        TextView row = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.my_comment_item_content);
        assertEquals("航拍很清楚", row.getText().toString());
    }

    @Test
    public void televisionTabListsTheTvChannelsThenTheRadioOnes() throws Exception {
        // The image loader is a process-wide singleton that can be initialized only once. The
        // check lets these tests share it in any order.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        Activity host = ServiceTestSupport.host(new TelevisionFragment());
        PullToRefreshListView refresh = host.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        // The 5-minute refresh may fill the list first; the pull-to-refresh load also sets the radio.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() && !refresh.isPullRefreshing());
        // The first row after the headers is the TV list's first channel.
        assertEquals("新闻综合频道", ((TvLivesEntity.TvLiveItem) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
        // Tapping the TV channel opens its live page with the channel's name on the player.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // AppRun.start runs the intent the fragment's host tried to start, giving the live page as
        // an Activity.
        Activity live = AppRun.start(shadowOf(host).getNextStartedActivity());
        assertEquals(BroadcastTvDetailLiveActivity.class, live.getClass());
        assertEquals("新闻综合频道", ((TextView) live.findViewById(R.id.videotitle)).getText().toString());

        // The broadcast button switches the same list to the radio channels. No wait is needed
        // because the pull-to-refresh load already fetched them.
        host.findViewById(R.id.bton_broadcast).performClick();
        TvLivesEntity.TvLiveItem radio = (TvLivesEntity.TvLiveItem) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("交通广播", radio.getName());
        // The URL itself is the assertion message, so a failure shows it. Only the end is
        // compared, because host and port change with every run.
        assertTrue(radio.getVideo(), radio.getVideo().endsWith("/files/radio-traffic.m3u8"));
    }

    @Test
    public void televisionChannelWithoutRateOpensItsLivePage() throws Exception {
        // Dropping "rate" from stream 1 before the fragment loads checks that a channel without a
        // rate still opens its live page.
        server.getStore().find("streams", "id", 1).remove("rate");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        Activity host = ServiceTestSupport.host(new TelevisionFragment());
        PullToRefreshListView refresh = host.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() && !refresh.isPullRefreshing());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity live = AppRun.start(shadowOf(host).getNextStartedActivity());
        assertEquals("新闻综合频道", ((TextView) live.findViewById(R.id.videotitle)).getText().toString());
    }

    @Test
    public void danmakuSwitchSlidesToTheSideItIsSetTo() throws Exception {
        // The channel is parsed straight from the server's store, so the live page opens without
        // loading the channel list first.
        TvLivesEntity.TvLiveItem channel = JSON.parseObject(server.getStore().find("streams", "id", 1).toJSONString(), TvLivesEntity.TvLiveItem.class);
        Activity live = AppRun.start(new Intent(context, BroadcastTvDetailLiveActivity.class).putExtra("entity", channel));
        IOSSwitchView danmaku = live.findViewById(R.id.danmaku_switch);
        // A fixed 100 by 60 size makes the spot's resting places known. Off rests at 0, and on
        // rests at 100 minus 60, which is 40.
        danmaku.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        danmaku.layout(0, 0, 100, 60);
        // Off rests the spot at the left end, on at the right end (width less the spot's 60).
        danmaku.setToggle(false);
        // One second of looper time lets the switch's slide animation finish before the spot
        // position is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, danmaku.getSpotStartX(), 0f);
        danmaku.setToggle(true);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(40f, danmaku.getSpotStartX(), 0f);
    }

    @Test
    public void televisionTabWithNoChannelsListsNoRows() throws Exception {
        // Every stream is removed from the store before the fragment loads, so both the TV and the
        // radio lists come back empty.
        for (JSONObject channel : server.getStore().list("streams")) {
            server.getStore().remove("streams", channel);
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        Activity host = ServiceTestSupport.host(new TelevisionFragment());
        PullToRefreshListView refresh = host.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        // With neither TV nor radio channels the TV/radio tab header is taken away and no row is listed.
        waitFor(() -> list.getHeaderViewsCount() == 1 && !refresh.isPullRefreshing());
        ShadowLooper.idleMainLooper();
        // A count equal to headers plus footers means the adapter holds no data rows.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }

    /**
     * Polls for up to 20 real seconds. Each round advances the main looper by 100 ms of fake time
     * and then sleeps 20 ms of real time, so the server and network threads can answer. A
     * condition that is already true returns before any idling.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + Duration.ofSeconds(20).toMillis();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
