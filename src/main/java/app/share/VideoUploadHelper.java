/*
 * Lets a web page record or pick a video, uploads it, and reports the results as JSON messages to
 * a handler. showVideoPicker offers recording or the gallery and starts VideoUploadActivity,
 * checking the camera permission before recording; noPermission continues the recording path after
 * a permission request. uploadVideo runs an UploadTask and moves a ProgressBar as bytes arrive. It
 * then sends a videoSelect result with the id, URL, duration and Base64 thumbnail, or a failed
 * status. The uploading flag, set when an upload starts and cleared on success or failure, makes
 * the picker refuse while a transfer runs.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.crypto.AppLogger;
import app.upload.UploadTask;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadHelper implements BaseFragmentActivity.PermissionCallback {
    private Activity activity;
    private Handler handler;
    /**
     * While this is true, showVideoPicker only shows a toast and returns.
     */
    private boolean uploading;

    public VideoUploadHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 权限请求码
     */
    protected final int requestCode = 100;

    /**
     * 检查权限，缺少时发起请求
     */
    private boolean checkPermissions(String[] permission) {
        // Runtime permissions exist only from API 23, so older devices are treated as already
        // granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission2 : permission) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission2);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permission2);
            }
        }
        if (permissionDeniedList.size() > 0) {
            // Every permission in the array is requested again, not just the denied ones. The
            // false return tells the caller to wait for the permission result instead of going on.
            ActivityCompat.requestPermissions(activity, permission, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开视频录制
     */
    private void openVideoActivity(boolean isRecord) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        // The picker passes true for option 0 and from noPermission, and false for option 1.
        intent.putExtra("isRecord", isRecord);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 发送上传结果
     */
    private void sendVideoResult(JsSdkVideoEntity entity) {
        JsSdkEntity<JsSdkVideoEntity> sdkEntity = new JsSdkEntity<>();
        sdkEntity.setMethod("videoSelect");
        sdkEntity.setData(entity);
        try {
            String result = FastJsonTools.createJsonString(sdkEntity);
            Message message = handler.obtainMessage();
            message.what = ArticleJsBridge.MSG_RESULT;
            message.obj = result;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传视频
     */
    public void uploadVideo(Activity activity, VideoEntity entity, ProgressBar progressBar, int position) {
        // When no bitmap can be made from the video at these 800 by 600 bounds, the thumbnail
        // stays an empty string.
        Bitmap bitmap = AppImageUtils.getVideoBitmap(activity, entity.getPath(), 800, 600);
        String thumbStr = "";
        if (bitmap != null) {
            thumbStr = AppImageUtils.bitmapToBase64(bitmap);
        }
        // thumbStr is reassigned, so it is not effectively final; this copy lets the anonymous
        // callback capture it.
        String thumb = thumbStr;
        uploading = true;
        UploadFileEntity fileEntity = new UploadFileEntity(entity.getPath(), "video", 0);
        // The task gets the field activity, while the method's activity parameter, which shadows
        // it, is used for the thumbnail and for the UI-thread post in onLoading.
        UploadTask uploadTask = new UploadTask(this.activity, fileEntity, 1, new UploadSubscriber<FileEntity>() {

            @Override
            public void onSuccess(FileEntity fileEntity) {
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setVideoDuration(entity.getDuration());
                videoEntity.setVideoId(fileEntity.getVid());
                videoEntity.setVideoUrl(fileEntity.getUrl());
                videoEntity.setStatus("complete");
                videoEntity.setThumb(thumb);
                sendVideoResult(videoEntity);
                // Clearing the flag after the result is sent lets the picker open again.
                uploading = false;
            }

            @Override
            public void onLoading(long current, long total) {
                // Multiplying before dividing keeps the fraction. For example, 512 of 2048 gives
                // 51200 / 2048 = 25, whereas 512 / 2048 * 100 would give 0.
                int percent = (int) (100L * current / total);
                AppLogger.log("JSSDK", "uploadVideo:current=" + current + ",total=" + total + ",progress=" + percent);
                // The update is posted to the UI thread so the ProgressBar is changed only there.
                activity.runOnUiThread(() -> progressBar.setProgress(percent));
            }

            @Override
            public void onFailure(Throwable e) {
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                // On failure only the status is set; id, URL, duration and thumb stay unset.
                videoEntity.setStatus("failed");
                sendVideoResult(videoEntity);
                uploading = false;
            }
        });
        uploadTask.start();
    }

    public void showVideoPicker() {
        // The callback is registered before the uploading check, so it is set even when the picker
        // is refused.
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) activity;
            fragmentActivity.setPermissionCallback(this);
        }
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_video));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_video), activity.getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                switch (which) {
                    case 0:
                        // If the camera permission is missing, checkPermissions requests it, and
                        // recording can then start only through noPermission.
                        if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                            openVideoActivity(true);
                        }
                        break;
                    case 1:
                        openVideoActivity(false);
                        break;
                }
            }
        });
    }

    @Override
    public void noPermission(List<String> permission) {
        // A null or empty list is treated as nothing missing and opens the recorder; a non-empty
        // list does nothing.
        if (permission == null || permission.size() == 0) {
            openVideoActivity(true);
        }
    }
}
