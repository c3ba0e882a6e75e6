/*
 * Checks that each content type opens its own detail screen and shows its detail. For each type,
 * an item's JSON goes through ArticleDetailTest.openedFor with the host activity, the target class
 * of the resulting intent is asserted, and the activity is built from that intent. The test then
 * polls until the detail loaded from the local server shows. Several tests edit a store record
 * before opening so the page receives changed data, and the video tests also replace the app-wide
 * start entity. stop() calls NewsTestSupport.forgetStartData and then stops the server.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.meizhou.R;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


import app.track.PageTrackManager;
import cmsserver.CmsServer;

/**
 * Each content type opens its own detail screen from a list item and shows its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private CmsServer server;
    /**
     * A plain activity used as the context that opens items and as the start-data owner.
     */
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        // The host is built first because the server is started with it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
    }

    @After
    public void stop() {
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    @Test
    public void galleryShowsItsPictures() throws Exception {
        // appid 2 opens the gallery screen.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"103\",\"appid\":2,\"siteid\":\"10001\"}");
        assertEquals(DetailPicItemActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity gallery = Robolectric.buildActivity(DetailPicItemActivity.class, intent).setup().get();
        NewsTestSupport.await(() -> "春日城市影像".contentEquals(((TextView) gallery.findViewById(R.id.photo_title)).getText()));
        // The size text holds only the separator and the total of 2 pictures.
        assertEquals(" / 2", ((TextView) gallery.findViewById(R.id.photo_size)).getText().toString());
    }

    @Test
    public void videoBindsThePlayer() throws Exception {
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"104\",\"appid\":4,\"siteid\":\"10001\"}");
        assertEquals(DetailNewsVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Detail nav style 3 (start data) puts the description into the app's html/videomode3.html.
        JSONObject start = server.getStore().object("start");
        start.getJSONObject("start").getJSONObject("display").put("layout", JSON.parseObject("{\"nav\":{\"key\":3}}"));
        // The start entity is set before the activity is built, so the page sees nav key 3.
        AppData.getInstance().setStartEntity(start.toJavaObject(StartEntity.class), host);
        final FragmentActivity video = Robolectric.buildActivity(DetailNewsVideoActivity.class, intent).setup().get();
        final android.view.ViewGroup container = video.findViewById(R.id.video_content);
        // The wait ends only when the player is the container's first child and no loading text
        // remains anywhere in the window.
        NewsTestSupport.await(() -> container.getChildCount() > 0 && container.getChildAt(0) instanceof NewsDetailVideoView
                && !AppRun.texts(video.getWindow().getDecorView()).contains(video.getString(R.string.loading)));
        // The loaded player is not covered by the load failure.
        assertFalse(AppRun.texts(video.getWindow().getDecorView()).contains(video.getString(R.string.five_load_fail)));
        WebView describe = (WebView) ((ArticleWebView) video.findViewById(R.id.video_describe)).getWebView();
        // The description reaches the web view through loadDataWithBaseURL, and the shadow keeps
        // the last such call.
        assertTrue(shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("<div id=\"content_size\"><p>从空中看新区。</p></div>"));
    }

    @Test
    public void videoWithoutDescriptionShowsThePlayer() throws Exception {
        // The content field is removed before opening, so the template's content div is left
        // empty, as the final assertion checks.
        server.getStore().find("news", "contentid", "104").getJSONObject("detail").remove("content");
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"104\",\"appid\":4,\"siteid\":\"10001\"}");
        JSONObject start = server.getStore().object("start");
        start.getJSONObject("start").getJSONObject("display").put("layout", JSON.parseObject("{\"nav\":{\"key\":3}}"));
        AppData.getInstance().setStartEntity(start.toJavaObject(StartEntity.class), host);
        final FragmentActivity video = Robolectric.buildActivity(DetailNewsVideoActivity.class, intent).setup().get();
        final android.view.ViewGroup container = video.findViewById(R.id.video_content);
        NewsTestSupport.await(() -> container.getChildCount() > 0 && container.getChildAt(0) instanceof NewsDetailVideoView);
        WebView describe = (WebView) ((ArticleWebView) video.findViewById(R.id.video_describe)).getWebView();
        assertTrue(shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("<div id=\"content_size\"></div>"));
    }

    @Test
    public void uploadedVideoReportsItsItemWhenClosed() throws Exception {
        // Marking the video as "upload" makes closing the page log a report.
        server.getStore().find("news", "contentid", "104").getJSONObject("detail").put("type", "upload");
        // The title and source in the item are the ones the report must carry.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"104\",\"appid\":4,\"siteid\":\"10001\",\"title\":\"新区航拍视频\",\"source\":\"本地新闻\"}");
        ActivityController<DetailNewsVideoActivity> video = Robolectric.buildActivity(DetailNewsVideoActivity.class, intent).setup();
        NewsTestSupport.await(() -> NewsTestSupport.find(video.get().getWindow().getDecorView(), VideoView.class) != null);
        // As the launch screen does once the privacy terms are agreed.
        PageTrackManager.getInstance().init(host);
        // Destroying the page writes its report to the log under the PageTrack tag.
        video.destroy();
        // findFirst().get() throws if no line starts with "video ", which fails the test.
        String report = ShadowLog.getLogsForTag("PageTrack").stream().map(log -> log.msg).filter(msg -> msg.startsWith("video ")).findFirst().get();
        // The report is passed as the message, so a failure shows the logged line; it is expected
        // to begin with source/contentid, then the title.
        assertTrue(report, report.startsWith("video 本地新闻/104 新区航拍视频 "));
    }

    @Test
    public void linkLoadsItsPage() throws Exception {
        // appid 3 opens a link page.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"106\",\"appid\":3,\"siteid\":\"10001\",\"title\":\"城市服务指南\"}");
        assertEquals(DetailLinkItemActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity link = Robolectric.buildActivity(DetailLinkItemActivity.class, intent).setup().get();
        NewsTestSupport.await(() -> {
            WebView web = NewsTestSupport.find(link.getWindow().getDecorView(), WebView.class);
            // String.valueOf turns a not-yet-loaded null URL into "null", so the check keeps
            // polling instead of throwing.
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/service.html");
        });
    }

    @Test
    public void specialShowsItsTags() throws Exception {
        // A special of type 1 lists its tags in a grid under its title.
        server.getStore().find("news", "contentid", "107").getJSONObject("detail").put("type", 1);
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"107\",\"appid\":10,\"siteid\":\"10001\"}");
        assertEquals(SpecialItemActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity special = Robolectric.buildActivity(SpecialItemActivity.class, intent).setup().get();
        NewsTestSupport.await(() -> {
            TextView title = special.findViewById(R.id.special_title);
            return title != null && "新区开放专题".contentEquals(title.getText());
        });
        GridView tags = special.findViewById(R.id.category_gridview);
        // The second cell (index 1) of the tag grid shows 影像 in its text view.
        assertEquals("影像", ((TextView) tags.getAdapter().getView(1, null, tags).findViewById(androidx.core.R.id.text)).getText().toString());
    }

    @Test
    public void specialSlideShowAppearsWhenARefreshBringsItsPictures() throws Exception {
        JSONObject detail = server.getStore().find("news", "contentid", "107").getJSONObject("detail");
        // With no thumbs at first, the slide show is hidden (GONE).
        detail.put("toparea", JSONObject.parseObject("{toptype:2,thumbs:[]}"));
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"107\",\"appid\":10,\"siteid\":\"10001\"}");
        final FragmentActivity special = Robolectric.buildActivity(SpecialItemActivity.class, intent).setup().get();
        final SpecialTopView top = AppRun.await("slide show", () -> NewsTestSupport.find(special.getWindow().getDecorView(), SpecialTopView.class));
        assertEquals(View.GONE, top.getVisibility());
        detail.put("toparea", JSONObject.parseObject("{toptype:2,thumbs:[{contentid:'101',appid:1,title:'城市新区今日开放'},{contentid:'102',appid:1,title:'本周天气以晴为主'}]}"));
        // Two pictures are added and qtime is changed before the refresh, so reloadData receives
        // the new top area.
        detail.put("qtime", 1);
        BaseFragment fragment = (BaseFragment) special.getSupportFragmentManager().findFragmentById(R.id.special_frame);
        fragment.reloadData();
        // The slide show becomes visible only after its list holds both pictures.
        NewsTestSupport.await(() -> top.getSlideEntity().getLists().size() == 2);
        assertEquals(View.VISIBLE, top.getVisibility());
        // It turns every second, but only while the special is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ChildViewPager pager = top.findViewById(R.id.header_viewpager);
        NewsTestSupport.assertTurnsOnlyWhileShown(fragment, pager);
    }

    @Test
    public void youLiaoItemShowsItsFeedFailureAndPreviewsItsPictures() throws Exception {
        // The feed's own server can't be reached here: its detail page shows the failure.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"0\",\"appid\":1,\"title\":\"有料\",\"nnfNewsInfo\":{}}");
        assertEquals(DetailNNFNewsItemActivity.class.getName(), intent.getComponent().getClassName());
        final DetailNNFNewsItemActivity feed = Robolectric.buildActivity(DetailNNFNewsItemActivity.class, intent).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(feed.findViewById(R.id.nnf_loading_view), feed.getString(R.string.five_load_fail)));
        // A tapped picture of the page (as the feed's listener hands it on) opens the preview there, without delete.
        NNFImageInfo[] pictures = {new NNFImageInfo(), new NNFImageInfo()};
        // Both pictures come from the local server.
        pictures[0].url = server.getServerUrl() + "/files/red.png";
        pictures[1].url = server.getServerUrl() + "/files/blue.png";
        // Index 1 is the second of 2 pictures, so the preview title reads 2/2.
        feed.showImagePreview(pictures, 1);
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(DetailPicPreviewActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity preview = Robolectric.buildActivity(DetailPicPreviewActivity.class, open).setup().get();
        assertTrue(NewsTestSupport.findText(preview.findViewById(R.id.title_view), "2/2"));
        // The preview's right title button is hidden, so no delete is offered.
        assertEquals(View.GONE, preview.findViewById(R.id.title_right).getVisibility());
    }
}
