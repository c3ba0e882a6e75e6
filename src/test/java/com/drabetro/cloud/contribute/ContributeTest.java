/*
 * Drives the contribution screens end to end under Robolectric, against a local CmsServer that is
 * started and signed in before each test and stopped after it. Each test builds one activity and
 * clicks a view. The intent that the shadow records as started is then fed into the next activity,
 * so the screens chain much as they would on a device. Results are checked on screen and in the
 * server store's "contributions" rows, which the tests read or seed. Screens that load over the
 * network are polled with waitFor rather than asserted at once.
 */
package com.drabetro.cloud.contribute;

import static com.drabetro.cloud.ReportsTestSupport.clickDialogButton;
import static com.drabetro.cloud.ReportsTestSupport.findText;
import static com.drabetro.cloud.ReportsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class ContributeTest {

    /**
     * Replaced in each start and stopped in stop, so no server or store outlives a test.
     */
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
        ReportsTestSupport.login();
    }

    @After
    public void stop() {
        // JUnit runs @After after a failing test as well, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void aNewContributionIsSentAndMyContributionsOpen() throws Exception {
        // setup() runs create, start and resume, so the layout's views exist for findViewById.
        ContributeActivity home = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        home.findViewById(R.id.create_contribution_ll).performClick();
        // Robolectric records the intent instead of launching it; building the editor from that
        // intent gives it the same extras the home screen put in.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ContributeEditActivity editor = Robolectric.buildActivity(ContributeEditActivity.class, intent).setup().get();
        // Sending with an empty title must show the title-missing toast, and this is checked
        // before any text is typed.
        editor.findViewById(R.id.tv_right).performClick();
        assertEquals(editor.getString(R.string.title_null_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.edittext_title)).setText("夜市开张");
        ((EditText) editor.findViewById(R.id.edittext_content)).setText("老街夜市今晚开张。");
        // With both fields filled, send opens a confirm dialog, and its positive button submits.
        editor.findViewById(R.id.tv_right).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Submission is asynchronous, so the store is read only after the editor reports it is
        // finishing.
        waitFor(editor::isFinishing);
        // get(0) assumes at least one matching row, so a missing row fails with an exception
        // rather than an assertion.
        List<JSONObject> sent = server.getStore().filter("contributions", "title", "夜市开张");
        // The member id "1" and status "1" are checked here; the draft seeded in a later test
        // carries status "0".
        assertEquals("1", sent.get(0).getString("memberid"));
        assertEquals("1", sent.get(0).getString("status"));
        // contains is used instead of equals, so any markup the stored content wraps around the
        // typed text still passes.
        assertTrue(sent.get(0).getString("content").contains("老街夜市今晚开张。"));
        // After a send, the editor's next started activity must be the contributor's own list.
        assertEquals(MyContributionActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myContributionsCountTheTabsListTheItemsAndOpenTheirText() throws Exception {
        ContributeActivity home = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        home.findViewById(R.id.my_contribution).performClick();
        MyContributionActivity mine = Robolectric.buildActivity(MyContributionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final View root = mine.getWindow().getDecorView();
        // Waiting for one known title shows that the list's first load has finished before the
        // sent-status label is looked up.
        waitFor(() -> findText(root, "社区义诊走进新区") != null);
        assertNotNull(findText(root, mine.getString(R.string.contribution_sended)));

        // find returns the first ListView in depth-first order under the decor view.
        ListView list = find(root, ListView.class);
        // Clicks row 0 with id 0; getChildAt(0) needs a laid-out row, which the wait above
        // provides.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        ContributionDetailActivity detail = Robolectric.buildActivity(ContributionDetailActivity.class, open).setup().get();
        final WebView page = find(detail.getWindow().getDecorView(), WebView.class);
        // The detail page fills its WebView through loadDataWithBaseURL once its data arrives, so
        // the shadow's record stays null until then.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("周末社区卫生站开展义诊。"));
    }

    @Test
    public void aDraftOpensInTheEditorWithItsPictureDownloaded() throws Exception {
        // The picture URL points at the test server's own file path, so the download can be
        // compared with the stored file.
        String picture = server.getServerUrl() + CmsServer.FILE_PATH + "gray.png";
        // Seeds a draft with status "0", one thumb, and its content both as a paragraph list and
        // as HTML.
        server.getStore().add("contributions", JSONObject.parseObject("{\"contribution_id\":\"5\",\"memberid\":\"1\","
                + "\"title\":\"草稿一篇\",\"status\":\"0\",\"thumb\":[\"" + picture + "\"],"
                + "\"content\":[{\"type\":\"p\",\"value\":\"未完\"}],\"content_h5\":\"<p>未完</p>\"}"));
        // What a tap on the draft's row sends.
        ContributeItemEntity draft = new ContributeItemEntity();
        draft.setContribution_id("5");
        draft.setStatus("0");
        // Only the id and status are set, so anything else the detail screen shows has to come
        // from the server row seeded above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributionDetailActivity.class).putExtra("entity", draft);
        final ContributionDetailActivity detail = Robolectric.buildActivity(ContributionDetailActivity.class, intent).setup().get();
        // The right-hand title button is awaited until visible, then tapped to open the editor for
        // this draft.
        waitFor(() -> detail.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_right).performClick();
        final ContributeEditActivity editor = Robolectric.buildActivity(ContributeEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor fills its fields from the fetched draft, so the body text is awaited before
        // the title is checked.
        waitFor(() -> ((EditText) editor.findViewById(R.id.edittext_content)).getText().toString().contains("未完"));
        assertEquals("草稿一篇", ((EditText) editor.findViewById(R.id.edittext_title)).getText().toString());
        // Equal lengths of the saved cover and the served gray.png show that the whole file was
        // written to the fixed DOWNLOAD/COVER.jpg path.
        File cover = new File(AppConfig.IMAGE_FLODER_PATH + "DOWNLOAD/COVER.jpg");
        assertEquals(server.getStore().file("gray.png").bytes.length, cover.length());
    }

    /**
     * If root itself matches it is returned; otherwise the children are searched recursively in
     * order and the first hit is returned, or null if none matches. A non-ViewGroup ends the loop
     * at once because its instanceof check fails.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
