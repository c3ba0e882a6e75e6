package com.drabetro.cloud.arclound;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashStartEntity;

/**
 * The AR settings of the start data (config.hello_ar): the cloud recognition server, its key,
 * secret and app id, and the AR engine's licence key.
 */
public class ArConfigHelper {

    /**
     * Null when the start data or its AR settings are missing.
     */
    public static SplashStartEntity.Config.AR getConfig(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        // Read from AppData on every call and not kept here. A missing start data or config gives
        // null, the same as when the AR settings are absent.
        return start == null || start.getConfig() == null ? null : start.getConfig().getHello_ar();
    }

    /**
     * AR is on only when the start data names a licence key and a recognition server.
     */
    public static boolean isEnabled(Context context) {
        SplashStartEntity.Config.AR config = getConfig(context);
        // Only the licence key and the server URL are checked. The key, secret and app id may
        // still be empty when this returns true.
        return config != null && !TextUtils.isEmpty(config.SenseLicenseKey) && !TextUtils.isEmpty(config.CloudURLClientEnd);
    }
}
