/*
 * Scanner screen that sends a decoded QR string one of two ways, chosen once in onCreate from the
 * isFromJsSdk intent extra. For a JS SDK caller it posts a qrcodeScan result through the default
 * EventBus and closes. Otherwise it opens QrcodeWebActivity with the scanned text. In JS SDK mode,
 * leaving by the title-bar back view or by the hardware back key posts a failed result first, so a
 * caller waiting on the bus gets an answer either way.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.comment.StatusBarUtils2;

import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkQrCodeEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.MediaUtils;
import com.example.qrcode.ScannerActivity;

import de.greenrobot.event.EventBus;

public class FiveScannerActivity extends ScannerActivity {
    /**
     * Read from the launching intent in onCreate and false by default, so scans go to the web page
     * unless the caller asked for the JS SDK path.
     */
    private boolean fromJsSdk = false;

    /**
     * Builds the qrcodeScan payload. The result is stored only when state is true, so the empty
     * string passed by the back paths never reaches the payload.
     */
    private JsSdkEntity<JsSdkQrCodeEntity> buildResultEntity(boolean state, String result) {
        JsSdkEntity<JsSdkQrCodeEntity> entity = new JsSdkEntity<JsSdkQrCodeEntity>();
        entity.setMethod("qrcodeScan");
        JsSdkQrCodeEntity data = new JsSdkQrCodeEntity();
        data.setState(state);
        if (state) {
            data.setResult(result);
        }
        entity.setData(data);
        return entity;
    }

    private void postResultEvent(JsSdkEntity<JsSdkQrCodeEntity> entity) {
        EventBus.getDefault().post(new EBJssdkEntity(entity));
    }

    @Override
    protected void openAlbum() {
        MediaUtils.selectImageFromAlbum(this, 19);
    }

    @Override
    protected void onScanResult(String result) {
        // JS SDK mode reports success with the scanned text and closes without starting another
        // screen.
        if (fromJsSdk) {
            postResultEvent(buildResultEntity(true, result));
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
        } else {
            // Normal mode hands the raw text to QrcodeWebActivity under the qrcodeStr extra, then
            // finishes the scanner so back from the web page does not return here.
            Intent intent = new Intent(this, QrcodeWebActivity.class);
            intent.putExtra("qrcodeStr", result);
            startActivity(intent);
            finish();
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after super so the base title bar exists before its back and album icons are
        // recolored white.
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this, selectPicView, R.string.text_icon_five_select_pic, R.color.color_ffffff, true);
        // Takes over the back view's clicks so a JS SDK caller is told the scan was cancelled
        // before the screen closes.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromJsSdk) {
                    postResultEvent(buildResultEntity(false, ""));
                }
                finish();
                AnimationUtil.setActivityAnimation(FiveScannerActivity.this, 1);
            }
        });
        StatusBarUtils2.setStatusBarColor(this, Color.TRANSPARENT, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromJsSdk = getIntent().getBooleanExtra("isFromJsSdk", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title-bar back view and returns true, so the base class does
        // not also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromJsSdk) {
                postResultEvent(buildResultEntity(false, ""));
            }
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
