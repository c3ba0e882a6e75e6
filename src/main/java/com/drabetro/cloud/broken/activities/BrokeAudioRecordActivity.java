/*
 * Records audio through AudioRecordUtils, plays it back with a MediaPlayer, and returns the file
 * to the caller. The recordState and playState fields share the stateIdle, stateRecording and
 * statePaused values; for playState, stateRecording means playing. Each click handler refuses to
 * act unless the other field is idle or paused. A handler-posted Runnable adds 100 ms to a static
 * counter on each tick, which updates the time label and progress view and completes the recording
 * at maxRecordMillis. Finishing offers a use-or-delete dialog, and the result goes back as an
 * activity result or as a message to an ArticleJsBridge handler.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.views.AudioRecordView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.TimeUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BrokeAudioRecordActivity extends BaseActivity {
    /**
     * These values are shared by recordState and playState; when playState holds stateRecording,
     * playback is running.
     */
    public static int stateIdle = 0;
    public static int stateRecording = 1;
    public static int statePaused = 2;
    /**
     * Elapsed recording time in milliseconds, raised by 100 on each timer tick; because it is
     * static, all instances of this activity share it.
     */
    private static int recordedMillis;
    private Button finishButton;
    private Activity activity;
    private TextView timeText;
    private Button playButton;
    private Button recordButton;
    private AudioRecordUtils recorder;
    private Runnable timerTask;
    private TextView playText;
    private TextView soundToggle;
    private AudioManager audioManager;
    private ImageView centerImage;
    /**
     * Whole seconds taken from recordedMillis on completion, finish or re-record; it is returned
     * as the clip duration.
     */
    private int recordedSeconds;
    private boolean fromNewsEdit;
    private AudioRecordView progressView;
    private Button reRecordButton;
    private int playState;
    /**
     * The chained assignment starts both playState and recordState at stateIdle.
     */
    private int recordState = playState = BrokeAudioRecordActivity.stateIdle;
    /**
     * When true, pausing playback returns to idle instead of paused, so the next play click
     * restarts from the file.
     */
    private boolean playPaused = false;
    /**
     * Shared by the record and play clicks: a click within 300 ms of the last accepted one is
     * ignored.
     */
    private long lastClickTime = 0L;
    public MediaPlayer mediaPlayer = null;
    /**
     * Set once recorder.start has run; finish and re-record call recorder.stop only while it is
     * set.
     */
    public boolean recordStarted = false;
    /**
     * True only after a fresh recorder.start until the next toggle or completion; finish and
     * re-record call recorder.onPause only while it is set.
     */
    public boolean recordingActive = false;
    private boolean soundMuted = false;
    /**
     * 600000 ms is ten minutes; the same value sets the progress view's maximum in initView.
     */
    private int maxRecordMillis = 600000;
    /**
     * Set when the timer reaches the maximum; while set, toggleRecord refuses a fresh start, and
     * finish or re-record clears it.
     */
    private boolean reachedMaxLength = false;
    /**
     * Built without a looper argument, so it runs on the thread that constructs the activity.
     * Message 0 restores the play controls after playback completes, and message 1 reports a
     * missing file.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 0:
                BrokeAudioRecordActivity.this.setPlaybackIdleState();
                BrokeAudioRecordActivity.this.playText.setText("00:00");
                break;
            case 1:
                ToastUtils.show(BrokeAudioRecordActivity.this.activity, BrokeAudioRecordActivity.this.getResources().getString(R.string.file_does_not_exist));
                break;
            }
        }
    };
    /**
     * Shows the playback position and posts itself again every 1000 ms; in this class, only the
     * removeCallbacksAndMessages call in finishActi removes it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            BrokeAudioRecordActivity.this.playText.setText(BrokeAudioRecordActivity.formatTime(BrokeAudioRecordActivity.this.mediaPlayer.getCurrentPosition()));
            BrokeAudioRecordActivity.this.handler.postDelayed(BrokeAudioRecordActivity.this.progressUpdater, 1000L);
        }
    };
    /**
     * Registered through setPermissionCallback in initView. An empty list toggles recording;
     * otherwise the code may show a dialog for the first listed permission.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback =
            new BaseFragmentActivity.PermissionCallback() {
                @Override public void noPermission(List<String> perms) {
                    if (perms.size() == 0) {
                        toggleRecord();
                    } else {
                        // When the system says a rationale should be shown, the code returns
                        // without showing its own dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(BrokeAudioRecordActivity.this, perms.get(0))) {
                            return;
                        }
                        ActivityUtils.showPermDialog(BrokeAudioRecordActivity.this, R.string.record_perm_dialog_msg,
                                new DialogUtils.OnAlertDialogListener() {
                                    @Override public void onNegativeClick(Dialog dialog, View v) {

                                    }

                                    @Override public void onPositiveClick(Dialog dialog, View v) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.broke_audio_record;
    }

    /**
     * Asks whether to keep the recording. The dialog ignores back and outside touches, so the user
     * must press one of its two buttons.
     */
    private void showUseAudioDialog() {
        Dialog useAudioDialog = DialogUtils.getInstance(this.activity).createAlertDialog(getString(R.string.use_audio_title),
                getString(R.string.use_audio_message), getString(R.string.use), getString(R.string.delete),
                new DialogUtils.OnAlertDialogListener() {
                    // Delete removes the recorded file and returns play, finish and re-record to
                    // the disabled look of a fresh screen.
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        BrokeAudioRecordActivity.this.playButton.setClickable(false);
                        BrokeAudioRecordActivity.this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
                        BrokeAudioRecordActivity.this.recordButton.setBackgroundResource(R.drawable.record_can_record);
                        BrokeAudioRecordActivity.this.finishButton.setClickable(false);
                        BrokeAudioRecordActivity.this.finishButton.setTextColor(BrokeAudioRecordActivity.this.activity.getResources().getColorStateList(R.color.record_cantfinish));
                        BrokeAudioRecordActivity.this.setFinishButtonTint(1);
                        FileUtlis.deleteFile(BrokeAudioRecordActivity.this.recorder.bestFile.getAbsolutePath());
                        BrokeAudioRecordActivity.this.reRecordButton.setClickable(false);
                        BrokeAudioRecordActivity.this.reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
                        BrokeAudioRecordActivity.this.progressView.setVisibility(View.GONE);
                        // The finish click that opened this dialog already set recordedMillis to
                        // zero, so the label shows zero time.
                        BrokeAudioRecordActivity.this.timeText.setText(TimeUtils.convertMilliSecondToMinute2(BrokeAudioRecordActivity.recordedMillis));
                    }

                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        BrokeAudioRecordActivity.this.returnResult(true);
                    }
                });
        useAudioDialog.setCancelable(false);
        useAudioDialog.setCanceledOnTouchOutside(false);
        useAudioDialog.show();
    }

    /**
     * Flag 1 goes to finishActi, which first clears every pending handler callback.
     */
    private void finishWithResult() {
        finishActi(this.activity, 1);
    }

    /**
     * Index 0 gives the enabled green tint and any other value gives gray; the cast requires the
     * button's background to be a GradientDrawable.
     */
    private void setFinishButtonTint(int colorIndex) {
        if (this.finishButton == null) {
            return;
        }
        if (colorIndex == 0) {
            ((GradientDrawable) this.finishButton.getBackground()).setColorFilter(Color.rgb(182, 232, 73), PorterDuff.Mode.SRC_ATOP);
        } else {
            ((GradientDrawable) this.finishButton.getBackground()).setColorFilter(Color.rgb(189, 189, 189), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Delivers the outcome and then finishes the activity. When opened from news edit, only a kept
     * recording sets a result; a cancel sets none. Otherwise, a message goes to the handler of a
     * newly built bridge: MSG_AUDIO with seconds in arg1 and the file path in obj, or MSG_RESULT
     * with a JSON cancel entity.
     */
    private void returnResult(boolean recorded) {
        // A new bridge around a new CmsWebView is built on every call, even on the news-edit path
        // that does not use it.
        ArticleJsBridge jsBridge = new ArticleJsBridge(this, new CmsWebView(this));
        if (this.fromNewsEdit) {
            if (recorded) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", this.recorder.bestFile.getAbsolutePath());
                resultIntent.putExtra("time", this.recordedSeconds);
                // "time" is whole seconds.
                setResult(RESULT_OK, resultIntent);
            }
        } else {
            // obtainMessage binds the message to the bridge's handler, so sendMessage delivers it
            // there.
            Message callBackMsg = jsBridge.handler.obtainMessage();
            if (recorded) {
                callBackMsg.arg1 = this.recordedSeconds;
                callBackMsg.what = ArticleJsBridge.MSG_AUDIO;
                callBackMsg.obj = this.recorder.bestFile.getAbsolutePath();
                jsBridge.handler.sendMessage(callBackMsg);
            } else {
                JsSdkEntity sdkEntity = new JsSdkEntity<>();
                sdkEntity.setMethod("audioRecord");
                JsSdkAudioEntity entity = new JsSdkAudioEntity();
                entity.setStatus("cancel");
                sdkEntity.setData(entity);
                // If building the JSON fails, the trace is printed, no message is sent, and the
                // activity still finishes.
                try {
                    String json = FastJsonTools.createJsonString(sdkEntity);
                    callBackMsg.what = ArticleJsBridge.MSG_RESULT;
                    callBackMsg.obj = json;
                    jsBridge.handler.sendMessage(callBackMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finishWithResult();
    }

    /**
     * Handles the record button: paused becomes recording, recording becomes paused, and idle
     * starts a new recording. The 300 ms debounce runs before any UI change. lastClickTime is
     * updated before the playback check, so a rejected click still resets the debounce window.
     */
    private void toggleRecord() {
        if (System.currentTimeMillis() - this.lastClickTime < 300L) {
            return;
        }
        this.playText.setVisibility(View.GONE);
        this.timeText.setVisibility(View.VISIBLE);
        this.centerImage.setImageResource(R.drawable.broke_audio_record);
        this.progressView.setVisibility(View.VISIBLE);
        this.lastClickTime = System.currentTimeMillis();
        // Recording can change only while playback is idle or paused; during playback, a toast is
        // shown instead.
        if ((this.playState != stateIdle) && this.playState != statePaused) {
            ToastUtils.show(this.activity, getResources().getString(R.string.illegal_call_recording));
            return;
        }
        // Paused playback is dropped to idle, so a later play click reloads the file from the
        // start instead of resuming.
        this.playState = stateIdle;
        // Resume path: the counter continues from its current value, because only a fresh start
        // clears it.
        if (this.recordState == statePaused) {
            this.recordState = stateRecording;
            this.recorder.onPause();
            // The old tick chain must be removed before startTimer, because startTimer overwrites
            // timerTask and stopTimer could no longer reach the old chain.
            stopTimer();
            updateRecordUi();
            startTimer();
            this.recordingActive = false;
            return;
        }
        if (this.recordState == stateRecording) {
            this.recordState = statePaused;
            updateRecordUi();
            this.recorder.onPause();
            stopTimer();
            this.recordingActive = false;
            return;
        }
        // After the maximum has been reached, a new start is refused; the toast shows the limit in
        // seconds, 600 by default.
        if (this.reachedMaxLength) {
            ToastUtils.show(this,
                    String.format(getResources().getString(R.string.broke_record_max), maxRecordMillis / 1000));
            return;
        }
        this.recordState = stateRecording;
        setRecordingState();
        this.recorder.start();
        this.recordStarted = true;
        this.recordingActive = true;
        // A fresh start clears the shared counter before the first tick is posted.
        recordedMillis = 0;
        startTimer();
    }

    /**
     * Runs from the timer tick at the maximum length. It stores whole seconds (600000 / 1000 =
     * 600), pauses the recorder, stops the timer, sets both states to idle, and enables play,
     * finish and re-record.
     */
    private void completeRecording() {
        this.recordedSeconds = (recordedMillis / 1000);
        this.recorder.onPause();
        stopTimer();
        this.recordingActive = false;
        this.recordState = BrokeAudioRecordActivity.stateIdle;
        this.playState = BrokeAudioRecordActivity.stateIdle;
        this.playText.setVisibility(View.GONE);
        this.timeText.setVisibility(View.VISIBLE);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
        this.playButton.setClickable(true);
        this.playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        this.recordButton.setBackgroundResource(R.drawable.record_can_record);
        this.finishButton.setClickable(true);
        this.reRecordButton.setClickable(true);
        this.reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * Calling it again without stopTimer leaves the earlier chain running, because timerTask keeps
     * only the newest Runnable.
     */
    private void startTimer() {
        // Ticks every 100 ms and stops the recording once the maximum length is reached
        this.timerTask = new Runnable() {
            @Override
            public void run() {
                // Time is counted in posted ticks rather than read from a clock, so the shown time
                // follows the handler's delays.
                BrokeAudioRecordActivity.recordedMillis = BrokeAudioRecordActivity.recordedMillis + 100;
                BrokeAudioRecordActivity.this.timeText.setText(TimeUtils.convertMilliSecondToMinute2(BrokeAudioRecordActivity.recordedMillis));
                // Example: after 6000 ticks the counter reaches 600000, which is not below the
                // maximum, so the recording completes and the task is not posted again.
                if (BrokeAudioRecordActivity.recordedMillis >= BrokeAudioRecordActivity.this.maxRecordMillis) {
                    BrokeAudioRecordActivity.this.completeRecording();
                    BrokeAudioRecordActivity.this.progressView.setProgress(BrokeAudioRecordActivity.this.maxRecordMillis);
                    BrokeAudioRecordActivity.this.reachedMaxLength = true;
                    return;
                }
                // The next tick is posted before the progress view is updated with the current
                // count.
                BrokeAudioRecordActivity.this.handler.postDelayed(this, 100L);
                BrokeAudioRecordActivity.this.progressView.setProgress(BrokeAudioRecordActivity.recordedMillis);
            }
        };
        this.handler.postDelayed(this.timerTask, 100L);
    }

    /**
     * Example: 125000 ms gives 125 s, which prints as 02:05. Minutes wrap at 60, so 3725000 ms (62
     * min 5 s) also prints as 02:05.
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds %= 60;
        minutes %= 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Builds a new Message rather than taking one from the pool, and queues it for handleMessage.
     */
    public static void sendMessageWhat(Handler handler, int what) {
        Message m = new Message();
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * Removes the pending tick and clears the reference, so a second call does nothing.
     */
    public void stopTimer() {
        if (this.handler != null && this.timerTask != null) {
            this.handler.removeCallbacks(this.timerTask);
            this.timerTask = null;
        }
    }

    /**
     * Gets the file to play from recorder.onPauseToPlay; if that is null, it shows a toast and
     * returns without touching the player.
     */
    void startPlayback() {
        File playSourceFile = this.recorder.onPauseToPlay();
        if (playSourceFile == null) {
            ToastUtils.show(this.activity, getResources().getString(R.string.file_does_not_exist));
            return;
        }
        try {
            // reset clears any earlier data source, so one MediaPlayer is reused for every
            // playback.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(playSourceFile.getAbsolutePath());
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            this.playText.setText("00:00");
            this.handler.post(this.progressUpdater);
            // On completion, the player rewinds and pauses, playState goes back to idle, and
            // message 0 makes the handler restore the play controls and reset the label to 00:00.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    BrokeAudioRecordActivity.this.mediaPlayer.seekTo(0);
                    BrokeAudioRecordActivity.this.mediaPlayer.pause();
                    BrokeAudioRecordActivity.this.playState = BrokeAudioRecordActivity.stateIdle;
                    BrokeAudioRecordActivity.sendMessageWhat(BrokeAudioRecordActivity.this.handler, 0);
                }
            });
            this.mediaPlayer.setLooping(false);
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After playback pauses, every control is enabled; the record icon depends on whether
     * recording is also paused. Its body matches setPlaybackIdleState.
     */
    public void setPlayPausedState() {
        this.playButton.setClickable(true);
        this.playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        if (this.recordState == statePaused) {
            this.recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            this.recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        this.recordButton.setClickable(true);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
        this.reRecordButton.setClickable(true);
        this.reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * While playback runs, record and re-record are disabled; play stays clickable and shows the
     * pause icon.
     */
    public void setPlayingState() {
        this.playButton.setClickable(true);
        this.playButton.setBackgroundResource(R.drawable.broke_record_pause);
        this.recordButton.setBackgroundResource(R.drawable.record_forb_record);
        this.recordButton.setClickable(false);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
        this.reRecordButton.setClickable(false);
        this.reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
    }

    /**
     * While recording, play is disabled and record shows its pause icon; re-record is left as it
     * was.
     */
    public void setRecordingState() {
        this.playButton.setClickable(false);
        this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
        this.recordButton.setBackgroundResource(R.drawable.record_pause_record);
        this.recordButton.setClickable(true);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
    }

    public void setPlaybackIdleState() {
        this.playButton.setClickable(true);
        this.playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        if (this.recordState == statePaused) {
            this.recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            this.recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        this.recordButton.setClickable(true);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
        this.reRecordButton.setClickable(true);
        this.reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * A paused recording allows play and re-record; any other record state disables them and shows
     * the pause icon on record.
     */
    public void updateRecordUi() {
        if (this.recordState == statePaused) {
            this.playButton.setClickable(true);
            this.recordButton.setBackgroundResource(R.drawable.record_can_record);
            this.playButton.setBackgroundResource(R.drawable.broke_record_can_play);
            this.reRecordButton.setClickable(true);
            this.reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
        } else {
            this.playButton.setClickable(false);
            this.recordButton.setBackgroundResource(R.drawable.record_pause_record);
            this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
            this.reRecordButton.setClickable(false);
            this.reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        }
        this.recordButton.setClickable(true);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
    }

    /**
     * Changes only clickable flags and the finish button color; callers set the icons themselves.
     */
    public void setStoppedState() {
        this.playButton.setClickable(false);
        this.recordButton.setClickable(true);
        this.finishButton.setClickable(true);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonTint(0);
    }

    /**
     * Clearing all callbacks and messages also stops the timer chain and progressUpdater before
     * the base class finishes the activity.
     */
    @Override
    protected void finishActi(Activity cls, int flag) {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(cls, flag);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This extra chooses between setResult and the bridge message in returnResult.
        this.fromNewsEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        this.centerImage = (ImageView) findView(R.id.audio_centerimage);
        this.audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // activity must be assigned here, before the finish button colors later in this method
        // read this.activity.
        this.activity = this;
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.audioString);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        (this.soundToggle = (TextView) findViewById(R.id.title_right)).setVisibility(View.VISIBLE);
        this.soundToggle.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.soundToggle.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        layoutParams.setMargins(margin, margin, margin, margin);
        this.soundToggle.setLayoutParams(layoutParams);
        this.soundToggle.setBackgroundResource(this.soundMuted ? R.drawable.broke_record_sound_no : R.drawable.broke_record_sound_big);
        // The counter is static, so it is reset here in case an earlier instance left a value in
        // it.
        recordedMillis = 0;
        this.timeText = (TextView) findView(R.id.audio_centerText);
        this.timeText.setText(TimeUtils.convertMilliSecondToMinute2(recordedMillis));
        this.playText = (TextView) findViewById(R.id.audio_play_Text);
        this.playText.setText(TimeUtils.convertMilliSecondToMinute2(recordedMillis));
        this.playText.setVisibility(View.GONE);
        this.playButton = (Button) findView(R.id.audio_play_btn);
        this.recordButton = (Button) findView(R.id.audio_record_btn);
        this.finishButton = (Button) findView(R.id.audio_finish_btn);
        this.playButton.setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.playButton.setClickable(false);
        this.finishButton.setClickable(false);
        this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_cantfinish));
        setFinishButtonTint(1);
        // Initially only record is clickable; play, finish and re-record stay disabled until
        // something has been recorded.
        this.recordButton.setClickable(true);
        this.recorder = new AudioRecordUtils(this);
        this.mediaPlayer = new MediaPlayer();
        this.playButton.setClickable(false);
        this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
        this.progressView = (AudioRecordView) findView(R.id.audio_progress);
        this.progressView.setMaxProgress(this.maxRecordMillis);
        this.reRecordButton = (Button) findView(R.id.audio_re_record);
        this.reRecordButton.setOnClickListener(this);
        this.reRecordButton.setClickable(false);
        this.reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        setPermissionCallback(this.permissionCallback);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Finish: stores whole seconds (12300 ms gives 12), clears the counter, stops the player
        // and recorder if recording started, and sets both states to idle. If the file exists, it
        // asks use or delete; otherwise it posts message 1 for a toast.
        case R.id.audio_finish_btn:
            this.reachedMaxLength = false;
            this.recordedSeconds = (recordedMillis / 1000);
            recordedMillis = 0;
            if (this.recordStarted) {
                this.mediaPlayer.stop();
                // recorder.onPause is called only when no toggle has happened since a fresh start.
                if (this.recordingActive) {
                    this.recorder.onPause();
                }
                stopTimer();
                this.recorder.stop();
                this.recordStarted = false;
            }
            this.playState = BrokeAudioRecordActivity.stateIdle;
            this.recordState = BrokeAudioRecordActivity.stateIdle;
            this.playText.setVisibility(View.GONE);
            this.timeText.setVisibility(View.VISIBLE);
            setStoppedState();
            if (this.recorder.bestFile.exists()) {
                showUseAudioDialog();
            } else {
                sendMessageWhat(this.handler, 1);
            }
            return;
        // Play: paused playback resumes, playing playback pauses (or goes idle when playPaused is
        // set), and idle loads the file and starts from zero.
        case R.id.audio_play_btn:
            if (System.currentTimeMillis() - this.lastClickTime < 300L) {
                return;
            }
            this.playText.setVisibility(View.VISIBLE);
            this.timeText.setVisibility(View.GONE);
            this.centerImage.setImageResource(R.drawable.broke_record_play_status);
            this.progressView.setVisibility(View.GONE);
            this.lastClickTime = System.currentTimeMillis();
            // Playback is refused while recording is running; idle and paused recordings allow it.
            if ((this.recordState != stateIdle) && this.recordState != statePaused) {
                ToastUtils.show(this.activity,
                        getResources().getString(R.string.Illegal_call_to_play_the_recording));
                return;
            }
            if (this.playState == statePaused) {
                this.playState = stateRecording;
                setPlayingState();
                this.mediaPlayer.start();
                // Resuming posts progressUpdater again so the position label keeps updating.
                this.handler.post(this.progressUpdater);
            } else if (this.playState == stateRecording) {
                if (this.playPaused) {
                    this.playState = stateIdle;
                    setPlaybackIdleState();
                } else {
                    this.playState = statePaused;
                    setPlayPausedState();
                }
                this.mediaPlayer.pause();
            } else {
                this.playState = stateRecording;
                setPlayingState();
                startPlayback();
                this.playText.setText("00:00");
                this.handler.post(this.progressUpdater);
            }
            return;
        case R.id.audio_record_btn:
            // Recording toggles here only when checkPerms returns true.
            if (checkPerms(new String[]{"android.permission.RECORD_AUDIO"})) {
                toggleRecord();
            }
            return;
        // Re-record: the same stop steps as finish, then the file is deleted if it exists and the
        // screen returns to its initial state with zero time shown.
        case R.id.audio_re_record:
            this.reachedMaxLength = false;
            this.recordedSeconds = (recordedMillis / 1000);
            recordedMillis = 0;
            if (this.recordStarted) {
                this.mediaPlayer.stop();
                if (this.recordingActive) {
                    this.recorder.onPause();
                }
                stopTimer();
                this.recorder.stop();
                this.recordStarted = false;
            }
            this.playState = BrokeAudioRecordActivity.stateIdle;
            this.recordState = BrokeAudioRecordActivity.stateIdle;
            this.playText.setVisibility(View.GONE);
            this.timeText.setVisibility(View.VISIBLE);
            setStoppedState();
            this.playButton.setClickable(false);
            this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
            this.recordButton.setBackgroundResource(R.drawable.record_can_record);
            this.finishButton.setClickable(false);
            if (this.recorder.bestFile.exists()) {
                this.finishButton.setTextColor(this.activity.getResources().getColorStateList(R.color.record_cantfinish));
                setFinishButtonTint(1);
                FileUtlis.deleteFile(this.recorder.bestFile.getAbsolutePath());
            }
            this.progressView.setVisibility(View.GONE);
            this.reRecordButton.setClickable(false);
            this.reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
            this.timeText.setText(TimeUtils.convertMilliSecondToMinute2(recordedMillis));
            return;
        // The title's left button cancels, which reports no recording and finishes the activity.
        case R.id.title_left:
            returnResult(false);
            return;
        case R.id.title_right:
            // Toggles the mute of STREAM_MUSIC and the icon, and keeps the flag that onPause and
            // onResume check.
            if (this.soundMuted) {
                this.soundMuted = false;
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                this.soundToggle.setBackgroundResource(R.drawable.broke_record_sound_big);
            } else {
                this.soundMuted = true;
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                this.soundToggle.setBackgroundResource(R.drawable.broke_record_sound_no);
            }
            return;
        default:
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns a cancel result. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music stream is unmuted while this screen is not in front; onResume mutes it again.
        if (this.soundMuted) {
            this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.soundMuted) {
            this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    protected void onDestroy() {
        // After the base class has run its teardown, the recorder gets its own onDestroy call.
        super.onDestroy();
        this.recorder.onDestroy();
    }
}
