/*
 * Hides the bottom bar of the player once the animation it is attached to finishes; the start and
 * repeat events are ignored.
 */
package com.drabetro.android;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the player's bottom bar when its slide-out animation ends.
 */
class SlideOutListener implements Animation.AnimationListener {
    private final DrabeTroVideosDetail detail;

    SlideOutListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also gives up the bar's space.
        detail.bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
