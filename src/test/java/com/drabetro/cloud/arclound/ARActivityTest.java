/*
 * Starts the AR screen with no start data and checks that it shows the initialisation-failure
 * toast and then closes itself, but only after a delay on the main looper.
 */
package com.drabetro.cloud.arclound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    @Test
    public void withoutTheEngineTheScreenSaysSoAndCloses() {
        // No AR settings in the start data, and the AR engine's licence check refuses here.
        ARActivity activity = Robolectric.buildActivity(ARActivity.class).setup().get();
        assertEquals(activity.getString(com.drabetro.meizhou.R.string.ar_init_fail), ShadowToast.getTextOfLatestToast());
        // Right after setup the activity is still open, so the close is posted rather than done at
        // once.
        assertFalse(activity.isFinishing());
        // Moving the main looper forward two seconds runs the delayed close. The finish must
        // therefore be scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }
}
