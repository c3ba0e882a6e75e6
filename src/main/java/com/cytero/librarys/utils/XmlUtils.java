/*
 * Keeps the app's settings in a private SharedPreferences file that one cached instance wraps.
 * getInstance builds that instance from the application context and reuses it while the same
 * application context is passed. Each saveKey overload writes one typed value with apply, each
 * getter reads one back with a default, and removeKey and clearALlData delete one key or all of
 * them.
 */
package com.cytero.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file. Each value is read back with
 * the getter of the type it was saved with.
 */
public class XmlUtils {
    private static final String FILE_NAME = "cytero_settings";
    private static XmlUtils instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private XmlUtils(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as in each test) gets its own.
     */
    public static synchronized XmlUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The identity check reuses the cached instance only for the very same application context
        // object.
        if (instance == null || instance.appContext != appContext) {
            instance = new XmlUtils(appContext);
        }
        return instance;
    }

    public void saveKey(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        // A key saved with another type makes getString throw ClassCastException rather than
        // return defValue.
        return preferences.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void removeKey(String key) {
        // Removing an absent key does nothing; afterwards every getter returns its defValue for
        // it.
        preferences.edit().remove(key).apply();
    }

    public void clearALlData() {
        // Clears every key in the file, not only one group of settings.
        preferences.edit().clear().apply();
    }
}
