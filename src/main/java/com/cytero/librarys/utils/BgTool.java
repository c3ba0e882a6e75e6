package com.cytero.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Icons drawn as text: a TextView gets an icon string and the icon font, and optionally a colour.
 * "text_icon_" strings use the icon font, "txicon_" strings the older one (assets/fonts).
 */
public class BgTool {
    private static final String ICON_FONT = "fonts/iconfont.ttf";
    private static final String OLD_ICON_FONT = "fonts/txicon.ttf";
    private static Typeface iconFont;
    private static Typeface oldIconFont;

    /**
     * The icon font when iconFont is true, else the older "txicon" font; each is loaded once.
     */
    public static synchronized Typeface getTypeFace(Context context, boolean iconFont) {
        // Each font is made from its asset once and kept for the life of the process. synchronized
        // so two threads do not both load it.
        if (iconFont) {
            if (BgTool.iconFont == null) {
                BgTool.iconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
            }
            return BgTool.iconFont;
        }
        if (oldIconFont == null) {
            oldIconFont = Typeface.createFromAsset(context.getAssets(), OLD_ICON_FONT);
        }
        return oldIconFont;
    }

    public static void setTextColorAndIcon(Context context, TextView view, int iconId) {
        // iconId is a string resource holding the icon character.
        view.setTypeface(getTypeFace(context, true));
        view.setText(iconId);
    }

    /**
     * color is a colour value such as Color.BLACK.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int iconId, int color) {
        setTextColorAndIcon(context, view, iconId);
        view.setTextColor(color);
    }

    /**
     * With isColorRes color is a colour resource id, else a colour value.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int iconId, int color, boolean isColorRes) {
        setTextColorAndIcon(context, view, iconId);
        // isColorRes true means color is a resource id to resolve.
        view.setTextColor(isColorRes ? context.getResources().getColor(color) : color);
    }

    /**
     * Same with the icon given as text, for icons built at run time.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int color, String icon, boolean isColorRes) {
        view.setTypeface(getTypeFace(context, true));
        view.setText(icon);
        view.setTextColor(isColorRes ? context.getResources().getColor(color) : color);
    }

    /**
     * Uses the older "txicon" font.
     */
    public static void setTextBgIcon(Context context, TextView view, int iconId) {
        view.setTypeface(getTypeFace(context, false));
        view.setText(iconId);
    }

    /**
     * colorRes is a colour resource id.
     */
    /**
     * Same with the text given as a string (a label built at run time).
     */
    public static void setTextBgIcon(Context context, TextView view, String text, int colorRes) {
        view.setTypeface(getTypeFace(context, false));
        view.setText(text);
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    public static void setTextBgIcon(Context context, TextView view, int iconId, int colorRes) {
        setTextBgIcon(context, view, iconId);
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * With isColorValue color is a colour value (such as the theme colour), else a resource id.
     */
    public static void setTextBgIcon(Context context, TextView view, int iconId, int color, boolean isColorValue) {
        setTextBgIcon(context, view, iconId);
        // The flag reads the reverse way from isColorRes: true here means color is already a
        // colour value.
        view.setTextColor(isColorValue ? color : context.getResources().getColor(color));
    }

    /**
     * Shows the symbol of a weather code (0 sunny, 1-2 cloudy, 3-12 and 19-25 rain, 4-6 thunder,
     * 13-17 and 26-28 snow, 18 and 29-36 fog, dust or haze) in the given colour resource.
     */
    public static void setWeatherIcon(Context context, TextView view, int colorRes, int code) {
        String symbol;
        // The order matters: 4-6 lies inside the rain range 3-12 and gets thunder only because it
        // is tested first.
        if (code == 0) {
            symbol = "\u2600";
        } else if (code == 1 || code == 2) {
            symbol = "\u2601";
        } else if (code >= 4 && code <= 6) {
            symbol = "\u26a1";
        } else if ((code >= 13 && code <= 17) || (code >= 26 && code <= 28)) {
            symbol = "\u2744";
        } else if ((code >= 3 && code <= 12) || (code >= 19 && code <= 25)) {
            symbol = "\u2602";
        } else {
            // Any code outside 0-28, such as -1 or 40, also shows this symbol.
            symbol = "\u2248";
        }
        // The symbols are plain characters, so the default typeface replaces any icon font the
        // view had.
        view.setTypeface(Typeface.DEFAULT);
        view.setText(symbol);
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
