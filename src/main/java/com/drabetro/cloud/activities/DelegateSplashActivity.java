/*
 * Entry point that passes the launching intent's extras on and then finishes itself. When
 * ActivityBridge.homeActive is set, the extras go to ActivityBridge.launch; otherwise they go to
 * SplashActivity, started in a new task.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.comment.ActivityBridge;

public class DelegateSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forwardIntent();
    }

    private void forwardIntent() {
        if (ActivityBridge.homeActive) {
            Intent intent = new Intent();
            intent.putExtras(ActivityBridge.getExtras(getIntent()));
            ActivityBridge.launch(this, intent);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(ActivityBridge.getExtras(getIntent()));
            startActivity(intent);
        }
        // Both branches end here, so this activity never remains on the back stack.
        finish();
    }
}
