/*
 * Wraps a MediaPlayer in a linear layout that reacts to the player's callbacks. Buffering percent
 * feeds the seek bar's secondary progress. Preparing and seek completion each post a delayed
 * message to the view's handler, and errors reset the player. The prepared flag is set in
 * onPrepared and cleared in onError, and it gates position reads and pausing.
 */
package com.drabetro.cloud.broken.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.crypto.AppLogger;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;

/**
 * Audio controller
 */
@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class BrokeAudioPlayerView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = BrokeAudioPlayerView.class.getName();
    MediaPlayer mediaPlayer;
    private SeekBar progressBar;
    private Handler handler = new Handler();
    boolean pending;
    private boolean prepared;
    boolean ignoreSeek;
    private ImageView playButton;

    // Returns 0 until onPrepared has run, so callers never ask an unprepared player for its
    // position.
    private synchronized int getPosition() {
        if (prepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    public void setPlayIcon() {
        playButton.setBackgroundResource(R.drawable.ic_broke_audio_play);
    }

    /**
     * Pauses a prepared, playing player and shows the play icon again.
     */
    public synchronized void pause() {
        // Pausing only when the player is prepared and playing makes this a no-op on an idle
        // player, but the play icon is reset either way.
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playButton != null) {
            setPlayIcon();
        }
    }

    /**
     * Shows the buffering percent as the secondary progress.
     *
     * @param mp      Player
     * @param percent Gets the current percent of the buffering of the media source.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // update buffering progress
        progressBar.setSecondaryProgress(percent);
    }

    // Clears prepared before the reset so position reads and pause stop using the player.
    // Returning false reports the error as unhandled, which by the platform contract leads to the
    // completion listener being called.
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        prepared = false;
        this.mediaPlayer.reset();
        if (!prepared) {
            AppLogger.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            // A null player field turns this late callback into a no-op.
            if (mediaPlayer == null)
                return;
            prepared = true;
            pending = false;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppUtil.SendMessage(handler, 997);
                }
            }, 500);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The flag is read when the delayed task runs, not when the seek completes. If it
                // is set, this one completion is swallowed and the flag cleared; otherwise message
                // 996 is sent.
                if (ignoreSeek)
                    ignoreSeek = false;
                else
                    AppUtil.SendMessage(handler, 996);
            }
        }, 500);
    }

    protected BrokeAudioPlayerView(Context context) {
        super(context);
    }
}
