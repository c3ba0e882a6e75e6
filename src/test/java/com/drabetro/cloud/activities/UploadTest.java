/*
 * Tests JS SDK uploads by listening on the EventBus, where onAnswer keeps each JSONObject answer
 * sent back to the page, in order, in answers. The picture test builds PicUploadActivity as
 * photoSelect would, answers the gallery it opens with one temporary file, sends, and waits for an
 * answer with status complete and a URL under the server's file path. The video test posts a
 * picked VideoEntity to ArticleJsBridge's handler, waits for the videoSelect answer, checks the
 * server stored a file under the returned videoId, then calls transStatusQuery with that id and
 * waits for a second answer.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.ReportsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.share.ArticleJsBridge;
import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * The article page's JS SDK uploads: picked pictures and a picked video go to the server, and the
 * page is answered with their URLs; the upload query answers for an uploaded video.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Answers in arrival order; the video test reads index 0 for the upload and index 1 for the
     * status query.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private CmsServer server;

    /**
     * Casts each posted result to JSONObject, so every EBJssdkEntity posted during these tests is
     * expected to carry one.
     */
    public void onAnswer(EBJssdkEntity entity) {
        answers.add((JSONObject) entity.result);
    }

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
        // Registered before any activity runs so no answer is missed; stop unregisters first so
        // this instance does not stay on the shared bus for later tests.
        EventBus.getDefault().register(this, "onAnswer", EBJssdkEntity.class);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void pickedPicturesAreUploadedAndThePageGetsTheirUrls() throws Exception {
        File picture = File.createTempFile("pick", ".jpg");
        // Three bytes are enough, since only the upload and the returned URL are checked, not the
        // picture's content.
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        // As the page's photoSelect opens it: the gallery opens at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicUploadActivity.class).putExtra("max", 9);
        PicUploadActivity upload = Robolectric.buildActivity(PicUploadActivity.class, intent).setup().get();
        // Started with max 9, the activity opens the gallery during setup, so its intent is
        // already recorded here.
        Intent gallery = shadowOf(upload).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The gallery result carries file paths under selectPhotos; here the single temporary
        // file.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", picked));
        upload.findViewById(R.id.pictureupload_send_layout).performClick();
        // Uploading finishes asynchronously; waitFor polls until the first answer arrives.
        waitFor(() -> !answers.isEmpty());
        JSONObject answer = answers.get(0);
        assertEquals("photoSelect", answer.getString("method"));
        assertEquals("complete", answer.getJSONObject("data").getString("status"));
        String url = answer.getJSONObject("data").getJSONArray("urls").getString(0);
        // The URL must start with the test server's address followed by CmsServer.FILE_PATH.
        assertTrue(url.startsWith(server.getServerUrl() + CmsServer.FILE_PATH));
    }

    @Test
    public void aPickedVideoIsUploadedAndItsStateCanBeAsked() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{5, 5, 5, 5});
        // A plain FragmentActivity hosts the bridge, so the video test does not need the article
        // screen.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleJsBridge bridge = new ArticleJsBridge(page, new CmsWebView(page));
        // What the video picker hands to the page's bridge.
        VideoEntity video = new VideoEntity();
        video.setPath(clip.getPath());
        // The duration, 4000, is set beside the path, filling in the same fields the picker's
        // VideoEntity carries.
        video.setDuration(4000);
        // Sending MSG_VIDEO through the bridge's own handler takes the same route as a video
        // picked for the page.
        Message picked = bridge.handler.obtainMessage(ArticleJsBridge.MSG_VIDEO, video);
        bridge.handler.sendMessage(picked);
        waitFor(() -> !answers.isEmpty());
        JSONObject uploaded = answers.get(0);
        assertEquals("videoSelect", uploaded.getString("method"));
        assertEquals("complete", uploaded.getJSONObject("data").getString("status"));
        String videoId = uploaded.getJSONObject("data").getString("videoId");
        // The videoId in the answer must name a file the server stored.
        assertNotNull(server.getStore().file(videoId));

        // The argument is a JSON object whose id field holds the videoId from the upload answer.
        bridge.invoke("transStatusQuery", "{\"id\":\"" + videoId + "\"}");
        // Waits for a second answer, since index 0 already holds the upload's answer.
        waitFor(() -> answers.size() > 1);
        assertEquals("transStatusQuery", answers.get(1).getString("method"));
        assertEquals("complete", answers.get(1).getJSONObject("data").getString("status"));
    }
}
