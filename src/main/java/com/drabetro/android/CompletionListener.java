package com.drabetro.android;

import android.media.MediaPlayer;

import com.drabetro.meizhou.R;

/**
 * At the end of the video the time and bar go back to the start and the play control shows.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final DrabeTroVideosDetail detail;

    CompletionListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the views are reset here; nothing in this method seeks the player.
        detail.currentTimeView.setText("00:00");
        detail.seekBar.setProgress(0);
        detail.playPauseButton.setImageResource(R.drawable.sm_btn_play);
        detail.showControls();
    }
}
