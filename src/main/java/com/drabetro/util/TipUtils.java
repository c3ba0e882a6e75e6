package com.drabetro.util;

import android.app.Activity;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;

/**
 * Title-bar helpers of the older news module: icon buttons drawn with the icon font, their labels
 * and the screen's style.
 */
public class TipUtils {

    /**
     * Gives the icon font its first use before the icons are set, so it is loaded once.
     */
    public static void init(Activity activity) {
        // Only the side effect of loading the font matters here; the returned typeface is not
        // kept.
        BgTool.getTypeFace(activity, false);
    }

    /**
     * setIconText and setIcon do the same thing: both draw iconId through BgTool.
     */
    public static void setIconText(Activity activity, TextView view, int iconId) {
        BgTool.setTextBgIcon(activity, view, iconId);
    }

    public static void setIcon(Activity activity, TextView view, int iconId) {
        BgTool.setTextBgIcon(activity, view, iconId);
    }

    /**
     * setViewText and setLabel both set the string resource on view.
     */
    public static void setViewText(Activity activity, TextView view, int textId) {
        view.setText(textId);
    }

    public static void setLabel(Activity activity, TextView view, int textId) {
        view.setText(textId);
    }

    /**
     * Applies a style resource to the screen.
     */
    public static void applyStyle(Activity activity, int styleId) {
        // This affects only views inflated after the call, so call it before setContentView.
        activity.setTheme(styleId);
    }

    /**
     * Applies the app's own theme to the screen.
     */
    public static void applyStyle(Activity activity) {
        // theme is 0 when the application declares none. The screen then keeps its current theme.
        int theme = activity.getApplicationInfo().theme;
        if (theme != 0) {
            activity.setTheme(theme);
        }
    }
}
