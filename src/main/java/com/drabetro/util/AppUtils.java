package com.drabetro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.exception.DataParseException;
import com.drabetro.model.AccountManager;
import com.drabetro.model.AppConfig;
import com.drabetro.model.CityInfo;
import com.drabetro.share.onekey.ShareSDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the older news module: text checks, messages, the objects it keeps in the app's
 * files (account settings under "account", app config under "appconfig", city under "cityinfo")
 * and small dialogs.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String ACCOUNT_FILE = "account";
    private static final String APP_CONFIG_FILE = "appconfig";
    private static final String CITY_FILE = "cityinfo";
    private static final String WEATHER_UPDATE_KEY = "weather_update_time";

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean hasText(String text) {
        return !isEmpty(text);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static void sendMessage(Handler handler, int what) {
        // A null handler throws.
        handler.sendEmptyMessage(what);
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(message));
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtil.isNetworkAvailable(context);
    }

    public static boolean checkNetwork(Context context) {
        // Same check as isNetworkAvailable.
        return AppUtil.isNetworkAvailable(context);
    }

    /**
     * The object kept in the app's files under key, or null.
     */
    public static Object readObject(Context context, String key) {
        return FileUtlis.loadDataFromLocate(context, key);
    }

    /**
     * The text of the stored content file at path.
     */
    public static String readContent(String path) throws DataParseException {
        if (isEmpty(path)) {
            // An empty path is reported like a read failure, so callers handle one exception.
            throw new DataParseException("no content file");
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in 4 KB chunks until -1 and held whole in memory. It is decoded as
            // UTF-8 only at the end, so characters split across chunks stay intact.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // The IOException becomes a DataParseException naming the path.
            throw new DataParseException("cannot read " + path + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // A failed close is dropped, and text already read is still returned.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The stored account settings; without any, settings with an empty user.
     */
    public static AccountManager getAccountManager(Context context) {
        Object stored = readObject(context, ACCOUNT_FILE);
        AccountManager manager;
        if (stored instanceof AccountManager) {
            manager = (AccountManager) stored;
        } else {
            // The fresh manager is not stored. It is rebuilt on every call until applySettings
            // saves one.
            manager = new AccountManager();
            manager.setUser(new AccountManager.User());
        }
        // The comment switch and type are the site's, from its start data.
        manager.setCommentSettings(ActivityUtils.isCanComment(context) ? 1 : 0,
                ActivityUtils.isOpenChangYan(context) ? "changyan" : null);
        return manager;
    }

    public static AccountManager getAccountInfo(Context context) {
        return getAccountManager(context);
    }

    /**
     * Stores the account settings, so later screens read them back.
     */
    public static void applySettings(Context context, AccountManager settings) {
        FileUtlis.saveDataToLocate(context, ACCOUNT_FILE, settings);
    }

    /**
     * The stored app config; without one, a config that asks for no jump and no update.
     */
    public static AppConfig getAppConfig(Context context) {
        Object stored = readObject(context, APP_CONFIG_FILE);
        // Anything stored that is not an AppConfig, including nothing, gives a default config.
        return stored instanceof AppConfig ? (AppConfig) stored : new AppConfig();
    }

    /**
     * The city chosen for the weather; an empty one before any choice.
     */
    public static CityInfo getCityInfo(Context context) {
        Object stored = readObject(context, CITY_FILE);
        // Anything stored that is not a CityInfo gives an empty one.
        return stored instanceof CityInfo ? (CityInfo) stored : new CityInfo();
    }

    /**
     * Keeps the city whose weather was shown, and the time of that update.
     */
    public static void saveCityInfo(Context context, CityInfo city) {
        FileUtlis.saveDataToLocate(context, CITY_FILE, city);
        // The time is written on every save, in milliseconds since the epoch, so it marks the last
        // city save.
        XmlUtils.getInstance(context).saveKey(WEATHER_UPDATE_KEY, System.currentTimeMillis());
    }

    /**
     * When the weather was last updated, in milliseconds; 0 when never.
     */
    public static long getLastUpdateTime(Context context) {
        // 0 before any saveCityInfo.
        return XmlUtils.getInstance(context).getKeyLongValue(WEATHER_UPDATE_KEY, 0L);
    }

    /**
     * Writes value under key in the preference file named file.
     */
    public static void putPreference(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but the value reads back at once from these
        // preferences.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Lets the view's content reach under a translucent status bar by padding it below the bar.
     */
    public static void setupView(Activity activity, View view) {
        // This adds to the current top padding, so calling it twice for one view pads twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + AppUtil.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void showShare(Activity activity, boolean silent, String platform, String content, String url,
                                 String imageUrl, String title) {
        ShareSDKUtils.showShare(activity, silent, platform, content, url, imageUrl, title);
    }

    public static void showDialog(Activity activity, String title, String message) {
        // OK only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
