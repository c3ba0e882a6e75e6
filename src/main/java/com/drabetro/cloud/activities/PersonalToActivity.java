package com.drabetro.cloud.activities;

import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;

/**
 * A personal-centre screen that shows a tab's fragment above its own tab bar; the TV/radio tab
 * hides that bar while its video plays full screen. No such screen is in the program: this is
 * the type the TV/radio tab asks its host about, for a screen that extends it.
 */
public abstract class PersonalToActivity extends BaseFragmentActivity {
    /**
     * The screen's tab bar, set by the screen.
     */
    protected View tabBar;

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setTabVisibility(int visibility) {
        // A screen that never set its bar ignores the call.
        if (tabBar != null) {
            tabBar.setVisibility(visibility);
        }
    }
}
