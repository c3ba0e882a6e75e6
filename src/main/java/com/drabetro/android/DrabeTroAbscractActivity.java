package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the older news module's screens: onCreate shows the layout that getLayoutId names, so a
 * screen that needs a window feature requests it before calling super.onCreate.
 */
public abstract class DrabeTroAbscractActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so subclasses can find their views right after super.onCreate.
        setContentView(getLayoutId());
    }

    /**
     * The layout of the screen.
     */
    protected abstract int getLayoutId();
}
