// Stand-in for JPush's NotificationMessage: a push notification as delivered to the app.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
