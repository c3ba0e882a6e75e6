/*
 * Exercises the government-account screens against a local server that is started fresh for each
 * test and stopped after it. Screens come up through ServiceTestSupport.start, often from the
 * intent another screen just started. The tests wait for sample text and confirm what the app sent
 * by polling the server's store with await. Tests that need a member call login first, and the
 * subscription helper finds member 1's govmedia subscription to an account. The h2000dp qualifier
 * gives a tall screen, so more list rows are laid out at once.
 */
package com.drabetro.cloud.politicalofficialaccount;

import static com.drabetro.cloud.ServiceTestSupport.await;
import static com.drabetro.cloud.ServiceTestSupport.click;
import static com.drabetro.cloud.ServiceTestSupport.confirm;
import static com.drabetro.cloud.ServiceTestSupport.find;
import static com.drabetro.cloud.ServiceTestSupport.host;
import static com.drabetro.cloud.ServiceTestSupport.login;
import static com.drabetro.cloud.ServiceTestSupport.start;
import static com.drabetro.cloud.ServiceTestSupport.started;
import static com.drabetro.cloud.ServiceTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMyQaActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaEditActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaHomeActivity;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeQaFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAQaAnswerFragment;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cmsserver.CmsServer;

/**
 * The government accounts ("POA"): home, account page, article, more accounts, subscriptions and
 * the Q&A screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class POATest {

    private CmsServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps store changes, such as added questions, deletions and
        // subscriptions, from carrying into the next test.
        server = ServiceTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsAccountsQuestionsAndContentsAndOpensAccount() {
        POAFragment fragment = new POAFragment();
        Bundle args = new Bundle();
        // An empty MenuChildEntity is enough for the fragment's "entity" argument.
        args.putSerializable("entity", new MenuChildEntity());
        fragment.setArguments(args);
        Activity home = host(fragment);
        waitForText(home, "驾照到期如何换证？");
        waitForText(home, "河道清淤工程启动");
        // Tapping an account name starts the account page, whose intent started() returns and
        // start() builds.
        click(home, "城区交通政务号");
        Activity account = start(POADetailActivity.class, started(home, POADetailActivity.class));
        waitForText(account, "早高峰公交加密发车");
    }

    @Test
    public void articleShowsAccountAndSubscribeReachesServer() {
        // Signed in first, since the subscription is then looked up for member 1.
        login();
        Activity article = start(POANewsDetailActivity.class, new Intent().putExtra("contentid", "2103"));
        waitForText(article, "新区环保政务号");
        article.findViewById(R.id.tv_attention).performClick();
        // Polls the store until member 1 has a govmedia subscription to account 202.
        await("subscription", () -> subscription("202"));
    }

    @Test
    public void moreListsAccountsAndSubscriptionsListsOnlySubscribed() {
        login();
        Activity more = start(POAMoreActivity.class, new Intent());
        waitForText(more, "城区交通政务号");
        Activity mine = start(POAMySubscriptionActivity.class, new Intent());
        waitForText(mine, "城区交通政务号");
        // find returns null when no view shows the text, so only the subscribed account is listed.
        assertNull(find(mine.getWindow().getDecorView(), "新区环保政务号"));
        click(mine, mine.getString(R.string.attention_cancel));
        // Cancelling removes member 1's subscription to account 201 from the store.
        await("unsubscribed", () -> subscription("201") == null);
    }

    @Test
    public void askBarShowsAnswersAndMyQaShowsAnsweredAndUnansweredQuestions() {
        login();
        // Adds question 3, from member 1 to account 201 and with an answer, so the answered tab
        // has an entry; the unanswered question comes from the sample data.
        server.getStore().add("govmediafaqs", JSONObject.parseObject("{\"faqid\":\"3\",\"accountId\":\"201\",\"memberId\":\"1\","
                + "\"question\":\"月票在哪里办？\",\"parentid\":\"0\",\"answers\":[{\"answer_id\":2,\"answer\":\"公交营业厅。\"}]}"));
        Activity askBar = start(POAAskBarActivity.class, new Intent());
        waitForText(askBar, "驾照到期如何换证？");
        askBar.findViewById(R.id.title_right).performClick();
        Activity myQa = start(POAMyQaActivity.class, started(askBar, POAMyQaActivity.class));
        waitForText(myQa, "月票在哪里办？");
        click(myQa, "未回复");
        waitForText(myQa, "噪音投诉打什么电话？");
        click(myQa, myQa.getString(R.string.delete));
        // Deleting from the unanswered tab must remove question 2 from the store.
        await("deleted", () -> server.getStore().find("govmediafaqs", "faqid", "2") == null);
    }

    @Test
    public void askingFromAccountQaHomeStoresTheQuestion() {
        login();
        Activity qaHome = start(POAQaHomeActivity.class, new Intent().putExtra("accountid", 201));
        waitForText(qaHome, "驾照到期如何换证？");
        qaHome.findViewById(R.id.tv_ask_question).performClick();
        Activity edit = start(POAQaEditActivity.class, started(qaHome, POAQaEditActivity.class));
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("驾照可以异地换证吗？");
        // title_right sends the question, and confirm() is called before the store is polled.
        edit.findViewById(R.id.title_right).performClick();
        confirm();
        JSONObject asked = await("question", () -> server.getStore().find("govmediafaqs", "question", "驾照可以异地换证吗？"));
        // The stored question takes its account from the accountid 201 extra given to the Q&A home
        // screen.
        assertEquals("201", asked.getString("accountId"));
    }

    @Test
    public void loggingInFromMyQaHintListsMyQuestions() {
        // The same answered question is added, but no one is signed in, so the my-questions tab
        // shows its login hint.
        server.getStore().add("govmediafaqs", JSONObject.parseObject("{\"faqid\":\"3\",\"accountId\":\"201\",\"memberId\":\"1\","
                + "\"question\":\"月票在哪里办？\",\"parentid\":\"0\",\"answers\":[{\"answer_id\":2,\"answer\":\"公交营业厅。\"}]}"));
        FragmentActivity qaHome = start(POAQaHomeActivity.class, new Intent().putExtra("accountid", 201));
        click(qaHome, qaHome.getString(R.string.platfom_qa_about_me));
        // The my-questions fragment's view is kept so that the last wait searches it after the
        // login screen returns.
        View myQa = qaHome.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof POAQaAnswerFragment).findFirst().get().getView();
        myQa.findViewById(R.id.platform_login_in).performClick();
        Activity login = start(LoginCloudActivity.class, started(qaHome, LoginCloudActivity.class));
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("reader123");
        // The credentials are the sample member's, and iv_sel is clicked before logging in.
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        // The question appears in the kept view after login, without reopening the Q&A screen.
        await("my question", () -> find(myQa, "月票在哪里办？"));
    }

    @Test
    public void detailShowsQuestionWithAnswer() {
        Activity detail = start(POAQaDetailActivity.class, new Intent().putExtra("faqid", 1));
        waitForText(detail, "驾照到期如何换证？");
        waitForText(detail, "携带身份证到车管所或网上办理。");
    }

    @Test
    public void accountContentAndQaFragmentsShowTheAccountsItems() {
        POAHomeFragment contents = new POAHomeFragment();
        Bundle args = new Bundle();
        args.putInt("accountid", 201);
        // One bundle, holding both spellings of the key, is given to both fragments.
        args.putInt("accountId", 201);
        contents.setArguments(args);
        waitForText(host(contents), "早高峰公交加密发车");
        POAHomeQaFragment questions = new POAHomeQaFragment();
        questions.setArguments(args);
        waitForText(host(questions), "驾照到期如何换证？");
    }

    private JSONObject subscription(String accountId) {
        // Matches on account first, then on media "govmedia" and member "1"; returns null when no
        // row matches.
        for (JSONObject subscription : server.getStore().filter("subscriptions", "accountId", accountId)) {
            if ("govmedia".equals(subscription.getString("media")) && "1".equals(subscription.getString("memberid"))) {
                return subscription;
            }
        }
        return null;
    }
}
