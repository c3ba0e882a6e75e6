/*
 * Tests the settings page, the text size screen, and the agreement and privacy pages, with a
 * server started for each test and its start data kept in start. The text size test checks that
 * picking the big size swaps which marker is visible and stores 2 under FIVE_TEXT_SIZE. The
 * agreement test taps the link span in the login screen's agreement text, checks the agree button
 * only becomes clickable after the main looper advances, then feeds result 100 back to the login
 * screen. The last test checks the register screen's agreement link shows the agreement from the
 * start data.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cmsserver.CmsServer;

/**
 * The settings page, text size, and the agreement and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CmsServer server;
    /**
     * Start data loaded from the server in setUp; the register agreement test compares the page
     * content with its agreement text.
     */
    private StartEntity start;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        start = MemberTestSupport.loadStart(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsRowOpensTextSizeWhichKeepsTheChoice() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs queued main-looper tasks before the row is clicked.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.my_textsize_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(TextSizeActivity.class.getName(), open.getComponent().getClassName());
        TextSizeActivity size = Robolectric.buildActivity(TextSizeActivity.class, open).setup().get();
        // Middle is the size marked before any choice is made.
        assertEquals(View.VISIBLE, size.findViewById(R.id.textsize_middle).getVisibility());
        size.findViewById(R.id.textsize_big_layout).performClick();
        assertEquals(View.VISIBLE, size.findViewById(R.id.textsize_big).getVisibility());
        assertEquals(View.GONE, size.findViewById(R.id.textsize_middle).getVisibility());
        // The fallback 1 differs from the expected 2, so this only passes if choosing big actually
        // stored 2.
        assertEquals(2, XmlUtils.getInstance(size).getKeyIntValue("FIVE_TEXT_SIZE", 1));
    }

    @Test
    public void agreementMustBeReadBeforeItTicksTheLoginBox() throws Exception {
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.txt_agreement_tactics)).getText();
        // Clicks the first ClickableSpan of the agreement text directly, passing the TextView as
        // the clicked view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(login.findViewById(R.id.txt_agreement_tactics));
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        // The page must be started with title extra 1; 0 is only the fallback when the extra is
        // missing.
        assertEquals(1, open.intent.getIntExtra("title", 0));

        UserAgreementPrivacyActivity page = Robolectric.buildActivity(UserAgreementPrivacyActivity.class, open.intent).setup().get();
        View agree = page.findViewById(R.id.txt_agree);
        // After 1 second of main-looper time the agree button is still unclickable, and after 10
        // more, 11 in all, it is clickable, so its delay lies between the two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(agree.isClickable());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(agree.isClickable());
        agree.performClick();
        assertTrue(page.isFinishing());
        // Agree must finish the page with result code 100.
        assertEquals(100, shadowOf(page).getResultCode());

        // The page's result is handed to the login screen by hand, with the same intent and code
        // 100.
        shadowOf(login).receiveResult(open.intent, 100, null);
        // After that result the login screen's iv_sel image must be created from R.drawable.sel.
        assertEquals(R.drawable.sel, shadowOf(((ImageView) login.findViewById(R.id.iv_sel)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerAgreementLinkShowsTheStartAgreement() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.findViewById(R.id.register_user_agreement).performClick();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(regist).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((CmsWebView) page.findViewById(R.id.privacy_webview)).getWebView();
        // The privacy page loads the agreement through loadDataWithBaseURL rather than a URL, so
        // the data passed there is compared with the start data's agreement.
        assertEquals(start.getStart().getAbout().getAgreement(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
