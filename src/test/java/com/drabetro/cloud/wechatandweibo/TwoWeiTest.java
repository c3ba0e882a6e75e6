/*
 * Exercises the WeChat and Weibo screens against a local content server that is started and
 * stopped around each test. Each test reaches a screen in one of three ways: through openMenu, by
 * hosting a fragment, or by starting an activity with the extras the screens pass to one another.
 * The checks look at launched intents and their extras, at what a WebView was given through
 * Robolectric's shadow, and at footer states of the pull-to-refresh list.
 */
package com.drabetro.cloud.wechatandweibo;

import static com.drabetro.cloud.ServiceTestSupport.await;
import static com.drabetro.cloud.ServiceTestSupport.click;
import static com.drabetro.cloud.ServiceTestSupport.host;
import static com.drabetro.cloud.ServiceTestSupport.openMenu;
import static com.drabetro.cloud.ServiceTestSupport.start;
import static com.drabetro.cloud.ServiceTestSupport.started;
import static com.drabetro.cloud.ServiceTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cytero.librarys.views.refresh.LoadingLayout;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiBoNameActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;
import com.drabetro.cloud.wechatandweibo.fragment.WeiboFragment;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cmsserver.CmsServer;

/**
 * The WeChat and Weibo menu (appid 10018): both lists, the account names, an account's posts and
 * the detail screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TwoWeiTest {

    private CmsServer server;

    @Before
    public void startServer() throws Exception {
        server = ServiceTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuShowsWeiboPostsAndWechatArticles() {
        // openMenu opens appid 10018 by its menu title; the Weibo post shows first, and the WeChat
        // articles appear only after the WeChat tab is tapped.
        Activity menu = openMenu(10018, "两微");
        waitForText(menu, "今日新区公园正式开园");
        click(menu, "微信");
        // With the WeChat tab selected, the account-name list is asked for type 1;
        // accountNameOpensItsPosts opens the Weibo names with type 0.
        menu.findViewById(R.id.twowei_title_right).performClick();
        Intent names = started(menu, WeiBoNameActivity.class);
        assertEquals(1, names.getIntExtra("type", -1));
        // Under Robolectric the menu activity stays usable after launching the names list, so the
        // same activity can be clicked again.
        click(menu, "新区图书馆开放指南");
        Activity article = start(WeChatActivity.class, started(menu, WeChatActivity.class));
        WebView webView = (WebView) ((CmsWebView) article.findViewById(R.id.twowei_webview)).getWebView();
        // Repeats until the WebView has been given data through loadDataWithBaseURL, then returns
        // that HTML, which is the article body.
        String html = await("article", () -> shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(html.contains("新区图书馆每日九点开放"));
    }

    @Test
    public void backFromAFollowedLinkReturnsToTheArticle() {
        // Starts the article directly with the contentid extra the screen reads, without going
        // through the menu.
        Activity article = start(WeChatActivity.class, new Intent().putExtra("contentid", 501));
        WebView webView = (WebView) ((CmsWebView) article.findViewById(R.id.twowei_webview)).getWebView();
        await("article", () -> shadowOf(webView).getLastLoadDataWithBaseURL());
        // The user follows a link in the article; web links stay in the view.
        shadowOf(webView).pushEntryToHistory("liangwei");
        // Two history entries stand for the article page and a followed web link; Back must step
        // the view back to the article instead of finishing the activity.
        shadowOf(webView).pushEntryToHistory("https://example.org/library");
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("liangwei", webView.getUrl());
        assertFalse(article.isFinishing());
    }

    @Test
    public void refreshAfterTheLastPageTurnsLoadMoreBackOn() {
        WeiboFragment fragment = new WeiboFragment();
        Activity page = host(fragment);
        waitForText(page, "今日新区公园正式开园");
        PullToRefreshListView list = page.findViewById(R.id.lv_wechat);
        // The second page is the end marker: the footer says there is no more.
        fragment.onPullUpToRefresh(list);
        await("last page", () -> list.getFooterLoadingLayout().getState() == LoadingLayout.State.NO_MORE_DATA);
        // A pull-down refresh afterwards must put the footer back to RESET, so that loading more
        // works again.
        list.doPullRefreshing(false, 0);
        await("refresh", () -> !list.isPullRefreshing());
        assertEquals(LoadingLayout.State.RESET, list.getFooterLoadingLayout().getState());
    }

    @Test
    public void accountNameOpensItsPosts() {
        Activity names = start(WeiBoNameActivity.class, new Intent().putExtra("type", 0));
        View name = waitForText(names, "本地新闻微博");
        ((View) name.getParent()).findViewById(R.id.lgv_menu_image).performClick();
        Activity posts = start(WeiboPublicIDActivity.class, started(names, WeiboPublicIDActivity.class));
        waitForText(posts, "开园现场视频。");
        // Tapping the post text opens the post's detail screen.
        posts.findViewById(R.id.weibo_text_details).performClick();
        Activity detail = start(WeiboDetailActivity.class, started(posts, WeiboDetailActivity.class));
        // waitForText returns the matching text view, and the detail must show non-empty text.
        assertTrue(waitForText(detail, "开园").getText().length() > 0);
    }

    @Test
    public void fiveTemplatePageSwitchesBetweenTheLists() {
        Activity page = host(new FiveTwoWeiFragment());
        waitForText(page, "今日新区公园正式开园");
        // The right title button switches the five-template page from the Weibo list to the WeChat
        // articles.
        page.findViewById(R.id.tv_right).performClick();
        waitForText(page, "新区图书馆开放指南");
    }
}
