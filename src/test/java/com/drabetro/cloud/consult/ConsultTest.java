/*
 * Checks the consult screens against a local CMS server seeded with questions, departments,
 * replies and follows. ServiceTestSupport helpers start activities, host fragments, click views by
 * text or id, and wait for text, dialogs or store changes. The 2000dp-high qualifier gives each
 * screen a tall window, so more of each list is laid out. Tests that act as a member call login
 * first. Asking a question runs the editor, the personal-info screen with an SMS code and the
 * completion screen in that order, each started from the intent the previous one sent.
 */
package com.drabetro.cloud.consult;

import static com.drabetro.cloud.ServiceTestSupport.await;
import static com.drabetro.cloud.ServiceTestSupport.click;
import static com.drabetro.cloud.ServiceTestSupport.clickId;
import static com.drabetro.cloud.ServiceTestSupport.confirm;
import static com.drabetro.cloud.ServiceTestSupport.dialog;
import static com.drabetro.cloud.ServiceTestSupport.host;
import static com.drabetro.cloud.ServiceTestSupport.login;
import static com.drabetro.cloud.ServiceTestSupport.openMenu;
import static com.drabetro.cloud.ServiceTestSupport.start;
import static com.drabetro.cloud.ServiceTestSupport.started;
import static com.drabetro.cloud.ServiceTestSupport.waitForDialogText;
import static com.drabetro.cloud.ServiceTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.ServiceTestSupport;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.consult.activity.ConsultCompleteActivity;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.activity.ConsultPersonInfoActivity;
import com.drabetro.cloud.consult.activity.ConsultRankActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.fragment.FiveConsultTabFragment;
import com.drabetro.cloud.consult.fragment.MyAttentionFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.consult.ui.GovernmentConsultFragment;
import cmsserver.CmsServer;

/**
 * Q&A with the government ("consult"): the menu's lists and ranking, details, departments, search,
 * the member's own pages and asking a question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConsultTest {

    private CmsServer server;

    /**
     * Each test gets a fresh server, so store edits such as clearing a question's transfers do not
     * leak into other tests.
     */
    @Before
    public void startServer() throws Exception {
        server = ServiceTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuListsQuestionsAndRanksDepartments() {
        // Opens the menu item with appid 10002, then switches it to the ranking list.
        Activity menu = openMenu(10002, "问政");
        waitForText(menu, "公交站台何时加装雨棚");
        click(menu, "排行");
        waitForText(menu, "市环保局");
    }

    @Test
    public void rankOrdersDepartmentsByQuestionsOfTheMonth() {
        ConsultStartDataEntity startData = new ConsultStartDataEntity();
        // Level 1 is the only start data the rank screen gets. With no "category" extra, the
        // test's name expects the monthly ranking.
        startData.setLevel(1);
        Activity rank = start(ConsultRankActivity.class, new Intent().putExtra("startData", startData));
        waitForText(rank, "市交通局");
        // The texts come back in view order.
        List<String> texts = AppRun.texts(rank.findViewById(R.id.rank_list));
        // The department expected first must come before the other one.
        assertTrue(texts.indexOf("市环保局") < texts.indexOf("市交通局"));
        // The text right after a department's name is its question count, 2 here.
        assertEquals("2", texts.get(texts.indexOf("市环保局") + 1));
    }

    @Test
    public void rankOpenedForTheYearNamesTheYearInItsSpinner() {
        ConsultStartDataEntity startData = new ConsultStartDataEntity();
        startData.setLevel(1);
        // A "category" of 0 opens the yearly ranking, whose label becomes the spinner's first
        // text.
        Activity rank = start(ConsultRankActivity.class, new Intent().putExtra("startData", startData).putExtra("category", 0));
        waitForText(rank, "市交通局");
        assertEquals(rank.getString(R.string.year_rank), AppRun.texts(rank.findViewById(R.id.sp_consult)).get(0));
    }

    @Test
    public void detailShowsReplyAndFollowReachesServer() {
        // Following is tied to a member, so login comes first.
        login();
        Activity detail = start(ConsultTwoDetailActivity.class, new Intent().putExtra("contentId", "1"));
        waitForText(detail, "已列入今年站台改造计划");
        clickId(detail, R.id.ll_attention);
        // Seeded question 1 starts out followed. Tapping the follow button toggles it off, and the
        // wait ends when its follow record is gone from the store.
        await("unfollow", () -> server.getStore().find("consultfollows", "contentid", "1") == null);
    }

    @Test
    public void departmentShowsItsAnsweredQuestions() {
        // The group id is passed as the string "1".
        Activity department = start(ConsultTwoDepartmentActivity.class, new Intent().putExtra("groupid", "1"));
        waitForText(department, "市交通局");
        waitForText(department, "公交站台何时加装雨棚");
    }

    @Test
    public void searchFindsQuestionsByKeyword() {
        Activity search = start(SearchConsultActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_et)).setText("河道");
        search.findViewById(R.id.search).performClick();
        waitForText(search, "河道异味请求治理");
    }

    @Test
    public void myConsultShowsOwnQuestionsAndFollowedOnes() {
        login();
        Activity mine = start(MyConsultTwoActivity.class, new Intent());
        waitForText(mine, "河道异味请求治理");
        // Switching to the followed tab lists the followed question, and the same question must
        // also show in MyAttentionFragment hosted on its own.
        mine.findViewById(R.id.my_attention_consult).performClick();
        waitForText(mine, "公交站台何时加装雨棚");
        waitForText(host(new MyAttentionFragment()), "公交站台何时加装雨棚");
    }

    @Test
    public void myQuestionWithNoTransfersYetIsListed() {
        // Question 2's seeded transfers are replaced with an empty array, and the member's list
        // must still show the question.
        server.getStore().find("questions", "contentid", "2").put("transfer", new JSONArray());
        login();
        Activity mine = start(MyConsultTwoActivity.class, new Intent());
        waitForText(mine, "河道异味请求治理");
    }

    @Test
    public void ratingAReplyNeedsAllThreeChoicesAndReachesServer() {
        login();
        Activity mine = start(MyConsultTwoActivity.class, new Intent());
        click(mine, "展开");
        // After expanding, only the attitude label is tapped, and confirming then gives the toast
        // asking for satisfaction levels.
        click(mine, mine.getString(R.string.worker_attitude));
        clickId(mine, R.id.confirm);
        assertEquals(mine.getString(R.string.evaluate_result_satisfaction_level), ShadowToast.getTextOfLatestToast());
        clickId(mine, R.id.satisfied_consult);
        clickId(mine, R.id.satisfied_consult_2);
        clickId(mine, R.id.common_consult_3);
        // Two "satisfied" choices and one "common" choice are sent. Below, rate1 is 2 and rate3 is
        // 1, so "satisfied" is stored as 2 and "common" as 1.
        clickId(mine, R.id.confirm);
        JSONObject reply = server.getStore().find("questions", "contentid", "2").getJSONArray("reply").getJSONObject(0);
        // The wait ends once rate1 is positive, meaning the rating reached the store.
        await("rating", () -> reply.getIntValue("rate1") > 0);
        assertEquals(2, reply.getIntValue("rate1"));
        assertEquals(1, reply.getIntValue("rate3"));
    }

    @Test
    public void askingGoesFromEditorThroughMobileCodeToServer() {
        login();
        Activity edit = start(ConsultEditActivityTwo.class, new Intent());
        click(edit, "音频");
        // Tapping audio starts the recorder, and tapping video shows a dialog that is only
        // dismissed.
        started(edit, BrokeAudioRecordActivity.class);
        click(edit, "视频");
        waitForDialogText(edit.getString(R.string.open_video));
        dialog().dismiss();
        ((EditText) edit.findViewById(R.id.consultedit_title)).setText("路灯损坏");
        ((EditText) edit.findViewById(R.id.consultedit_content)).setText("新区路口路灯损坏多日。");
        edit.findViewById(R.id.consultedit_next).performClick();
        // started returns the intent the editor started, and start builds the personal-info screen
        // from it.
        Activity info = start(ConsultPersonInfoActivity.class, started(edit, ConsultPersonInfoActivity.class));
        ((EditText) info.findViewById(R.id.name_consult_et)).setText("读者");
        info.findViewById(R.id.get_code).performClick();
        // The SMS code is read from the store record for the mobile number 13800000001.
        JSONObject sms = await("sms code", () -> server.getStore().find("sms", "mobile", "13800000001"));
        ((EditText) info.findViewById(R.id.code_consult_et)).setText(sms.getString("code"));
        ((CheckBox) info.findViewById(R.id.cb_consult)).setChecked(true);
        info.findViewById(R.id.confirm_consult).performClick();
        // confirm accepts the final dialog before the question is posted.
        confirm();
        JSONObject asked = await("question", () -> server.getStore().find("questions", "title", "路灯损坏"));
        assertEquals("1", asked.getString("memberid"));
        // The stored question carries member 1 and the name typed on the personal-info screen.
        assertEquals("读者", asked.getString("realname"));
        Activity done = start(ConsultCompleteActivity.class, started(info, ConsultCompleteActivity.class));
        done.findViewById(R.id.continue_consult).performClick();
        // Continuing from the completion screen opens the editor again.
        started(done, ConsultEditActivityTwo.class);
    }

    @Test
    public void askingRefusesSensitiveWordsAndAWrongCode() {
        login();
        Activity edit = start(ConsultEditActivityTwo.class, new Intent());
        ((EditText) edit.findViewById(R.id.consultedit_title)).setText("违禁词");
        ((EditText) edit.findViewById(R.id.consultedit_content)).setText("内容");
        edit.findViewById(R.id.consultedit_next).performClick();
        // The sensitive word in the title is echoed in the dialog.
        waitForDialogText("违禁词");
        // The personal-info screen is opened directly with title and content extras, and the code
        // "000000" was never requested, so the server refuses it.
        Activity info = start(ConsultPersonInfoActivity.class, new Intent().putExtra("title", "路灯").putExtra("content", "路灯坏了"));
        ((EditText) info.findViewById(R.id.name_consult_et)).setText("读者");
        ((EditText) info.findViewById(R.id.code_consult_et)).setText("000000");
        ((CheckBox) info.findViewById(R.id.cb_consult)).setChecked(true);
        info.findViewById(R.id.confirm_consult).performClick();
        await("code refused", () -> info.getString(R.string.verificationcode_error).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was stored under that title.
        assertNull(server.getStore().find("questions", "title", "路灯"));
    }

    @Test
    public void templateFivePagesListQuestions() {
        waitForText(host(new FiveConsultTabFragment()), "公交站台何时加装雨棚");
        GovernmentConsultFragment government = new GovernmentConsultFragment();
        // The government page is given an empty Bundle as its arguments.
        government.setArguments(new Bundle());
        waitForText(host(government), "公交站台何时加装雨棚");
    }

    @Test
    public void rankTapBeforeTheFivePageLoadsStillShowsItsLists() {
        // The completion screen opened with an empty intent. Its ranking button is tapped before
        // the five-template page has loaded, and the page must still show the ranking.
        Activity done = start(ConsultCompleteActivity.class, new Intent());
        Activity five = host(new FiveConsultTabFragment());
        done.findViewById(R.id.look_ranking).performClick();
        waitForText(five, "市环保局");
    }
}
