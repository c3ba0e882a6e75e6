package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Context;

import com.drabetro.meizhou.R;

/**
 * Window transitions for opening and closing screens. Call right after startActivity or finish.
 */
public class AnimationUtil {

    /**
     * 0 opens a screen from the right, 1 closes it back to the right, 5 raises it from the bottom
     * and 6 fades it in. Any other type keeps the system transition.
     */
    public static void setActivityAnimation(Context context, int type) {
        // Transitions only apply to an Activity. Any other context is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        switch (type) {
            case 0:
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case 1:
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case 5:
                // An exit animation of 0 leaves the screen below in place while the new one rises.
                activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case 6:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Same as setActivityAnimation under another name.
     */
    public static void setAcitiityAnimation(Context context, int type) {
        setActivityAnimation(context, type);
    }
}
