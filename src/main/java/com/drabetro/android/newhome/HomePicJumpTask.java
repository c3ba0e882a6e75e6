package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

/**
 * Opens the screen that the app config names as its jump target (a class name), with the jump
 * data as the "data" extra, in the launching intent of DrabeTroHomePic or DrabeTroHomeVideo.
 */
class HomePicJumpTask extends TimerTask {
    private final Intent intent;
    private final Activity activity;
    private final String target;
    private final String data;

    HomePicJumpTask(Activity screen, Intent intent, Activity activity, String target, String data) {
        this.intent = intent;
        this.activity = activity;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        // The class name is resolved in the activity's package. The intent passed in is changed in
        // place.
        intent.setClassName(activity, target);
        intent.putExtra("data", data);
        // Runs on the Timer's thread, not the UI thread.
        activity.startActivity(intent);
    }
}
