package com.cytero.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores bitmaps the app made or downloaded (logos, avatars) in the image folder.
 */
public class ImageLoaderUtil {

    /**
     * Writes bitmap as PNG to the image folder as name + ".png", replacing any file of that name.
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(FileUtlis.sd_card + FileUtlis.localFildPathImage, name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closed in finally so the file is released even when compress or flush throws; the
            // exception still reaches the caller.
            out.close();
        }
    }
}
