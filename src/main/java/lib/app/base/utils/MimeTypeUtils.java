package lib.app.base.utils;

import android.text.TextUtils;

/**
 * Checks on the accept types of web file inputs.
 */
public class MimeTypeUtils {

    /**
     * Whether a file input accepts pictures only: at least one accept type is given and each one
     * is an image MIME type ("image/*", "image/png") or a picture extension (".jpg", ".png",
     * ".gif", ".jpeg", ".webp", ".bmp"). An input without accept types takes any file.
     */
    public static boolean isImageOnly(String[] acceptTypes) {
        boolean any = false;
        if (acceptTypes == null) {
            return false;
        }
        for (String accept : acceptTypes) {
            if (accept == null) {
                continue;
            }
            // One entry may hold a comma list, e.g. "image/png, .jpg". Trimming and lower-casing
            // let ".JPG" match.
            for (String type : accept.split(",")) {
                type = type.trim().toLowerCase();
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                any = true;
                // matches needs the whole string, so "photo.jpg", or "jpg" without its dot, fails.
                if (!type.startsWith("image/") && !type.matches("\\.(jpg|jpeg|png|gif|webp|bmp)")) {
                    return false;
                }
            }
        }
        // Stays false when every entry was null or blank.
        return any;
    }
}
