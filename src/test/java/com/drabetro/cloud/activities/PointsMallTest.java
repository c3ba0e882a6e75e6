/*
 * Robolectric tests of the points mall and the member pages around it, against the test CMS
 * server, with member 1 signed in before each test. openMall reaches the mall through the settings
 * page and waits until the balance text starts with the given points. exchange goes from a goods
 * cell through its detail page to the address form, and returns null when a toast comes up
 * instead. Results are checked on screen and in the server's store (orders, goods, credits). Each
 * later page is built from the intent the page before it started.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.TimeTextView;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * The points mall: balance and goods, an exchange with a delivery address and its
 * record, too few points, points for login, reading, sharing and the daily sign-in, and an ad's
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
        MemberTestSupport.signIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The balance must start with the points followed by a space, so "60" does not match a balance
     * of 600.
     */
    private IntegarlMallActivity openMall(final String points) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling runs the settings page's posted work before its mall row is clicked.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.my_integralmall_layout).performClick();
        final IntegarlMallActivity mall = Robolectric.buildActivity(IntegarlMallActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        MemberTestSupport.await(() -> ((TextView) mall.findViewById(R.id.sign_tv_num)).getText().toString().startsWith(points + " "));
        return mall;
    }

    /**
     * Taps the goods at this position of the mall's first module, and the exchange button on its
     * detail page; answers the address form it opens, or null.
     */
    private GoodDetailAdressActivity exchange(IntegarlMallActivity mall, int position) throws Exception {
        ListView modules = mall.findViewById(R.id.integarl_lv_main);
        // The module row at position 0 is built with getView outside the list, and its grid's item
        // listener is fired directly for position.
        View row = modules.getAdapter().getView(0, null, modules);
        ((GridView) row.findViewById(R.id.gv)).performItemClick(null, position, 0);
        Intent intent = shadowOf(mall).getNextStartedActivity();
        final IntegarlGoodDetailActivity detail = Robolectric.buildActivity(IntegarlGoodDetailActivity.class, intent).setup().get();
        MemberTestSupport.await(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
        detail.findViewById(R.id.gooddetail_tv_confirm).performClick();
        // A one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity consumes it.
        final Intent[] next = new Intent[1];
        // Either outcome ends the wait: a toast means the exchange was refused, and a started
        // activity is the address form.
        MemberTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null || (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return next[0] == null ? null : Robolectric.buildActivity(GoodDetailAdressActivity.class, next[0]).setup().get();
    }

    @Test
    public void exchangeTakesPointsAndShowsInTheRecords() throws Exception {
        final GoodDetailAdressActivity address = exchange(openMall("60"), 0);
        ((EditText) address.findViewById(R.id.et_name)).setText("读者");
        ((EditText) address.findViewById(R.id.et_phone)).setText("1380000");
        // A seven-digit phone number is refused with contact_number_error, and the form stays
        // open.
        address.findViewById(R.id.confirm).performClick();
        assertEquals(address.getString(R.string.contact_number_error), ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_address)).setText("新区大道1号");
        // Once the phone and address are valid, confirm opens a dialog.
        address.findViewById(R.id.confirm).performClick();
        // The order is written after the dialog's negativeButton is pressed, and then the form
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        MemberTestSupport.await(() -> address.isFinishing());
        JSONObject order = server.getStore().find("orders", "memberid", "1");
        assertEquals("新区大道1号", order.getString("address"));
        // After this exchange, the goods' stored inventory reads "4".
        assertEquals("4", server.getStore().find("goods", "goods_id", "1").getString("inventory"));

        // Finishing the address form starts the exchange records, which open with the new order.
        MyExchangeActivity records = Robolectric.buildActivity(MyExchangeActivity.class, shadowOf(address).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.myintegarl_plv)).getRefreshableView();
        MemberTestSupport.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        MyExchangeGoodDetailActivity record = Robolectric.buildActivity(MyExchangeGoodDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("新区纪念徽章", ((TextView) record.findViewById(R.id.exchange_goods_tv_name)).getText().toString());

        // The points page counts what was earned today; the exchange spent points, it earned none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBuDingActivity.class).putExtra("bind_id", "1").putExtra("credit", "积分");
        final MyBuDingActivity points = Robolectric.buildActivity(MyBuDingActivity.class, intent).setup().get();
        final TextView today = points.findViewById(R.id.today_num);
        MemberTestSupport.await(() -> today.getText().length() > 0);
        assertEquals(points.getString(R.string.today_receive) + "积分0", today.getText().toString());
    }

    @Test
    public void tooFewPointsAreRefused() throws Exception {
        // Goods 1 costs more than the 60 points held, so the detail page shows a toast and opens
        // no address form.
        assertEquals(null, exchange(openMall("60"), 1));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // A refused exchange writes no order.
        assertEquals(true, server.getStore().list("orders").isEmpty());
    }

    @Test
    public void loginReadingSharingAndDailySignInAddPoints() throws Exception {
        // Clearing the account makes the login screen sign in from scratch, which earns the login
        // points.
        AccountUtils.clearAccount(RuntimeEnvironment.getApplication());
        final LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("reader123");
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        MemberTestSupport.await(() -> login.isFinishing());
        NewItem item = JSON.parseObject("{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}", NewItem.class);
        // Opening content 101 as a news detail earns the reading points.
        ActivityUtils.startNewsDetailActivity(login, new Intent(), new Bundle(), item, false);
        final DetailNewsItemActivity article = AppRun.start(shadowOf(login).getNextStartedActivity());
        MemberTestSupport.await(() -> ((ViewGroup) article.findViewById(R.id.newsdetail_content)).getChildCount() > 0);
        article.findViewById(R.id.head_share_iv).performClick();
        // The share targets sit in the latest popup window; tapping the icon at position 2 shares
        // the article.
        GridView targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_detail_share);
        targets.getAdapter().getView(2, null, targets).findViewById(R.id.adp_gvshareiv).performClick();
        // 60 of the sample member, 5 for the login, 1 for reading and 2 for sharing.
        MemberTestSupport.await(() -> server.getStore().filter("credits", "memberid", "1").size() == 5);

        // The wait above counts five credit rows for member 1. The balance must now be 60 + 5 + 1
        // + 2 = 68.
        IntegarlMallActivity mall = openMall("68");
        mall.findViewById(R.id.sign_rl_layout).performClick();
        final MyBuDingActivity points = Robolectric.buildActivity(MyBuDingActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        final TextView balance = points.findViewById(R.id.myintegarl_tv_num);
        MemberTestSupport.await(() -> "68".contentEquals(balance.getText()));
        // The daily sign-in raises the balance from 68 to 78, ten points.
        points.findViewById(R.id.ll_my_buding).performClick();
        MemberTestSupport.await(() -> "78".contentEquals(balance.getText()));
        // A second sign-in on the same day is refused with a toast and leaves the balance at 78.
        points.findViewById(R.id.tv).performClick();
        MemberTestSupport.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("78", balance.getText().toString());
    }

    @Test
    public void seckillCountdownStartsAgainAfterItIsStopped() throws Exception {
        TimeTextView countdown = openMall("60").findViewById(R.id.seckill_time_tv);
        countdown.setTimes(60000);
        countdown.start();
        // The countdown is stopped through setRun(false); the next start must set it running
        // again.
        countdown.setRun(false);
        countdown.start();
        assertTrue(countdown.isRunning());
    }

    @Test
    public void adDetailShowsTheAd() throws Exception {
        // flash_id selects the ad the detail page loads from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegarlAdvDetailItemActivity.class).putExtra("flash_id", "1");
        final IntegarlAdvDetailItemActivity ad = Robolectric.buildActivity(IntegarlAdvDetailItemActivity.class, intent).setup().get();
        final TextView title = ad.findViewById(R.id.three_newsdetail_centre);
        MemberTestSupport.await(() -> "积分换好礼".contentEquals(title.getText()));
        // The ad's body is put into the app's html/articlemode3.html.
        WebView page = (WebView) ((ArticleWebView) ((ViewGroup) ad.findViewById(R.id.newsdetail_content)).getChildAt(0)).getWebView();
        // The HTML handed to the WebView must contain the ad's body inside the content_size div.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<div id=\"content_size\"><p>每日签到领积分，积分可兑换商城商品。</p></div>"));
    }
}
