package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Share entry points that take any screen context and hand on to the one-key share dialog of
 * com.drabetro.share.onekey.ShareSDKUtils; context must be an Activity.
 */
public class ShareSDKUtils {

    /**
     * appId is the shared content's type; the share itself is the same for every type.
     */
    public static void showShare(Context context, int appId, String platform, String content, String url,
                                 String imageUrl, String title) {
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        com.drabetro.share.onekey.ShareSDKUtils.showShare((Activity) context, false, platform, content, url,
                imageUrl, title);
    }

    /**
     * Copies a drawable to external storage and returns its path, "" on failure.
     */
    public static String copyImage2Data(int drawableId, Context context) {
        // Same Activity cast as showShare.
        return com.drabetro.share.onekey.ShareSDKUtils.copyImage2Data(drawableId, (Activity) context);
    }
}
