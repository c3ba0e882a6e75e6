package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera, gallery, crop and video capture intents, and the scaled copies of pictures made before
 * upload. Photos and their copies live in the image folder, videos in the video folder.
 */
public class MediaUtils {
    private static final String IMAGE_FOLDER = FileUtlis.sd_card + FileUtlis.localFildPathImage;
    private static final String VIDEO_FOLDER = FileUtlis.sd_card + FileUtlis.localFildPathVideo;
    // Scaled copies for upload; deleteBakFile removes them once the uploads are done.
    private static final String BAK_FOLDER = IMAGE_FOLDER + "bak/";
    /**
     * Upper bound in pixels for the long side of the scaled copies.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Takes a photo into the image folder under fileName; the result comes to requestCode.
     */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(cameraIntent(activity, fileName), requestCode);
    }

    public static void startCamera(Fragment fragment, int requestCode, String fileName) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), fileName), requestCode);
    }

    private static Intent cameraIntent(Context context, String fileName) {
        return captureIntent(context, MediaStore.ACTION_IMAGE_CAPTURE, new File(IMAGE_FOLDER, fileName));
    }

    private static Intent captureIntent(Context context, String action, File file) {
        // Creates the folder so the capturing app can write the file; the parent is never null
        // because the file is built inside a folder.
        file.getParentFile().mkdirs();
        Uri uri = FileUtlis.getSupportFileUri(context, context.getPackageName() + ".fileprovider", file);
        // The flags give the capturing app read and write access to the uri passed as
        // EXTRA_OUTPUT.
        return new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Lets the gallery show a photo just taken at path.
     */
    @SuppressWarnings("deprecation")
    public static void afterCamera(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    public static void selectImageFromAlbum(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(albumIntent(), requestCode);
    }

    private static Intent albumIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*");
    }

    /**
     * Crops source at aspectX:aspectY into destination; circle asks for a round crop frame.
     */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri destination,
                                  int aspectX, int aspectY, boolean circle) {
        activity.startActivityForResult(cropIntent(source, destination, aspectX, aspectY, circle), requestCode);
    }

    public static void startUCrop(Fragment fragment, int requestCode, Uri source, Uri destination,
                                  int aspectX, int aspectY, boolean circle) {
        fragment.startActivityForResult(cropIntent(source, destination, aspectX, aspectY, circle), requestCode);
    }

    private static Intent cropIntent(Uri source, Uri destination, int aspectX, int aspectY, boolean circle) {
        // With return-data false, the cropped picture is written to destination and is not
        // returned in the result intent.
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("circleCrop", circle)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, destination)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Records a video into the video folder under fileName, from fragment when given.
     */
    public static void recordVideo(Activity activity, Fragment fragment, int requestCode, String fileName) {
        // A given fragment wins; activity may be null then and is used only when fragment is null.
        Context context = fragment != null ? fragment.requireContext() : activity;
        Intent intent = captureIntent(context, MediaStore.ACTION_VIDEO_CAPTURE, new File(VIDEO_FOLDER, fileName));
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * On a worker thread, points every "image" entry at a scaled copy of its picture, then sends
     * what to handler. Other entries are left as they are.
     */
    public static void startTransformImageTask(final List<UploadFileEntity> files, final int what, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Entries are changed in place on this worker thread. Read the list only after the
                // message arrives.
                for (UploadFileEntity file : files) {
                    if ("image".equals(file.getType())) {
                        try {
                            // When a copy cannot be made, the entry keeps its original path.
                            file.setPath(saveTransformImage(file.getPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent once, after every entry, even when some copies failed.
                handler.sendEmptyMessage(what);
            }
        }.start();
    }

    /**
     * Writes a JPEG copy of the picture at path, at most 1280 px on its long side, and returns
     * the copy's path; the original path when the picture cannot be read or written.
     */
    public static String saveTransformImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A file that is not a readable picture reports no size and is returned unchanged.
        if (longSide <= 0) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the rounded-up long side fits. For 4000 px: 4000 and then
        // 2000 are over 1280, and at 4 it is 1000, so the copy is 1000 px. Power-of-two steps can
        // leave the copy well under 1280, and a 1280 px picture is not scaled.
        while ((longSide + options.inSampleSize - 1) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The millisecond prefix keeps copies of same-named pictures apart. The extension is
        // replaced, so IMG_1.png becomes <millis>_IMG_1.jpg.
        File copy = new File(BAK_FOLDER, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        copy.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(copy);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // The bitmap is recycled whether or not the write succeeded, and it must not be used
            // after this method.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the scaled copies made for upload.
     */
    public static void deleteBakFile() {
        // Removes every copy in the folder, including copies made for other uploads.
        FileUtlis.deleteFile(BAK_FOLDER);
    }
}
