package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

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
        final FragmentActivity important = Robolectric.buildActivity(ImportantNewsActivity.class).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(important.getWindow().getDecorView(), "城市新区今日开放"));
        final FragmentActivity five = Robolectric.buildActivity(FiveImportNewsActivity.class).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(five.getWindow().getDecorView(), "城市新区今日开放"));
    }

    @Test
    public void moreListAndLinkPage() throws Exception {
        Intent more = new Intent(host, HorizontalMoreNewsActivity.class).putExtra("list_id", 21).putExtra("title", "视频");
        final FragmentActivity list = Robolectric.buildActivity(HorizontalMoreNewsActivity.class, more).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(list.getWindow().getDecorView(), "夜景延时摄影"));

        Intent link = new Intent(host, LinkActivity.class).putExtra("url", server.getServerUrl() + "/files/about.html").putExtra("title", "关于");
        final FragmentActivity page = Robolectric.buildActivity(LinkActivity.class, link).setup().get();
        final WebView web = NewsTestSupport.find(page.getWindow().getDecorView(), WebView.class);
        NewsTestSupport.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/about.html"));
    }

    @Test
    public void cardTemplateOpensTheFourArticle() throws Exception {
        NewsTestSupport.useStartData(host, server, 4);
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}");
        assertEquals(DetailNewsItemFourActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFourActivity.class, intent).setup().get();
        final WebView web = NewsTestSupport.find(article.getWindow().getDecorView(), WebView.class);
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新区公园与图书馆"));
    }

    @Test
    public void fiveArticleOpensItsComments() throws Exception {
        NewsTestSupport.useStartData(host, server, 5);
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}");
        final FragmentActivity article = Robolectric.buildActivity(DetailNewsItemFiveActivity.class, intent).setup().get();
        final WebView web = (WebView) ((ArticleWebView) article.findViewById(R.id.newsdetail_webview)).getWebView();
        NewsTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        article.findViewById(R.id.comment_count_layout).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(CommentFloorListFiveActivity.class.getName(), comments.getComponent().getClassName());
        final FragmentActivity floors = Robolectric.buildActivity(CommentFloorListFiveActivity.class, comments).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(floors.getWindow().getDecorView(), "期待去新图书馆看看。"));
    }
}
