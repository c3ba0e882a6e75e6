package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.clickDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeAudioActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/**
 * The report editor's recorder, players and map, each opened with the intent the editor sends;
 * the microphone and the map page are devices, so the test hands in what they deliver.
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
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(recording.bestFile.getAbsolutePath(), shadowOf(recorder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void thePlayersRemoveTheirClipByPosition() {
        Intent video = new Intent(RuntimeEnvironment.getApplication(), NewsBrokeVideoActivity.class)
                .putExtra("path", "/sdcard/v.mp4").putExtra("position", 2);
        NewsBrokeVideoActivity videoPlayer = Robolectric.buildActivity(NewsBrokeVideoActivity.class, video).setup().get();
        videoPlayer.findViewById(R.id.title_right).performClick();
        assertEquals(2, shadowOf(videoPlayer).getResultIntent().getIntExtra("position", -1));

        Intent audio = new Intent(RuntimeEnvironment.getApplication(), NewsBrokeAudioActivity.class)
                .putExtra("path", "/sdcard/a.m4a").putExtra("time", 3).putExtra("position", 1);
        NewsBrokeAudioActivity audioPlayer = Robolectric.buildActivity(NewsBrokeAudioActivity.class, audio).setup().get();
        audioPlayer.findViewById(R.id.newsbrokeaudio_delete).performClick();
        assertEquals(1, shadowOf(audioPlayer).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void theMapPageReturnsThePickedPlace() {
        NewsBrokeMapActivity map = Robolectric.buildActivity(NewsBrokeMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsBrokeMapActivity.class)).setup().get();
        WebView page = map.findViewById(R.id.newsbrokemap_webview);
        // The map page calls back with the place the user picked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "drabetro://?lat=24.28&lng=116.12&address=%E6%96%B0%E5%8C%BA%E4%B8%9C%E8%B7%AF");
        assertTrue(map.isFinishing());
        Intent place = shadowOf(map).getResultIntent();
        assertEquals("新区东路", place.getStringExtra("address"));
        assertEquals("24.28", place.getStringExtra("lat"));
        assertEquals("116.12", place.getStringExtra("lng"));
    }
}
