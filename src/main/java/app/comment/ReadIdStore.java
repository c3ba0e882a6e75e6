/*
 * Keeps lists of read item ids: isInList is a membership check that treats a null list as empty,
 * and saveReadIds writes a list to local storage under a key built from listId, on a background
 * thread that quits after the one save.
 */
package app.comment;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cytero.librarys.utils.AppUtil;

import java.util.List;

public class ReadIdStore {

    public static boolean isInList(String id, List<String> ids) {
        return ids != null && ids.contains(id);
    }

    public static void saveReadIds(final Context context, final List<String> ids, final int listId) {
        final HandlerThread thread = new HandlerThread("save_read");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // e.g. listId 3 is saved under the key "readme_readid_list_3".
                String key = "readme_readid_list_" + listId;
                AppUtil.saveDataToLocate(context, key, ids);
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

}
