package app.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import app.upload.UploadTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Native side of the article page's JS SDK, registered on the page as "jssdk". The page calls
 * invoke(method, params) for photoSelect, audioRecord, videoSelect, qrcodeScan and
 * transStatusQuery; results come back through handler and reach the page as
 * jssdkCallback(result). A bridge made on a web view that is not on screen (the pickers make one
 * to reach handler) hands the result to the page on screen through an EBJssdkEntity event.
 */
public class ArticleJsBridge {
    /** obj is the result as a JSON string. */
    public static final int MSG_RESULT = 200;
    /** obj is the list of picked photo paths. */
    public static final int MSG_PHOTOS = 202;
    /** obj is the recorded file's path, arg1 its length in seconds. */
    public static final int MSG_AUDIO = 203;
    /** obj is the picked VideoEntity. */
    public static final int MSG_VIDEO = 204;

    private final Activity activity;
    private final CmsWebView webView;
    private NewItem newItem;
    private int scrollY;

    /**
     * Uses the main looper, so upload callbacks from any thread reach the page and the upload
     * helpers on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    deliver((String) msg.obj);
                    break;
                case MSG_PHOTOS:
                    // The sender must put a List<String> here; the cast is not checked.
                    uploadPhotos((List<String>) msg.obj);
                    break;
                case MSG_AUDIO:
                    uploadAudio((String) msg.obj, msg.arg1);
                    break;
                case MSG_VIDEO:
                    new VideoUploadHelper(activity, this).uploadVideo(activity, (VideoEntity) msg.obj,
                            new ProgressBar(activity), 0);
                    break;
            }
        }
    };

    public ArticleJsBridge(Activity activity, CmsWebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Each bridge registers itself on its own web view under the name "jssdk".
        webView.addJavascriptInterface(this, "jssdk");
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * How far the native page around the web view has scrolled, for pages laid out inside it.
     */
    @JavascriptInterface
    public int getScrollY() {
        return scrollY;
    }

    /**
     * The article shown, as JSON with contentid, title, appid and siteid; "{}" before setNewItem.
     */
    @JavascriptInterface
    public String getNewsInfo() {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        if (newItem != null) {
            info.put("contentid", newItem.getContentid());
            info.put("title", newItem.getTitle());
            info.put("appid", newItem.getAppid());
            info.put("siteid", newItem.getSiteid());
        }
        return JSON.toJSONString(info);
    }

    @JavascriptInterface
    public void invoke(final String method, final String params) {
        // @JavascriptInterface calls do not come on the UI thread. Starting activities and the
        // helpers is moved there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(method, params);
            }
        });
    }

    private void dispatch(String method, String params) {
        JSONObject args;
        try {
            // Null or empty params become an empty object. Params that fail to parse drop the call
            // without any callback to the page.
            args = params == null || params.isEmpty() ? new JSONObject() : JSON.parseObject(params);
        } catch (RuntimeException e) {
            return;
        }
        if ("photoSelect".equals(method)) {
            Intent intent = new Intent(activity, PicUploadActivity.class);
            // At most 9 photos unless the page passes max.
            intent.putExtra("max", args.containsKey("max") ? args.getIntValue("max") : 9);
            activity.startActivity(intent);
        } else if ("audioRecord".equals(method)) {
            activity.startActivity(new Intent(activity, BrokeAudioRecordActivity.class));
        } else if ("videoSelect".equals(method)) {
            new VideoUploadHelper(activity, handler).showVideoPicker();
        } else if ("qrcodeScan".equals(method)) {
            Intent intent = new Intent(activity, FiveScannerActivity.class);
            intent.putExtra("isFromJsSdk", true);
            activity.startActivity(intent);
        } else if ("transStatusQuery".equals(method)) {
            // Without an "id" in params, null is passed.
            new UploadQueryHelper(activity, handler).queryUpload(args.getString("id"));
        }
    }

    /**
     * Hands a JSON result to the page: directly when this bridge's web view is on screen,
     * otherwise as an event for the web view that is.
     */
    private void deliver(String json) {
        if (json == null) {
            return;
        }
        if (webView.isAttachedToWindow()) {
            // json is inserted as a JavaScript expression, so it must be JSON text, as sendResult
            // produces.
            webView.loadUrl("javascript:jssdkCallback(" + json + ")");
        } else {
            // The event carries the parsed value, not the string.
            EventBus.getDefault().post(new EBJssdkEntity(JSON.parse(json)));
        }
    }

    /**
     * Upload callbacks may come on another thread, so the result goes through handler.
     */
    private void sendResult(String method, Map<String, Object> data) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("method", method);
        result.put("data", data);
        // The page receives {"method": method, "data": data}.
        handler.obtainMessage(MSG_RESULT, JSON.toJSONString(result)).sendToTarget();
    }

    /**
     * Uploads the photos one after another and reports their urls once all are up; the first
     * failure reports "failed".
     */
    private void uploadPhotos(final List<String> paths) {
        final List<String> urls = new ArrayList<String>();
        uploadNextPhoto(paths, urls);
    }

    private void uploadNextPhoto(final List<String> paths, final List<String> urls) {
        // Null paths or an empty list report "complete" with no urls. Otherwise this reports once
        // urls holds one url per path.
        if (paths == null || urls.size() >= paths.size()) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("status", "complete");
            data.put("urls", urls);
            sendResult("photoSelect", data);
            return;
        }
        // The next photo is the one at index urls.size(), which is also passed as its index. For
        // example, after two uploads it is paths.get(2) with index 2.
        UploadFileEntity file = new UploadFileEntity(paths.get(urls.size()), "image", urls.size());
        new UploadTask(activity, file, 1, new UploadSubscriber<FileEntity>() {
            @Override
            public void onLoading(long current, long total) {
            }

            @Override
            public void onFailure(Throwable e) {
                // The photos after the failed one are not uploaded, and the urls gathered so far
                // are not reported.
                sendStatus("photoSelect", "failed");
            }

            @Override
            public void onSuccess(FileEntity fileEntity) {
                urls.add(fileEntity.getUrl());
                // The next upload starts only from this callback, so uploads run one at a time and
                // urls keeps the order of paths.
                uploadNextPhoto(paths, urls);
            }
        }).start();
    }

    private void uploadAudio(String path, final int seconds) {
        UploadFileEntity file = new UploadFileEntity(path, "audio", 0);
        new UploadTask(activity, file, 1, new UploadSubscriber<FileEntity>() {
            @Override
            public void onLoading(long current, long total) {
            }

            @Override
            public void onFailure(Throwable e) {
                sendStatus("audioRecord", "failed");
            }

            @Override
            public void onSuccess(FileEntity fileEntity) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("status", "complete");
                data.put("url", fileEntity.getUrl());
                // time is the recording length in seconds, taken from arg1 of MSG_AUDIO.
                data.put("time", seconds);
                sendResult("audioRecord", data);
            }
        }).start();
    }

    private void sendStatus(String method, String status) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("status", status);
        sendResult(method, data);
    }
}
