/*
 * Runs a single MediaPlayer in a background service that plays one audio item at a time, driven by
 * EventBus commands and by start intents. EBAudioServiceEntity events reach onSetMediaAudio, which
 * plays, pauses, seeks or releases; start intents set the notification, auto-continue and progress
 * flags, or carry clicks from the notification's buttons back into the service. Preparation is
 * asynchronous: prepareAudio calls prepareAsync, onPrepared applies any pending seek, and playback
 * with the 500 ms progress loop starts from there or from onSeekComplete. State goes out as
 * EBAudioUIEntity events and AudioHelper status, and playback pauses on phone calls and when
 * another player announces that it has started.
 */
package com.drabetro.cloud.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.comment.NewsCache;
import app.track.PageTrackManager;
import app.core.base.util.NotificationUtils;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.IntPair;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.AudioManagerProxy;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 音频播放器服务
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    public static String KEEP_AUDIO_FOCUS_ACTION = "drabetro.cloud.KEEP_AUDIO_FOCUS";
    private final int notificationId = 17;
    private NotificationManager notificationManager;
    private Notification notification;
    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until the player is stopped, reset, released or fails; calls that need
     * a prepared player, such as seeking, reading the position or isPlaying, check it first.
     */
    private boolean prepared = false;
    private boolean started = false;
    private int retryDelay;
    /**
     * Holds a seek requested before preparation, which onPrepared applies; updateProgressState
     * also overwrites it with the live position on each poll.
     */
    private int seekPosition;
    private int duration;
    /**
     * Item being played; it is kept across playEntry calls whose entity carries no item, and while
     * it is null, pause and resume do nothing.
     */
    private EBAudioItemEntity currentItem = null;
    private AudioManagerProxy audioManager;
    private boolean pausedByCall = false;
    private TelephonyManager telephonyManager;
    private int bufferPosition;
    private int bufferPercent = 0;
    private boolean completed = false;          // 播放进度是否完成
    /**
     * Static mirror of the last status: true only after updateAudioStatus(PLAYING), false after
     * any other status.
     */
    public static boolean playing = false;
    private HandlerThread updateThread;
    private Handler updateHandler;
    /**
     * These flags come from the latest start intent that did not come from the notification;
     * updateProgress gates the progress loop, progress posts and play statistics, continuePlay
     * gates AudioHelper status sync and auto-advance, and hasNotification gates the notification.
     */
    private boolean updateProgress = true;
    private boolean continuePlay = false;
    private boolean hasNotification;
    /**
     * Set to the data source in prepareAudio and cleared in onDestroy, so other classes can read
     * which path was loaded last.
     */
    public static String currentAudioPath;

    /**
     * MPPlay播放控制Click
     */
    private boolean cancelRequested, clickNotiPlay, fromNotification;

    /**
     * MediaPlayer添加监听
     */
    private void initComponents() {
        // Each subscription names the handler method for one event type; EventBus.unregister in
        // onDestroy removes all of them.
        EventBus.getDefault().register(this, "onSetMediaAudio", EBAudioServiceEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
        EventBus.getDefault().register(this, "updateAudioState", EBVideoPlayStatusEntity.class);
        createMediaPlayer();
        audioManager = new AudioManagerProxy(getApplicationContext());
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes go to phoneStateListener until onDestroy switches listening off with
        // LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Progress polling runs on this dedicated thread's looper, so updateProgressState and the
        // events it posts run off the main thread.
        updateThread = new HandlerThread("updateui");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
    }

    private synchronized void createMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * 来电时暂停播放，通话结束后继续
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Ringing and off-hook pause only when audio is actually playing, and pausedByCall records
        // this so that the return to idle resumes only playback that the call interrupted.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isPlayingNow()) {
                        // Pauses without stopping, so the player stays prepared for the resume.
                        pausePlaying();
                        pausedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        // Rewinds 30 seconds, since MediaPlayer positions are milliseconds, before
                        // resuming: at 95000 it seeks to 65000, and at 10000 it clamps to 0.
                        // Resuming still needs audio focus and a prepared player.
                        seekTo(Math.max(0, currentPosition() - 30000));
                        resumeIfFocused();
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent, which handleIntent ignores.
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task runs the same teardown as onDestroy, which reports stats and
        // releases the player and the notification.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            super.onTaskRemoved(rootIntent);
        }
        onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    /**
     * Dispatches EventBus commands by cmdType; command types not listed here are ignored.
     */
    public void onSetMediaAudio(EBAudioServiceEntity entity) {
        switch (entity.cmdType) {
            case SERVICE_PLAY_ENTRY:
                playEntry(entity);
                break;
            case SERVICE_RESUME_PLAYING:
                resumePlaying();
                break;
            case SERVICE_PAUSE:
                pausePlaying();
                break;
            case SERVICE_SEEK_TO:
                handleSeek(entity);
                break;
            case SERVICE_PLAY_NEXT:
            case SERVICE_PLAY_PREVIOUS:
                // Next and previous build a fresh MediaPlayer before playing, which releases the
                // old one instead of resetting it.
                createMediaPlayer();
                playEntry(entity);
                break;
            case SERVICE_CLEAR_PLAYER:
                // Clearing also stops the service, while RELEASE frees the player but leaves the
                // service running for a later play command.
                releasePlayer();
                stopSelf();
                break;
            case SERVICE_RELEASE:
                releasePlayer();
                break;
            case SERVICE_NOTI_PAUSE:
                handlePauseAction();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the player unprepared and resets it to idle, so a later prepareAudio can set a new
        // data source.
        prepared = false;
        if (mediaPlayer != null) mediaPlayer.reset();
        // Only error code -38 adds a SERVICE_UNAVAILABLE event; every error reports ERROR status.
        if (what == -38) {
            postPlayerEvent(AudioPlayerType.SERVICE_UNAVAILABLE);
        }
        updateAudioStatus(AudioHelper.AudioStatus.ERROR);
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * When the audio is ready to be played this method starts it
     */
    @Override
    public void onPrepared(final MediaPlayer player) {
        // The flag is set under the service lock, and only if the player has not been released in
        // the meantime.
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
            }
        }
        // A pending seek is applied first, and playback with progress updates waits for
        // onSeekComplete; without one, startProgressUpdates begins playback at once if audio focus
        // is held.
        if (seekPosition > 0) {
                player.seekTo(seekPosition);
        } else
            startProgressUpdates();
        // If building the notification throws ClassNotFoundException, any earlier notification is
        // cancelled instead.
        if (hasNotification) {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                cancelNotification();
            }
        }
        postPlayerEvent(AudioPlayerType.SERVICE_PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clears the pending seek and restarts playback and progress polling; this also runs after
        // user seeks made while prepared, because seekTo sets seekPosition to 0 before seeking.
        if (seekPosition >= 0) {
            seekPosition = 0;
            startProgressUpdates();
        }
        postPlayerEvent(AudioPlayerType.SERVICE_PREPARED);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffer percentages are ignored until the player is prepared; each one accepted also
        // triggers a progress post.
        if (prepared) {
            bufferPercent = percent;
            updateProgressState();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // completed is set first so that handlePauseAction posts SERVICE_AUDIO_OVER and
        // updateProgressState stops posting progress.
        completed = true;
        reportPlayStats();
        updateAudioStatus(AudioHelper.AudioStatus.END);
        handlePauseAction();
        postPlayerEvent(AudioPlayerType.SERVICE_AUDIO_OVER);
        // With auto-continue on, AudioHelper is asked to start the next album item after the end
        // events are posted.
        if (continuePlay) {
            AudioHelper.getInstance().startNextAblum(this);
        }
    }

    /**
     * An IntPair whose first value is 1 pauses this player; other values are ignored.
     */
    public void onVoiceReadStateChanged(IntPair event) {
        int action = event.first;
        if (action == 1) {
            pausePlaying();
        }
    }

    /**
     * Starts a fresh play: clears completed and any pending seek, and when the entity carries no
     * item it replays the previous one.
     */
    private void playEntry(EBAudioServiceEntity entity) {
        completed = false;
        seekPosition = 0;
        EBAudioItemEntity item = entity.itementity;
        if (item != null) currentItem = item;
        startPlaying(1);
    }

    /**
     * Stops current playback and drops audio focus, then loads the new path into the player;
     * onPrepared continues once asynchronous preparation ends.
     */
    private void prepareAudio(String path) throws IllegalArgumentException, IllegalStateException, IOException {
        currentAudioPath = path;
        stopPlayback();
        updateAudioStatus(AudioHelper.AudioStatus.PREPARING);
        synchronized (this) {
            if (mediaPlayer == null) createMediaPlayer();
            // reset returns the player to the idle state, the only state in which setDataSource is
            // accepted.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            postPlayerEvent(AudioPlayerType.SERVICE_PREPARING);

        }
    }

    /* show current notification **/
    public void showNotification() throws ClassNotFoundException {
        // Builds and posts the ongoing notification; nothing happens while no item is set.
        if (currentItem == null)
            return;
        // An empty intent is used when the item has no news entity; news items open the audio
        // detail screen, which gets the item through NewsCache, not through the bundle.
        Intent intent = new Intent();  // in case ItemEntity is null
        if (currentItem.newsItemEntity != null) {
            intent = new Intent(this, DetailNewsAudioActivity.class);
            Bundle bundle = new Bundle();
            NewsCache.getInstance().setNewsItemEntity(currentItem.newsItemEntity);
            if (continuePlay) {
                bundle.putBoolean("isAutoPlay", true);
            }
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 3 keeps this activity PendingIntent apart from the two service
        // PendingIntents built for the buttons.
        PendingIntent pendIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_drabetro")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(getString(com.zt.player.R.string.app_name));
        if (currentItem.detailEntity != null)
            builder.setContentTitle(currentItem.detailEntity.getTitle());
        else builder.setContentTitle(currentItem.strTitle);
        builder.setContentIntent(pendIntent);
        builder.setContent(buildNotificationViews());
        notification = builder.build();
        // Assigning flags replaces any the builder set and leaves only the ongoing flag, so the
        // notification cannot be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createChannel(notificationManager, "notification_drabetro");
        notificationManager.notify(notificationId, notification);
    }

    /* cancel current player notification **/
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager = null;
            notification = null;
        }
    }

    /* update play status to notification **/
    public void updateNotificationIcon(final int id) {
        // Swaps the play/pause image in the notification that is showing; if none is showing, a
        // new notification is built from scratch.
        if (!hasNotification)
            return;
        if (notification != null && notificationManager != null) {
            notification.contentView.setImageViewResource(R.id.iv_noti_pause, id);
            notificationManager.notify(notificationId, notification);
        } else {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the current position to AudioHelper (0 when there is no player) before releasing, then
     * stops the progress loop, removes the notification and reports STOP and SERVICE_RELEASE.
     */
    private synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            AudioHelper.getInstance().setCurrentPosition(mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        } else
            AudioHelper.getInstance().setCurrentPosition(0);
        cancelNotification();
        updateHandler.removeCallbacksAndMessages(null);
        updateAudioStatus(AudioHelper.AudioStatus.STOP);
        postPlayerEvent(AudioPlayerType.SERVICE_RELEASE);
    }

    /**
     * Restarts the current player for the current item without preparing it again; nothing happens
     * before an item is set.
     */
    private void resumePlaying() {
        if (currentItem != null) {
            startPlayback();
            updateNotificationIcon(R.drawable.album_palying);
        }
    }

    /**
     * Seeks at once when prepared; otherwise the position is stored and onPrepared applies it
     * after preparation.
     */
    private synchronized void seekTo(int position) {
        if (prepared) {
            seekPosition = 0;
                mediaPlayer.seekTo(position);
        } else
            seekPosition = position;
        postPlayerEvent(AudioPlayerType.SERVICE_PREPARING);
    }

    /**
     * A seekTo value of -1 restarts from 0 and clears completed, so a finished item can play again
     * and progress posts resume.
     */
    private void handleSeek(EBAudioServiceEntity entity) {
        int position = entity.seekTo;
        if (position != -1)
            seekTo(position);
        else {
            completed = false;
            seekTo(0);
        }
        postPlayerEvent(AudioPlayerType.SERVICE_RESUME_PLAYING);
    }

    /**
     * 上报当前收听进度
     */
    private void reportPlayStats() {
        // Sends listening progress only when tracking is on; a direct audio path takes priority
        // over the detail entity and leaves the content id and site id empty.
        if (mediaPlayer != null && currentItem != null && updateProgress) {
            String detailCid = "", detailTitle = "", detailSiteId = "", detailAudio = "";
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                detailAudio = currentItem.strAudioPath;
                detailTitle = currentItem.strTitle;
            } else if (currentItem.detailEntity != null) {
                NewsDetailEntity entity = currentItem.detailEntity;
                detailCid = entity.getContentid() + "";
                detailTitle = entity.getTitle();
                detailSiteId = entity.getSharesiteId();
                detailAudio = entity.getAudio();
            }
            // Position and ratio are sent as strings: at 30000 of 120000 ms the ratio is 0.25.
            PageTrackManager.getInstance().reportAudioProgress(
                    this, detailCid, detailTitle, detailSiteId, "news", detailAudio,
                    mediaPlayer.getCurrentPosition() + "", mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() + "");
        }
    }

    /**
     * 构建通知栏的自定义视图
     */
    private RemoteViews buildNotificationViews() {
        // Both buttons send start intents back to this service marked with isNoti, so handleIntent
        // routes them to handleNotificationAction instead of reading the playback flags.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_audio);
        // set player status,default play icon
        contentView.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        contentView.setImageViewResource(R.id.iv_noti_pause, R.drawable.album_palying);
        if (currentItem.detailEntity != null)
            contentView.setTextViewText(R.id.tv_notititle, currentItem.detailEntity.getTitle());
        else {
            contentView.setTextViewText(R.id.tv_notititle, currentItem.strTitle);
            contentView.setTextViewText(R.id.tv_noticontent, getString(com.zt.player.R.string.app_name));
        }
        // set play/stop click listener
        Intent buttonClickIntent = new Intent(AudioPlayerService.this, this.getClass());
        buttonClickIntent.putExtra("clickNotiPlay", true);
        buttonClickIntent.putExtra("isNoti", true);
        // Request codes 1 and 2 keep the two PendingIntents apart, since PendingIntent matching
        // ignores extras and FLAG_UPDATE_CURRENT would otherwise give both the same extras.
        PendingIntent buttonClickPendingIntent = PendingIntent.getService(AudioPlayerService.this,
                1, buttonClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.iv_noti_pause, buttonClickPendingIntent);
        // set cancel click listener
        Intent cancelButtonClickIntent = new Intent(AudioPlayerService.this, this.getClass());
        cancelButtonClickIntent.putExtra("cancel", true);
        cancelButtonClickIntent.putExtra("isNoti", true);
        PendingIntent cancelButtonClickPendingIntent = PendingIntent.getService(AudioPlayerService.this,
                2, cancelButtonClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.iv_noti_cancle, cancelButtonClickPendingIntent);
        return contentView;
    }

    /**
     * Grows the retry delay and resets the player once it exceeds the cap
     */
    private void retryAfterError() {
        // Multiplies by five on each failure: starting from 1 it becomes 5, then 25; once the
        // product passes 30000 it is clamped and the player is reset to idle.
        retryDelay = retryDelay * 5;
        if (retryDelay > 30000) {
            retryDelay = 30000;
            prepared = false;
            mediaPlayer.reset();
        }
    }

    /**
     * Handles all of the command messages we get from the start intents
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // Notification clicks only act on playback and leave the notification, continue and
        // progress flags untouched; any other intent resets all three from its extras, which
        // default to false when absent.
        if (null != intent) {
            clickNotiPlay = intent.getBooleanExtra("clickNotiPlay", false);
            cancelRequested = intent.getBooleanExtra("cancel", false);
            fromNotification = intent.getBooleanExtra("isNoti", false);
            if (fromNotification) {
                handleNotificationAction();
            } else {
                hasNotification = intent.getBooleanExtra("hasNotification", false);
                continuePlay = intent.getBooleanExtra("isContinue", false);
                updateProgress = intent.getBooleanExtra("isUpdateProgress", false);
            }
        }
    }

    /**
     * Requires both the prepared flag and MediaPlayer.isPlaying, and the check short-circuits so
     * an unprepared player is not asked whether it is playing.
     */
    private synchronized boolean isPlayingNow() {
        // return true if playing a file or streaming
        if (mediaPlayer != null)
            return prepared && mediaPlayer.isPlaying();
        return false;
    }

    /**
     * Handles the notification's cancel button: pauses, removes the notification and clears the
     * saved audiodata entry; stats are reported here only when the audio detail activity is not
     * running.
     */
    private void clearPlayback() {
        pausePlaying();
        cancelNotification();
        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
        if (!ActivityUtils.isActivityRunning(this, DetailNewsAudioActivity.class.getName()))
            reportPlayStats();
    }

    /**
     * Pauses and tells listeners whether the item finished or was only paused.
     */
    private void handlePauseAction() {
        pausePlaying();
        if(completed){
            postPlayerEvent(AudioPlayerType.SERVICE_AUDIO_OVER);
        } else {
            postPlayerEvent(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    /**
     * Play/pause button: pauses when playing, otherwise starts the existing player without
     * preparing it again.
     */
    private void togglePlayback() {
        if (isPlayingNow())
            pausePlaying();
        else
            startPlayback();
    }

    /**
     * 处理通知栏按钮的点击
     */
    private void handleNotificationAction() {
        // Button clicks are ignored unless notifications were enabled; play and cancel are checked
        // separately.
        if (!hasNotification)
            return;
        if (clickNotiPlay) {
            togglePlayback();
        }
        if (cancelRequested)
            clearPlayback();
    }

    /**
     * Pauses only when an item is set and the player is actually playing, then updates the
     * notification icon, the status and listeners; the player stays prepared for resume.
     */
    private void pausePlaying() {
        if (currentItem == null) {
            return;
        }
        if (isPlayingNow()) {
            mediaPlayer.pause();
            updateNotificationIcon(R.drawable.album_pause);
            updateAudioStatus(AudioHelper.AudioStatus.PAUSE);
            postPlayerEvent(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    /**
     * AudioHelper gets the status only in auto-continue mode, while the static playing flag
     * follows every status.
     */
    private void updateAudioStatus(AudioHelper.AudioStatus status) {
        if (continuePlay) {
            AudioHelper.getInstance().setAudioStatus(status);
        }
        switch (status) {
            case PLAYING:
                playing = true;
                break;
            default:
                playing = false;
                break;
        }
    }

    /**
     * With an item set, stops the player, so it must be prepared again; without one, it only
     * pauses. Focus is kept when keepFocus is true, and foreground state is dropped in both cases.
     */
    private synchronized void pausePlayer(boolean keepFocus) {
        if (prepared) {
            if (currentItem != null) {
                prepared = false;
                mediaPlayer.stop();
                updateAudioStatus(AudioHelper.AudioStatus.STOP);
            } else {
                mediaPlayer.pause();
                updateAudioStatus(AudioHelper.AudioStatus.PAUSE);
            }
        }
        if (!keepFocus) {
            audioManager.releaseAudioFocus();
        }
        stopForeground(true);
    }

    /**
     * Starts playback only if the player is prepared, an item is set and audioManager.isHasFocus()
     * returns true.
     */
    private synchronized void resumeIfFocused() {
        if (prepared && currentItem != null && audioManager.isHasFocus()) {
            startPlayback();
        }
    }

    /**
     * Audio focus is released even when nothing was prepared; a prepared player is stopped and
     * needs a new prepare before it can play again.
     */
    private synchronized void stopPlayback() {
        audioManager.releaseAudioFocus();
        if (prepared == false) {
            return;
        }
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            updateAudioStatus(AudioHelper.AudioStatus.STOP);
        }
    }

    /**
     * strAudioPath takes priority over the detail entity's audio, and with neither nothing is
     * prepared. Any exception from preparing goes to retryAfterError with the given starting
     * delay.
     */
    private void startPlaying(int retryDelay) {
        this.retryDelay = retryDelay;
        try {
            if (currentItem == null) return;
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                prepareAudio(currentItem.strAudioPath);
            } else if (currentItem.detailEntity != null) {
                prepareAudio(currentItem.detailEntity.getAudio());
            }
        } catch (Exception e) {
            retryAfterError();
        }
    }

    /**
     * Posts the current playback progress to the UI
     */
    private synchronized void updateProgressState() {
        // Called every 500 ms by the update loop and on each buffering update; it posts nothing
        // once the item has finished.
        if (!updateProgress) return;
        try {
            if (!completed && mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                seekPosition = mediaPlayer.getCurrentPosition();
                // Converts the buffer percentage to milliseconds: 40 percent of a 200000 ms track
                // gives 80000.
                bufferPosition = (int) (bufferPercent * 1.0d / 100 * duration);
                EventBus.getDefault().post(new EBAudioUIEntity(AudioPlayerType.SERVICE_UPDATE_NAME, duration, bufferPosition,
                        seekPosition, mediaPlayer.isPlaying(), prepared, completed));
            }
        } catch (IllegalStateException e) {
            // A player in an illegal state ends the session by releasing it, which also stops this
            // loop.
            releasePlayer();
        }
    }

    /**
     * Starts the player and announces it with an EBVideoPlayStatusEntity that carries this
     * service, so other players can pause while this one skips its own event.
     */
    private void startPlayback() {
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        started = true;
        updateNotificationIcon(R.drawable.album_palying);
        updateAudioStatus(AudioHelper.AudioStatus.PLAYING);
        postPlayerEvent(AudioPlayerType.SERVICE_RESUME_PLAYING);
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
    }

    /**
     * Tries to start playback, then, when progress updates are on, replaces any running poll loop
     * with one that posts progress every 500 ms until releasePlayer clears the handler.
     */
    private void startProgressUpdates() {
        resumeIfFocused();
        if (updateProgress) {
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgressState();
                    updateHandler.postDelayed(this, 500);
                }
            });
        }
    }

    /**
     * Returns 0 while unprepared instead of querying the player.
     */
    private synchronized int currentPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Posts a state event on EventBus for UI listeners.
     */
    protected void postPlayerEvent(AudioPlayerType state) {
        EventBus.getDefault().post(new EBAudioUIEntity(state));
    }

    /**
     * Teardown order: reports stats while the player still exists, unregisters from EventBus,
     * drops focus and stops playback, then releases or detaches the player and stops listening for
     * calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        currentAudioPath = null;
        reportPlayStats();
        cancelNotification();
        EventBus.getDefault().unregister(this);
        stopPlayback();
        synchronized (this) {
            if (mediaPlayer != null) {
                // A player that has started goes through releasePlayer; otherwise its listeners
                // are removed so its callbacks no longer reach this service before the reference
                // is dropped.
                if (started) {
                    releasePlayer();
                } else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                }
            mediaPlayer = null;
        }
    }
        stopForeground(true);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /* 其他播放器开始播放时暂停 **/
    public void updateAudioState(EBVideoPlayStatusEntity event) {
        // Pauses on start announcements from any other sender; the event this service posts itself
        // carries this and is skipped.
        if (event.object != this) {
            pausePlaying();
        }
    }
}
