package app.core.base.crypto;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a text aloud with the system's text-to-speech engine, sentence by sentence, so that it can
 * pause after a sentence and resume with the next one. HTML in the text is reduced to its words.
 */
public class VoiceReader {

    private final TextToSpeech tts;
    private final List<String> sentences = new ArrayList<String>();
    private boolean ready;
    private boolean started;
    private boolean paused;
    private boolean finished;
    /** Index of the sentence being read, or to read on resume. */
    private int current;

    public VoiceReader(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit can arrive after start(). Reading then begins from current if it is still
                // wanted.
                synchronized (VoiceReader.this) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) {
                        tts.setLanguage(Locale.CHINESE);
                        if (started && !paused && !finished) {
                            speakFrom(current);
                        }
                    }
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                synchronized (VoiceReader.this) {
                    // Utterance ids are the sentence indexes that speakFrom passes to speak().
                    int index = Integer.parseInt(utteranceId);
                    // A callback while paused, or for any index other than current, leaves the
                    // position alone. That way resume repeats the sentence that was cut off.
                    if (index == current && !paused) {
                        current++;
                        finished = current >= sentences.size();
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                // A sentence that fails counts as read, so reading goes on with the next one.
                onDone(utteranceId);
            }
        });
    }

    /**
     * The text to read next; reading starts with start().
     */
    public synchronized void setContent(String content) {
        sentences.clear();
        String text = content == null ? "" : Html.fromHtml(content).toString();
        // The lookbehind keeps each stop mark with its sentence: "你好。再见！" splits into "你好。" and
        // "再见！". Pieces that are blank after trimming are dropped.
        for (String sentence : text.split("(?<=[。！？!?；;\\n])")) {
            if (!TextUtils.isEmpty(sentence.trim())) {
                sentences.add(sentence.trim());
            }
        }
        current = 0;
        // Empty content is finished at once, so pause() and resume() do nothing.
        finished = sentences.isEmpty();
    }

    private void speakFrom(int index) {
        if (!ready) {
            return;
        }
        // Clears whatever is queued, then queues every sentence from index on. Before the engine
        // is ready nothing is spoken.
        tts.stop();
        for (int i = index; i < sentences.size(); i++) {
            tts.speak(sentences.get(i), TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
    }

    public synchronized void start() {
        started = true;
        paused = false;
        current = 0;
        finished = sentences.isEmpty();
        speakFrom(0);
    }

    public synchronized void pause() {
        if (started && !finished) {
            paused = true;
            tts.stop();
        }
    }

    public synchronized void resume() {
        if (started && paused && !finished) {
            paused = false;
            speakFrom(current);
        }
    }

    public synchronized void stop() {
        started = false;
        paused = false;
        tts.stop();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized boolean isSpeaking() {
        return started && !paused && !finished;
    }

    /**
     * After shutdown the engine cannot be started again; make a new VoiceReader.
     */
    public synchronized void release() {
        stop();
        tts.shutdown();
    }
}
