package com.cytero.librarys.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens (the sliding home and every BaseFragmentActivity).
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activities = new Stack<Activity>();

    /**
     * Created on first use. synchronized so two threads never make two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The same screen can be added twice. remove takes off one entry at a time.
        activities.add(activity);
    }

    /**
     * Finishes every screen on the stack.
     */
    public void finishAllActivity() {
        while (!activities.isEmpty()) {
            // finishActivity takes the peeked screen off the stack, so each pass shrinks it.
            finishActivity(activities.peek());
        }
    }

    /**
     * Takes activity off the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
