// Stand-in for the ZBar scanner library's CaptureActivity: the camera screen that reads a QR code.
// This device has no camera, so the screen says so and reads nothing; back closes it.
package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView preview = new TextView(this);
        preview.setText("No camera");
        preview.setTextColor(Color.WHITE);
        preview.setBackgroundColor(Color.BLACK);
        preview.setGravity(Gravity.CENTER);
        setContentView(preview);
    }
}
