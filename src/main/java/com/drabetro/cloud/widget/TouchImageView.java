/*
 * Shows a drawable fitted with FIT_CENTER and, on the first pinch or double tap, copies the fitted
 * matrix into its own matrix and switches to MATRIX so it can zoom and pan. onTouchEvent passes
 * every event to the scale and double-tap detectors first, then pans the matrix on moves while
 * zoomed. zoomBy and panning both call keepInside before the matrix is applied. lastPoint is
 * shared by the down, move and pointer cases, so each move shifts the picture by the distance
 * since the previous event. Going back to 1x or setting a new drawable returns to FIT_CENTER.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its picture and lets the user pinch or double-tap to zoom (1x to 4x) and
 * drag the zoomed picture. The listener hears every touch move.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper limit for scale; the lower limit is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Drives the picture only while the scale type is MATRIX; it is refilled from getImageMatrix
     * each time zooming starts from 1x.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the fitted picture, kept between 1 and MAX_SCALE; exactly 1 means
     * FIT_CENTER is in charge.
     */
    private float scale = 1f;
    /**
     * Last finger position, the origin of the next pan step.
     */
    private final PointF lastPoint = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTouchImageViewListener touchListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is the change since its previous event, so zoomBy
                // multiplies it into the running scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: a zoomed picture goes back to fitted, a fitted one doubles
                // around the tapped point.
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.touchListener = listener;
    }

    public boolean isZoomed() {
        return scale > 1f;
    }

    /**
     * FIT_CENTER ignores imageMatrix, so no matrix reset is needed here.
     */
    public void resetZoom() {
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new picture starts fitted.
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (scale == 1f) {
            // Zooming starts from the fitted picture, taken over into our own matrix.
            imageMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Example: scale 3 and factor 2 give 6, clamped to 4, so factor becomes 4/3 and the matrix
        // only grows by what is left up to the limit.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Pinching below the fitted size clamps to 1 and hands the picture back to FIT_CENTER.
        if (scale == 1f) {
            resetZoom();
            return;
        }
        // Scaling around the focus keeps the point under the fingers or tap in place.
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves the picture back so no gap shows at an edge while it is larger than the view.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // A picture no wider than the view is centred: view width 1000, picture width 800 with
        // left 50 gives dx = 100 - 50 = 50. A wider one is pulled only far enough to close a gap
        // at the left or right edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // Same rule vertically, with top and bottom in place of left and right.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event before the switch, so isInProgress and the zoom state are
        // current when a move is handled.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                // A zoomed picture keeps the gesture from pagers and slide layouts above it.
                getParent().requestDisallowInterceptTouchEvent(isZoomed());
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch, where the scale already moves the picture; lastPoint
                // is still updated below so the next pan does not jump.
                if (isZoomed() && !scaleDetector.isInProgress() && getDrawable() != null) {
                    imageMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    keepInside();
                    setImageMatrix(imageMatrix);
                }
                lastPoint.set(event.getX(), event.getY());
                if (touchListener != null) {
                    touchListener.onMove();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, pan from pointer 0 unless that is the one leaving, then
                // pointer 1, so the next move measures from a finger still down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastPoint.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Called on every ACTION_MOVE, zoomed or not.
     */
    public interface OnTouchImageViewListener {
        void onMove();
    }
}
