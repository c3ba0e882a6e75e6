package com.cytero.librarys.utils;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A rotation that can stop at its current angle and go on from there.
 */
public class PausableRotateAnimation extends RotateAnimation {
    private long elapsedAtPause;
    private boolean paused;

    public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                                   int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused) {
            // Zero right after pause(), so the first frame while paused records how far in the
            // animation was.
            if (elapsedAtPause == 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            // Moving the start keeps the elapsed time, so the angle stays put.
            setStartTime(currentTime - elapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        // Reset so each pause measures the elapsed time afresh.
        elapsedAtPause = 0;
        paused = true;
    }

    public void resume() {
        // The start time was already shifted while paused, so the rotation continues from the
        // paused angle.
        paused = false;
    }

    public boolean isPause() {
        return paused;
    }
}
