package com.drabetro.android.newhome;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of DrabeTroHome; the screen sends it no messages.
 */
class HomeHandler extends Handler {

    HomeHandler(DrabeTroHome screen) {
        // Bound to the main looper whatever thread builds it.
        super(Looper.getMainLooper());
    }
}
