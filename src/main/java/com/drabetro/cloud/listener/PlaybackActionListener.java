/*
 * Callback with one no-argument method for each playback action the player reports.
 */
package com.drabetro.cloud.listener;

public interface PlaybackActionListener {
    void onPlay();

    void onResume();

    void onPause();

    void onSeek();

    void onNext();

    void onPrevious();

    void onStop();

    void onRelease();
}
