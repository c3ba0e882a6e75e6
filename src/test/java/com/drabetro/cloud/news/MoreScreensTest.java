/*
 * Drives several news screens against the local content server and checks what they show or which
 * screen they start. Each test builds activities with Robolectric, then polls through
 * NewsTestSupport.await so that server answers posted to the main looper can land. A screen that
 * another one starts is read from the shadow's next started intent and built from it by the test.
 * The template number that useStartData keeps decides which article screen opens, and one test
 * swaps the server field for another server, so the @After stops whichever server is current.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.activities.HorizontalMoreNewsActivity;
import com.drabetro.cloud.activities.ImportantNewsActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cmsserver.CmsServer;

/**
 * Important news, the horizontal "more" list, a plain link page, and the article and comment
 * screens of the card (4) and "five" templates.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    private CmsServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
    }

    @After
    public void stop() {
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    @Test
    public void importantNewsListsThePushedNews() throws Exception {
        // Both important-news screens are checked for the same pushed headline from the sample
        // data.
        final FragmentActivity important = Robolectric.buildActivity(ImportantNewsActivity.class).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(important.getWindow().getDecorView(), "城市新区今日开放"));
        final FragmentActivity five = Robolectric.buildActivity(FiveImportNewsActivity.class).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(five.getWindow().getDecorView(), "城市新区今日开放"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void moreListAndLinkPage() throws Exception {
        // Template 5's personalised tab: a header row over its news, and a horizontal row whose
        // "more" opens its whole list.
        server.stop();
        // The field is reassigned, so stop() in @After stops this server rather than the one
        // already stopped.
        server = AppRun.startServer(0, AppRun.template(5));
        JSONObject personal = server.getStore().find("personalmenus", "menuid", "17");
        // The store is edited before the home screen is launched, so the first request for the
        // personalised menu already sees the changed first list and the added list.
        personal.getJSONArray("lists").getJSONObject(0).put("textStatus", 1);
        personal.getJSONArray("lists").add(JSON.parseObject("{list_id:'21',part_name:'视频',type:4,menuid:'21',show_more:1}"));
        Activity home = AppRun.launchHome();
        AppRun.awaitText(home, "个性化");
        AppRun.click(home, "个性化");
        AppRun.awaitText(home, "今日推荐");
        // The horizontal row comes after the header and three news rows.
        ArrayList<View> shown = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(shown, "今日推荐", View.FIND_VIEWS_WITH_TEXT);
        // From the first match, walk up to the view that is a direct child of the RecyclerView,
        // then scroll the list to position 5. With the header and three news rows before it, the
        // horizontal row sits at position 4, so scrolling one past it lays it out and puts its
        // "more" text in the view tree.
        View row = shown.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ((RecyclerView) row.getParent()).scrollToPosition(5);
        AppRun.awaitText(home, "更多");
        AppRun.click(home, "更多");
        // The click only records the intent in the shadow; the next screen is built from that
        // intent below.
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(HorizontalMoreNewsActivity.class.getName(), more.getComponent().getClassName());
        AppRun.awaitText(AppRun.start(more), "夜景延时摄影");

        // The page's URL points at a file that the test server serves under /files, and the title
        // travels as an extra.
        Intent link = new Intent(host, LinkActivity.class).putExtra("url", server.getServerUrl() + "/files/about.html").putExtra("title", "关于");
        final FragmentActivity page = Robolectric.buildActivity(LinkActivity.class, link).setup().get();
        final WebView web = NewsTestSupport.find(page.getWindow().getDecorView(), WebView.class);
        // String.valueOf turns a not-yet-loaded null URL into "null", which does not match, so the
        // loop keeps waiting instead of throwing.
        NewsTestSupport.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/about.html"));
    }

    @Test
    public void cardTemplateOpensTheFourArticle() throws Exception {
        NewsTestSupport.useStartData(host, server, 4);
        // With template 4 kept, the intent chosen for article 101 must name the card template's
        // detail screen.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}");
        assertEquals(DetailNewsItemFourActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFourActivity.class, intent).setup().get();
        final WebView web = NewsTestSupport.find(article.getWindow().getDecorView(), WebView.class);
        // The null check comes first, because no data has been loaded into the WebView until the
        // article answer arrives.
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新区公园与图书馆"));
    }

    @Test
    public void fiveArticleOpensItsComments() throws Exception {
        NewsTestSupport.useStartData(host, server, 5);
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}");
        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFiveActivity.class, intent).setup().get();
        // The five screen's WebView is wrapped in ArticleWebView and reached through getWebView,
        // not by the tree search.
        final WebView web = (WebView) ((ArticleWebView) article.findViewById(R.id.newsdetail_webview)).getWebView();
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Only after the article has loaded is the comment-count control clicked; the screen it
        // starts must be the five comment list, which then shows a sample comment.
        article.findViewById(R.id.comment_count_layout).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(CommentFloorListFiveActivity.class.getName(), comments.getComponent().getClassName());
        final FragmentActivity floors = Robolectric.buildActivity(CommentFloorListFiveActivity.class, comments).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(floors.getWindow().getDecorView(), "期待去新图书馆看看。"));
    }
}
