/*
 * Runs the same kind of checks as DetailScreensTest under the "five" template, whose start data
 * start() installs through useStartData with 5. An item's JSON goes through
 * ArticleDetailTest.openedFor, or a row of the template's news list is tapped. The test then
 * asserts that the five variant of the detail screen opens and shows its content. Some tests go on
 * to use the top bar's ⋯ button, the poster dialog or the feed page. stop() forgets the start data
 * and stops the server.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.drabetro.cloud.activities.DetailNNFNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.PosterShareDialog;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.adapter.MenuPagerAdapter;
import app.fragment.FiveNewsItemFragment;
import app.fragment.FiveSlideNewsFragment;
import cmsserver.CmsServer;

/**
 * The "five" home template: its news list and the five detail screens its items open.
 */
@RunWith(RobolectricTestRunner.class)
public class FiveTemplateTest {

    private CmsServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
        // Every later item opening in a test depends on this start data to pick the five screens.
        NewsTestSupport.useStartData(host, server, 5);
    }

    @After
    public void stop() {
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    @Test
    public void listOpensTheFiveArticle() throws Exception {
        // A single news menu child, menuid 11, builds the list that the pager shows.
        MenuChildEntity child = JSON.parseObject("{\"menuid\":11,\"type\":\"news\",\"name\":\"推荐\",\"siteid\":10001}", MenuChildEntity.class);
        MenuPagerAdapter pager = new MenuPagerAdapter(host.getSupportFragmentManager(), Collections.singletonList(child), "首页", null);
        FiveNewsItemFragment fragment = (FiveNewsItemFragment) pager.getItem(0);
        // commitNow attaches the fragment at once, so the list view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        @SuppressWarnings("unchecked")
        final RecyclerView list = ((PullToRefreshBases<RecyclerView>) host.findViewById(R.id.newslistview)).getRefreshableView();
        // More than 2 items means the slide-show header and at least two rows have loaded.
        NewsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // The first row under the slide show header.
        list.scrollToPosition(1);
        // Scrolling only asks for a layout, so the test waits until row 1 has a view holder.
        NewsTestSupport.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row's item travels in the "newItem" extra.
        assertEquals("本周天气以晴为主", ((NewItem) intent.getSerializableExtra("newItem")).getTitle());

        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFiveActivity.class, intent).setup().get();
        final WebView web = (WebView) ((ArticleWebView) article.findViewById(R.id.newsdetail_webview)).getWebView();
        // The article HTML is checked only after the web view has received it.
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("最高气温二十八度"));
        // The top bar's ⋯ opens the sheet of shares, brightness and text size.
        article.findViewById(R.id.more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void posterSaveWithoutExternalStorageShowsTheFailure() throws Exception {
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\",\"thumb\":\""
                + server.getServerUrl() + "/files/gray.png\"}");
        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFiveActivity.class, intent).setup().get();
        final WebView web = (WebView) ((ArticleWebView) article.findViewById(R.id.newsdetail_webview)).getWebView();
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        article.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.poster_share).performClick();
        // The sheet's poster button opens the poster dialog, which becomes the latest dialog.
        NewsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog);
        // The permission is granted so the save reaches the storage step and is not stopped by a
        // permission request.
        shadowOf(article.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No external storage: the app's folder on it is null.
        ShadowEnvironment.setExternalStorageState("unknown");
        ShadowDialog.getLatestDialog().findViewById(R.id.llDownload).performClick();
        // The failed save shows the save_fail toast.
        assertEquals(article.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAndVideoOpenTheirFiveScreens() throws Exception {
        // The items here are the same ones DetailScreensTest opens, now routed to the five
        // screens.
        Intent gallery = ArticleDetailTest.openedFor(host, "{\"contentid\":\"103\",\"appid\":2,\"siteid\":\"10001\"}");
        assertEquals(DetailPicItemFiveActivity.class.getName(), gallery.getComponent().getClassName());
        final FragmentActivity pictures = Robolectric.buildActivity(DetailPicItemFiveActivity.class, gallery).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(pictures.getWindow().getDecorView(), "河畔"));

        Intent video = ArticleDetailTest.openedFor(host, "{\"contentid\":\"104\",\"appid\":4,\"siteid\":\"10001\"}");
        assertEquals(DetailNewsVideoFiveActivity.class.getName(), video.getComponent().getClassName());
        final FragmentActivity player = Robolectric.buildActivity(DetailNewsVideoFiveActivity.class, video).setup().get();
        final WebView videoWeb = (WebView) ((ArticleWebView) player.findViewById(R.id.video_webview)).getWebView();
        // The five video screen loads the mp4 file's URL straight into its web view.
        NewsTestSupport.await(() -> String.valueOf(shadowOf(videoWeb).getLastLoadedUrl()).endsWith("/files/sample.mp4"));
    }

    @Test
    public void specialShowsItsNewsInTheSlideList() throws Exception {
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"107\",\"appid\":10,\"siteid\":\"10001\"}");
        final FragmentActivity special = Robolectric.buildActivity(SpecialItemActivity.class, intent).setup().get();
        // The special's frame holds the five slide-news fragment rather than the usual special
        // fragment.
        assertTrue(special.getSupportFragmentManager().findFragmentById(R.id.special_frame) instanceof FiveSlideNewsFragment);
        NewsTestSupport.await(() -> NewsTestSupport.findText(special.getWindow().getDecorView(), "城市新区今日开放"));
    }

    @Test
    public void youLiaoItemOpensTheFiveFeedPage() throws Exception {
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"0\",\"appid\":1,\"title\":\"有料\",\"nnfNewsInfo\":{}}");
        assertEquals(DetailNNFNewsItemFiveActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity feed = Robolectric.buildActivity(DetailNNFNewsItemFiveActivity.class, intent).setup().get();
        // As on the usual feed page, the unreachable feed shows the load failure inside the feed's
        // loading view.
        NewsTestSupport.await(() -> NewsTestSupport.findText(feed.findViewById(R.id.nnf_loading_view), feed.getString(R.string.five_load_fail)));
    }
}
