/*
 * Screen for writing a question to an account: 5 to 50 trimmed characters of text plus up to three
 * images from the camera or a gallery. Chosen local paths live in selectedPhotos and drive the
 * three thumbnail slots. On submit, paths not yet uploaded are queued in pendingUploads. After a
 * confirmation and, off Wi-Fi, a warning, the images go through a MediaUtils transform task that
 * reports back through transformHandler, and are then uploaded one at a time. Each success is
 * recorded in uploadedFiles and selectedUploadedPaths so later submits skip it. Once the queue is
 * empty, the text and the uploaded files' ids and URLs are posted and the screen finishes.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.comment.SensitiveWordUtils;
import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the TextWatcher for the content field and as the click listener for the title button,
 * the chooser dialog items and every image and delete view.
 */
public class POAQaEditActivity extends BaseActivity implements TextWatcher {
    private TitleView titleView;
    private EditText contentEdit;
    private TextView rightSubmitButton;
    private TextView wordCountView;
    private TextView wordLimitView;
    private ImageView closeKeyboardButton;
    /**
     * True while the image list panel is shown; flipped by the select-image button, and by the
     * close-keyboard button when it hides the panel.
     */
    private boolean panelVisible;
    /**
     * Account the question is posted to, read from the "accountid" extra; 0 when the extra is
     * absent.
     */
    private int accountId;

    private LinearLayout imageListLayout;
    private TextView imageCountView;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private ImageView deleteImage1;
    private ImageView deleteImage2;
    private ImageView deleteImage3;

    private RelativeLayout imageContainer1;
    private RelativeLayout imageContainer2;
    private RelativeLayout imageContainer3;

    private DisplayImageOptions imageOptions;

    private Dialog selectImageDialog;
    /**
     * Which picker was requested last, kept so the permission callback can open the same one once
     * permissions are granted.
     */
    private boolean openCamera;
    /**
     * Spinner created once in initData and reused for both the image transform and the final post.
     */
    private Dialog submitProgressDialog;
    /**
     * Photos still to upload for the current submit, in selectedPhotos order; the head entry is
     * the one being uploaded, and it leaves the queue only after its upload succeeds.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Server records of finished uploads, each tagged with the local path it came from so it can
     * be matched and dropped when that photo is deselected.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Local paths that were uploaded or are being uploaded; the in-flight path is added before its
     * request and taken off again if the request fails.
     */
    private List<String> selectedUploadedPaths;

    private Dialog uploadProgressDialog;

    private ProgressBar uploadProgressBar;
    private TextView uploadProgressMessage;

    private int screenWidth;
    /**
     * Local file paths of the chosen photos, at most three after the camera branch's check, in
     * slot order; also handed to the gallery so it opens with the current choice.
     */
    private ArrayList<String> selectedPhotos;

    /**
     * Text before the latest edit, captured in beforeTextChanged and restored when an edit pushes
     * the trimmed length past 50.
     */
    private String lastText;
    /**
     * File name the camera is told to write, set just before launching it so onActivityResult can
     * rebuild the full path.
     */
    private String cameraImageName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getIntExtra("accountid", 0);
        uploadedFiles = new ArrayList<>();
        selectedUploadedPaths = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
        imageOptions = ImageOptionsUtils.getListOptions(1);
        submitProgressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        // The submit button starts in the same grey that afterTextChanged uses while the text has
        // fewer than five characters.
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightSubmitButton = (TextView) findView(R.id.title_right);
        rightSubmitButton.setText(R.string.commit);
        rightSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
        rightSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rightSubmitButton.setOnClickListener(this);

        contentEdit = (EditText) findView(R.id.qa_edit_content);
        wordCountView = (TextView) findView(R.id.input_text_sum);
        wordLimitView = (TextView) findView(R.id.tv_word_limit);
        // The shown limit matches the 50-character checks in afterTextChanged and checkAndSubmit.
        wordLimitView.setText("50");
        imageCountView = (TextView) findView(R.id.ask_select_img_sum);
        imageCountView.setVisibility(View.GONE);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);

        closeKeyboardButton = (ImageView) findView(R.id.close_keyboard);
        closeKeyboardButton.setOnClickListener(this);
        findView(R.id.platform_select_image).setOnClickListener(this);
        imageListLayout = (LinearLayout) findView(R.id.img_list_layout);

        image1 = (ImageView) findView(R.id.platform_qa_img1);
        image2 = (ImageView) findView(R.id.platform_qa_img2);
        image3 = (ImageView) findView(R.id.platform_qa_img3);

        imageContainer1 = (RelativeLayout) findView(R.id.rl_img1);
        imageContainer2 = (RelativeLayout) findView(R.id.rl_img2);
        imageContainer3 = (RelativeLayout) findView(R.id.rl_img3);

        deleteImage1 = (ImageView) findView(R.id.platform_delete_img1);
        deleteImage2 = (ImageView) findView(R.id.platform_delete_img2);
        deleteImage3 = (ImageView) findView(R.id.platform_delete_img3);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);

        deleteImage1.setOnClickListener(this);
        deleteImage2.setOnClickListener(this);
        deleteImage3.setOnClickListener(this);

        // Results of the camera and gallery permission requests made in checkPermissionAndOpen
        // come back through permissionCallback.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        titleView.setTitle(R.string.put_question_label);
        screenWidth = ScreenUtils.getScreenWidth(this);
        // Three equal square thumbnails with four 10dp gaps: on a 1080 px screen where 10dp is 30
        // px, each side is (1080 - 120) / 3 = 320 px.
        int itemWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP) * 4) / 3;
        // One params object is shared by all three image views, so they always get the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        image1.setLayoutParams(params);
        image2.setLayoutParams(params);
        image3.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The camera wrote to the folder path plus the name chosen in openPicker; the
                    // path is added only while fewer than three photos are held, but the
                    // thumbnails are refreshed either way.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    if (selectedPhotos.size() < 3) {
                        selectedPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    }
                    refreshImages();
                    break;
                case 102:
                    // Starts from every uploaded path and keeps only those the gallery no longer
                    // returns, so a deselected photo loses its upload record and will not be
                    // posted; e.g. uploaded [a, b] and returned [b, c] leaves [a] to remove.
                    List<String> deleteList = new ArrayList<>(selectedUploadedPaths);
                    ArrayList<String> galleryPhotos = data.getStringArrayListExtra("selectPhotos");
                    for (String path : galleryPhotos) {
                        if (selectedUploadedPaths.contains(path)) {
                            deleteList.remove(path);
                        }
                    }

                    for (String deletePath : deleteList) {
                        removeSelectedPath(deletePath);
                    }
                    // The gallery was opened with the current selection and returns the full new
                    // one, so its list replaces the selection outright.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    refreshImages();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                checkAndSubmit();
                break;
            case R.id.platform_select_image:
                closeKeyboard();
                // Hides the keyboard, then toggles the image list panel together with its flag.
                if (panelVisible) {
                    imageListLayout.setVisibility(View.GONE);
                } else {
                    imageListLayout.setVisibility(View.VISIBLE);
                }
                panelVisible = !panelVisible;
                break;
            case R.id.qa_edit_content:
                // Tapping the text hides the panel but leaves panelVisible as it was.
                imageListLayout.setVisibility(View.GONE);
                break;
            case R.id.close_keyboard:
                closeKeyboard();
                // Hides the panel only when the flag says it is open, keeping the flag in step.
                if (panelVisible) {
                    imageListLayout.setVisibility(View.GONE);
                    panelVisible = !panelVisible;
                }
                break;
            case R.id.platform_qa_img1:
            case R.id.platform_qa_img2:
            case R.id.platform_qa_img3:
                // Any slot, whether it shows a photo or the add icon, opens the camera/gallery
                // chooser.
                showSelectImageDialog();
                break;
            case R.id.platform_delete_img1:
                // Deleting removes that index from selectedPhotos, shifting later photos down, and
                // drops any upload record for the removed path so it is not posted; e.g. deleting
                // slot 1 of [a, b, c] leaves [b, c].
                removeSelectedPath(selectedPhotos.remove(0));
                refreshImages();
                break;
            case R.id.platform_delete_img2:
                removeSelectedPath(selectedPhotos.remove(1));
                refreshImages();
                break;
            case R.id.platform_delete_img3:
                removeSelectedPath(selectedPhotos.remove(2));
                refreshImages();
                break;
            case R.id.item_open_camera:
                // Each chooser item closes the chooser before acting.
                if (selectImageDialog != null) {
                    selectImageDialog.cancel();
                }
                checkPermissionAndOpen(true);
                break;
            case R.id.item_open_gallary:
                if (selectImageDialog != null) {
                    selectImageDialog.cancel();
                }
                checkPermissionAndOpen(false);
                break;
            case R.id.item_cancel:
                if (selectImageDialog != null) {
                    selectImageDialog.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty list of missing permissions means all were granted, so the picker stored in
     * openCamera is opened.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                openPicker(openCamera);
                return;
            }

            // Only the first missing permission is checked; if the system will no longer prompt
            // for it, the dialog below is shown and no picker opens.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(POAQaEditActivity.this, permissions.get(0))) {
                // 不能再次申请权限时，弹窗告诉用户在设置中打开
                ActivityUtils.showPermDialog(POAQaEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                });
            }
        }
    };

    private void showSelectImageDialog() {
        // A new chooser is built on every tap and stored so the item clicks in onClick can cancel
        // it.
        selectImageDialog = new Dialog(this, R.style.dialog);
        selectImageDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.platform_file_select_dialog, null);
        TextView takePhoto = (TextView) view.findViewById(R.id.item_open_camera);
        TextView selectPhoto = (TextView) view.findViewById(R.id.item_open_gallary);
        TextView cancel = (TextView) view.findViewById(R.id.item_cancel);

        takePhoto.setOnClickListener(this);
        selectPhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);

        selectImageDialog.setContentView(view);

        Window window = selectImageDialog.getWindow();
        // Placed at the bottom of the screen and stretched to full width.
        window.setGravity(Gravity.BOTTOM);
        // 调整dialog背景大小
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by an exit confirmation, so the back key alone never
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCancelDialog() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.platfom_cancel_qa), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Confirming exit finishes the screen without posting anything.
                finishActi(POAQaEditActivity.this, 1);
            }
        });
        dialog.show();
    }

    private void submitWithWifiCheck() {
        // With nothing left to upload, the Wi-Fi check and transform step are skipped and the
        // question is posted at once, using whatever uploadedFiles already holds from earlier
        // attempts.
        if (pendingUploads.isEmpty()) {
            postQuestion();
        } else {
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                // Off Wi-Fi the user must confirm before uploading; cancelling stops this submit,
                // and the next submit rebuilds the queue in checkAndSubmit.
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        startImageTransform();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void checkAndSubmit() {
        // Length is taken on trimmed text, so leading and trailing spaces neither count toward the
        // 5 to 50 limits nor get posted.
        int wordCount = contentEdit.getText().toString().trim().length();
        if (wordCount > 50) {
            showToast(R.string.platfom_word_exceed);
            return;
        }

        if (wordCount < 5) {
            showToast(R.string.platfom_word_under_five);
            return;
        }

        // Rebuilt on each submit: a photo is queued only if its path is neither recorded in
        // selectedUploadedPaths nor matched among uploadedFiles by containsPath, so after a
        // partial failure a resubmit uploads only what is left. Each entry keeps its position i
        // for the failure message.
        pendingUploads = new ArrayList<>();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (!selectedUploadedPaths.contains(selectedPhotos.get(i)) && !SensitiveWordUtils.containsPath(uploadedFiles, selectedPhotos.get(i))) {
                pendingUploads.add(new UploadFileEntity(selectedPhotos.get(i), "image", i));
            }
        }
        // Nothing is sent until the user confirms.
        showSubmitConfirmDialog();

    }

    private void showSubmitConfirmDialog() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.platfom_putout_qa), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                submitWithWifiCheck();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showUploadProgress() {
        // Built once and reused across uploads and retries; it cannot be cancelled, so it stays up
        // until the queue empties or an upload fails.
        if (uploadProgressDialog == null) {
            View progressView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) progressView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            // Bar width is the screen width less 50dp.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            uploadProgressBar.setLayoutParams(layoutParams);

            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressMessage = (TextView) progressView.findViewById(R.id.horizontal_progress_message);

            uploadProgressDialog = new Dialog(this, R.style.custom_dialog);
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.setContentView(progressView);
        }
        uploadProgressDialog.show();
    }

    private void removeSelectedPath(final String path) {
        // Drops the path from the uploaded-path list and the first FileEntity with that path from
        // uploadedFiles; a path with no match changes nothing.
        selectedUploadedPaths.remove(path);
        List<FileEntity> temp = new ArrayList<>(uploadedFiles);
        // Index i in the copy also points to the same entry in uploadedFiles, since the loop
        // returns right after the first removal.
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                return;
            }
        }
    }

    private void checkPermissionAndOpen(boolean openCamera) {
        // Stored before checking so permissionCallback can open the same picker once the request
        // is answered.
        this.openCamera = openCamera;
        String[] permissions = openCamera ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // When checkPerms returns true the picker opens here; otherwise opening is left to
        // permissionCallback.
        if (checkPerms(permissions)) {
            openPicker(openCamera);
        }
    }

    private void openPicker(boolean openCamera) {
        if (openCamera) {
            // A time-stamped name gives each photo its own file; request code 101 routes the
            // result to the camera branch of onActivityResult.
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, cameraImageName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // The gallery is capped at three and given the current selection; its result comes
            // back as request 102 with the full new selection under "selectPhotos".
            intent.putExtra("max", 3);
            intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = contentEdit.getText().toString().trim();
        // Over 50 trimmed characters the edit is undone by restoring the snapshot; setText runs
        // the watcher again, this time with the shorter text.
        if (content.length() > 50) {
            ToastUtils.show(this, getResources().getString(R.string.platfom_word_exceed));
            contentEdit.setText(lastText);
        } else if (content.length() > 0) {
            // The counter shows the trimmed length, dark when there is text and light grey at
            // zero.
            wordCountView.setText(content.length() + "");
            wordCountView.setTextColor(ContextCompat.getColor(this, R.color.color_3b3b3b));
        } else if (content.length() == 0) {
            wordCountView.setText("0");
            wordCountView.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
        }

        // The submit button looks active from five trimmed characters, in a colour that depends on
        // whether TemplateManager.getTemplates returns 5. The colour is only a hint:
        // checkAndSubmit enforces the limits itself.
        if (content.length() >= 5) {
            if (TemplateManager.getTemplates(this) == 5) {
                rightSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            } else {
                rightSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
            }
        } else {
            rightSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
        }
    }

    private void startImageTransform() {
        // The spinner stays up until transformHandler receives 302, the code handed to the
        // transform task here.
        submitProgressDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 302, transformHandler);
    }

    Handler transformHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 302, the code passed to startTransformImageTask, is acted on; other messages
            // are ignored.
            switch (msg.what) {
                case 302:
                    onTransformDone();
                    break;
            }
        }
    };

    private void onTransformDone() {
        // Swaps the spinner for the upload dialog, resets it to 0%, and starts uploading from the
        // head of the queue.
        submitProgressDialog.dismiss();
        showUploadProgress();
        uploadProgressBar.setProgress(0);
        uploadProgressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextImage();
    }

    private void uploadNextImage() {
        // The head path is recorded before the request starts; onFailure removes this last entry,
        // so only successes stay recorded.
        selectedUploadedPaths.add(pendingUploads.get(0).getPath());
        // Taken per call, so it counts the images left when this upload starts, not the original
        // total.
        final int totalCount = pendingUploads.size();
        CTMediaCloudRequest.getInstance().uploadFile(pendingUploads.get(0).getType(), pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {

            @Override
            public void onSuccess(FileEntity fileEntity) {
                // The server record is tagged with its local path and type so removeSelectedPath
                // can find it later; only then is the head dropped from the queue.
                fileEntity.setPath(pendingUploads.get(0).getPath());
                fileEntity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(fileEntity);
                pendingUploads.remove(0);
                // Uploads run strictly one after another, each started from the previous success;
                // after the last, backup files are deleted and the question is posted.
                if (pendingUploads.isEmpty()) {
                    uploadProgressDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    postQuestion();
                } else {
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The failed head stays in pendingUploads, so a retry from the fail dialog uploads
                // the same image again.
                uploadProgressDialog.dismiss();
                selectedUploadedPaths.remove(selectedUploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // Long arithmetic with integer division before conversion: this file's share of
                // the bar plus whole files already done. With 3 files left, none done, and 500 of
                // 1000 bytes sent: 50000 / 3000 = 16, plus 0, gives 16%. On the next call
                // totalCount is 2, so the same point gives 50000 / 2000 = 25.
                float percent = current * 100 / (total * totalCount) + (totalCount - pendingUploads.size()) * 100 / totalCount;
                uploadProgressBar.setProgress((int) percent);
                uploadProgressMessage.setText(getString(R.string.aleady_upload) + (int) percent + "%");
            }

        });
    }

    private void postQuestion() {
        // Shown again for the post and dismissed in both callbacks.
        submitProgressDialog.show();
        List<BrokeImageDataEntity> images = new ArrayList<>();
        // Attachments are every entry in uploadedFiles, sent as a JSON list of id and URL pairs;
        // with no uploads the list is empty.
        for (FileEntity file : uploadedFiles) {
            images.add(new BrokeImageDataEntity(file.getId(), file.getUrl()));
        }

        String attachJson = "";
        // If serialization throws, the error is printed and the post still goes ahead.
        try {
            attachJson = FastJsonTools.createJsonString(images);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String memberId = AccountUtils.getMemberId(this);

        // Posts as the current member to accountId, with the same trimmed text that was
        // length-checked.
        CTMediaCloudRequest.getInstance().postPOAFaq(memberId, accountId, contentEdit.getText().toString().trim(), attachJson, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
            @Override
            public void onSuccess(ReplySensitive jsonData) {
                submitProgressDialog.dismiss();
                // A hasSensitive value of 1 still counts as sent, only with a different toast;
                // either way the screen finishes.
                if (jsonData.getHasSensitive() == 1) {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                } else {
                    showToast(R.string.send_success);
                }

                finishActi(POAQaEditActivity.this, 1);
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the screen stays open with text, photos and upload records kept, so a
                // resubmit skips images already uploaded.
                submitProgressDialog.dismiss();
                SensitiveWordUtils.showError(activity, error);
            }
        });

    }

    private void refreshImages() {
        // Resets every slot, then shows one per photo plus a trailing add-icon slot while fewer
        // than three are chosen; slots past that are INVISIBLE so they keep their space. E.g. two
        // photos fill slots 1 and 2 and put the add icon in slot 3.
        imageContainer1.setVisibility(View.VISIBLE);
        imageContainer2.setVisibility(View.VISIBLE);
        imageContainer3.setVisibility(View.VISIBLE);

        deleteImage1.setVisibility(View.GONE);
        deleteImage2.setVisibility(View.GONE);
        deleteImage3.setVisibility(View.GONE);

        int size = selectedPhotos.size();

        if (size == 1) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText("1");
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
            deleteImage1.setVisibility(View.VISIBLE);
            image2.setImageResource(R.drawable.platform_imge_add);
            imageContainer3.setVisibility(View.INVISIBLE);
        } else if (size == 2) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText("2");
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(1), image2, R.drawable.loading_more_default_bg, imageOptions);
            image3.setImageResource(R.drawable.platform_imge_add);
            deleteImage1.setVisibility(View.VISIBLE);
            deleteImage2.setVisibility(View.VISIBLE);
        } else if (size == 3) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText("3");
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(1), image2, R.drawable.loading_more_default_bg, imageOptions);
            ImageLoaderUtils.displayImage(activity, "file://" + selectedPhotos.get(2), image3, R.drawable.loading_more_default_bg, imageOptions);
            deleteImage1.setVisibility(View.VISIBLE);
            deleteImage2.setVisibility(View.VISIBLE);
            deleteImage3.setVisibility(View.VISIBLE);

        } else {
            // No photos: only slot 1 shows, holding the add icon, and the count is hidden.
            imageCountView.setVisibility(View.GONE);
            image1.setImageResource(R.drawable.platform_imge_add);
            imageContainer2.setVisibility(View.INVISIBLE);
            imageContainer3.setVisibility(View.INVISIBLE);
        }
    }

    private void showUploadFailDialog() {
        // Names the failed photo by its 1-based position in selectedPhotos at submit time, e.g.
        // index 1 shows 2.
        String errorTips = String.format(getString(R.string.image_attach_upload_fail), pendingUploads.get(0).getIndex() + 1);
        Dialog fileUploadErrorDialog = DialogUtils.getInstance(this).createAlertDialog(null, errorTips, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                // Dismissing leaves the failed image queued; a later submit rebuilds the queue
                // without the photos already uploaded.
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                // Retry reuses the upload dialog and restarts from the failed head; earlier
                // successes are not repeated.
                dialog.dismiss();
                showUploadProgress();
                uploadNextImage();
            }
        });
        fileUploadErrorDialog.setCanceledOnTouchOutside(false);
        fileUploadErrorDialog.show();
    }
}
