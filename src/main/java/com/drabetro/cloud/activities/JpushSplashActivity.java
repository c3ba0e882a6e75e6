/*
 * Turns a tap on a push notification into either an app launch or a jump to a content detail page,
 * then closes itself straight away. processPushIntent first takes a ready PushNotificationEntity
 * from the "pushnotification" extra. Without one, it parses the JPush JSON payload from the intent
 * data or the "JMessageExtra" extra, reports the open to JPush and builds the entity from
 * "n_extras". launchAppFromPush then works on a background thread and stores the entity in the
 * shared NewsCache. It then opens the detail page, brings the app's existing task forward, or
 * starts the launcher activity, in that last case possibly saving the entity under the
 * "pushnotification" preference key first.
 */
package com.drabetro.cloud.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.comment.NewsCache;
import app.crypto.AppLogger;

import cn.jpush.android.api.JPushInterface;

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

import org.json.JSONObject;

public class JpushSplashActivity extends AppCompatActivity {
    /**
     * Filled either from the intent extra or from the parsed payload; if it is still null at the
     * launch check, nothing is started and the activity just finishes.
     */
    private PushNotificationEntity pushEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("OpenClickActivity", "OpenClickActivity  onCreate");
        // No layout is ever set, because both exits of processPushIntent call finish() during
        // onCreate.
        processPushIntent();
    }

    private void processPushIntent() {
        if (getIntent() != null) {
            // An entity passed in directly skips payload parsing and the JPush click report below.
            pushEntity = (PushNotificationEntity) getIntent().getSerializableExtra("pushnotification");
        }

        if (pushEntity == null) {
            AppLogger.debug("OpenClickActivity", "用户点击打开了通知");

            // Payload lookup order: the data URI string first, then the "JMessageExtra" string
            // only when the data gives nothing; e.g. an intent with no data URI but JSON in
            // JMessageExtra uses the extra.
            String content = null;
            if (getIntent().getData() != null) {
                content = getIntent().getData().toString();
            }

            if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
                final Bundle bundle = getIntent().getExtras();
                content = bundle.getString("JMessageExtra");
            }
            AppLogger.info("OpenClickActivity", "msg content is " + content);

            // Without a payload there is nothing to report or open, so the activity closes with no
            // launch.
            if (TextUtils.isEmpty(content)) {
                finish();
                return;
            }

            try{
                JSONObject obj = new JSONObject(content);

                String msgId = obj.optString("msg_id");
                // rom_type is narrowed to a byte because reportNotificationOpened takes the
                // platform as a byte; a missing key gives optInt's default 0.
                byte platform = (byte) obj.optInt("rom_type");
                String title = obj.optString("n_title");
                String customContent = obj.optString("n_content");
                // optString returns an empty string for a missing key, so these four values are
                // never null.
                String extrasStr = obj.optString("n_extras");

                AppLogger.info("OpenClickActivity", "msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + customContent
                        + "\nextras:" + extrasStr + "\nplatform:" + getPushPlatformName(platform));

                // 上报点击事件
                JPushInterface.reportNotificationOpened(this, msgId, platform);

                // The n_extras JSON carries the entity's own fields; if FastJson yields null,
                // pushEntity stays null and the launch below is skipped.
                pushEntity = FastJsonTools.createJsonBean(extrasStr, PushNotificationEntity.class);
                // The notification's n_content text overwrites the entity's content before the
                // entity is handed on.
                if (pushEntity != null && customContent != null) {
                    pushEntity.setContent(customContent);
                }
            } catch (Exception e){
                // A malformed payload is only logged; control still reaches the launch check and
                // finish() below.
                AppLogger.info("OpenClickActivity", "parse notification error");
            }
        }

        if (pushEntity != null) {
            // The action is just the package name; this intent mainly carries the entity to
            // launchAppFromPush, which reads it back and may reuse this same intent to start the
            // detail page or the app's top activity.
            Intent intent = new Intent(getPackageName());
            intent.putExtra("pushnotification", pushEntity);
            launchAppFromPush(intent, this);
        }
        finish();
    }

    /**
     * Maps the rom_type code to a label used only in the log line: codes 1, 2, 3, 4 and 8 have
     * names, any other code, including the default 0, logs as "jpush".
     */
    private String getPushPlatformName(byte platform) {
        switch (platform) {
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 8:
                return "fcm";
            default:
                return "jpush";
        }
    }

    /**
     * Runs its work on a new plain Thread, so it continues after finish() has been called on this
     * activity, which is still the context used for every start.
     */
    private void launchAppFromPush(final Intent intent, final Context context) {

        new Thread() {
            @Override
            public void run() {
                PushNotificationEntity entity = (PushNotificationEntity) intent.getSerializableExtra("pushnotification");
                // contentId defaults to "" and modelId to 0; later, both must be set (non-empty
                // id, non-zero model) before a detail page is opened or the entity is saved.
                String contentId = "";
                if (entity != null && entity.getContentid() != null) {
                    contentId = entity.getContentid();
                }
                int modelId = 0;
                if (entity != null) {
                    modelId = entity.getModelid();
                }
                // This bundle stays empty and is passed unchanged to startNewsDetailActivity.
                Bundle bundle = new Bundle();
                // The entity becomes a one-item list at position 0 and replaces the current item
                // in the NewsCache singleton; this runs before any branch, so even a plain app
                // launch replaces the cached item.
                List<NewItem> lists = new ArrayList<NewItem>();
                lists.add(entity);
                NewsItemEntity itemEntity = new NewsItemEntity();
                itemEntity.setPosition(0);
                itemEntity.setLists(lists);
                NewsCache.getInstance().setNewsItemEntity(itemEntity);
                // Branch choice: a content id plus a non-zero app id can lead to a detail page;
                // e.g. contentid "123", appid 2 takes this branch, while appid 0 takes the lower
                // branch, which only brings the app up.
                if (!StringUtils.isEmpty(entity.getContentid()) && entity.getAppid()!=0) {
                    if (AppUtil.getRunningProcess(context)) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // At most 20 tasks are inspected, most recent first, so tasks.get(0) is
                        // the foreground one.
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
                        // True only when the top activity of the front task belongs to this
                        // package, i.e. the app is already in the foreground.
                        boolean runningActivity = tasks != null && tasks.size() != 0
                                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
                        if (runningActivity) {
                            // App in front but no model or content id: nothing is started.
                            if (modelId == 0 || StringUtils.isEmpty(contentId)) {
                                return;
                            }
                            // setFlags replaces any flags already on the reused intent with
                            // NEW_TASK alone, and the page source is marked with the notification
                            // string before the detail page opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            entity.setPageSource(context.getString(R.string.notification));
                            ActivityUtils.startNewsDetailActivity(context, intent, bundle, entity, false);
                        } else {
                            //查找本应用所在的任务栈
                            int tasksSize = tasks.size();
                            boolean isAppRunning = false;
                            String mainActivityName = "";
                            // Looks through the other recent tasks for one whose top activity is
                            // in this package; the first match's class name is the screen to bring
                            // back.
                            for (int i = 0; i < tasksSize; i++) {
                                if (context.getPackageName().equals(tasks.get(i).topActivity.getPackageName())) {
                                    isAppRunning = true;
                                    mainActivityName = tasks.get(i).topActivity.getClassName();
                                    break;
                                }
                            }
                            if (isAppRunning) {
                                // Without both ids, an explicit MAIN/LAUNCHER intent to that top
                                // activity with REORDER_TO_FRONT asks the system to move the
                                // existing instance forward instead of opening content.
                                if (modelId == 0 || StringUtils.isEmpty(contentId)) {
                                    try {
                                        intent.setAction("android.intent.action.MAIN");
                                        intent.addCategory("android.intent.category.LAUNCHER");
                                        // Class.forName resolves the recorded class name; a
                                        // ClassNotFoundException only prints a trace and nothing
                                        // is launched.
                                        intent.setComponent(new ComponentName(context, Class.forName(mainActivityName)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ActivityUtils.startNewsDetailActivity(context, intent, bundle, entity, false);
                                }
                            } else {
                                // The app is not in the recent tasks, so its launcher activity is
                                // started fresh.
                                Intent launchIntent = context.getPackageManager()
                                        .getLaunchIntentForPackage(context.getPackageName());
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // With both ids present, the entity is saved as JSON under
                                // "pushnotification" before the launch; a failed save is printed
                                // and the launch still happens.
                                if (modelId != 0 && !StringUtils.isEmpty(contentId)) {
                                    try {
                                        XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(entity));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                context.startActivity(launchIntent);
                            }
                        }
                    } else {
                        // Same cold start as above for when getRunningProcess returns false,
                        // including the conditional save of the entity.
                        Intent launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (modelId != 0 && !StringUtils.isEmpty(contentId)) {
                            try {
                                XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(entity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        context.startActivity(launchIntent);
                    }
                } else {
                    // No content id or app id 0: never opens details or saves the entity; it only
                    // brings the app forward or starts it.
                    if (AppUtil.getRunningProcess(context)) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
                        boolean runningActivity = tasks != null && tasks.size() != 0
                                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
                        if (runningActivity) {
                            // The app is already in the foreground, so nothing is started.
                            return;
                        } else {
                            //查找本应用所在的任务栈
                            int tasksSize = tasks.size();
                            boolean isAppRunning = false;
                            String mainActivityName = "";
                            for (int i = 0; i < tasksSize; i++) {
                                if (context.getPackageName().equals(tasks.get(i).topActivity.getPackageName())) {
                                    isAppRunning = true;
                                    mainActivityName = tasks.get(i).topActivity.getClassName();
                                    break;
                                }
                            }
                            if (isAppRunning) {
                                try {
                                    intent.setAction("android.intent.action.MAIN");
                                    intent.addCategory("android.intent.category.LAUNCHER");
                                    intent.setComponent(new ComponentName(context, Class.forName(mainActivityName)));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent launchIntent = context.getPackageManager()
                                        .getLaunchIntentForPackage(context.getPackageName());
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                            }
                        }
                    } else {
                        Intent launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                }
            }
        }.start();
    }

}
