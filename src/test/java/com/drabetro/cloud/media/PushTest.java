/*
 * Follows the JPush path step by step, from the shown notification through its content intent,
 * PushMessageService and JpushSplashActivity, and separately calls NotificationReceiver.onReceive
 * directly. No server is started. Both tests end in assertOpened, which polls the application's
 * started activities until one appears and then checks the NewItem it carries.
 */
package com.drabetro.cloud.media;

import static com.drabetro.cloud.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.JpushSplashActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.service.drabetro.NotificationReceiver;
import com.drabetro.cloud.service.drabetro.PushMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

/**
 * Pushes: a message from the push stand-in shows as a notification; tapping it reaches
 * PushMessageService, which opens JpushSplashActivity, which opens the item the push names. The
 * broadcast path through NotificationReceiver does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so that ActivityManager reports HomeAppTabActivity as the top and base
     * of the only task, which puts the app in the foreground when the push code runs.
     */
    @Before
    public void appInFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.drabetro.cloud.activities.HomeAppTabActivity");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void tappedPushOpensTheItemItNames() throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "本地新闻";
        message.notificationContent = "本周天气以晴为主";
        message.notificationExtras = "{\"contentid\":\"102\",\"modelid\":1,\"siteid\":\"10001\",\"title\":\"本周天气以晴为主\"}";
        // showNotification must accept the message; its extras JSON names content 102, the item
        // asserted at the end.
        assertTrue(JPushMessageService.showNotification(app, message));
        // Index 0 is the first notification the shadow NotificationManager recorded, which here is
        // the one just shown.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("本周天气以晴为主", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved Intent of the PendingIntent is what a tap would send, and it must target
        // PushMessageService.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushMessageService.class.getName(), tap.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 stands for the service being
        // started by the tap.
        Robolectric.buildService(PushMessageService.class, tap).create().startCommand(0, 1);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(JpushSplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(JpushSplashActivity.class, splash).setup();
        assertOpened("102");
    }

    @Test
    public void notificationBroadcastOpensTheItem() throws Exception {
        PushNotificationEntity push = new PushNotificationEntity();
        push.setContentid("101");
        push.setModelid(1);
        push.setSiteid("10001");
        // The action is the package name and the "pushnotification" extra holds the entity for
        // content 101.
        new NotificationReceiver().onReceive(app, new Intent(app.getPackageName()).putExtra("pushnotification", push));
        assertOpened("101");
    }

    /**
     * The receiving code works on a thread of its own; the detail page of the item follows.
     */
    private void assertOpened(String contentid) throws Exception {
        // A one-element array lets the lambda keep the Intent it polled; getNextStartedActivity
        // consumes each Intent it returns, so the first one found is kept.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The detail Intent carries the item as the serializable extra "newItem".
        NewItem item = (NewItem) opened[0].getSerializableExtra("newItem");
        assertEquals(contentid, item.getContentid());
    }
}
