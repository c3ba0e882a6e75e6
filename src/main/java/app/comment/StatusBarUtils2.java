package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and height. The colour is set on the window of the activity that the context
 * belongs to (a view's context may wrap it); with darkText the bar's icons and text are drawn dark,
 * for a light bar.
 */
public class StatusBarUtils2 {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen; returns 0 when the id is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Context context, int color, boolean darkText) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // With the translucent flag set, the bar colour is not applied.
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-bar flag exists from API 23; on older devices the icons stay light whatever
        // darkText says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Other visibility flags are kept; only the light-bar bit changes.
            int flags = decor.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers such as a themed context until an Activity turns up. An application
        // context gives null, and setStatusBarColor then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
