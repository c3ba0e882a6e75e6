package com.drabetro.cloud.activities;

import static com.drabetro.cloud.ReportsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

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

import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * The scanner has no camera here: the test hands a read code to the scanner as the decoder does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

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

    public void onResult(EBJssdkEntity entity) {
        results.add(entity);
    }

    @Test
    public void aScannedLinkOpensAndOtherTextIsShown() {
        FiveScannerActivity scanner = Robolectric.buildActivity(FiveScannerActivity.class).setup().get();
        scanner.onScanResult("https://example.org/page");
        Intent open = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QrcodeWebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        QrcodeWebActivity web = Robolectric.buildActivity(QrcodeWebActivity.class, open).setup().get();
        CmsWebView page = web.findViewById(R.id.qrcode_webview);
        assertEquals("https://example.org/page", shadowOf((WebView) page.getWebView()).getLastLoadedUrl());

        Intent text = new Intent(RuntimeEnvironment.getApplication(), QrcodeWebActivity.class).putExtra("qrcodeStr", "WIFI:密码1234");
        QrcodeWebActivity shown = Robolectric.buildActivity(QrcodeWebActivity.class, text).setup().get();
        View root = shown.getWindow().getDecorView();
        assertNotNull(findText(root, "WIFI:密码1234"));
    }

    @Test
    public void aPageThatAskedForAScanGetsTheCodeBack() {
        EventBus.getDefault().register(this, "onResult", EBJssdkEntity.class);
        try {
            // As the article page's JS SDK opens it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiveScannerActivity.class).putExtra("isFromJsSdk", true);
            FiveScannerActivity scanner = Robolectric.buildActivity(FiveScannerActivity.class, intent).setup().get();
            scanner.onScanResult("ticket-42");
            assertTrue(scanner.isFinishing());
            JsSdkEntity<JsSdkQrCodeEntity> answer = (JsSdkEntity<JsSdkQrCodeEntity>) results.get(0).result;
            assertEquals("qrcodeScan", answer.getMethod());
            assertEquals("ticket-42", answer.getData().getResult());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
