/*
 * Runs text-to-speech reading of one piece of content as a foreground service, controlled through
 * EventBus events. Callers start it with startVoiceService, passing an Intent with a "content"
 * string and a serialized "newItem". onStartCommand stores both in static fields and issues a
 * START action at once. Play, pause, resume and stop arrive as EBAudioVoiceActionEntity events;
 * each one drives the VoiceReader, reports analytics, posts an IntPair status and updates the
 * static isReading flag. Any EBVideoPlayStatusEntity event pauses reading, and STOP ends the
 * service, whose onDestroy releases the reader.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.core.base.crypto.VoiceReader;
import app.crypto.ZmyAnalytics;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.IntPair;
import com.zt.player.R;

import de.greenrobot.event.EventBus;

public class VoiceReadService extends Service {
    /**
     * Static so other classes can read the reading state without binding; set true on start or
     * resume and false on pause, stop and destroy, while PLAY_PAUSE copies the reader's speaking
     * state.
     */
    public static boolean isReading;
    private VoiceReader voiceReader;

    /**
     * Item and text from the latest start intent; START and the restart branch of PLAY_PAUSE read
     * currentContent, and onDestroy clears only currentItem.
     */
    public static NewItem currentItem;
    public static String currentContent;
    /**
     * On Android O and later, creates a high-importance channel and calls startForeground with
     * notification id 1, which must follow startForegroundService quickly; this is why onCreate
     * calls it first. Below O nothing is shown and the service runs as a plain started service.
     */
    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification_drabetro", "notification_drabetro", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(true);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            // The builder's channel id must match the channel created above, or the notification
            // is not posted on O and later.
            Notification notification = new NotificationCompat.Builder(this, "notification_drabetro")
                    .setSmallIcon(com.drabetro.meizhou.R.drawable.ic_launcher)
                    .setContentText(getString(R.string.app_name))
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            startForeground(1, notification);
        }
    }

    /**
     * Creates the reader before subscribing so no handler can run with a null voiceReader; the two
     * named methods become the handlers for action events and video-status events.
     */
    private void registerEventBus() {
        voiceReader = new VoiceReader(this);
        EventBus.getDefault().register(this, "onVoiceReadAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", EBVideoPlayStatusEntity.class);
    }

    /**
     * Sets this service as the target of the caller's intent, so the caller only supplies the
     * extras; on O and later it must use startForegroundService, which onCreate answers with
     * startForeground.
     */
    public static void startVoiceService(Context context, Intent intent) {
        intent.setClass(context, VoiceReadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control goes through start intents and EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing before release keeps late events from reaching a released reader.
        EventBus.getDefault().unregister(this);
        voiceReader.release();
        isReading = false;

        currentItem = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves the stored content and item untouched and
        // starts nothing.
        if (intent != null) {
            currentContent = intent.getStringExtra("content");
            currentItem = (NewItem) intent.getSerializableExtra("newItem");
            // Called directly rather than posted, so reading restarts with the new content before
            // the visibility event goes out.
            onVoiceReadAction(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.START, EBAudioVoiceActionEntity.TYPE_VOICE));
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onVoiceReadAction(EBAudioVoiceActionEntity entity) {
        // only events of type 102 belong to the voice reader
        switch (entity.type) {
            case EBAudioVoiceActionEntity.TYPE_VOICE:
                switch (entity.action) {
                    // Stopping first discards any reading in progress, so a repeated START always
                    // begins the new content from the beginning.
                    case EBAudioVoiceActionEntity.START:
                        ZmyAnalytics.reportPlayBackBegin(this);
                        voiceReader.stop();
                        voiceReader.setContent(currentContent);
                        voiceReader.start();
                        // The first IntPair value marks the outcome: 1 after start or resume, 2
                        // after pause, 3 after stop.
                        EventBus.getDefault().post(new IntPair(1, 102));
                        isReading = true;

                        break;
                    case EBAudioVoiceActionEntity.PLAY_PAUSE:
                        // toggle pause/resume, or start over when nothing is loaded or reading has finished
                        if (voiceReader.isStarted() && !voiceReader.isFinished()) {
                            if (!voiceReader.isSpeaking()) {
                                ZmyAnalytics.reportPlayBackBegin(this);
                                voiceReader.resume();
                                EventBus.getDefault().post(new IntPair(1, 102));
                            } else {
                                ZmyAnalytics.reportPlayBackEnd(this);
                                voiceReader.pause();
                                EventBus.getDefault().post(new IntPair(2, 102));
                            }
                            isReading = voiceReader.isSpeaking();
                        } else {
                            ZmyAnalytics.reportPlayBackBegin(this);
                            voiceReader.stop();
                            voiceReader.setContent(currentContent);
                            voiceReader.start();
                            EventBus.getDefault().post(new IntPair(1, 102));
                            isReading = true;
                        }
                        break;
                    // Playback end is reported even if nothing was speaking, and isReading is
                    // cleared in every case.
                    case EBAudioVoiceActionEntity.PAUSE:
                        ZmyAnalytics.reportPlayBackEnd(this);
                        if (voiceReader.isStarted()) {
                            if (voiceReader.isSpeaking()) {
                                voiceReader.pause();
                                EventBus.getDefault().post(new IntPair(2, 102));
                            }
                        }
                        isReading = false;
                        break;
                    case EBAudioVoiceActionEntity.STOP:
                        ZmyAnalytics.reportPlayBackEnd(this);
                        // stopSelf leads to onDestroy, which releases the reader and clears
                        // currentItem; the events below are still posted from this call.
                        stopSelf();
                        EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                        EventBus.getDefault().post(new IntPair(3, 102));
                        isReading = false;
                        break;
                }
                break;
        }
    }

    /**
     * Every video status event, whatever its content, pauses reading by sending a PAUSE action
     * through the same handler.
     */
    public void onVoiceReadStateChanged(EBVideoPlayStatusEntity entity) {
        onVoiceReadAction(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
    }
}
