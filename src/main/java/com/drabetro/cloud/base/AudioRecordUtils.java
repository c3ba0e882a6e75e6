/*
 * Records microphone audio as AAC in an MPEG-4 file at one fixed path, so each new recording
 * replaces the last. A non-null recorder means a recording is in progress, and paused tracks
 * whether it is paused. start must come first, because onPause, stop and onPauseToPlay do nothing
 * while recorder is null. stop, onPauseToPlay and onDestroy all end the recording and release the
 * recorder, after which bestFile holds the finished audio.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 爆料录音：录到 bestFile，可暂停/继续，试听前结束录音并返回录音文件
 */
public class AudioRecordUtils {
    /**
     * 录音文件
     */
    public File bestFile;
    private MediaRecorder recorder;
    private boolean paused;

    public AudioRecordUtils(Context context) {
        File folder = new File(AppConfig.AUDIO_FLODER_PATH);
        // If the configured folder is missing and cannot be created, the app cache directory is
        // used instead.
        if (!folder.exists() && !folder.mkdirs()) {
            folder = context.getCacheDir();
        }
        bestFile = new File(folder, "broke_record.m4a");
    }

    /**
     * 开始一段新的录音（覆盖之前的录音文件）
     */
    public void start() {
        // Any earlier recorder is released first so calling start twice does not leak one. The old
        // file is then deleted, so no leftover audio survives a failed start.
        release();
        if (bestFile.exists()) {
            bestFile.delete();
        }
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start. Any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(bestFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            paused = false;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure recorder becomes null, so later calls do nothing and onPauseToPlay
            // returns null.
            release();
        }
    }

    /**
     * 录音中则暂停，已暂停则继续
     */
    public void onPause() {
        if (recorder == null) {
            return;
        }
        try {
            if (paused) {
                recorder.resume();
            } else {
                recorder.pause();
            }
            // The flag flips only after pause or resume succeeds, which keeps it in step with the
            // recorder when the call throws.
            paused = !paused;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 试听：结束录音，返回录好的文件；没有录音时返回 null
     */
    public File onPauseToPlay() {
        stop();
        // A missing or zero-length file, such as after a failed start, counts as no recording.
        return bestFile.exists() && bestFile.length() > 0 ? bestFile : null;
    }

    /**
     * 结束录音，文件写完整
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws RuntimeException when nothing valid was recorded; it is caught so
            // release below still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        release();
    }

    public void onDestroy() {
        stop();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // paused is reset so the next start begins unpaused.
        paused = false;
    }
}
