/*
 * Handles a push-notification broadcast by deciding how to open the app or the pushed article. On
 * a worker thread it reads the PushNotificationEntity extra and stores it in NewsCache as the
 * single item of a NewsItemEntity. It then acts only if the broadcast action equals the package
 * name. When the entity has a content id and a non-zero app id, it opens the news detail directly
 * if the app is in front or already has a task. Otherwise it launches the app after saving the
 * entity as JSON under "pushnotification". Without those fields it only brings an existing task
 * forward or launches the app. Whether the process runs comes from AppUtil, and which task holds
 * the app comes from ActivityManager.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.comment.NewsCache;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent ends handling at once; all other work runs on a new thread so onReceive
        // returns without blocking the main thread.
        if (null == intent) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // This is the same extra key PushMessageService uses; the entity may be absent,
                // and the defaults below cover that case.
                PushNotificationEntity pushNotification = (PushNotificationEntity) intent.getSerializableExtra("pushnotification");
                String contentId = "";
                if (pushNotification != null && pushNotification.getContentid() != null) {
                    contentId = pushNotification.getContentid();
                }
                // A modelId of 0 or an empty contentId means there is no article to open; each
                // detail branch below tests both.
                int modelId = pushNotification == null ? 0 : pushNotification.getModelid();
                // Passed empty to startNewsDetailActivity; the article data travels in the entity
                // and the cache.
                Bundle bundle = new Bundle();
                List<NewItem> lists = new ArrayList<>();
                lists.add(pushNotification);
                NewsItemEntity newsItemEntity = new NewsItemEntity();
                // The list always holds one element, so position 0 selects the pushed entity for
                // whatever screen reads the cache.
                newsItemEntity.setPosition(0);
                newsItemEntity.setLists(lists);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                // Broadcasts with any other action only refresh the cache above.
                if (intent.getAction().equals(context.getPackageName())) {
                    // Only this branch can open an article, and it needs a content id and a
                    // non-zero app id.
                    if (pushNotification != null && !StringUtils.isEmpty(pushNotification.getContentid()) && pushNotification.getAppid() != 0) {
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // getRunningTasks returns up to 20 tasks, most recent first, so
                            // element 0 is the task in front.
                            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
                            // the app is running but not in the foreground
                            if (!context.getPackageName().equals(list.get(0).topActivity.getPackageName())) {
                                boolean isRunning = false;
                                String className = "";
                                // Takes the first, that is the most recent, task whose top
                                // activity belongs to this package and records that activity's
                                // class.
                                for (int i = 0; i < list.size(); i++) {
                                    if (context.getPackageName().equals(list.get(i).topActivity.getPackageName())) {
                                        className = list.get(i).topActivity.getClassName() ;
                                        isRunning = true;
                                        break;
                                    }
                                }
                                if (isRunning) {
                                    // Example: modelId 5 and contentId "12" open the detail screen
                                    // over the existing task and end the thread, skipping the
                                    // bring-to-front code.
                                    if (modelId !=0 &&!StringUtils.isEmpty(contentId)) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ActivityUtils.startNewsDetailActivity(context, intent, bundle, pushNotification, false);
                                        return ;
                                    }
                                    try {
                                        // bring the app's top activity back to the front
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        // The class name comes from the task list; if the class
                                        // cannot be loaded, the exception is printed and nothing
                                        // is started.
                                        ComponentName cmp = new ComponentName(context, Class.forName(className));
                                        intent.setComponent(cmp);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        // The received intent is reused, so its extras, including
                                        // "pushnotification", reach the resumed activity.
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // No task of this app was found, so a fresh launch is needed;
                                    // NEW_TASK is required because the receiver's context is not
                                    // an Activity.
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (modelId !=0 &&!StringUtils.isEmpty(contentId)) {
                                            try {
                                                // Saved under the same key as the extra so the
                                                // launched app can pick up the article; a
                                                // serialization failure is printed and the launch
                                                // still happens.
                                                XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(pushNotification));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    context.startActivity(launchIntent);
                                }
                            } else {
                                // Here the app is in front, so the detail opens directly with only
                                // NEW_TASK; without an article nothing happens.
                                if (modelId !=0 &&!StringUtils.isEmpty(contentId)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Marks the article as opened from a notification before it is
                                    // shown.
                                    pushNotification.setPageSource(context.getString(R.string.notification));
                                    ActivityUtils.startNewsDetailActivity(context, intent, bundle, pushNotification,false);
                                }
                            }
                        } else {
                            // the app is not running: launch it and keep the notification for later
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (modelId != 0 && !StringUtils.isEmpty(contentId)) {
                                    try {
                                        XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(pushNotification));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            context.startActivity(launchIntent);
                        }
                    } else {
                        // Same foreground checks as the article branch, but with no article
                        // nothing is saved and only the app or its last screen is shown.
                        if (AppUtil.getRunningProcess(context)) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
                        // When the app is already in front, nothing here starts an activity.
                        if (!context.getPackageName().equals(list.get(0).topActivity.getPackageName())) {
                            boolean isRunning = false;
                            String className = "";
                            for (int i = 0; i < list.size(); i++) {
                                if (context.getPackageName().equals(list.get(i).topActivity.getPackageName())) {
                                    className = list.get(i).topActivity.getClassName() ;
                                    isRunning = true;
                                    break;
                                }
                            }
                            if (isRunning) {
                                try {
                                    // bring the app's top activity back to the front
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // Same reuse of the received intent, and same handling of an
                                    // unloadable class, as in the article branch.
                                    ComponentName cmp = new ComponentName(context, Class.forName(className));
                                    intent.setComponent(cmp);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                            }
                        }
                        } else {
                            // the app is not running: launch it
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }

        }.start();
    }

}
