/*
 * Exercises audio playback and read-aloud under Robolectric against a media server. Pages are
 * opened through ActivityUtils.startNewsDetailActivity, and the started class is checked against
 * the template that useTemplate installs. Services are built from the intents those pages start,
 * then driven directly or through EventBus actions. Playing state is read from static flags on the
 * services, and notifications from the shadow NotificationManager. tearDown clears the start data
 * in memory and on disk as well as stopping the server.
 */
package com.drabetro.cloud.media;

import static com.drabetro.cloud.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.cytero.librarys.utils.AppUtil;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * Audio: an audio item's page playing through AudioPlayerService with its notification and the
 * notification's pause button, the audio pages of home templates 4 and 5, the standalone
 * FiveAudioPlayService, and an article page's body read aloud by VoiceReadService.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    /**
     * Started in setUp and stopped in tearDown.
     */
    private CmsServer server;
    /**
     * Context for opening pages and services and for looking up the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Start data set by useTemplate is kept in memory and on disk; later tests start without.
        AppData.getInstance().cleanAllData();
        AppUtil.saveDataToLocate(app, AppConfig.START_ENTITY_DATA, null);
    }

    @Test
    public void audioPagePlaysWithNotificationThatPauses() throws Exception {
        // Detail nav style 2 (start data) puts the description into the app's html/detailaudio.html.
        useTemplate(1, 2);
        NewItem item = audioItem();
        // Index 0 of a one-item list; the shadow application records the intent instead of
        // launching it.
        ActivityUtils.startNewsDetailActivity(app, 0, Collections.singletonList(item));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailNewsAudioActivity.class.getName(), open.getComponent().getClassName());
        DetailNewsAudioActivity page = Robolectric.buildActivity(DetailNewsAudioActivity.class, open).setup().get();
        // The album view, with its description, is added once the item's detail has loaded.
        WebView[] describe = new WebView[1];
        // A one-cell array lets the lambda keep the WebView it found, since captured locals must
        // be effectively final; the wait needs both the view and its loaded data.
        waitFor(() -> (describe[0] = webViewIn(page.findViewById(R.id.wv_album_describe))) != null
                && shadowOf(describe[0]).getLastLoadDataWithBaseURL() != null);
        // The description must be wrapped in the content_size div.
        assertTrue(shadowOf(describe[0]).getLastLoadDataWithBaseURL().data.contains("<div id=\"content_size\"><p>今日早间新闻。</p></div>"));
        Intent started = shadowOf(page).getNextStartedService();
        // Building the service from the intent the page started gives it the same extras;
        // startCommand(0, 1) delivers that intent.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1).get();

        waitFor(() -> page.findViewById(R.id.iv_pauseorresume) != null);
        page.findViewById(R.id.iv_pauseorresume).performClick();
        // The play flag is static and set by the service, so it is polled after the tap.
        waitFor(() -> AudioPlayerService.playing);
        // The notification is looked up by id 17, and its title must be the item's title.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17);
        assertEquals("早间新闻播报", shown.extras.getString(Notification.EXTRA_TITLE));

        // The notification's pause button starts the service with these extras.
        service.onStartCommand(new Intent(app, AudioPlayerService.class).putExtra("clickNotiPlay", true).putExtra("isNoti", true), 0, 2);
        // onStartCommand is called directly, so the flag must drop at once; onDestroy is then
        // called by hand because the service was built outside a real lifecycle.
        assertFalse(AudioPlayerService.playing);
        service.onDestroy();
    }

    @Test
    public void fourAndFiveTemplateAudioPagesShowTheArticleAndNotifyWhileAway() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Class<?> page : Arrays.asList(DetailNewsAudioFourActivity.class, DetailNewsAudioFiveActivity.class)) {
            // Each pass installs template 4 or 5 with nav style 0 before opening the item.
            useTemplate(page == DetailNewsAudioFourActivity.class ? 4 : 5, 0);
            ActivityUtils.startNewsDetailActivity(app, 0, Collections.singletonList(audioItem()));
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(page.getName(), open.getComponent().getClassName());
            // The unchecked cast is needed because buildActivity takes a class of Activity, and
            // the loop variable is typed Class<?>.
            ActivityController<?> controller = Robolectric.buildActivity((Class<? extends Activity>) page, open).setup();
            WebView web = webViewIn(controller.get().findViewById(R.id.audio_webview));
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("今日早间新闻"));
            // While the page is paused, notification 34 carries the item's title; after resume
            // there is no notification 34 left.
            controller.pause();
            assertEquals("早间新闻播报", shadowOf(notifications).getNotification(34).extras.getString(Notification.EXTRA_TITLE));
            controller.resume();
            assertNull(shadowOf(notifications).getNotification(34));
        }
    }

    @Test
    public void standaloneAudioPlaysAndPauses() throws Exception {
        // The item goes in under the "newItem" extra, and playing must already be true when
        // startCommand returns.
        Intent start = new Intent(app, FiveAudioPlayService.class).putExtra("newItem", audioItem());
        FiveAudioPlayService service = Robolectric.buildService(FiveAudioPlayService.class, start).create().startCommand(0, 1).get();
        assertTrue(FiveAudioPlayService.playing);
        // After action 3 for id 101 the playing flag must be false, and after action 4 the service
        // must have stopped itself.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(3, 101));
        assertFalse(FiveAudioPlayService.playing);
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void articlePageReadsItsBodyAloud() throws Exception {
        // An item with no audio URL, built as DetailNewsItemActivity from the started intent.
        NewItem item = new NewItem();
        item.setContentid("101");
        item.setAppid(1);
        item.setSiteid("10001");
        ActivityUtils.startNewsDetailActivity(app, 0, Collections.singletonList(item));
        DetailNewsItemActivity page = Robolectric.buildActivity(DetailNewsItemActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView[] web = new WebView[1];
        waitFor(() -> (web[0] = webViewIn(page.findViewById(R.id.newsdetail_content))) != null
                && shadowOf(web[0]).getLastLoadDataWithBaseURL() != null);
        page.findViewById(R.id.voice_read_play_btn).performClick();
        // The button's script hands the page's element content_size to VoiceReadClient.getContent.
        assertTrue(shadowOf(web[0]).getLastLoadedUrl().contains("getElementById(\"content_size\")"));
        // The lazy group captures the text up to the first closing div after content_size, and
        // find must succeed.
        Matcher body = Pattern.compile("id=\"content_size\">(.*?)</div>").matcher(shadowOf(web[0]).getLastLoadDataWithBaseURL().data);
        assertTrue(body.find());
        ((VoiceReadPlayView) shadowOf(web[0]).getJavascriptInterface("VoiceReadClient")).getContent(body.group(1));
        Robolectric.buildService(VoiceReadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(VoiceReadService.isReading);
        // The device's speech engine comes up.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Init is completed by hand through the shadow's listener, and the spoken text is read
        // only after that.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Exactly one utterance must be spoken: the body's text without its markup.
        assertEquals(Collections.singletonList("新区公园与图书馆今日起向市民开放。"), shadowOf(speech).getSpokenTextList());
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        // After action 4 for id 102, the reading flag must be false.
        assertFalse(VoiceReadService.isReading);
    }

    /**
     * The start data of the sample as the launch keeps it, with another home template and detail
     * nav style.
     */
    private void useTemplate(int key, int nav) throws Exception {
        // Reads the sample data through a path relative to the working directory and takes its
        // "start" object.
        JSONObject start = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/cmsserver/sample-data.json")),
                StandardCharsets.UTF_8)).getJSONObject("start");
        // Replaces display.layout with an object holding only the nav key, then sets the home
        // template key.
        start.getJSONObject("start").getJSONObject("display").put("layout", JSON.parseObject("{\"nav\":{\"key\":" + nav + "}}"));
        start.getJSONObject("start").getJSONObject("display").getJSONObject("style").getJSONObject("templates").put("key", key);
        AppData.getInstance().setStartEntity(start.toJavaObject(StartEntity.class), app);
        // setStartEntity writes to disk on a thread of its own; wait for it so no write comes late.
        waitFor(() -> {
            Object saved = AppUtil.loadDataFromLocate(app, AppConfig.START_ENTITY_DATA);
            // The instanceof check rules out null or another stored type, and comparing the key
            // confirms that this write, and not an earlier one, is on disk.
            return saved instanceof StartEntity
                    && ((StartEntity) saved).getStart().getDisplay().getStyle().getTemplates().getKey() == key;
        });
    }

    /**
     * Depth-first search that returns view itself if it is a WebView, otherwise the first WebView
     * among its descendants in child order, or null.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns a new item on each call, with an audio URL on the local host's files path and the
     * title that the notifications are checked against.
     */
    private static NewItem audioItem() {
        NewItem item = new NewItem();
        item.setContentid("105");
        item.setAppid(5);
        item.setSiteid("10001");
        item.setTitle("早间新闻播报");
        item.setAudio_url("http://127.0.0.1/files/sample.mp3");
        return item;
    }
}
