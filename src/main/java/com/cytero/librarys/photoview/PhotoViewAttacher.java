/*
 * The picture's on-screen transform is the product of two matrices. baseMatrix fits the picture
 * into the view and is rebuilt by update, while suppMatrix holds the user's zoom and pan on top of
 * it. Touch events feed a scale detector and a gesture detector, and each gesture edits
 * suppMatrix. applyMatrix then shifts suppMatrix so the picture stays centred or edge to edge, and
 * pushes base times supp to the ImageView. A change of size or a new picture resets both matrices.
 */
package com.cytero.librarys.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the picture is fitted to the view, then pinched (1x to 3x),
 * double-tapped (1x / 2x) and dragged. A single tap is reported with its place on the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * x and y are the tap's place on the picture, from 0 to 1 across its width and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The resulting scale is clamped to 1..3 and the factor is recomputed to reach it:
                // at 2.8x a pinch factor of 1.25 would give 3.5, so the target is 3 and the factor
                // used is 3 / 2.8, about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The detector reports distance as the previous position minus the current one, so
                // negating it moves the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // Let a pager take the drag once the picture is at its edge.
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(canPan(distanceX));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap zooms to 2x; otherwise, including at 3x after a pinch, it
                // returns to 1x. The factor is relative to the current scale: from 1.5x it is 2 /
                // 1.5.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * Fits a new picture to the view at 1x.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before the first layout the view is 0 by 0, so the base stays identity. onLayoutChange
        // calls update again once a size exists.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly so the whole picture fits, then centres it: a 2000x1000
            // picture in a 1000x1000 area gets scale 0.5 and spans y 250 to 750.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Only the X scale is read; every zoom here scales x and y by the same factor, so the
        // value stands for both and is relative to the fitted size.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event. The scale detector goes first so that onScroll can check
        // isInProgress, and the gesture detector still runs when the scale detector has handled
        // the event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        // Claiming ACTION_DOWN is what lets the view receive the rest of the gesture.
        return handled || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /**
     * Whether the picture can still move the way a drag of distanceX goes.
     */
    private boolean canPan(float distanceX) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        int width = imageView.getWidth();
        // A positive distanceX is a drag to the left, which is possible while the right edge lies
        // past the view's width. The 1 px margin absorbs rounding.
        return distanceX > 0 ? rect.right > width + 1 : rect.left < -1;
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom and pan act in view coordinates on the
        // already fitted picture.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Keeps the picture on screen: centred when smaller than the view, else without gaps at its
     * edges.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= width) {
                // A 600 px wide picture at left 100 in a 1000 px view gets dx = 200 - 100 = 100
                // and lands at 200 to 800.
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction is stored in suppMatrix, so the next gesture starts from the
            // corrected place.
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }
}
