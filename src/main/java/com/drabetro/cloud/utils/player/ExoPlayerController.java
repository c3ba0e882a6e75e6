/*
 * Drives one android.media.MediaPlayer for the source a RendererBuilder gives and tracks its
 * progress as ExoPlayer.STATE_* values. prepare opens the source asynchronously. The prepared
 * callback then applies any pending seek, moves to READY and starts playback if playWhenReady is
 * set and the player is not backgrounded. Play, pause, seek, duration and position requests check
 * the tracked state before touching MediaPlayer. The state listener hears state changes, errors
 * and video sizes, and PlayerControl offers the same operations to a MediaController.
 */
package com.drabetro.cloud.utils.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.List;

/**
 * Plays the source a RendererBuilder describes through android.media.MediaPlayer and reports the
 * player states (ExoPlayer.STATE_*), errors and video size to the listeners.
 */
public class ExoPlayerController {

    /**
     * The source to play: where it is and how it is delivered.
     */
    public interface RendererBuilder {
        Context getContext();

        Uri getUri();
    }

    public interface PlayerStateListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface PlayerOutputListener {
        void onCues(List<Cue> cues);
    }

    public interface PlayerEventListener {
        void onMetadata(List<Id3Frame> id3Frames);
    }

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final PlayerControl playerControl = new PlayerControl();
    private PlayerStateListener stateListener;
    private PlayerOutputListener outputListener;
    private PlayerEventListener eventListener;
    /**
     * Changed through setState, or assigned directly in the error, prepare-failure, replay and
     * release paths, which do not notify the listener.
     */
    private int state = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;
    private boolean backgrounded;
    /**
     * Position in ms requested before READY; 0 means none, so a seek to 0 requested before READY
     * is dropped.
     */
    private long pendingSeek;
    /**
     * Last percentage from the buffering callback; nothing here resets it when a new source is
     * prepared.
     */
    private int bufferedPercentage;

    public ExoPlayerController(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // Registers the MediaPlayer callbacks once, before any source is set.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks before setState so the listener sees READY with the position already
                // applied; the int cast wraps positions above Integer.MAX_VALUE ms.
                if (pendingSeek > 0) {
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = 0;
                }
                setState(ExoPlayer.STATE_READY);
                // Starts only if playback was requested and the player is in the foreground;
                // otherwise it waits in READY for setPlayWhenReady.
                if (playWhenReady && !backgrounded) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(ExoPlayer.STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Assigned without setState, so the listener gets onPlayerError but no state
                // change.
                state = ExoPlayer.STATE_IDLE;
                if (stateListener != null) {
                    stateListener.onPlayerError(new Exception("playback error " + what + "/" + extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (stateListener != null) {
                    // MediaPlayer reports no rotation or pixel ratio here, so 0 degrees and square
                    // pixels (1f) are passed on.
                    stateListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
    }

    public void setStateListener(PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOutputListener(PlayerOutputListener outputListener) {
        this.outputListener = outputListener;
    }

    public void setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Opens the source; the player is READY when it can play.
     */
    public void prepare() {
        // reset returns the MediaPlayer to idle so setDataSource is allowed again after an earlier
        // source; it sits outside the try, so its exceptions reach the caller.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(rendererBuilder.getContext(), rendererBuilder.getUri());
            // PREPARING is reported before prepareAsync, so the listener sees it ahead of the
            // READY sent by the prepared callback.
            setState(ExoPlayer.STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure in setDataSource or prepareAsync leaves the player IDLE and is reported
            // through onPlayerError without a state change.
            state = ExoPlayer.STATE_IDLE;
            if (stateListener != null) {
                stateListener.onPlayerError(e);
            }
        }
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void blockingClearSurface() {
        mediaPlayer.setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // After the end, asking to play moves back to READY, so the start below plays the source
        // again from its beginning; the change is reported by the setState at the end.
        if (state == ExoPlayer.STATE_ENDED && playWhenReady && !backgrounded) {
            state = ExoPlayer.STATE_READY;
        }
        // Outside READY only the flag is stored, and the prepared callback acts on it later.
        if (state != ExoPlayer.STATE_READY) {
            return;
        }
        if (playWhenReady && !backgrounded) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Re-reports the same state so the listener learns the new playWhenReady value.
        setState(state);
    }

    /**
     * A backgrounded player stays paused until it is brought back.
     */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        // Reapplies the stored flag: going to the background pauses a playing player, and coming
        // back starts it again if playWhenReady is still true.
        setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        // Seeks directly only once prepared; in IDLE or PREPARING the position is stored instead.
        // Example: seekTo(30000) while PREPARING sets pendingSeek, and onPrepared then seeks to
        // 30000 and clears it.
        if (state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    public long getDuration() {
        // Returns 0 outside READY and ENDED, where MediaPlayer is not prepared; once prepared,
        // MediaPlayer returns -1 if the duration is unknown.
        return state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * Call last: a released MediaPlayer cannot be reset, so prepare must not follow. The state is
     * set without setState, so listeners hear nothing of the release.
     */
    public void release() {
        state = ExoPlayer.STATE_IDLE;
        mediaPlayer.release();
    }

    private void setState(int newState) {
        // Stores the state and tells the listener, passing the current playWhenReady along with
        // it.
        state = newState;
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    /**
     * Play and pause through the MediaController interface.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        /**
         * Start and pause go through setPlayWhenReady, so MediaController buttons respect READY
         * and backgrounding in the same way as other callers.
         */
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Narrowed to int because the MediaController interface requires it.
            return (int) ExoPlayerController.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) ExoPlayerController.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            ExoPlayerController.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            // Checks the state first, so MediaPlayer is asked only while READY.
            return state == ExoPlayer.STATE_READY && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferedPercentage;
        }

        @Override
        public boolean canPause() {
            // This and the two seek checks below return true regardless of the source.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }
    }
}
