package com.drabetro.cloud.listener;

/**
 * Outcome of a video ad at adPosition ("start" before the video, "end" after it): it played to the
 * end, or it could not be shown.
 */
public interface TextEventListener {
    void onAdComplete(String adPosition);

    void onAdFailed(String adPosition);
}
