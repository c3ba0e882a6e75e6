package com.drabetro.android;

import java.util.TimerTask;

/**
 * A tick of the playback progress timer; the views are updated on the main thread.
 */
class ProgressTimerTask extends TimerTask {
    private final DrabeTroVideosDetail detail;

    ProgressTimerTask(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        // The timer runs off the main thread, so only a message is sent and the views are left
        // alone.
        detail.handler.sendEmptyMessage(3);
    }
}
