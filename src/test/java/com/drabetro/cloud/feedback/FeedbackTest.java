/*
 * Walks feedback from the settings page: pick a type, type text, attach a generated picture,
 * submit, then open my feedback and its detail. It also checks the refusals and the plain
 * FeedbackActivity. setUp starts a server, loads start data, signs in member "1", grants read
 * storage and reports a connected Wi-Fi network, all before any screen is built. Results are
 * checked in the server's "feedbacks" rows and on screen, with MemberTestSupport.await polling for
 * loads that finish later.
 */
package com.drabetro.cloud.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.activities.FeedbackActivity;
import com.drabetro.cloud.activities.MemberTestSupport;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cmsserver.CmsServer;

/**
 * Feedback with a problem type and a picture from the settings page, then my feedback
 * and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Set in setUp and stopped in tearDown for each test.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
        MemberTestSupport.signIn(server, "1");
        // Read storage is granted up front, since the first test attaches a picture from a file
        // under AppConfig.IMAGE_FLODER_PATH.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Anything that asks ConnectivityManager for the active network gets a connected Wi-Fi
        // entry.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Settings is built first and the main looper idled so its startup work runs; then the
     * feedback row is tapped and FeedBackHomeActivity is built from the started intent.
     */
    private FeedBackHomeActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.my_feedback_layout).performClick();
        return Robolectric.buildActivity(FeedBackHomeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void feedbackWithTypeAndPictureThenItsDetail() throws Exception {
        final FeedBackHomeActivity home = openFromSettings();
        final GridView types = home.findViewById(R.id.suggestion_type_gv_feedback_one);
        // The type grid fills from a server call, and waiting for exactly two entries fixes the
        // count that the click below depends on.
        MemberTestSupport.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        // Position 1 is the second type, and the stored row later carries typeCode 2 for it.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) home.findViewById(R.id.suggestion_text_et_feedback_home)).setText("列表加载有点慢");

        home.onAddClick();
        ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem(1) picks the chooser's second entry, whose started intent is answered below
        // as the gallery request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        // A real 40 by 20 PNG is written, so the picked path names a readable image; mkdirs
        // creates the folder if it is missing.
        File photo = new File(AppConfig.IMAGE_FLODER_PATH, "feedback.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the gallery request with RESULT_OK and a "selectPhotos" list holding the single
        // path.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", picked));

        home.findViewById(R.id.commit_bt_feedback_home).performClick();
        // The success layout turning visible marks the end of the asynchronous submit.
        MemberTestSupport.await(() -> home.findViewById(R.id.feedback_submit_success_layout).getVisibility() == View.VISIBLE);
        // The success text must be on screen and the submit button no longer shown.
        assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.feedback_submit_success)) && !home.findViewById(R.id.commit_bt_feedback_home).isShown());
        List<JSONObject> kept = server.getStore().filter("feedbacks", "memberid", "1");
        // One row for member "1", typeCode 2 from the second grid entry, and one image from the
        // single picked photo.
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getIntValue("typeCode"));
        assertEquals(1, kept.get(0).getJSONArray("images").size());

        home.findViewById(R.id.title_right).performClick();
        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        // Waits until the list holds at least one real row besides its header and footer views.
        MemberTestSupport.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Rows begin after the header views, so the first feedback row sits at the header count,
        // and that same number is passed as position and id.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("列表加载有点慢", ((TextView) detail.findViewById(R.id.content_tv_feedback_detail)).getText().toString());
    }

    @Test
    public void emptyContentAndBadEmailAreRefused() throws Exception {
        FeedBackHomeActivity home = openFromSettings();
        // Sending empty content is refused with a toast.
        home.findViewById(R.id.commit_bt_feedback_home).performClick();
        assertEquals(home.getString(R.string.feedback_content_isnotnull), ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.suggestion_text_et_feedback_home)).setText("内容");
        ((EditText) home.findViewById(R.id.email_et_feedback_home)).setText("not-an-email");
        // With content but a malformed email, the inline email error becomes visible.
        home.findViewById(R.id.commit_bt_feedback_home).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.email_error_notice).getVisibility());
        // Neither refused attempt may have written a feedback row.
        assertTrue(server.getStore().list("feedbacks").isEmpty());
    }

    @Test
    public void plainFeedbackPageSendsTextAndEmail() throws Exception {
        final FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With both fields empty, submit starts disabled.
        assertTrue(!page.findViewById(R.id.feedback_submit).isEnabled());
        ((EditText) page.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
        ((EditText) page.findViewById(R.id.feedback_email)).setText("reader@example.com");
        // Filling content and email enables both the bottom and the top submit buttons.
        assertTrue(page.findViewById(R.id.feedback_submit).isEnabled() && page.findViewById(R.id.feedback_submit_top).isEnabled());
        page.findViewById(R.id.feedback_submit_top).performClick();
        MemberTestSupport.await(() -> page.findViewById(R.id.feedback_submit_success_layout).getVisibility() == View.VISIBLE);
        // The row is located by its content, and its email must equal the one typed.
        assertEquals("reader@example.com", server.getStore().find("feedbacks", "content", "希望增加夜间模式").getString("email"));
    }
}
