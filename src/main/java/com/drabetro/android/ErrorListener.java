package com.drabetro.android;

import android.media.MediaPlayer;

import com.drabetro.meizhou.R;

/**
 * A video that can't be played leaves the play image and a notice.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private final DrabeTroVideosDetail detail;

    ErrorListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        detail.showPlayButton();
        detail.toast.setText(R.string.network_exception);
        detail.toast.show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
