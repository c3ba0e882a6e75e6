package com.cytero.librarys.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Cache sizes and cache clearing for the settings screen.
 */
public class ClearDataUtils {

    /**
     * Bytes in folder and everything below it; 0 for null or a missing folder.
     */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0;
        }
        // A plain file counts as its own size, so a file can be passed too.
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        File[] children = folder.listFiles();
        // listFiles gives null for an unreadable folder, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as megabytes with two decimals, e.g. 1572864 gives "1.50MB".
     */
    public static String getFormatSizeMB(long bytes) {
        // Locale.US keeps a dot as the decimal separator in every locale.
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }

    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearExternalCache(Context context) {
        // Runs only when external storage is mounted. Otherwise nothing is deleted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes dir with everything in it.
     */
    public static boolean deleteDir(File dir) {
        return FileUtlis.delete(dir);
    }

    private static void deleteContents(File dir) {
        // Only the contents are deleted, and the cache folder itself stays. A null folder is
        // ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtlis.delete(child);
            }
        }
    }
}
