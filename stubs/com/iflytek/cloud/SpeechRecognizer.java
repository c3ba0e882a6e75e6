// Stand-in for iFlytek's SpeechRecognizer. Dictation needs a microphone and the vendor's speech
// service, neither of which is here: a session fails at once with a recording error, as it would
// on a device without audio input.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    public static final int ERROR_AUDIO_RECORD = 20006;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /**
     * Returns the error code the session ended with, as listener.onError also reports.
     */
    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "no audio input"));
        return ERROR_AUDIO_RECORD;
    }

    public void stopListening() {
    }

    public boolean destroy() {
        return true;
    }
}
