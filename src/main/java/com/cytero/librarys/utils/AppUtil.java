package com.cytero.librarys.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.crypto.AssetReader;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;

import java.util.List;

/**
 * Network state, the local object cache, asset text and the read flags of list items.
 */
public class AppUtil {

    public static boolean isNetworkAvailable(Context context) {
        // The network must be connected, not just present. A network that is still connecting
        // counts as unavailable.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * null when the service is missing or no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Keeps a Serializable object under key in the app's files; see FileUtlis.
     */
    public static void saveDataToLocate(Context context, String key, Object data) {
        FileUtlis.saveDataToLocate(context, key, data);
    }

    /**
     * The object saved under key, or null when there is none or it cannot be read.
     */
    public static Object loadDataFromLocate(Context context, String key) {
        return FileUtlis.loadDataFromLocate(context, key);
    }

    /**
     * Whole text of an asset file in UTF-8, or "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        String text = AssetReader.readAsset(context, fileName, "UTF-8");
        // Callers get "" rather than null.
        return text == null ? "" : text;
    }

    /**
     * True when one of the app's tasks is alive, so a push can bring it forward instead of
     * starting it.
     */
    @SuppressWarnings("deprecation")
    public static boolean getRunningProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the 20 most recent tasks only. Newer Android versions return only the caller's
        // own tasks, which is all this check needs.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(20);
        if (tasks == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // A task counts only when its root activity is from this package.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void SendMessage(Handler handler, int what) {
        // handler must not be null.
        handler.sendEmptyMessage(what);
    }

    /**
     * Flags each item whose content id was opened before (ReadedItemUtils) as read, so its title
     * shows grey; returns the same list.
     */
    public static <T extends NewItem> List<T> setReadedProperty(Context context, List<T> items) {
        if (items == null) {
            return null;
        }
        // The read list is loaded once per call, not once per item.
        List<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        for (T item : items) {
            // Items without a content id are skipped. Flags are only set, never cleared.
            if (item != null && item.getContentid() != null && readIds.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
        return items;
    }

    public static List<ImportantNews> setReadedProperty1(Context context, List<ImportantNews> items) {
        // Same as setReadedProperty, for ImportantNews lists.
        return setReadedProperty(context, items);
    }

    /**
     * Platform items are marked read under "PLATFORM" + id, or "POA" + id on the POA home.
     */
    public static List<PlatformItem> setPlatformReadedProperty(Context context, List<PlatformItem> items) {
        if (items == null) {
            return null;
        }
        List<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        for (PlatformItem item : items) {
            // Either prefix marks the item read.
            if (item != null && (readIds.contains("PLATFORM" + item.getContentId())
                    || readIds.contains("POA" + item.getContentId()))) {
                item.setIsReaded(1);
            }
        }
        return items;
    }
}
