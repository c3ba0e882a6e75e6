package app.crypto;

import android.util.Log;

/**
 * The app's log calls, by tag, through android.util.Log. log and debug write at debug level, i and
 * info at info level, e at error level.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        // String.valueOf writes a null message as "null" rather than handing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
