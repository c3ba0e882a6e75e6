/*
 * Runs a camera screen for EasyAR cloud image recognition. onCreate reads the AR settings from
 * ArConfigHelper and starts the engine with the license key. It then checks that the camera, image
 * tracker and cloud recognizer are available, builds a CloudArView, and adds it to the preview
 * container once camera permission is granted. Permission requests are matched to their callbacks
 * through a request-code counter and a map, and onPause and onResume pass on to the view when it
 * exists.
 */
package com.drabetro.cloud.arclound;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.easyar.CameraDevice;
import cn.easyar.CloudRecognizer;
import cn.easyar.Engine;
import cn.easyar.ImageTracker;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import java.util.HashMap;

public class ARActivity extends Activity implements View.OnClickListener
{
    /**
     * Callbacks waiting for a permission answer, keyed by the request code they were sent with;
     * each entry is removed when its answer arrives.
     */
    private HashMap<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();
    /**
     * Goes up by one for each request, so requests get different codes: the first is 0, the next
     * 1.
     */
    private int pendingRequestCode = 0;

    private Handler handler = new Handler();
    private CloudArView arView;

    private TextView backButton;

    private interface PermissionCallback
    {
        void onSuccess();
        void onDenied();
    }

    @TargetApi(23)
    private void requestCameraPermission(final PermissionCallback callback)
    {
        // Below API 23 permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                final int requestCode = pendingRequestCode++;
                pendingCallbacks.put(requestCode, callback);
                requestPermissions(new String[] {Manifest.permission.CAMERA}, requestCode);
            } else {
                callback.onSuccess();
            }
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        backButton = (TextView)findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backButton, R.string.text_icon_back, R.color.color_333333, true);

        SplashStartEntity.Config.AR config = ArConfigHelper.getConfig(this);
        // When AR is disabled, Engine.initialize is not called at all. On failure the screen
        // closes 2000 ms later, leaving time to read the toast.
        if (!ArConfigHelper.isEnabled(this) || !Engine.initialize(this, config.SenseLicenseKey)) {
            ToastUtils.show(this, getString(R.string.ar_init_fail));
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 2000);
            return;
        }
        // These early returns keep the screen open with arView still null, which is why onPause
        // and onResume check it for null.
        if (!CameraDevice.isAvailable()) {
            Log.e("HelloAR", "CameraDevice not available.");
            return;
        }
        if (!ImageTracker.isAvailable()) {
            Log.e("HelloAR", "ImageTracker not available.");
            return;
        }
        if (!CloudRecognizer.isAvailable()) {
            Log.e("HelloAR", "CloudRecognizer not available.");
            return;
        }

        // Built before the permission answer but added to the preview only in onSuccess; after a
        // denial it is never attached.
        arView = new CloudArView(this, handler, config.CloudURLClientEnd,
                config.APIKey, config.APISecret, config.CRSAppid);
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onSuccess() {
                ViewGroup vg = (ViewGroup) findViewById(R.id.preview);
                vg.addView(arView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            @Override
            public void onDenied() { }
        });
    }

    @Override
    protected void onPause()
    {
        if (arView != null) {
            arView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Codes not in the map go straight to super with no callback.
        if (pendingCallbacks.containsKey(requestCode)) {
            final PermissionCallback callback = pendingCallbacks.get(requestCode);
            pendingCallbacks.remove(requestCode);
            boolean hasDenied = false;
            // onDenied runs once for each refused entry, and onSuccess only runs when none was
            // refused; an empty results array counts as granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasDenied = true;
                    callback.onDenied();
                }
            }
            if (!hasDenied) {
                callback.onSuccess();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (arView != null) {
            arView.onResume();
        }
    }
}
