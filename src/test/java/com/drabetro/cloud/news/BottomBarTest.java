/*
 * Each test opens article 101 as a signed-in member with start data from the server applied, waits
 * for its ArticleWebView and keeps the activity and its WebView in fields. tapMenu opens the share
 * popup from the top bar and clicks one entry's icon. Effects are read back from ShareSDK, the
 * server store, saved settings or the WebView's last loaded URL. stop clears the start data before
 * stopping the server, so the next test does not inherit it.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * The article's share menu (share to a platform, collect, text size) and the page's own links
 * (a like through the JS bridge's cmscloudpraise:// link).
 */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    private CmsServer server;
    private DetailNewsItemActivity article;
    /**
     * The inner WebView of the ArticleWebView; tests read its loaded URLs and call its
     * WebViewClient.
     */
    private WebView web;

    @Before
    public void start() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
        // Start data and sign-in are applied before the article opens, so the article is built
        // with both.
        NewsTestSupport.useStartData(host, server, 1);
        NewsTestSupport.signIn(host);
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\",\"title\":\"城市新区今日开放\"}");
        article = Robolectric.buildActivity(DetailNewsItemActivity.class, intent).setup().get();
        final ViewGroup content = article.findViewById(R.id.newsdetail_content);
        NewsTestSupport.await(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof ArticleWebView);
        web = (WebView) ((ArticleWebView) content.getChildAt(0)).getWebView();
    }

    @After
    public void stop() {
        // Cleared before stopping, so later tests do not pick up this start data.
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    /**
     * Opens the share menu from the top bar and taps an entry of one of its grids.
     */
    private void tapMenu(int grid, int position) {
        article.findViewById(R.id.head_share_iv).performClick();
        // Returns the last popup shown in the application, which is the share menu opened by the
        // click above.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        GridView entries = menu.getContentView().findViewById(grid);
        // getView builds a fresh row for the position and the click goes to that row's icon view,
        // not to a row already on screen.
        entries.getAdapter().getView(position, null, entries).findViewById(R.id.adp_gvshareiv).performClick();
    }

    @Test
    public void shareCollectAndTextSize() throws Exception {
        // Wechat, moments, QQ...: the third share entry is QQ.
        tapMenu(R.id.gv_detail_share, 2);
        // The last share recorded for QQ must carry the article title.
        assertEquals("城市新区今日开放", ShareSDK.getPlatform(QQ.NAME).getLastShare().getTitle());

        // Entry 0 of the setting grid collects; the wait ends once the store holds a collection
        // for 101.
        tapMenu(R.id.gv_detail_setting, 0);
        NewsTestSupport.await(() -> server.getStore().find("collections", "contentid", "101") != null);
        // The stored collection must carry member id 1.
        assertEquals("1", server.getStore().find("collections", "contentid", "101").getString("memberid"));

        // Entry 2 opens the text size controls; tapping big must store 2 under FIVE_TEXT_SIZE,
        // where 1 is the default read back when unset, and load bigSize() in the page.
        tapMenu(R.id.gv_detail_setting, 2);
        article.findViewById(R.id.newsdetail_bottom_textsize_big).performClick();
        assertEquals(2, XmlUtils.getInstance(article).getKeyIntValue("FIVE_TEXT_SIZE", 1));
        assertEquals("javascript:bigSize()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageLinkLikesTheArticle() throws Exception {
        // Calls the page's WebViewClient directly with the praise link, as a tap inside the page
        // would; exactly one like for 101 must then be stored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cmscloudpraise://");
        NewsTestSupport.await(() -> server.getStore().filter("diggs", "contentid", "101").size() == 1);
    }

    @Test
    public void collectFromTheBarOfAnArticleThatDidNotLoad() throws Exception {
        // Detail nav style 1 shows the collect button in the bar from the start.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A separate host is used, and the Intent is taken before the start data changes, so only
        // the activity built below sees nav style 1.
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"999\",\"appid\":1,\"siteid\":\"10001\"}");
        JSONObject start = server.getStore().object("start");
        // Sets display.layout to nav key 1 in the stored start object, then applies it with
        // setStartEntity before the activity is built.
        start.getJSONObject("start").getJSONObject("display").put("layout", JSON.parseObject("{\"nav\":{\"key\":1}}"));
        AppData.getInstance().setStartEntity(start.toJavaObject(StartEntity.class), host);
        final DetailNewsItemActivity missing = Robolectric.buildActivity(DetailNewsItemActivity.class, intent).setup().get();
        NewsTestSupport.await(() -> NewsTestSupport.findText(missing.findViewById(R.id.loading_view), missing.getString(R.string.five_load_fail)));
        // The collect button is used although the article failed to load; the success toast and
        // the stored member id show the collection still went through.
        missing.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        NewsTestSupport.await(() -> missing.getString(R.string.collectsuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.getStore().find("collections", "contentid", "999").getString("memberid"));
    }
}
