/*
 * Tests the scanner screen without a camera by calling onScanResult directly with decoded text,
 * and the web screen it opens. A URL opens QrcodeWebActivity and loads that address, while a code
 * decoded from an album picture, here a QR code written to a temporary PNG, must appear as text in
 * that screen's views. Another test drives the web page's file chooser and checks its callback
 * gets exactly one answer even when a later cancelled result arrives. When started with
 * isFromJsSdk, the scanner posts the code on the EventBus, where onResult collects it into
 * results.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.ReportsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkQrCodeEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.crypto.QrCodeUtils;
import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * The scanner has no camera here: the test hands a read code to the scanner as the decoder does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Filled by onResult from EventBus posts; only the JS SDK test registers this instance, so it
     * stays empty in the others.
     */
    private final List<EBJssdkEntity> results = new ArrayList<>();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Called by EventBus with each EBJssdkEntity posted while this instance is registered; results
     * keeps them in arrival order.
     */
    public void onResult(EBJssdkEntity entity) {
        results.add(entity);
    }

    @Test
    public void aScannedLinkOpensAndOtherTextIsShown() throws Exception {
        FiveScannerActivity scanner = Robolectric.buildActivity(FiveScannerActivity.class).setup().get();
        // A URL text must make the scanner start QrcodeWebActivity and finish itself.
        scanner.onScanResult("https://example.org/page");
        Intent open = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QrcodeWebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        QrcodeWebActivity web = Robolectric.buildActivity(QrcodeWebActivity.class, open).setup().get();
        CmsWebView page = web.findViewById(R.id.qrcode_webview);
        // The web screen's CmsWebView must load exactly the scanned URL.
        assertEquals("https://example.org/page", shadowOf((WebView) page.getWebView()).getLastLoadedUrl());

        // A code read from a picture picked in the album.
        FiveScannerActivity album = Robolectric.buildActivity(FiveScannerActivity.class).setup().get();
        // Clicks the album entry by its visible text, then takes the pick intent it started for
        // result.
        AppRun.click(album, album.getString(R.string.text_icon_five_select_pic));
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 300 by 300 QR code of the text as a PNG so the album path has a real
            // picture to decode.
            QrCodeUtils.createQrCode("WIFI:密码1234", 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with the file URI makes the scanner decode the picture; the intent it
        // then starts is used to build QrcodeWebActivity, whose view tree must contain the decoded
        // text.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent text = shadowOf(album).getNextStartedActivity();
        QrcodeWebActivity shown = Robolectric.buildActivity(QrcodeWebActivity.class, text).setup().get();
        View root = shown.getWindow().getDecorView();
        assertNotNull(findText(root, "WIFI:密码1234"));
    }

    @Test
    public void aPickedFileIsAnsweredOnlyOnce() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QrcodeWebActivity.class).putExtra("qrcodeStr", "https://example.org/page");
        QrcodeWebActivity web = Robolectric.buildActivity(QrcodeWebActivity.class, open).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = (WebView) ((CmsWebView) web.findViewById(R.id.qrcode_webview)).getWebView();
        List<Uri[]> answers = new ArrayList<>();
        // The page's file input opens the chooser, and the user picks a file.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, new WebChromeClient.FileChooserParams() {
            // Single-file open mode for images without capture; createIntent returns null, and the
            // activity starts its own chooser, which the next step answers.
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Answering the started chooser with a content URI delivers that file to the callback.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        // Then the user opens the reply box and leaves it without sending.
        web.onActivityResult(500, Activity.RESULT_CANCELED, null);
        // The cancelled result with request code 500 comes after the pick was answered, so the
        // callback must not be called a second time.
        assertEquals(1, answers.size());
    }

    @Test
    public void aPageThatAskedForAScanGetsTheCodeBack() {
        // Registers onResult only for this test and unregisters in finally, so a failed assertion
        // does not leave this instance on the shared default bus.
        EventBus.getDefault().register(this, "onResult", EBJssdkEntity.class);
        try {
            // As the article page's JS SDK opens it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiveScannerActivity.class).putExtra("isFromJsSdk", true);
            FiveScannerActivity scanner = Robolectric.buildActivity(FiveScannerActivity.class, intent).setup().get();
            // Started from the JS SDK, the scanner answers through the bus and finishes instead of
            // opening a web screen.
            scanner.onScanResult("ticket-42");
            assertTrue(scanner.isFinishing());
            // Read without any waiting, so the test expects the post to be delivered before
            // onScanResult returns.
            JsSdkEntity<JsSdkQrCodeEntity> answer = (JsSdkEntity<JsSdkQrCodeEntity>) results.get(0).result;
            assertEquals("qrcodeScan", answer.getMethod());
            assertEquals("ticket-42", answer.getData().getResult());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
