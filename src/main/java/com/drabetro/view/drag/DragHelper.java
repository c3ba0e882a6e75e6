package com.drabetro.view.drag;

import android.content.Context;

/**
 * Keeps the context that the channel drag grids of the newhome screens run in; each screen sets it
 * before it builds its grids.
 */
public class DragHelper {
    private static Context context;

    public static void init(Context screen) {
        // Each init replaces the last one. Grids see the context of whichever screen called init
        // most recently.
        context = screen;
    }
}
