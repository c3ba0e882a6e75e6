package com.cytero.librarys.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's folders on external storage, and Serializable objects cached in its private files.
 */
public class FileUtlis {
    /**
     * Read once when the class loads; the folder constants below start with '/' so they can be
     * appended directly.
     */
    public static final String sd_card = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String localFildPathImage = "/comdrabetromeizhou/image/";
    public static final String localFildPathAudio = "/comdrabetromeizhou/audio/";
    public static final String localFildPathVideo = "/comdrabetromeizhou/video/";

    /**
     * Creates the image, audio and video folders when they are missing.
     */
    public static void initFile(Context context) {
        // mkdirs returns false when the folder already exists or cannot be made; the result is
        // ignored, so a failure here shows only when a file is written.
        new File(sd_card + localFildPathImage).mkdirs();
        new File(sd_card + localFildPathAudio).mkdirs();
        new File(sd_card + localFildPathVideo).mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Depth-first, because File.delete fails on a folder that still has entries. listFiles is null
     * for a plain file. Failures on children are not reported; the result is only that of file
     * itself.
     */
    static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Writes data to the file named key in the app's private files, replacing what was there.
     */
    public static void saveDataToLocate(Context context, String key, Object data) {
        ObjectOutputStream out = null;
        File file = new File(context.getFilesDir(), key);
        // A key with '/' in it names a file in a sub-folder.
        file.getParentFile().mkdirs();
        try {
            // The stream empties any existing file first. A value that is not Serializable throws
            // NotSerializableException, an IOException, after that. The file then holds no
            // readable object, and loadDataFromLocate gives null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The object saved under key, or null when there is none or it cannot be read back.
     */
    public static Object loadDataFromLocate(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller casts the result. A saved class that can no longer be loaded gives
            // ClassNotFoundException and so null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * A uri other apps may open: a FileProvider content uri from Android 7 on, a file uri before.
     */
    public static Uri getSupportFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Close errors are dropped: the write or read has already finished or failed.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
