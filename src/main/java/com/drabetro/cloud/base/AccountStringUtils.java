/*
 * Builds display strings that contain the app's cloud name. Each public method formats a string
 * resource with String.format, passing the result of getCloudName as the only argument.
 * getCloudName prefers a non-empty short name from the cached splash start settings and otherwise
 * uses the app_name resource.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

public class AccountStringUtils {

    public static String getCloudAccount(Context context) {
        return String.format(context.getString(R.string.account), getCloudName(context));
    }

    public static String getCloudAccountOther(Context context ,int resId){
        return String.format(context.getString(resId), getCloudName(context));
    }
    private static String getCloudName(Context context) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(context);
        String appName = context.getString(com.zt.player.R.string.app_name);
        // Each link of the chain is null-checked, so missing start data or settings keeps the
        // app_name default.
        if(startEntity != null && startEntity.getSupersetting() != null && !StringUtils.isEmpty(startEntity.getSupersetting().getShortname())) {
            appName =  startEntity.getSupersetting().getShortname();
        }
        return appName;
    }
}
