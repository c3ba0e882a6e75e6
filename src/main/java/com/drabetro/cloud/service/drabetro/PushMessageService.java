/*
 * Receives push SDK callbacks; every callback except notification opening only delegates to the
 * base class. When the user opens a notification, its extras JSON is parsed into a
 * PushNotificationEntity and the notification text is copied into it. JpushSplashActivity is then
 * started with the entity under "pushnotification" and an action equal to the package name.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.drabetro.cloud.activities.JpushSplashActivity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.cytero.librarys.utils.FastJsonTools;

//需要集成接受推送消息
public class PushMessageService extends JPushMessageService{

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置、删除别名的结果
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //获取标签的结果
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        //接收自定义消息的回调
        super.onMessage(context, customMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //setMobileNumber 设置、删除手机号的结果
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        //        获取JSON处理方法，具体在FastJsonTools类中查看
        String  notificationExtras = message.notificationExtras,
                notificationContent = message.notificationContent;
        try {
            // A parse error is thrown into the catch below, which prints it and starts nothing.
            PushNotificationEntity entity = FastJsonTools.createJsonBean(notificationExtras, PushNotificationEntity.class);
            // Missing parsed extras or missing notification text also start nothing.
            if (null==entity||null==notificationContent) {
                return;
            }
            entity.setContent(notificationContent);
            // Using the package name as the action matches the check NotificationReceiver makes
            // before routing, and the extra key matches the one it reads.
            Intent intent  = new Intent(context.getPackageName());
            // NEW_TASK is required because a service context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushnotification", entity);
            // The explicit component sends the intent to the splash activity whatever its action.
            intent.setComponent(new ComponentName(context, JpushSplashActivity.class));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //        添加、删除标签的结果
        super.onTagOperatorResult(context, jPushMessage);
    }
}
