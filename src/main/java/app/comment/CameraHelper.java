package app.comment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.cytero.librarys.utils.MediaUtils;

/**
 * Takes a photo with the camera app into the image folder (AppConfig.IMAGE_FLODER_PATH); the
 * result comes back with request code 103, and photoName is then the file's name in that folder.
 */
public class CameraHelper {

    public static final int REQUEST_CAMERA = 103;

    /** The name of the photo last asked for, e.g. "1700000000000.jpg". */
    public static String photoName;
    /** Set by the real-name screens: their photos are named "idcard_" + time. */
    public static boolean idCardCapture;

    /**
     * Starts a new capture series: the next takePhoto uses fileName, or a new name when null.
     * idCardCapture stays as the caller set it.
     */
    public static void prepare(Activity activity, Fragment fragment, boolean keepName, String fileName) {
        // With keepName, photoName is left as it is, so a later takePhoto without newName writes
        // to the same file.
        if (!keepName) {
            photoName = fileName;
        }
    }

    /**
     * Opens the camera, from the fragment when one is given (its onActivityResult gets the photo),
     * else from the activity. newName gives the photo a new file name, so an earlier photo is
     * kept.
     */
    public static void takePhoto(Activity activity, Fragment fragment, boolean newName) {
        // The "idcard_" prefix is read only here, so idCardCapture must be set before this call to
        // take effect.
        if (newName || photoName == null) {
            photoName = (idCardCapture ? "idcard_" : "") + System.currentTimeMillis() + ".jpg";
        }
        // When both are given, the fragment is used.
        if (fragment != null) {
            MediaUtils.startCamera(fragment, REQUEST_CAMERA, photoName);
        } else {
            MediaUtils.startCamera(activity, REQUEST_CAMERA, photoName);
        }
    }
}
