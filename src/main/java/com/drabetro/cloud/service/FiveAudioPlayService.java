/*
 * Plays a single audio item, taken from the newItem extra of each start intent, in a foreground
 * service that is separate from the main player. Every start intent loads its item and begins
 * asynchronous preparation, and onPrepared starts playback only while the playing flag is still
 * set. Audio-type EBAudioVoiceActionEntity events pause, start, stop or toggle playback, and these
 * changes post an IntPair or EBAudioVoiceVisiEntity so the UI can follow. Any
 * EBVideoPlayStatusEntity pauses this player, and the static fields let other classes see whether
 * the service runs, what it plays and whether playback was requested.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.IntPair;
import com.zt.player.R;

import de.greenrobot.event.EventBus;

/**
 * 独立的音频播放器
 */
public class FiveAudioPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;

    /**
     * True between onPrepared and the end of playback or an error; pause and toggle check it
     * before touching the player.
     */
    private boolean prepared = false;

    /**
     * Records the requested state rather than the player's: it becomes true as soon as a start is
     * requested, before preparation ends.
     */
    public static boolean playing;

    /**
     * Static so other classes can read it without binding: set by each start intent and cleared in
     * onDestroy; running spans onCreate to onDestroy.
     */
    public static NewItem currentItem;

    public static boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // Playback starts when preparation ends unless a pause arrived meanwhile. It uses the
        // field, not the callback argument.
        if (playing) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        return false;
    }

    /**
     * After the track ends the player counts as unprepared, so the next PLAY_PAUSE prepares it
     * again and plays from the start.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        prepared = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initPlayer();

    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        running = true;
        EventBus.getDefault().register(this, "onAudioPlayAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onAudioPlayStatusChanged", EBVideoPlayStatusEntity.class);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        startForegroundNotification();
    }

    /**
     * 设置前台服务通知
     */
    private void startForegroundNotification() {
        // Only Android 8 and later create the channel and enter the foreground with id 1; earlier
        // versions run as a plain started service.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "notification_drabetro";
            String channelName = "notification_drabetro";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(true);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(
                    this, channelId).setSmallIcon(com.drabetro.meizhou.R.drawable.ic_launcher).setContentText(getString(R.string.app_name))
                    .setContentTitle(getString(R.string.app_name)).build();
            startForeground(1, notification);
        }
    }

    /**
     * Resets the player and loads currentItem's audio URL, then prepares asynchronously so that
     * onPrepared decides whether to start.
     */
    private void preparePlayback() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentItem.getAudio_url());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {

        }
    }

    /**
     * 收听
     */
    public void onAudioPlayAction(EBAudioVoiceActionEntity event) {
        // Events of other types are ignored. Pausing clears playing even while preparation is
        // running, which stops onPrepared from starting playback.
        if (event.type == EBAudioVoiceActionEntity.TYPE_AUDIO) {
            switch (event.action) {
                case EBAudioVoiceActionEntity.PAUSE://暂停
                    if (prepared) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            EventBus.getDefault().post(new IntPair(2, 101));
                        }
                    }
                    playing = false;
                    break;
                case EBAudioVoiceActionEntity.START://开始播放
                    preparePlayback();
                    EventBus.getDefault().post(new IntPair(1, 101));
                    playing = true;
                    break;
                case EBAudioVoiceActionEntity.STOP://关闭
                    // Stop releases the player and ends the service, then posts a visibility event
                    // with value 1.
                    mediaPlayer.release();
                    stopSelf();
                    EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                    playing = false;
                    break;
                case EBAudioVoiceActionEntity.PLAY_PAUSE://播放/暂停切换
                    // Toggling prepares again when unprepared, including after completion or an
                    // error; otherwise it pauses or resumes the prepared player.
                    if (!prepared) {
                        preparePlayback();
                        EventBus.getDefault().post(new IntPair(1, 101));
                        playing = true;
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            playing = false;
                            EventBus.getDefault().post(new IntPair(2, 101));
                        } else {
                            mediaPlayer.start();
                            playing = true;
                            EventBus.getDefault().post(new IntPair(1, 101));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /* 其他播放器开始播放时暂停 **/
    public void onAudioPlayStatusChanged(EBVideoPlayStatusEntity event) {
        // Every EBVideoPlayStatusEntity is handled as an audio-type pause, whatever its sender.
        onAudioPlayAction(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PAUSE, EBAudioVoiceActionEntity.TYPE_AUDIO));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        EventBus.getDefault().unregister(this);
        mediaPlayer = null;
        currentItem = null;
        prepared = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a system restart starts nothing; otherwise the new item replaces the
        // current one and playback starts at once.
        if (null != intent) {
            currentItem = (NewItem) intent.getSerializableExtra("newItem");
            onAudioPlayAction(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.START, EBAudioVoiceActionEntity.TYPE_AUDIO));
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
