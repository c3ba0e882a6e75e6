/*
 * Shows a guide overlay as a full-screen view added straight to an activity's window, managed
 * through one shared instance. show inflates the overlay, wires its clicks and adds it to the
 * WindowManager. The first tap on the guide reveals its second step, and the experience button
 * removes the overlay through dismiss. The overlay and the activity are both held weakly, so the
 * shared instance does not keep them alive.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.meizhou.R;

import java.lang.ref.WeakReference;

public class NoviceBootOverlay {
    /**
     * Created lazily on the first getInstance call and never cleared.
     */
    private static NoviceBootOverlay instance;

    public int xOffset;
    public int yOffset;

    private WeakReference<View> overlayRef;
    private WeakReference<Activity> activityRef;
    /**
     * Prevents a second overlay from being added. show sets it, and dismiss clears it only after
     * an actual removal.
     */
    private boolean showing = false;

    public static NoviceBootOverlay getInstance() {
        if (instance == null) {
            instance = new NoviceBootOverlay();
        }
        return instance;
    }

    /**
     * A static nested class holding a weak reference, so the listener keeps neither the outer
     * instance nor the overlay alive.
     */
    private static class OverlayClickListener implements View.OnClickListener {
        private WeakReference<View> overlayRef;

        private OverlayClickListener(View overlay) {
            overlayRef = new WeakReference<>(overlay);
        }

        public void onClick(View v) {
            View overlay = overlayRef.get();
            if (overlay == null) {
                return;
            }
            switch (v.getId()) {
                // First step of the guide: reveals the pull-down hint, the centre hint and the
                // experience button, and hides the pull-up hint.
                case R.id.novice_boot_re_layout:
                    overlay.findViewById(R.id.pull_down_layout).setVisibility(View.VISIBLE);
                    overlay.findViewById(R.id.center_hint_layout).setVisibility(View.VISIBLE);
                    overlay.findViewById(R.id.immediately_experience).setVisibility(View.VISIBLE);
                    overlay.findViewById(R.id.pull_up_layout).setVisibility(View.GONE);
                    break;
                case R.id.immediately_experience:
                    // Goes through the shared instance because this static listener has no
                    // reference to it.
                    getInstance().dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews(View overlay) {
        RelativeLayout noviceBootRelativeLayout = (RelativeLayout) overlay.findViewById(R.id.novice_boot_re_layout);
        View immediatelyExperience = overlay.findViewById(R.id.immediately_experience);
        OverlayClickListener overlayClickListener = new OverlayClickListener(overlay);
        noviceBootRelativeLayout.setOnClickListener(overlayClickListener);
        immediatelyExperience.setOnClickListener(overlayClickListener);

        Resources resources = overlay.getResources();
        int innerRadius = resources.getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.DIMEN_1DP);
        // A rounded drawable with a 4dp radius and a 1dp stroke, built from white and transparent,
        // used as the experience button's background.
        Drawable background = ShapeUtils.createRectangleGradientDrawableWithBorder(innerRadius, Color.WHITE, Color.TRANSPARENT, strokeWidth);
        immediatelyExperience.setBackground(background);
    }

    public void dismiss() {
        if (overlayRef == null || activityRef == null) {
            return;
        }
        View overlay = overlayRef.get();
        Activity activity = activityRef.get();
        // A collected overlay or activity, a finishing activity, or no overlay on screen each
        // return early and leave showing unchanged.
        if (overlay == null || activity == null || activity.isFinishing() || !showing) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        // removeViewImmediate detaches the view synchronously, so showing can be reset right
        // afterwards.
        windowManager.removeViewImmediate(overlay);
        showing = false;
    }

    public void show(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (showing || activity == null) {
            return;
        }
        showing = true;
        View overlay = LayoutInflater.from(activity).inflate(R.layout.view_novice_boot_layout, null);
        overlayRef = new WeakReference<>(overlay);
        initViews(overlay);
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A plain application window covering the whole screen, with a translucent format so areas
        // of the layout without a background let the activity show through.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        windowManager.addView(overlay, params);
    }
}
