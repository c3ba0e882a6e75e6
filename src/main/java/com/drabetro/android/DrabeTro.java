package com.drabetro.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shared state of the older news module: the screen size the home screens measure, the current
 * home screen with the sliding menu around its content, and the share platforms.
 */
public class DrabeTro {
    /**
     * The size is 0 until the home screens set it.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static Activity homeActivity;
    private static SlidingMenu slidingMenu;

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * Makes activity the home screen: its content view moves into a new sliding menu with a left
     * and a right menu.
     */
    public static void setHomeActivity(Activity activity) {
        homeActivity = activity;
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // Call this after setContentView so the layout is child 0. Without one, the menu is added
        // with no content.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        if (content != null) {
            // A view can have only one parent, so it leaves the root before going into the menu.
            root.removeView(content);
            slidingMenu.setContent(content);
        }
        // Each call makes a new menu, and getSlidingMenu then returns only the newest one.
        root.addView(slidingMenu);
    }

    /**
     * The sliding menu of the last screen given to setHomeActivity.
     */
    public static SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public static Platform[] getPlatforms() {
        return ShareSDK.getPlatformList();
    }
}
