/*
 * Starts a CmsServer through NewsTestSupport with a plain FragmentActivity as host before each
 * test, and stops it after. openedFor routes a parsed NewItem through ActivityUtils and returns
 * the recorded Intent. The tests build DetailNewsItemActivity from that Intent and poll with
 * NewsTestSupport.await until the loaded views appear. openedFor is static and package-visible, so
 * the other news tests reuse it.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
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
 * The article detail as a list item opens it: the article from the server in the web view, the
 * related news under it, and the server's error answer for a missing article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    private CmsServer server;
    /**
     * Supplies the context for starting the server and is the activity whose started Intents are
     * recorded.
     */
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The Intent ActivityUtils sends for an item of the given JSON.
     */
    static Intent openedFor(FragmentActivity host, String itemJson) {
        // fastjson maps the JSON fields onto NewItem, so a test can state an item in one line.
        NewItem item = JSON.parseObject(itemJson, NewItem.class);
        ActivityUtils.startNewsDetailActivity(host, new Intent(), new Bundle(), item, false);
        // Returns null if ActivityUtils started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void articleShowsItsContent() throws Exception {
        Intent intent = openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\",\"title\":\"城市新区今日开放\"}");
        assertEquals(DetailNewsItemActivity.class.getName(), intent.getComponent().getClassName());
        DetailNewsItemActivity detail = Robolectric.buildActivity(DetailNewsItemActivity.class, intent).setup().get();
        final ViewGroup content = detail.findViewById(R.id.newsdetail_content);
        // Waits until the content view's first child is an ArticleWebView.
        NewsTestSupport.await(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof ArticleWebView);
        WebView web = (WebView) ((ArticleWebView) content.getChildAt(0)).getWebView();
        // The page HTML goes through loadDataWithBaseURL, so the shadow's last such call holds the
        // article text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新区公园与图书馆"));
        // Under the article: the related news of its menu.
        NewsTestSupport.await(() -> {
            ListView related = detail.findViewById(R.id.listview_recommendnews);
            // The null check lets the poll continue while the list is not yet in the layout.
            return related != null && "本周天气以晴为主".equals(((NewItem) related.getAdapter().getItem(0)).getTitle());
        });
    }

    @Test
    public void missingArticleShowsTheLoadFailure() throws Exception {
        // Content id 999 is not in the sample data, so the server answers with an error.
        Intent intent = openedFor(host, "{\"contentid\":\"999\",\"appid\":1,\"siteid\":\"10001\"}");
        final DetailNewsItemActivity detail = Robolectric.buildActivity(DetailNewsItemActivity.class, intent).setup().get();
        // findText searches the loading view for the load-failure string.
        NewsTestSupport.await(() -> NewsTestSupport.findText(detail.findViewById(R.id.loading_view), detail.getString(R.string.five_load_fail)));
    }
}
