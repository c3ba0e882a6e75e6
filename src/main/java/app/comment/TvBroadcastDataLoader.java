package app.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cytero.librarys.utils.AppUtil;

import java.util.HashMap;

/**
 * The TV programmes the user reserved, per channel: a map from a programme's start time to true,
 * stored under "tv_reserved_" + channel id. Reads and writes run on a worker thread.
 */
public class TvBroadcastDataLoader {

    /** What of the message that carries a loaded map. */
    public static final int MSG_RESERVED_STATES = 101;

    private static String key(int channelId) {
        return "tv_reserved_" + channelId;
    }

    public static void saveReservedPrograms(final Context context, final int channelId, HashMap<Long, Boolean> reserved) {
        // Copied before the thread starts, so later changes by the caller are not written; a null
        // map saves an empty one.
        final HashMap<Long, Boolean> copy = reserved == null ? new HashMap<Long, Boolean>() : new HashMap<Long, Boolean>(reserved);
        new Thread("save_reserved") {
            @Override
            public void run() {
                // Each save runs on its own thread, so two saves for one channel may finish in
                // either order.
                AppUtil.saveDataToLocate(context.getApplicationContext(), key(channelId), copy);
            }
        }.start();
    }

    /**
     * Sends the channel's map to handler in a MSG_RESERVED_STATES message, an empty map when
     * nothing was reserved.
     */
    public static void loadReservedStates(final Context context, final int channelId, final Handler handler) {
        new Thread("load_reserved") {
            @Override
            public void run() {
                Object data = AppUtil.loadDataFromLocate(context.getApplicationContext(), key(channelId));
                // Anything other than a HashMap, including nothing stored, gives an empty map; the
                // cast of its contents is unchecked.
                HashMap<Long, Boolean> states = data instanceof HashMap ? (HashMap<Long, Boolean>) data : new HashMap<Long, Boolean>();
                // Delivered on the handler's thread, so the receiver can touch views when the
                // handler runs on the main looper.
                Message msg = handler.obtainMessage(MSG_RESERVED_STATES, states);
                handler.sendMessage(msg);
            }
        }.start();
    }
}
