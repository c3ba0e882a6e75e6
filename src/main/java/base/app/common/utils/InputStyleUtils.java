package base.app.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

/**
 * The look of form controls in the theme colour: a submit button that is usable only when the form
 * is filled in, and the underline of the input field that has the focus.
 */
public class InputStyleUtils {

    /**
     * Enables or disables the button; an enabled one is drawn in the theme colour, a disabled one
     * grey.
     */
    public static void setButtonEnabled(Context context, View button, boolean enabled) {
        // A missing button is ignored, so callers may pass an optional view.
        if (button == null) {
            return;
        }
        button.setEnabled(enabled);
        int color = enabled ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_dedede);
        Drawable background = button.getBackground();
        // mutate() gives this view its own copy of a shape background, so recolouring it does not
        // change other views built from the same drawable.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            button.setBackgroundColor(color);
        }
    }

    /**
     * The underline of a focused field is drawn in the theme colour, others grey.
     */
    public static void setLineFocused(Context context, View line, boolean focused) {
        // A null line is ignored.
        if (line != null) {
            line.setBackgroundColor(focused ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_dedede));
        }
    }
}
