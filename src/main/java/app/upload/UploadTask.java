package app.upload;

import android.app.Activity;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.File;

/**
 * Uploads one picked file (picture, video or sound) to the content server for the module appId
 * (e.g. 210 for citizen reports); the subscriber gets the progress and the server's FileEntity.
 */
public class UploadTask {

    private final Activity activity;
    private final UploadFileEntity file;
    private final int appId;
    private final UploadSubscriber<FileEntity> subscriber;

    public UploadTask(Activity activity, UploadFileEntity file, int appId, UploadSubscriber<FileEntity> subscriber) {
        this.activity = activity;
        this.file = file;
        this.appId = appId;
        this.subscriber = subscriber;
    }

    public void start() {
        // The server calls audio files "sound". Every other type, including null, is passed on
        // unchanged.
        String type = "audio".equals(file.getType()) ? "sound" : file.getType();
        // The file name sent is the last segment of the local path, e.g. "a.mp4" for
        // "/sdcard/x/a.mp4".
        CTMediaCloudRequest.getInstance().uploadFile(type, file.getPath(), TemplateManager.getApiVersion(activity),
                null, -1, -1, new File(file.getPath()).getName(), null, -1, appId, FileEntity.class, subscriber);
    }
}
