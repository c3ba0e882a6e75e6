package com.drabetro.android.newhome;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of DrabeTroHomeVideo; the screen sends it no messages.
 */
class HomeVideoHandler extends Handler {

    HomeVideoHandler(DrabeTroHomeVideo screen) {
        // Bound to the main looper whatever thread builds it.
        super(Looper.getMainLooper());
    }
}
