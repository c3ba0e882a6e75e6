package com.cytero.librarys.utils;

import android.os.Handler;

/**
 * Sends a message with what and arg1, and an optional obj.
 */
public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1) {
        sendMessages(handler, what, arg1, null);
    }

    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        // arg2 is always 0. handler must not be null.
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }
}
