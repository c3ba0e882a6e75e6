/*
 * Hides the top bar of the player once the animation it is attached to finishes; the start and
 * repeat events are ignored.
 */
package com.drabetro.android;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the player's top bar when its slide-out animation ends.
 */
class SlideInListener implements Animation.AnimationListener {
    private final DrabeTroVideosDetail detail;

    SlideInListener(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also removes the bar from layout.
        detail.topBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
