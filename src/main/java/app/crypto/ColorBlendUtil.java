package app.crypto;

import android.graphics.Color;

public class ColorBlendUtil {

    /**
     * The same colour with its alpha replaced, e.g. withAlpha(127, 0xFFFF0000) gives 0x7FFF0000.
     */
    public static int withAlpha(int alpha, int color) {
        // Alpha is clamped to 0..255: 300 gives 255, and -5 gives 0.
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }
}
