package com.drabetro.android;

import android.view.View;

/**
 * Hides the player's top and bottom bars some time after they were shown.
 */
class HideControlsTask implements Runnable {
    private final DrabeTroVideosDetail detail;

    HideControlsTask(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        // Checked first because toggleOverlay is also the tap action that shows the bars; the hide
        // must not reopen them.
        if (detail.topBar.getVisibility() == View.VISIBLE) {
            detail.toggleOverlay();
        }
    }
}
