/*
 * Runs the editor's recorder and its video and audio players on their own, each given the extras
 * the editor puts in its intent, with no server involved. The recorder tests check the result it
 * returns and that muting the music stream is undone by the time the screen is destroyed. The
 * player test checks that each player returns the position it was given.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.clickDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;

import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeAudioActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

/**
 * The report editor's recorder and players, each opened with the intent the editor sends; the
 * microphone is a device, so the test hands in what it delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokeMediaTest {

    @Test
    public void theRecorderReturnsTheRecordingItKeeps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeAudioRecordActivity.class)
                .putExtra("isFromNewsBrokeEdit", true);
        BrokeAudioRecordActivity recorder = Robolectric.buildActivity(BrokeAudioRecordActivity.class, intent).setup().get();
        // What the microphone wrote.
        AudioRecordUtils recording = new AudioRecordUtils(recorder);
        Files.write(recording.bestFile.toPath(), new byte[]{1, 2, 3});
        recorder.findViewById(R.id.audio_finish_btn).performClick();
        // Finishing asks for confirmation, and the positive button keeps the recording.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The returned path is compared with the file's absolute path.
        assertEquals(recording.bestFile.getAbsolutePath(), shadowOf(recorder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void theSoundMutedOnTheRecorderComesBackWhenItCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeAudioRecordActivity.class)
                .putExtra("isFromNewsBrokeEdit", true);
        ActivityController<BrokeAudioRecordActivity> controller = Robolectric.buildActivity(BrokeAudioRecordActivity.class, intent).setup();
        // The application's AudioManager is the one whose mute state the screen changes and the
        // test reads.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        controller.get().findViewById(R.id.title_right).performClick();
        // Tapping the right title button mutes the music stream.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.get().findViewById(R.id.title_left).performClick();
        // The mute is checked only after the full pause, stop and destroy sequence, so the screen
        // must have restored the sound by the end of that teardown.
        controller.pause().stop().destroy();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void thePlayersRemoveTheirClipByPosition() {
        Intent video = new Intent(RuntimeEnvironment.getApplication(), NewsBrokeVideoActivity.class)
                .putExtra("path", "/sdcard/v.mp4").putExtra("position", 2);
        NewsBrokeVideoActivity videoPlayer = Robolectric.buildActivity(NewsBrokeVideoActivity.class, video).setup().get();
        videoPlayer.findViewById(R.id.title_right).performClick();
        // -1 is the default, so a missing position extra also fails the check.
        assertEquals(2, shadowOf(videoPlayer).getResultIntent().getIntExtra("position", -1));

        Intent audio = new Intent(RuntimeEnvironment.getApplication(), NewsBrokeAudioActivity.class)
                .putExtra("path", "/sdcard/a.m4a").putExtra("time", 3).putExtra("position", 1);
        NewsBrokeAudioActivity audioPlayer = Robolectric.buildActivity(NewsBrokeAudioActivity.class, audio).setup().get();
        audioPlayer.findViewById(R.id.newsbrokeaudio_delete).performClick();
        assertEquals(1, shadowOf(audioPlayer).getResultIntent().getIntExtra("position", -1));
    }
}
