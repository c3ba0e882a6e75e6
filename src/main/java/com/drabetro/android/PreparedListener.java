package com.drabetro.android;

import android.media.MediaPlayer;

/**
 * Once the video is prepared, playback starts (autoPlay) or the play control is shown.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final DrabeTroVideosDetail detail;
    private final boolean autoPlay;

    PreparedListener(DrabeTroVideosDetail detail, boolean autoPlay) {
        this.detail = detail;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        detail.hideLoading();
        // This is the only place that sets the flag. Until it is set, TouchListener treats every
        // drag as a tap, so no seek is tried before the video is prepared.
        detail.isVideoValid = true;
        if (autoPlay) {
            detail.startPlayback();
        } else {
            detail.showControls();
        }
    }
}
