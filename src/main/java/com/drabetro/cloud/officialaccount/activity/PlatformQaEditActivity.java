/*
 * Builds an Android screen for writing a question or follow-up of 5 to 50 characters, with up to
 * three images, and then posting it. Text limits are enforced as the user types through the
 * TextWatcher callbacks. Images come from the camera (request 101) or a gallery screen (request
 * 102), are kept in selectedImagePaths, and are drawn into three slots by refreshImageViews.
 * Commit runs validateAndCollect, a confirm dialog, an optional Wi-Fi prompt and an image
 * transform task that reports back through handler message 302. uploadNextImage then sends the
 * queued files one at a time before submitQa posts the text and the image JSON. uploadedPaths and
 * uploadedFiles persist across commit attempts, so an image already uploaded is not queued again.
 */
package com.drabetro.cloud.officialaccount.activity;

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
import app.crypto.ScreenUtils;
import app.crypto.ImageLoaderUtils;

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

public class PlatformQaEditActivity extends BaseActivity implements TextWatcher {
    private EditText contentEdit;
    private TextView wordCountText, imageCountText, wordLimitText;
    private ImageView closeKeyboardButton;
    private ImageView image1, image2, image3, deleteButton1, deleteButton2, deleteButton3;
    private LinearLayout imageListLayout;
    private RelativeLayout imageLayout1, imageLayout2, imageLayout3;

    /**
     * Tracks whether the image panel is open; the select-image button flips it and the
     * close-keyboard button clears it.
     */
    private boolean panelVisible;
    private String accountId;
    private Dialog fileSelectDialog;
    private DisplayImageOptions imageOptions;
    /**
     * Snapshot of the text taken in beforeTextChanged, put back when an edit pushes the trimmed
     * text past 50 characters.
     */
    private String previousText;
    private TextView commitText;
    private TitleView titleView;
    private Dialog progressDialog;
    /**
     * Holds only the file name; onActivityResult prefixes AppConfig.IMAGE_FLODER_PATH to rebuild
     * the full path.
     */
    private String cameraImagePath = "";
    private String parentId;
    /**
     * Ordered local paths, where the index matches the slot (0 to 2); the whole list is handed to
     * the gallery so it can return an updated selection.
     */
    private ArrayList<String> selectedImagePaths;
    /**
     * Upload queue rebuilt on every commit; the element at index 0 is the file being uploaded and
     * is removed only when its upload succeeds.
     */
    private List<UploadFileEntity> uploadFiles;
    /**
     * Server results for uploaded images, each tagged with its local path; submitQa turns these
     * into the posted JSON.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Local paths already uploaded or in flight; validateAndCollect uses them to skip images that
     * do not need sending again.
     */
    private List<String> uploadedPaths;
    private String type;
    private int screenWidth;
    private int uploadTotal;
    private Dialog uploadDialog;
    private ProgressBar progressBar;
    private TextView progressMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // All three extras may be absent; type is compared null-safely and only the value "ASK"
        // picks the question title.
        accountId = intent.getStringExtra("accountid");
        parentId = intent.getStringExtra("parentid");
        type = intent.getStringExtra("type");
        //已上传的
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        //已选择的图片
        selectedImagePaths = new ArrayList<>();
        //图片options
        imageOptions = ImageOptionsUtils.getListOptions(1);
        // A single progress dialog is reused both while images are transformed and while the post
        // request runs.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        commitText = (TextView) findView(R.id.title_right);
        commitText.setText(R.string.commit);
        // Commit starts grey; afterTextChanged darkens it at 5 characters, but the click still
        // reaches validateAndCollect, which does the real length check.
        commitText.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
        commitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        commitText.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.qa_edit_content);
        wordCountText = (TextView) findView(R.id.input_text_sum);
        wordLimitText = (TextView) findView(R.id.tv_word_limit);
        // The displayed limit matches the 50-character bound checked in afterTextChanged and
        // validateAndCollect.
        wordLimitText.setText("50");
        imageCountText = (TextView) findView(R.id.ask_select_img_sum);
        imageCountText.setVisibility(View.GONE);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);
        closeKeyboardButton = (ImageView) findView(R.id.close_keyboard);
        closeKeyboardButton.setOnClickListener(this);
        findView(R.id.platform_select_image).setOnClickListener(this);
        imageListLayout = (LinearLayout) findView(R.id.img_list_layout);
        image1 = (ImageView) findView(R.id.platform_qa_img1);
        image2 = (ImageView) findView(R.id.platform_qa_img2);
        image3 = (ImageView) findView(R.id.platform_qa_img3);
        imageLayout1 = (RelativeLayout) findView(R.id.rl_img1);
        imageLayout2 = (RelativeLayout) findView(R.id.rl_img2);
        imageLayout3 = (RelativeLayout) findView(R.id.rl_img3);
        deleteButton1 = (ImageView) findView(R.id.platform_delete_img1);
        deleteButton2 = (ImageView) findView(R.id.platform_delete_img2);
        deleteButton3 = (ImageView) findView(R.id.platform_delete_img3);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        // Permission results for camera and storage requests come back through permissionCallback.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if ("ASK".equals(type)) {
            titleView.setTitle(R.string.put_question_label);
        } else {
            titleView.setTitle(R.string.platfom_continue_question);
        }
        screenWidth = ScreenUtils.getScreenWidth(this);
        // Four 10dp gaps (left edge, two between slots, right edge) are taken from the screen
        // width and the rest is split into three square slots, e.g. 1080px wide with 10dp=30px
        // gives (1080-120)/3 = 320px.
        int width = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP) * 4) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        image1.setLayoutParams(params);
        image2.setLayoutParams(params);
        image3.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled camera or gallery session leaves the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The gallery returns the full new selection. removePaths starts as every uploaded path
        // and drops the ones still selected; the remainder were deselected, so their upload
        // records are forgotten. E.g. uploaded [a,b] and returned [b,c] leaves removePaths [a],
        // and the selection becomes [b,c].
        if (requestCode == 102) {
            List<String> removePaths = new ArrayList<>(uploadedPaths);
            ArrayList<String> galleryPhotos = intent.getStringArrayListExtra("selectPhotos");
            for (String path : galleryPhotos) {
                if (uploadedPaths.contains(path)) {
                    removePaths.remove(path);
                }
            }
            for (String path : removePaths) {
                removeSelectedPath(path);
            }
            selectedImagePaths.clear();
            selectedImagePaths.addAll(intent.getStringArrayListExtra("selectPhotos"));
            refreshImageViews();
        } else if (requestCode == 101) {
            // The photo is added only while fewer than three images are selected; a fourth capture
            // is not added to the selection.
            MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
            if (selectedImagePaths.size() < 3) {
                selectedImagePaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
            }
            refreshImageViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_qa_img1:
                showSelectDialog();

                break;
            case R.id.platform_qa_img2:
                showSelectDialog();

                break;
            case R.id.platform_qa_img3:
                showSelectDialog();
                break;
            case R.id.platform_delete_img1:
                // Deleting removes the image at that slot index and also drops its upload record,
                // so re-adding the same image later uploads it again.
                removeSelectedPath(selectedImagePaths.remove(0));
                refreshImageViews();
                break;
            case R.id.platform_delete_img2:
                removeSelectedPath(selectedImagePaths.remove(1));
                refreshImageViews();
                break;
            case R.id.platform_delete_img3:
                removeSelectedPath(selectedImagePaths.remove(2));
                refreshImageViews();
                break;
            case R.id.item_open_camera:
                // The chooser is closed before the permission flow starts, for both camera and
                // gallery.
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                requestPermissionAndOpen(true);
                break;
            case R.id.item_open_gallary:
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                requestPermissionAndOpen(false);
                break;
            case R.id.item_cancel:
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                break;
            case R.id.qa_edit_content:
                // Tapping the text field hides the image panel so the keyboard has room.
                imageListLayout.setVisibility(View.GONE);
                break;
            case R.id.title_right:
                //提交
                validateAndCollect();
                break;
            case R.id.platform_select_image:
                closeKeyboard();
                // Toggles the panel and flips panelVisible to match.
                if (panelVisible) {
                    imageListLayout.setVisibility(View.GONE);
                } else {
                    imageListLayout.setVisibility(View.VISIBLE);
                }
                panelVisible = !panelVisible;
                break;
            case R.id.close_keyboard:
                closeKeyboard();
                // Closing the keyboard also closes the panel, but only if it is open, so the flag
                // stays in step with the view.
                if (panelVisible) {
                    imageListLayout.setVisibility(View.GONE);
                    panelVisible = !panelVisible;
                }
                break;
        }
    }
    //刷新图片
    private void refreshImageViews() {
        // All slots are reset first (visible, with no delete button), then the count decides the
        // layout: n images fill the first n slots, the next slot shows the add icon and any later
        // slot is invisible. E.g. one image shows slot 1 with delete, the add icon in slot 2, and
        // hides slot 3; an empty list shows only the add icon in slot 1 and hides the count.
        imageLayout1.setVisibility(View.VISIBLE);
        imageLayout2.setVisibility(View.VISIBLE);
        imageLayout3.setVisibility(View.VISIBLE);
        deleteButton1.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);
        switch (selectedImagePaths.size()) {
            case 1:
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText("1");
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
                deleteButton1.setVisibility(View.VISIBLE);
                image2.setImageResource(R.drawable.platform_imge_add);
                imageLayout3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText("2");
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(1), image2, R.drawable.loading_more_default_bg, imageOptions);
                image3.setImageResource(R.drawable.platform_imge_add);
                deleteButton1.setVisibility(View.VISIBLE);
                deleteButton2.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText("3");
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(0), image1, R.drawable.loading_more_default_bg, imageOptions);
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(1), image2, R.drawable.loading_more_default_bg, imageOptions);
                ImageLoaderUtils.displayImage(activity, "file://" + selectedImagePaths.get(2), image3, R.drawable.loading_more_default_bg, imageOptions);
                deleteButton1.setVisibility(View.VISIBLE);
                deleteButton2.setVisibility(View.VISIBLE);
                deleteButton3.setVisibility(View.VISIBLE);
                break;
            default:
                imageCountText.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.platform_imge_add);
                imageLayout2.setVisibility(View.INVISIBLE);
                imageLayout3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //展示选择栏
    private void showSelectDialog() {
        // A new chooser dialog is built on each call; its three options are routed back to onClick
        // through this activity.
        fileSelectDialog = new Dialog(this, R.style.dialog);
        fileSelectDialog.show();
        View inflate = LayoutInflater.from(this).inflate(R.layout.platform_file_select_dialog, null);
        TextView camera = (TextView) inflate.findViewById(R.id.item_open_camera);
        TextView gallery = (TextView) inflate.findViewById(R.id.item_open_gallary);
        TextView cancel = (TextView) inflate.findViewById(R.id.item_cancel);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        cancel.setOnClickListener(this);
        fileSelectDialog.setContentView(inflate);
        Window dialogWindow = fileSelectDialog.getWindow();

        // Anchored to the bottom and stretched to full width so it behaves like a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);

        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    private void showCancelDialog() {
        // Shown for the back key; only the positive button finishes the screen, passing 1 to
        // finishActi.
        DialogUtils.getInstance(this).createAlertDialog(getString(R.string.platfom_cancel_qa), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(PlatformQaEditActivity.this, 1);
            }
        }).show();
    }

    private void checkNetworkAndSend() {
        // If every selected image is already uploaded, or none is selected, the text is posted
        // straight away with the existing upload records.
        if (uploadFiles.isEmpty()) {
            submitQa();
        } else {
            uploadTotal = uploadFiles.size();
            // Off Wi-Fi the user must confirm first; the negative button stops here, and a later
            // commit rebuilds the queue and asks again.
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                DialogUtils dialogUtils = DialogUtils.getInstance(this);
                String content = getString(R.string.suggest_send_with_wifi);
                String positive = getString(R.string.lib_sureTitle);
                Dialog alertDialog = dialogUtils.createAlertDialog(null, content, positive, null, new DialogUtils.OnAlertDialogListener() {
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
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    private void removeSelectedPath(String path) {
        // Forgets one uploaded image by path; at most one FileEntity is removed. The loop runs
        // over a copy, but index i matches the original list because the loop breaks right after
        // the only removal.
        uploadedPaths.remove(path);
        List<FileEntity> list = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    //点击上传
    private void validateAndCollect() {
        //判断字数
        String content = contentEdit.getText().toString().trim();
        // Length is measured after trimming, so "  abcd  " counts as 4 and is rejected as too
        // short.
        int length = content.length();
        //不超过50
        if (length > 50) {
            showToast(R.string.platfom_word_exceed);
            return;
        } else if (length < 5) {
            showToast(R.string.platfom_word_under_five);
            return;
        }
        //new一个集合保存选择的图片
        uploadFiles = new ArrayList<>();
        //遍历所有的被选择的图片所对应的集合
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            //如果没有contains SelectedPath ,
            if (!uploadedPaths.contains(selectedImagePaths.get(i))
                    && !SensitiveWordUtils.containsPath(uploadedFiles, selectedImagePaths.get(i))) {
                //添加进uploadfiles
                uploadFiles.add(new UploadFileEntity(selectedImagePaths.get(i), "image", i));
            }
        }
        // Nothing is sent until the user confirms in this dialog.
        showSendConfirmDialog();
    }


    private void showSendConfirmDialog() {
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        String content = getString(R.string.sure_send_edit);
        String title = getString(R.string.platfom_putout_qa);
        Dialog alertDialog = dialogUtils.createAlertDialog(title, content, null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Confirming moves on to the empty-queue and Wi-Fi checks.
                checkNetworkAndSend();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showUploadProgressDialog() {
        //只创建一次
        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // Progress bar width is the screen width minus 50dp.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(layoutParams);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    /**
     * Remembers the user's choice because the permission result can arrive later in
     * permissionCallback, which needs to know what to open.
     */
    private boolean fromCamera;

    private void requestPermissionAndOpen(boolean camera) {
        fromCamera = camera;
        String[] perms = camera ?
                new String[]{Manifest.permission.CAMERA} :
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // When checkPerms returns true the source opens at once; otherwise the outcome is handled
        // in permissionCallback.
        if (checkPerms(perms)) {
            openCameraOrGallery(camera);
        }
    }

    private void openCameraOrGallery(boolean camera) {
        if (camera) {
            // A millisecond timestamp gives the capture a new file name each time; the same name
            // is used again when the result arrives.
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, cameraImagePath);
        } else {
            Intent intent = new Intent(PlatformQaEditActivity.this, PicGalleryActivity.class);
            // The gallery gets the current selection and a maximum of 3, and returns the complete
            // new selection under the same key.
            intent.putExtra("max", 3);
            intent.putStringArrayListExtra("selectPhotos", selectedImagePaths);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> deniedPermissions) {
            // An empty denied list means every permission was granted, so the remembered camera or
            // gallery choice is opened.
            if (deniedPermissions.size() == 0) {
                openCameraOrGallery(fromCamera);
            } else {
                String permission = deniedPermissions.get(0);
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(PlatformQaEditActivity.this, permission);
                // Only the first denied permission is checked; when the system will not show a
                // rationale for it, a permission dialog is shown instead and nothing is opened.
                if (!showRationale) {
                    int msgID = R.string.camera_perm_dialog_msg;
                    ActivityUtils.showPermDialog(PlatformQaEditActivity.this, msgID, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }
                    });
                }
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 302 is the completion code passed to the transform task in startImageTransform; the
            // two values must match.
            if (msg.what == 302) {
                onTransformDone();
            }
        }
    };

    private void startImageTransform() {
        progressDialog.show();
        // The queue list itself is given to the task, and onTransformDone later uploads from that
        // same list.
        MediaUtils.startTransformImageTask(uploadFiles, 302, handler);
    }

    private void onTransformDone() {
        progressDialog.dismiss();
        showUploadProgressDialog();
        // Progress is reset to 0% on each start, because the dialog may be reused from an earlier
        // attempt.
        progressBar.setProgress(0);
        String text = getString(R.string.aleady_upload) + "0" + "%";
        progressMessage.setText(text);
        uploadNextImage();
    }

    private void submitQa() {
        progressDialog.show();
        List<BrokeImageDataEntity> faqPicDisplayEntities = new ArrayList<>();
        // Only images in uploadedFiles are posted, as id/url pairs; if building the JSON fails, an
        // empty string is sent.
        for (FileEntity fileEntity : uploadedFiles) {
            faqPicDisplayEntities.add(new BrokeImageDataEntity(fileEntity.getId(), fileEntity.getUrl()));
        }
        String jsonString = "";
        try {
            jsonString = FastJsonTools.createJsonString(faqPicDisplayEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CTMediaCloudRequest.getInstance().postOAFaq(AccountUtils.getMemberId(this),
                accountId, contentEdit.getText().toString().trim(), jsonString, parentId, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
                    @Override
                    public void onSuccess(ReplySensitive replySensitive) {
                        progressDialog.dismiss();
                        // A hasSensitive value of 1 means the post was accepted but flagged, which
                        // gets a different toast; the screen closes in both cases.
                        if (replySensitive.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            showToast(R.string.send_success);
                        }
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the screen stays open and the upload records are kept, so a
                        // new commit posts again without re-uploading the images.
                        progressDialog.dismiss();
                        SensitiveWordUtils.showError(activity, e);
                    }
                });
    }

    private void uploadNextImage() {
        // The path is recorded before the request; onFailure removes the last entry, which is this
        // one, so a failed file is not treated as uploaded.
        uploadedPaths.add(uploadFiles.get(0).getPath());
        // total is the queue size when this call starts, and the queue only shrinks after
        // onSuccess.
        final int total = uploadFiles.size();
        CTMediaCloudRequest.getInstance().uploadFile(uploadFiles.get(0).getType(), uploadFiles.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                // Copying the local path onto the server entity lets removeSelectedPath and later
                // commits match it to a selected image.
                fileEntity.setPath(uploadFiles.get(0).getPath());
                fileEntity.setFile_identifier(uploadFiles.get(0).getType());
                uploadedFiles.add(fileEntity);
                // Removing the head moves the queue on; the method calls itself until the queue is
                // empty, then clears backup files and posts.
                uploadFiles.remove(0);
                if (uploadFiles.isEmpty()) {
                    uploadDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    submitQa();
                } else {
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                uploadDialog.dismiss();
                // The failed file stays at the head of the queue, so retrying resends the same
                // image.
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long totalBytes) {
                // During one call uploadFiles.size() still equals total, so the second term adds 0
                // and the value is the current file's bytes scaled by the remaining count, e.g.
                // 500 of 1000 bytes with 2 left gives 500*100/(1000*2) = 25.
                long progress = current * 100 / (totalBytes * total);
                progress += (total - uploadFiles.size()) * 100 / (total);
                progressBar.setProgress((int) progress);
                String text = getString(R.string.aleady_upload) + progress + "%";
                progressMessage.setText(text);
            }
        });
    }

    private void showUploadFailDialog() {
        // The head of the queue is the file that failed; its stored slot index is shown 1-based,
        // so index 1 appears as 2.
        UploadFileEntity file = uploadFiles.get(0);
        int index = file.getIndex();
        String msg = String.format(getString(R.string.image_attach_upload_fail), index + 1);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, msg, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                // Continuing restarts from the failed file; the negative button leaves the queue
                // as it is until the next commit rebuilds it.
                dialog.dismiss();
                showUploadProgressDialog();
                uploadNextImage();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted so that leaving always goes through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Captured before each edit so afterTextChanged can undo an edit that goes over the limit.
        if (s != null) {
            previousText = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the trimmed length. Going over 50 shows a toast and restores previousText; setText
        // fires the watcher again with the restored text, which updates the counter. E.g. 50
        // characters plus one typed gives 51 and the edit is reverted.
        String content = contentEdit.getText().toString().trim();
        if (content.length() <= 50 && content.length() > 0) {
            wordCountText.setText(content.length() + "");
            wordCountText.setTextColor(ContextCompat.getColor(this, R.color.color_3b3b3b));
        } else if (content.length() == 0) {
            wordCountText.setText("0");
            wordCountText.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
        } else {
            ToastUtils.show(this, getResources().getString(R.string.platfom_word_exceed));
            contentEdit.setText(previousText);
        }
        // The commit button turns dark at the same minimum of 5 characters that validateAndCollect
        // enforces.
        if (content.length() >= 5) {
            commitText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            commitText.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));

        }
    }
}
