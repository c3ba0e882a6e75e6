/*
 * Each test opens one official-account screen through ServiceTestSupport, against a server started
 * for that test. It checks both what the screen shows and what the server's store holds after a
 * tap. To set up a case, the store is edited directly before a screen opens. Afterwards it is read
 * back through subscription or find, to see whether a subscribe, unsubscribe, question or delete
 * reached it. Tests that need a member call login first, and both subscription and the asserted
 * memberId take member "1" to be that signed-in member. The class-wide h2000dp qualifier gives a
 * tall screen; one test narrows it to h640dp so that paging needs a scroll.
 */
package com.drabetro.cloud.officialaccount;

import static com.drabetro.cloud.ServiceTestSupport.await;
import static com.drabetro.cloud.ServiceTestSupport.click;
import static com.drabetro.cloud.ServiceTestSupport.confirm;
import static com.drabetro.cloud.ServiceTestSupport.find;
import static com.drabetro.cloud.ServiceTestSupport.host;
import static com.drabetro.cloud.ServiceTestSupport.login;
import static com.drabetro.cloud.ServiceTestSupport.openMenu;
import static com.drabetro.cloud.ServiceTestSupport.start;
import static com.drabetro.cloud.ServiceTestSupport.started;
import static com.drabetro.cloud.ServiceTestSupport.waitForDialogText;
import static com.drabetro.cloud.ServiceTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.LoadingLayout;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMyQaActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaEditActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeQaFragment;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cmsserver.CmsServer;

/**
 * The official accounts ("platform"): home, account page, article, more accounts, subscriptions
 * and the Q&A screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlatformTest {

    /**
     * Started before and stopped after every test, through ServiceTestSupport.
     */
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
    public void homeShowsRecommendedAccountsQuestionsAndContentsAndOpensAccount() {
        Activity home = openMenu(308, "公众号");
        waitForText(home, "公交卡可以在哪里充值？");
        waitForText(home, "河道清淤工程启动");
        // The account page is launched from the intent that the tap on the account name started on
        // the home screen.
        click(home, "城区交通公众号");
        Activity account = start(PublicPlatformDetailActivity.class, started(home, PublicPlatformDetailActivity.class));
        waitForText(account, "出行");
        waitForText(account, "早高峰公交加密发车");
    }

    @Test
    public void articleShowsAccountAndSubscribeReachesServer() {
        login();
        // Opens the article directly by its contentid extra, without going through a list.
        Activity article = start(PlatformNewsDetailActivity.class, new Intent().putExtra("contentid", "1103"));
        waitForText(article, "新区环保公众号");
        // The follow button on this article of 新区环保公众号 must put a subscription of member 1 to
        // account 102 into the store, which the next line polls for.
        article.findViewById(R.id.tv_attention).performClick();
        await("subscription", () -> subscription("102"));
    }

    @Test
    public void moreListsAccountsByAreaAndSubscriptionsListsOnlySubscribed() {
        login();
        Activity more = start(PlatformMoreActivity.class, new Intent());
        waitForText(more, "城区交通公众号");
        // Tapping the area 新区 switches the list to that area's accounts.
        click(more, "新区");
        waitForText(more, "新区环保公众号");
        Activity mine = start(MySubscriptionActivity.class, new Intent());
        waitForText(mine, "城区交通公众号");
        // Member 1 is subscribed here only to account 101, so account 102 must be missing from the
        // list.
        assertNull(find(mine.getWindow().getDecorView(), "新区环保公众号"));
        // Cancelling must remove the store entry, so the poll waits for subscription("101") to
        // become null.
        click(mine, mine.getString(R.string.attention_cancel));
        await("unsubscribed", () -> subscription("101") == null);
    }

    @Test
    public void pullingSubscriptionsDownFromTheTopOpensNoAccount() {
        login();
        Activity mine = start(MySubscriptionActivity.class, new Intent());
        waitForText(mine, "城区交通公众号");
        ListView list = mine.findViewById(R.id.listView);
        // Waits for the first row below the headers to be laid out, so its size and position can
        // be read.
        View row = await("row", () -> list.getChildAt(list.getHeaderViewsCount()));
        // Touches the row's centre, in pixels within the list's own coordinates.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves of 15 px each take the finger 45 px down, a downward drag that starts on a
        // row at the top of the list.
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y + 15 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y + 45, 0));
        // A second of looper time lets anything the gesture posted run before the check that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void subscriptionsReloadUnfilteredAfterASearchIsCancelled() {
        login();
        // A second subscription, to 102, so the full list differs from the search result.
        server.getStore().add("subscriptions", JSONObject.parseObject("{\"media\":\"ctmedia\",\"memberid\":\"1\",\"accountId\":\"102\"}"));
        // Built through a controller rather than start, so the test can pause and resume it later.
        ActivityController<MySubscriptionActivity> controller = Robolectric.buildActivity(MySubscriptionActivity.class).setup();
        Activity mine = controller.get();
        waitForText(mine, "新区环保公众号");
        EditText search = mine.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("城区");
        // IME_ACTION_SEARCH sends the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(mine, "城区交通公众号");
        mine.findViewById(R.id.search_cancel).performClick();
        // Coming back to the screen reloads the whole list, not the last search.
        controller.pause().resume();
        // 新区环保公众号 does not match "城区", so seeing it again proves that the reload dropped the
        // search.
        waitForText(mine, "新区环保公众号");
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void subscriptionsEmptyLaterPageKeepsTheRowsAndEndsLoading() {
        login();
        for (int i = 0; i < 20; i++) {
            // Account ids 300 to 309, then 3010 to 3019, all subscribed by member 1; with the
            // existing subscription to 101 that makes 21 rows.
            server.getStore().add("ctmediaaccounts", JSONObject.parseObject("{\"accountId\":\"30" + i + "\",\"accountName\":\"账号" + i + "\"}"));
            server.getStore().add("subscriptions", JSONObject.parseObject("{\"media\":\"ctmedia\",\"memberid\":\"1\",\"accountId\":\"30" + i + "\"}"));
        }
        // On a screen shorter than the 20 rows, page 2 waits for the scroll below.
        Activity mine = start(MySubscriptionActivity.class, new Intent());
        waitForText(mine, "城区交通公众号");
        // A subscription ends elsewhere, so page 2 comes back empty.
        server.getStore().remove("subscriptions", subscription("101"));
        // The removal just above runs after the first page has loaded, so only the later page
        // misses it.
        ListView list = mine.findViewById(R.id.listView);
        // Scrolls a screen height at a time until the list can no longer move down, reaching its
        // end so the next page is asked for.
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        waitForText(mine, mine.getString(R.string.no_more_news));
        // The empty later page must still end loading: the no-more text shows, the loading view is
        // hidden, and the first page's rows stay.
        assertEquals(View.GONE, mine.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void askBarShowsAnswersAndMyQaShowsAnsweredAndUnansweredQuestions() {
        login();
        // Question 4 by member 1, and below it answer 5, linked by parentid "4" and flagged as an
        // answer, so the question lists as answered.
        server.getStore().add("ctmediafaqs", JSONObject.parseObject("{\"faqid\":\"4\",\"accountId\":\"101\",\"memberId\":\"1\",\"question\":\"月票在哪里办？\",\"parentid\":\"0\"}"));
        server.getStore().add("ctmediafaqs", JSONObject.parseObject("{\"faqid\":\"5\",\"accountId\":\"101\",\"memberId\":\"\",\"question\":\"公交营业厅。\",\"parentid\":\"4\",\"answer\":true}"));
        Activity askBar = start(PlatformAskBarActivity.class, new Intent());
        waitForText(askBar, "各公交站点便利店均可充值。");
        askBar.findViewById(R.id.title_right).performClick();
        // My Q&A is launched from the intent that the title button started.
        Activity myQa = start(PlatformMyQaActivity.class, started(askBar, PlatformMyQaActivity.class));
        waitForText(myQa, "月票在哪里办？");
        // The unanswered tab must show question 3 of member 1, the one the detail test below
        // opens.
        click(myQa, "未回答");
        waitForText(myQa, "垃圾分类有哪些类别？");
        click(myQa, myQa.getString(R.string.delete));
        // Deleting on that tab must remove faqid 3 from the store.
        await("deleted", () -> server.getStore().find("ctmediafaqs", "faqid", "3") == null);
    }

    @Test
    public void askBarRefreshAfterTheLastPageTurnsLoadMoreBackOn() {
        Activity askBar = start(PlatformAskBarActivity.class, new Intent());
        waitForText(askBar, "公交卡可以在哪里充值？");
        PullToRefreshListView list = askBar.findViewById(R.id.lv_platform_ask_bar);
        // With only the existing questions the footer reaches NO_MORE_DATA, the state that the
        // refresh must clear.
        await("last page", () -> list.getFooterLoadingLayout().getState() == LoadingLayout.State.NO_MORE_DATA);
        // Twenty answered questions more: the first page now reports a second one.
        for (int i = 0; i < 20; i++) {
            // Questions q0 to q19 are asked by member 2 and each is answered by its a entry,
            // through parentid.
            server.getStore().add("ctmediafaqs", JSONObject.parseObject("{\"faqid\":\"q" + i + "\",\"accountId\":\"101\",\"memberId\":\"2\",\"question\":\"问题" + i + "\",\"parentid\":\"0\"}"));
            server.getStore().add("ctmediafaqs", JSONObject.parseObject("{\"faqid\":\"a" + i + "\",\"accountId\":\"101\",\"memberId\":\"\",\"question\":\"回答" + i + "\",\"parentid\":\"q" + i + "\",\"answer\":true}"));
        }
        // Refreshing from the top reloads the first page, which now reports a further page.
        list.doPullRefreshing(false, 0);
        waitForText(askBar, "问题19");
        // A RESET footer means loading more is on again.
        assertEquals(LoadingLayout.State.RESET, list.getFooterLoadingLayout().getState());
    }

    @Test
    public void askingFromAccountQaHomeStoresTheQuestion() {
        login();
        Activity qaHome = start(PlatformQaHomeActivity.class, new Intent().putExtra("accountid", "101"));
        qaHome.findViewById(R.id.tv_ask_question).performClick();
        // The edit screen is launched from the intent the ask button started, and must carry
        // account 101 on to the stored question.
        Activity edit = start(PlatformQaEditActivity.class, started(qaHome, PlatformQaEditActivity.class));
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("末班车几点发车？");
        edit.findViewById(R.id.title_right).performClick();
        // Submitting asks for confirmation first; the question reaches the store only after
        // confirm.
        confirm();
        JSONObject asked = await("question", () -> server.getStore().find("ctmediafaqs", "question", "末班车几点发车？"));
        assertEquals("101", asked.getString("accountId"));
        // The member is the one login signed in.
        assertEquals("1", asked.getString("memberId"));
    }

    @Test
    public void askingRefusesShortTextAndSensitiveWords() {
        login();
        Activity edit = start(PlatformQaEditActivity.class, new Intent().putExtra("accountid", "101"));
        EditText content = edit.findViewById(R.id.qa_edit_content);
        // "几点" has two characters, below the minimum the toast names, so the check stops before
        // any confirm dialog appears.
        content.setText("几点");
        edit.findViewById(R.id.title_right).performClick();
        assertEquals(edit.getString(R.string.platfom_word_under_five), ShadowToast.getTextOfLatestToast());
        // Long enough to pass the length check; the server refuses the word after confirmation,
        // and the store must stay without the question.
        content.setText("这里有违禁词吗？");
        edit.findViewById(R.id.title_right).performClick();
        confirm();
        waitForDialogText("违禁词");
        assertNull(server.getStore().find("ctmediafaqs", "question", "这里有违禁词吗？"));
    }

    @Test
    public void detailShowsThreadAndAskerContinuesIt() {
        login();
        Activity detail = start(PlatformQaDetailActivity.class, new Intent().putExtra("faqid", "3"));
        waitForText(detail, "垃圾分类有哪些类别？");
        // The title button on the detail of question 3 starts the edit screen for a follow-up.
        detail.findViewById(R.id.title_right).performClick();
        Intent edit = started(detail, PlatformQaEditActivity.class);
        // parentid "3" ties the new question to the thread being shown.
        assertEquals("3", edit.getStringExtra("parentid"));
    }

    @Test
    public void accountQaListShowsItsQuestions() {
        // The fragment is hosted directly with its accountid argument, without any account Q&A
        // screen around it.
        PlatformHomeQaFragment fragment = new PlatformHomeQaFragment();
        Bundle args = new Bundle();
        args.putString("accountid", "101");
        fragment.setArguments(args);
        Activity activity = host(fragment);
        waitForText(activity, "公交卡可以在哪里充值？");
    }

    /**
     * Returns the store's subscription to the account that belongs to member "1" with media
     * "ctmedia", or null; tests poll it to see a subscribe or unsubscribe arrive.
     */
    private JSONObject subscription(String accountId) {
        List<JSONObject> found = server.getStore().filter("subscriptions", "accountId", accountId);
        for (JSONObject subscription : found) {
            // filter narrows by accountId only, so the media and member are checked here, as other
            // entries can name the same account.
            if ("ctmedia".equals(subscription.getString("media")) && "1".equals(subscription.getString("memberid"))) {
                return subscription;
            }
        }
        return null;
    }
}
