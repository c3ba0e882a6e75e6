/*
 * Wraps a single screen-bright wake lock that is not reference counted. Playback code can call
 * acquire and release repeatedly without the holds stacking up.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.os.PowerManager;

/**
 * 播放期间保持屏幕常亮
 */
public class WakeLockManager {
    private final PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public WakeLockManager(Context context) {
        // The application context is used, so the PowerManager lookup does not tie this object to
        // an Activity.
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                WakeLockManager.class.getName());
        // Without reference counting, one release undoes any number of acquires. The isHeld checks
        // below make repeated calls no-ops.
        wakeLock.setReferenceCounted(false);
    }

    public void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            // Acquired with no timeout, so the lock is held until releaseWakeLock runs.
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
