package com.drabetro.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the older news module, added in onCreate and removed in onDestroy.
 */
public class ActivityManager {
    /**
     * References are strong: an activity stays listed, and held, until removeActivity is called
     * for it.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
