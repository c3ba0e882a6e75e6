/*
 * Turns a timer broadcast for a booked TV programme into a notification the user can tap.
 * onReceive accepts only the TV_BROADCAST_TIMER action and parses the item from the "itemEntity"
 * JSON extra. It then builds an intent that opens the detail screen, or the splash screen when no
 * activity is alive, carrying the parsed item and the detail activity's class name. That intent is
 * wrapped in a PendingIntent and posted with a fixed id on the "notification_drabetro" channel.
 */
package com.drabetro.cloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.comment.ForegroundMonitor;
import app.crypto.AppLogger;
import app.core.base.util.NotificationUtils;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.cytero.librarys.utils.FastJsonTools;
import com.drabetro.meizhou.R;

/**
 * Tv直播预约推送广播接收
 */
public class TvBroadcastProgramReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored so that getAction below cannot throw.
        if (intent == null) {
            return;
        }

        if ("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER".equals(intent.getAction())) {
            AppLogger.log("TvBroadcastProgramReceiver", "onReceive");

            String json = intent.getStringExtra("itemEntity");

            if (TextUtils.isEmpty(json)) {
                return;
            }

            TvBroadcastItemEntity itemEntity = null;
            // A parse failure only prints the stack trace and leaves itemEntity null, which the
            // next check turns into an early return; empty JSON has already returned above.
            try {
                itemEntity = FastJsonTools.createJsonBean(json, TvBroadcastItemEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (itemEntity == null) {
                AppLogger.log("TvBroadcastProgramReceiver", "onReceive   itemEntity == null");
                return;
            }
            Intent startIntent = new Intent();

            // No activity alive: go through the splash screen first
            if (ForegroundMonitor.getInstance().getAliveCount() == 0) {
                startIntent.setClass(context, SplashActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                startIntent.setClass(context, TvBroadcastDetailActivity.class);
            }

            // Both routes carry the same extras, so the splash screen also gets the item and the
            // target class name.
            startIntent.putExtra("itemEntity", itemEntity);
            startIntent.putExtra("class", TvBroadcastDetailActivity.class.getName());

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // notification carries this item's extras, and FLAG_IMMUTABLE stops other apps from
            // changing them.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0,
                    new Intent[]{startIntent}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new NotificationCompat.Builder(context, "notification_drabetro")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(context.getResources().getString(R.string.appointment_reminder_title))
                    .setContentTitle(context.getResources().getString(R.string.appointment_reminder_title))
                    .setContentText(String.format(context.getResources().getString(R.string.appointment_reminder_text), itemEntity.getName()))
                    .setContentIntent(pendingIntent)
                    .build();

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same channel id as the builder, and runs before notify so the channel
            // exists when the notification is posted.
            NotificationUtils.createChannel(notificationManager, "notification_drabetro");
            // With the fixed id 1, a newer reminder replaces one that is still shown instead of
            // adding a second.
            notificationManager.notify(1, notification);
            AppLogger.log("TvBroadcastProgramReceiver", "onReceive  通知完成");
        }
    }
}
