package com.drabetro.android.newhome;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of DrabeTroHomePic; the screen sends it no messages.
 */
class HomePicHandler extends Handler {

    HomePicHandler(DrabeTroHomePic screen) {
        // Bound to the main looper whatever thread builds it.
        super(Looper.getMainLooper());
    }
}
