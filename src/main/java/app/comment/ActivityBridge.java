package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Routes a launch (a home-screen shortcut, a reminder notification) to the home screen. While a
 * home screen is alive (homeActive, set by the home activities) the launch goes straight to it;
 * otherwise it goes through the splash screen, which hands the extras on to the home screen it
 * starts. The home screen reads them in initData or onNewIntent.
 */
public class ActivityBridge {

    /** True from a home screen's creation until its destruction. */
    public static boolean homeActive;

    /**
     * The class of the last home screen that called init; it stays set after that screen is
     * destroyed.
     */
    private static Class<? extends Activity> homeClass;

    /**
     * Called by each home screen once it is set up: it becomes the target of later launches.
     */
    public static void init(Activity home) {
        homeClass = home.getClass();
        homeActive = true;
    }

    /**
     * The launch intent's extras, or an empty bundle when it has none.
     */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // A copy, so changes the caller makes do not reach the intent's own extras.
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    /**
     * Brings the running home screen to the front with the intent's extras, delivered through
     * onNewIntent. Without a known home screen the splash screen takes the launch.
     */
    public static void launch(Context context, Intent intent) {
        if (homeClass != null) {
            // CLEAR_TOP with SINGLE_TOP finishes what lies above a running home instance and hands
            // it the intent through onNewIntent instead of creating a second one.
            intent.setClass(context, homeClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // Used until some home screen has called init.
            intent.setClassName(context, "com.drabetro.cloud.activities.SplashActivity");
        }
        // The context may not be an activity (a notification, a receiver). Starting an activity
        // from such a context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The intent for the home screen started by the splash screen: it carries the splash screen's
     * launch extras. The caller sets the home class.
     */
    public static Intent buildHomeIntent(Intent launchIntent) {
        Intent intent = new Intent();
        intent.putExtras(getExtras(launchIntent));
        return intent;
    }

    /**
     * Called right after the splash screen started the home screen: the hand-over fades.
     */
    public static void handleLaunchIntent(Activity splash, Intent launchIntent) {
        // Must run right after startActivity to apply to that transition.
        splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
