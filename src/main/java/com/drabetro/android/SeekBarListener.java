/*
 * Maps the bar's 0–100 progress onto the video duration, pausing the auto-hide of the controls
 * while the user drags.
 */
package com.drabetro.android;

import android.widget.SeekBar;

/**
 * Seeks the video when the user lets go of the seek bar (0–100 of the duration).
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final DrabeTroVideosDetail detail;

    SeekBarListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The long multiplication avoids int overflow: 100 × 30,000,000 ms would be
            // 3,000,000,000.
            int position = (int) ((long) progress * detail.videoView.getDuration() / 100);
            detail.currentTimeView.setText(DrabeTroVideosDetail.callFormatTime(detail, position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the bars hiding while the thumb is held.
        detail.handler.removeCallbacks(detail.hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        detail.videoView.seekTo((int) ((long) seekBar.getProgress() * detail.videoView.getDuration() / 100));
        // Rearms the hide 5000 ms after release.
        detail.handler.postDelayed(detail.hideControlsTask, 5000);
    }
}
