package com.cytero.librarys.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for the player service. isHasFocus asks for focus when it is not held, so a player
 * that checks it before starting gets focus on its first start; losing focus to another app
 * clears it.
 */
public class AudioManagerProxy {
    private final AudioManager audioManager;
    private boolean hasFocus;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any change other than a full gain, including a short loss, clears the flag so the
            // next isHasFocus asks again.
            hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
        }
    };

    public AudioManagerProxy(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public boolean isHasFocus() {
        if (!hasFocus) {
            // Asks only when focus is not held, so repeated checks do not repeat the request.
            hasFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return hasFocus;
    }

    @SuppressWarnings("deprecation")
    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
        // Cleared so the next isHasFocus requests focus again.
        hasFocus = false;
    }
}
