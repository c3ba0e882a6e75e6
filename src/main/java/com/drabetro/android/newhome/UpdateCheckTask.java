/*
 * A timer task that shows an update dialog with the given version text. OK opens the download
 * address with an ACTION_VIEW intent, and Cancel only closes the dialog.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.TimerTask;

/**
 * Offers the newer version that the app config names: a dialog with its version info, whose OK
 * opens the download address.
 */
class UpdateCheckTask extends TimerTask {
    private final Activity activity;
    private final String downloadUrl;
    private final String versionInfo;

    UpdateCheckTask(DrabeTroHome home, Intent intent, Activity activity, String downloadUrl, String versionInfo) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run() {
        // A timer task runs on the timer's thread, so the dialog is built on the UI thread
        // instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(versionInfo)
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }
}
