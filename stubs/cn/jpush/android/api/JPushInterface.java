// Stand-in for JPush's JPushInterface. Alias binding and open reports went to the push server,
// which is not here; messages reach the app through JPushMessageService.showNotification.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
    }
}
