/*
 * Exercises the report editor as the report tab's publish button opens it, against a local CMS
 * server with a logged-in member. openEditor fills in the title, the content and the first
 * category, so each test starts with a form ready to send. Robolectric does not run started
 * activities, so each sub-screen (recorder, range chooser, map) is handled by reading the intent
 * the editor started, and, where needed, building that screen from it and passing its result back
 * through receiveResult. The tests cover uploading a recording and posting, switching to
 * anonymous, taking a place from the server's map page, and refusals for a blacklisted member and
 * an overlong title.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.clickDialogButton;
import static com.drabetro.cloud.ReportsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.AppUtil;
import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeEditTypeActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cmsserver.CmsServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BrokeEditTest {

    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
        ReportsTestSupport.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The editor as the report page's publish button opens it. */
    private BrokeEditActivity openEditor() throws Exception {
        // openReportTab returns only after the seeded report is shown, so the publish button is
        // ready to use.
        Activity tab = BrokeTabTest.openReportTab();
        tab.findViewById(R.id.broke_publish_btn).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        BrokeEditActivity editor = Robolectric.buildActivity(BrokeEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("路面塌陷");
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("东门外路面出现塌陷。");
        ((CmsSpinner) editor.findViewById(R.id.spinner)).setSelection(0);
        return editor;
    }

    @Test
    public void aReportWithARecordingIsUploadedAndPosted() throws Exception {
        BrokeEditActivity editor = openEditor();
        // The recorder hands back its file as a result.
        File recording = File.createTempFile("record", ".m4a");
        // Four bytes are enough to give the upload a non-empty file.
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        editor.findViewById(R.id.newsbrokeedit_audio).performClick();
        Intent recorder = shadowOf(editor).getNextStartedActivity();
        assertEquals(BrokeAudioRecordActivity.class.getName(), recorder.getComponent().getClassName());
        // The result passes the file's path and 4 as the "time" extra, the two extras the recorder
        // returns.
        shadowOf(editor).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("path", recording.getPath()).putExtra("time", 4));

        editor.findViewById(R.id.title_right).performClick();
        // The first dialog confirms sending the report.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // When AppUtil reports no Wi-Fi, a second dialog must also be confirmed before the upload
        // goes on.
        if (!AppUtil.isWifi(editor)) {
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        }
        // The test first waits for the report to reach the store and then for the editor to
        // finish. Only after both has the editor started the detail screen checked below.
        waitFor(() -> !server.getStore().filter("reports", "title", "路面塌陷").isEmpty());
        waitFor(editor::isFinishing);
        Intent detail = shadowOf(editor).getNextStartedActivity();
        assertEquals(BrokeDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<JSONObject> posted = server.getStore().filter("reports", "title", "路面塌陷");
        assertEquals("1", posted.get(0).getString("memberid"));
        // brand_id "1" is not typed by the test, so it comes from the app side of the post.
        assertEquals("1", posted.get(0).getString("brand_id"));
        // The posted datainfo string must contain an audio entry, which shows the recording was
        // attached.
        assertTrue(posted.get(0).getString("datainfo").contains("\"audio\""));
        assertEquals(editor.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRangeScreenSwitchesToAnonymous() throws Exception {
        BrokeEditActivity editor = openEditor();
        editor.findViewById(R.id.newsbrokeedit_type).performClick();
        Intent range = shadowOf(editor).getNextStartedActivity();
        assertEquals(BrokeEditTypeActivity.class.getName(), range.getComponent().getClassName());
        BrokeEditTypeActivity type = Robolectric.buildActivity(BrokeEditTypeActivity.class, range).setup().get();
        // Tapping the anonymous option finishes the chooser at once.
        type.findViewById(R.id.anonymity_type).performClick();
        assertTrue(type.isFinishing());
        Intent result = shadowOf(type).getResultIntent();
        // The default here is true, so a missing isPublic extra also fails the check.
        assertFalse(result.getBooleanExtra("isPublic", true));
        // The editor receives the chooser's own result code and intent and updates its range label
        // from them.
        shadowOf(editor).receiveResult(range, shadowOf(type).getResultCode(), result);
        assertEquals(editor.getString(R.string.type_anonymity_publish),
                ((TextView) editor.findViewById(R.id.newsbrokeedit_type)).getText().toString());
    }

    @Test
    public void theLocationRowTakesAPlaceFromTheServersMapPage() throws Exception {
        BrokeEditActivity editor = openEditor();
        editor.findViewById(R.id.newsbrokeedit_location_layout).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        NewsBrokeMapActivity map = Robolectric.buildActivity(NewsBrokeMapActivity.class, open).setup().get();
        WebView page = map.findViewById(R.id.newsbrokemap_webview);
        // The page the web view loads, read here, and its first place tapped.
        String html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(page).getLastLoadedUrl()).build()).execute().body().string();
        // Takes the first href in the page.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Inside the attribute the link is HTML-escaped, so "&amp;" is turned back into "&"; for
        // example "p?a=1&amp;b=2" becomes "p?a=1&b=2". Passing the link to the client's
        // shouldOverrideUrlLoading stands in for tapping it, and the map screen then sets its
        // result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
        shadowOf(editor).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("城东区", ((TextView) editor.findViewById(R.id.newsbrokeedit_location)).getText().toString());
    }

    @Test
    public void aLongTitleOrABlacklistedMemberIsRefused() throws Exception {
        // The blacklist entry for member 1 exists before the editor opens.
        server.getStore().add("reportblacklist", JSONObject.parseObject("{\"memberid\":\"1\"}"));
        final BrokeEditActivity editor = openEditor();
        // The click is inside the wait's condition, so it is repeated on each check until the
        // blacklist toast appears.
        waitFor(() -> {
            editor.findViewById(R.id.title_right).performClick();
            return editor.getString(R.string.broke_in_black_list).equals(ShadowToast.getTextOfLatestToast());
        });
        // Removing the entry lets the second editor get past the blacklist, so the title length is
        // what refuses the second attempt.
        server.getStore().remove("reportblacklist", server.getStore().find("reportblacklist", "memberid", "1"));
        BrokeEditActivity second = openEditor();
        ((EditText) second.findViewById(R.id.newsbrokeedit_title)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七");
        second.findViewById(R.id.title_right).performClick();
        assertEquals(second.getString(R.string.word_count_hint), ShadowToast.getTextOfLatestToast());
        // No report from member 1 is in the store, so neither attempt posted anything.
        assertTrue(server.getStore().filter("reports", "memberid", "1").isEmpty());
    }
}
