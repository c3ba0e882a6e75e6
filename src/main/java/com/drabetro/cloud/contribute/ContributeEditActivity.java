/*
 * Lets a user write or edit a contribution with a title, a 16:9 cover picture and body text with
 * inline pictures, then save it as a draft or submit it. Inline pictures sit in the body editor as
 * "<img=path/>" tags drawn by image spans. prepareSubmit splits the body on those tags into
 * ordered "p" and "img" items and queues picture files for upload, skipping those the
 * SensitiveWordUtils checks match against uploadedFiles. The queue uploads one file at a time, and
 * sendAfterUpload swaps local paths for remote URLs by position before sendContribution posts
 * everything. A shared Handler turns message 100 into the start of uploading, and message 200,
 * which carries a boolean, into either filling in a downloaded draft or a failure dialog.
 */
package com.drabetro.cloud.contribute;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.comment.SensitiveWordUtils;
import app.comment.StatusBarUtils2;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeContentItem;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.ContributionCommon;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the title editor for the length limit and to global layout changes so it can show or
 * hide the picture bar. Both listeners are registered in afterViewInit and initView.
 */
public class ContributeEditActivity extends BaseActivity implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Folder for a draft's downloaded pictures. The cover goes to COVER.jpg and each body picture
     * goes to IMG_<content index>.jpg.
     */
    private static final String downloadDir = AppConfig.IMAGE_FLODER_PATH + "DOWNLOAD/";
    private TextView backView, titleView, rightView, selectPictureView;
    private LinearLayout editLayout;
    private RelativeLayout selectPictureLayout, headerLayout, coverLayout;
    private EditText titleEdit, contentEdit;
    private ImageView coverImage;
    /**
     * The title text as handed to beforeTextChanged. afterTextChanged checks its length against
     * the 36-character limit.
     */
    private CharSequence previousText;
    private ContributeDetailEntity.ContributeContent contribution;
    /**
     * Server results of finished uploads, in upload order. It is created once in initData, so it
     * grows across submit attempts. sendAfterUpload reads its entries by position.
     */
    private List<FileEntity> uploadedFiles;
    private Uri cropUri;
    private Dialog selectDialog;
    /**
     * FIFO queue of files still to upload. The head is the file in flight, and it is removed only
     * after a successful upload, so a retry sends the same file again.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * contributionId stays -1 only when the intent has no extras; Bundle.getInt returns 0 for a
     * missing key. uploadTotal is the queue size when uploading starts and is the divisor in the
     * progress math.
     */
    private int titleSelectionStart, titleSelectionEnd, contributionId = -1, uploadTotal;
    /**
     * needCrop tells onActivityResult whether the picked picture is the cover, which is cropped
     * 16:9, or a body picture, which is inserted inline. useCamera is kept so the permission
     * callback can resume with the same source.
     */
    private boolean needCrop, useCamera;
    private Dialog progressDialog, uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * coverPath holds, in turn, the crop target path, the downloaded draft cover, or, after
     * sendAfterUpload, the remote URL. status is "0" when the exit dialog's save item is used and
     * "1" when the commit button is used.
     */
    private String cameraFileName = "", coverPath, status;
    /**
     * contentItems holds the loaded draft's items, with img values rewritten to local paths.
     * uploadContentItems holds the items built from the editor for the current submit.
     */
    private ArrayList<ContributeContentItem> contentItems, uploadContentItems;
    /**
     * Parallel lists: imageUrls[k] is downloaded to localImagePaths[k]. When a cover exists it
     * takes slot 0 in both. Both are created only when intent extras exist.
     */
    private ArrayList<String> localImagePaths, imageUrls;

    /**
     * Message 100 follows the image transform started in transformImagesThenUpload. Message 200
     * carries a Boolean telling whether the draft's files are ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    resetUploadProgress();
                    break;
                case 200:
                    boolean filesReady = (boolean) msg.obj;
                    if (filesReady) {
                        insertDraftContent();
                    } else {
                        showDownloadFailDialog();
                    }
                    break;
            }
        }
    };
    /**
     * Reached after a permission request. An empty failed list is treated as granted and opens the
     * remembered source. If the system will not show a rationale for the first denied permission,
     * a dialog with the camera permission message is shown instead. Otherwise nothing happens.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> failed) {
            if (failed.size() == 0) {
                startCameraOrGallery(useCamera);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ContributeEditActivity.this,
                    failed.get(0))) {
                ActivityUtils.showPermDialog(ContributeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {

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
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute_edit;
    }

    @Override
    protected void initData(Bundle state) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contribution = (ContributeDetailEntity.ContributeContent) bundle.getSerializable("entity");
            contributionId = bundle.getInt("contributionID");
            imageUrls = new ArrayList<>();
            localImagePaths = new ArrayList<>();
        }
        // One progress dialog is shared by draft loading, the image transform and sending. Each of
        // those paths dismisses it when done.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        uploadedFiles = new ArrayList<>();
    }

    @Override
    protected void initView() {
        editLayout = (LinearLayout) findView(R.id.contribute_edit_layout);
        // Runs onGlobalLayout on every layout pass of the edit area, so the picture bar follows
        // changes in the visible window height.
        editLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        selectPictureLayout = (RelativeLayout) findView(R.id.select_picture_layout);
        headerLayout = (RelativeLayout) findView(R.id.contribute_header);
        backView = (TextView) findView(R.id.tv_back);
        titleView = (TextView) findView(R.id.tv_title);
        rightView = (TextView) findView(R.id.tv_right);
        selectPictureView = (TextView) findView(R.id.select_picture);
        coverLayout = (RelativeLayout) findView(R.id.cover_rl);
        titleEdit = (EditText) findView(R.id.edittext_title);
        contentEdit = (EditText) findView(R.id.edittext_content);
        coverImage = (ImageView) findView(R.id.image_cover);
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        titleEdit.addTextChangedListener(this);
        selectPictureView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        rightView.setText(getString(R.string.commit));
        rightView.setOnClickListener(this);
        backView.setText(getString(R.string.cancel_contribution));
        BgTool.setTextColorAndIcon(ContributeEditActivity.this, selectPictureView, R.string.text_icon_contribution_pic_select, com.zt.player.R.color.color_999999, true);
        // Sizes the cover frame to 16:9 at screen width minus two 15dp margins. For example, 1080
        // px minus 90 px gives 990 px wide and 990*9/16 = 556 px high, with integer division.
        int photoWidth = ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = photoWidth;
        layoutParams.height = photoWidth * 9 / 16;
        coverLayout.setLayoutParams(layoutParams);
        // With an existing entity the screen is in edit mode. The progress dialog stays up until
        // insertDraftContent dismisses it after the download.
        if (contribution != null) {
            titleView.setText(getString(R.string.contribution_detail));
            progressDialog.show();
            loadDraftContent();
        } else {
            titleView.setText(getString(R.string.contribution_label));
        }

        // When TemplateManager reports 5, the theme-colored header set above is overridden with a
        // white bar, dark text and a white status bar.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
            headerLayout.setBackgroundColor(Color.WHITE);
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            rightView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showExitDialog();
                break;
            case R.id.tv_right:
                //投稿点击发布上传图片
                status = "1";
                prepareSubmit();
                break;
            case R.id.select_picture:
                // Body picture: the result is inserted into the text at the cursor without
                // cropping.
                needCrop = false;
                showPickDialog();
                break;
            case R.id.cover_rl:
                // Cover: the result goes through a 16:9 crop before it is shown.
                needCrop = true;
                showPickDialog();
                break;
            case R.id.item_save:
                //草稿点击完成上传图片
                selectDialog.dismiss();
                status = "0";
                prepareSubmit();
                break;
            case R.id.item_not_saved:
                finishActi(this, 1);
                break;
            case R.id.item_cancel:
                selectDialog.dismiss();
                break;
        }
    }

    private void showPickDialog() {
        // Option 0 opens the camera and option 1 opens the in-app gallery. Both go through the
        // permission check.
        DialogUtils.getInstance(this).showAlertDialogOption(
                getString(R.string.open_camera), getString(R.string.open_gallery),
                true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                openImageSource(true);
                                break;
                            case 1:
                                openImageSource(false);
                                break;
                        }
                    }
                });
    }

    private void openImageSource(boolean camera) {
        // Stored before the check so permissionCallback can start the same source after a grant.
        useCamera = camera;
        String[] perms;
        if (camera) {
            perms = new String[]{Manifest.permission.CAMERA};
        } else {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // When checkPerms returns false nothing starts here. The registered permissionCallback is
        // the other route into startCameraOrGallery.
        if (checkPerms(perms)) {
            startCameraOrGallery(camera);
        }
    }

    private void startCameraOrGallery(boolean camera) {
        if (camera) {
            // A millisecond timestamp gives a unique file name. cameraFileName keeps it so
            // onActivityResult can rebuild the path under the image folder.
            String imagePath = System.currentTimeMillis() + ".jpg";
            cameraFileName = imagePath;
            MediaUtils.startCamera(this, 101, imagePath);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // Limits the gallery to one picture. onActivityResult reads only the first entry of
            // "selectPhotos".
            intent.putExtra("max", 1);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The visible frame is read into the same Rect twice, so the edit layout's reading is the
        // one compared.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        editLayout.getWindowVisibleDisplayFrame(r);
        // The picture bar is shown only while the root view's height exceeds the visible frame's
        // bottom by more than 200 pixels. For example, 2000 minus 1200 gives 800, so the bar
        // shows; 2000 minus 1950 gives 50, so it hides.
        if (editLayout.getRootView().getHeight() - r.bottom > 200) {
            selectPictureLayout.setVisibility(View.VISIBLE);
        } else {
            selectPictureLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (needCrop) {
                        // The crop output path is chosen before cropping and kept in coverPath.
                        // Result 103 then decodes it through cropUri.
                        coverPath = AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + "CUT.jpg";
                        cropUri = Uri.fromFile(new File(coverPath));
                        MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + cameraFileName)), cropUri, 16, 9, false);
                    } else {
                        insertImage(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    }
                    break;
                case 102:
                    String localPath = data.getStringArrayListExtra("selectPhotos").get(0);
                    if (needCrop) {
                        coverPath = AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + "CUT.jpg";
                        cropUri = Uri.fromFile(new File(coverPath));
                        MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(localPath)), cropUri, 16, 9, false);
                    } else {
                        insertImage(localPath);
                    }
                    break;
                case 103:
                    showCoverImage();
                    break;
            }
        } else {
            // A cancelled crop clears the cover target, so prepareSubmit and showExitDialog see no
            // cover path.
            if (requestCode == 103) {
                cropUri = null;
                coverPath = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through the exit dialog. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        titleSelectionStart = titleEdit.getSelectionStart();
        titleSelectionEnd = titleEdit.getSelectionEnd();
        // Over 36 characters, one character before the cursor, plus any selected range, is
        // removed. The text is then reset and the cursor put back at its old start.
        if (previousText.length() > 36) {
            showToast(R.string.word_count_hint);
            editable.delete(titleSelectionStart - 1, titleSelectionEnd);
            int tempSelection = titleSelectionStart;
            titleEdit.setText(editable);
            titleEdit.setSelection(tempSelection);//设置光标在最大数的索引处
        }
    }

    private void showCoverImage() {
        // If cropUri is null, the view gets a null bitmap but is still made visible. A missing
        // crop file is only logged.
        try {
            Bitmap bitmap = null;
            if (cropUri != null) {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
            }
            coverImage.setImageBitmap(bitmap);
            coverImage.setVisibility(View.VISIBLE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void prepareSubmit() {
        // Checks run in order: empty title, title over 36 characters, then empty body. The first
        // failure shows a toast and stops the submit.
        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.show(this, getString(R.string.title_null_hint));
            return;
        }
        if (titleEdit.getText().toString().length() > 36) {
            ToastUtils.show(this, getString(R.string.word_count_hint));
            return;
        }
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.show(this, getString(R.string.content_null_hint));
            return;
        }
        // Both lists are rebuilt on every attempt. Files uploaded earlier stay in uploadedFiles
        // and can be skipped by the checks below.
        pendingUploads = new ArrayList<>();
        uploadContentItems = new ArrayList<>();
        int coverIndex = 0;
        //上传本地的封面图
        if (!SensitiveWordUtils.containsFileEntry(uploadedFiles, coverPath, true)) {
            // A queued cover gets upload index 0, and coverIndex shifts body indexes by one so the
            // failure message counts the cover first.
            pendingUploads.add(new UploadFileEntity(coverPath, "image", 0));
            coverIndex++;
        }
        // Drops the newline insertImage puts after each tag, then turns the remaining newlines
        // into "</br>". For example, "Hi\n<img=/a.jpg/>\nBye" becomes "Hi</br><img=/a.jpg/>Bye",
        // which splits into "Hi</br><img=/a.jpg" and "Bye". That yields p "Hi</br>", img "/a.jpg"
        // and p "Bye".
        String content = contentEdit.getText().toString().replace("/>\n", "/>").replace("\n", "</br>");
        //字符串分隔符的正则表达式
        String[] split = content.split("/>");
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                //<img= 标签类型
                String[] innerSplit = split[i].split("<img=");
                // A "p" item is added for every segment, even an empty one, as when the body
                // starts with a picture.
                ContributeContentItem item = new ContributeContentItem("p", innerSplit[0]);
                uploadContentItems.add(item);
                if (innerSplit.length > 1) {
                    if (!SensitiveWordUtils.containsPath(uploadedFiles, innerSplit[1])) {
                        // The index is the segment number plus the cover offset.
                        // showUploadFailDialog reports it plus one.
                        pendingUploads.add(new UploadFileEntity(innerSplit[1], "image", i + coverIndex));
                    }
                    item = new ContributeContentItem("img", innerSplit[1]);
                    uploadContentItems.add(item);
                }
            }
        } else {
            //只有文字
            ContributeContentItem item = new ContributeContentItem("p", content);
            uploadContentItems.add(item);
        }
        // A draft save uploads and sends at once. A submit first asks for confirmation in
        // confirmSend.
        if ("0".equals(status)) {
            checkWifiAndUpload();
        } else {
            confirmSend();
        }
    }

    /**
     * Rebuilds the download lists from the entity. The cover URL comes first, then each body
     * picture in content order. Each img item's value is replaced with its local target path.
     */
    private void loadDraftContent() {
        if (contribution != null) {
            titleEdit.setText(contribution.getTitle());
            if (contribution.getThumb() != null
                    && contribution.getThumb().size() > 0) {
                // Only the first thumb is used as the cover.
                coverPath = contribution.getThumb().get(0);
            }
            //封面图存在
            if (!StringUtils.isEmpty(coverPath)) {
                imageUrls.add(coverPath);
                localImagePaths.add(downloadDir + "COVER" + ".jpg");
            }
            contentItems = contribution.getContent();
            if (contentItems != null && contentItems.size() > 0) {
                for (int j = 0; j < contentItems.size(); j++) {
                    if ("img".equals(contentItems.get(j).getType())) {
                        ContributeContentItem item = contentItems.get(j);
                        imageUrls.add(item.getValue());
                        // The file name uses the item's position in the content list, not a count
                        // of pictures, so names can skip numbers.
                        String path = downloadDir + "IMG_" + j + ".jpg";
                        localImagePaths.add(path);
                        // Rewriting the value to the local path lets insertDraftContent insert
                        // downloaded files with insertImage.
                        item.setValue(path);
                        contentItems.set(j, item);
                    }
                }
            }
            if (localImagePaths.size() >= 0) {
                // The download task gets the handler and the local paths; the URLs are its input.
                // Message 200 on the handler decides between insertDraftContent and the failure
                // dialog.
                FileDownloadTask downloadTask = new FileDownloadTask(handler, localImagePaths);
                downloadTask.execute(imageUrls.toArray(new String[imageUrls.size()]));
            } else {
                insertDraftContent();
            }
        }
    }

    private void insertDraftContent() {
        // Slot 0 is the cover only when coverPath is set. Without a cover it holds the first body
        // picture, so the coverPath check keeps that picture out of the cover view.
        if (localImagePaths.size() > 0) {
            File coverFile = new File(localImagePaths.get(0));
            if (!StringUtils.isEmpty(coverPath) && coverFile.exists()) {
                // From here on, coverPath is the downloaded local file, which prepareSubmit then
                // handles like a freshly picked cover.
                coverPath = localImagePaths.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                coverImage.setImageBitmap(bitmap);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        // Items are written back in order. Text items get a trailing newline and pictures go in at
        // the cursor, so the body matches what prepareSubmit will parse.
        for (int i = 0; i < contentItems.size(); i++) {
            ContributeContentItem item = contentItems.get(i);
            if ("img".equals(contentItems.get(i).getType())) {
                insertImage(item.getValue());
            } else {
                Editable contentEditable = contentEdit.getEditableText();
                contentEditable.append(item.getValue());
                contentEditable.append("\n");
            }
        }
        progressDialog.dismiss();
    }

    private void insertImage(String path) {
        try {
            // The tag is inserted where the cursor is now. Draft loading relies on that being the
            // end of the text appended so far.
            int index = contentEdit.getSelectionStart();
            // 插入图片
            String imgPath = MediaUtils.saveTransformImage(path);
            // The span covers the whole "<img=path/>" text. The editor draws a picture, but the
            // underlying text keeps the tag that prepareSubmit splits on.
            StringBuffer sb = new StringBuffer();
            sb.append("<img=");
            sb.append(imgPath);
            sb.append("/>");
            SpannableString ss = new SpannableString(sb);
            // The bitmap is sampled against 480x800 and then scaled to the body width by
            // decodeScaledBitmap.
            ss.setSpan(new ImageSpan(ContributeEditActivity.this, decodeScaledBitmap(imgPath, 480, 800)), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Editable contentEditable = contentEdit.getEditableText();
            contentEditable.insert(index, ss);
            // The newline is added at the cursor position after the tag insert. prepareSubmit
            // strips it again by replacing "/>\n" with "/>".
            contentEditable.insert(contentEdit.getSelectionStart(), "\n");
        } catch (Exception e) {
        }
    }

    private void checkWifiAndUpload() {
        // With nothing left to upload, sending starts directly, for example when all files match
        // earlier uploads.
        if (pendingUploads.isEmpty()) {
            sendAfterUpload();
        } else {
            // Fixes the progress divisor before any upload removes entries from the queue.
            uploadTotal = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                transformImagesThenUpload();
            } else {
                // Off Wi-Fi, the upload waits for the user's confirmation, and declining leaves
                // the queue untouched.
                Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        transformImagesThenUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    //附件转换完成后重置上传进度条
    private void resetUploadProgress() {
        // Runs on handler message 100. It swaps the spinner for the progress bar dialog at 0% and
        // starts the first upload.
        progressDialog.dismiss();
        showUploadProgress();
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    private void transformImagesThenUpload() {
        // The transform task is given what-code 100, which the handler maps to
        // resetUploadProgress.
        progressDialog.show();
        //附件转换
        MediaUtils.startTransformImageTask(pendingUploads, 100, handler);
    }

    private void confirmSend() {
        // Confirmation for a submit. The dialog cannot be dismissed by tapping outside, and
        // confirming continues in checkWifiAndUpload.
        Dialog alertDialog = DialogUtils.getInstance(this)
                .createAlertDialog(getString(R.string.contribution_send), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        checkWifiAndUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void sendContribution(final String coverJson, final String contentJson) {
        // A null ID is sent for a new contribution. Otherwise the existing contribution's ID is
        // sent with the same status, title and payloads.
        String contribution_id = null;
        if (contribution != null) {
            contribution_id = contribution.getContribution_id();
        }
        CTMediaCloudRequest.getInstance().sendContribution(contribution_id, status, titleEdit.getText().toString(),
                contentJson, "0",
                coverJson, AccountUtils.getMemberId(this), ContributionCommon.class,
                new ErrorInfoSubscriber<ContributionCommon>(this) {
                    @Override
                    public void onSuccess(ContributionCommon entity) {
                        progressDialog.dismiss();
                        // A result flagged with sensitive words only shows a toast. The screen
                        // stays open and no navigation happens.
                        if (entity != null && entity.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                            return;
                        }
                        // A true state counts as success and moves to the user's contribution
                        // list. Otherwise the server's error text is shown.
                        if (entity.isState()) {
                            showToast(R.string.send_success);
                            goToMyContribution();
                        } else {
                            showToast(entity.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        progressDialog.dismiss();
                        // A CmsException has its info formatted into a sensitive-words dialog. If
                        // formatting throws, only the message is shown.
                        if (exception instanceof CmsException) {
                            try {
                                CmsException cmsException = (CmsException) exception;
                                String words = SensitiveWordUtils.formatSensitiveWords(cmsException.getInfo());
                                SensitiveWordUtils.showSensitiveDialog(activity, words);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(exception.getMessage());
                            }
                        } else {
                            showToast(exception.getMessage());
                            // Other failures offer a retry with the same JSON, so nothing is
                            // uploaded again.
                            showRetrySendDialog(coverJson, contentJson);
                        }
                    }
                });
    }

    private void showUploadProgress() {
        // The dialog and its views are built once and reused for later uploads and retries.
        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            // The bar is the screen width minus 50dp. For example, 1080 px minus 150 px gives 930
            // px.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - (getResources().getDimension(R.dimen.DIMEN_50DP)));
            uploadProgressBar.setLayoutParams(layoutParams);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) view.findViewById(R.id.horizontal_progress_message);

            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    private void uploadNextFile() {
        // Uploads only the queue head. The next upload starts from this file's success callback,
        // so files go one at a time and uploadedFiles keeps queue order.
        String identifier = pendingUploads.get(0).getType();
        String path = pendingUploads.get(0).getPath();
        CTMediaCloudRequest.getInstance().uploadFile(identifier, path,
                TemplateManager.getApiVersion(this), FileEntity.class,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity entity) {
                        // 因为回调的数据中没有path  为了后面使用到path 手动添加path
                        entity.setPath(pendingUploads.get(0).getPath());
                        // The identifier is copied from the queue entry, together with the path
                        // set just above.
                        entity.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(entity);
                        // The head is removed only after its result is stored, so a failure leaves
                        // it in place for showUploadFailDialog to name and retry.
                        pendingUploads.remove(0);
                        if (pendingUploads.isEmpty()) {
                            uploadDialog.dismiss();
                            // On the last success, the dialog is closed and
                            // MediaUtils.deleteBakFile runs before the contribution is sent.
                            MediaUtils.deleteBakFile();
                            sendAfterUpload();
                        } else {
                            uploadNextFile();
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // Stops the chain. Nothing more uploads until the user chooses to continue
                        // in the failure dialog.
                        uploadDialog.dismiss();
                        showUploadFailDialog();
                    }

                    @Override
                    public void onLoading(long currentBytes, long totalBytes) {
                        float percent;
                        // Progress is this file's share plus the share of finished files, in
                        // integer steps. For example, with 4 files, 3 pending and 50 of 100 bytes
                        // sent: 50*100/(100*4) = 12, plus (4-3)*100/4 = 25, shows 37%.
                        percent = (currentBytes * 100 / (totalBytes * uploadTotal));
                        percent = percent + (uploadTotal - pendingUploads.size()) * 100 / uploadTotal;
                        uploadProgressBar.setProgress((int) percent);
                        uploadProgressText.setText(getString(R.string.aleady_upload) + (int) percent + "%");
                    }
                });
    }

    private void showUploadFailDialog() {
        // Shown counting from one. A queued cover is 1, and a body picture at segment i is i +
        // coverIndex + 1.
        int index = pendingUploads.get(0).getIndex() + 1;
        String msg = String.format(getString(R.string.image_attach_upload_fail), index);
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null, msg,
                getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        showUploadProgress();
                        uploadNextFile();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showDownloadFailDialog() {
        // Single-button dialog after a failed draft download. The button closes this screen, since
        // the draft cannot be shown.
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(getString(R.string.download_hint), getString(R.string.download_fail_hint), getString(R.string.certain), new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                finishActi(ContributeEditActivity.this, 1);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void sendAfterUpload() {
        // The progress dialog stays up through sendContribution, whose callbacks dismiss it.
        progressDialog.show();
        try {
            String coverId = "";
            if (!StringUtils.isEmpty(coverPath)) {
                // With a cover, entry 0 of uploadedFiles is taken as the cover's result. Its id
                // and URL form a one-element JSON list, and coverPath now holds that URL.
                coverPath = uploadedFiles.get(0).getUrl();
                BrokeImageDataEntity coverEntity = new BrokeImageDataEntity(uploadedFiles.get(0).getId(), uploadedFiles.get(0).getUrl());
                ArrayList<BrokeImageDataEntity> coverList = new ArrayList<>();
                coverList.add(coverEntity);
                coverId = FastJsonTools.createJsonString(coverList);
            }
            // Body images are matched to uploadedFiles by order, starting after the cover at entry
            // 0 when there is one. This relies on upload order matching content order.
            int index = StringUtils.isEmpty(coverPath) ? 0 : 1;
            for (int i = 0; i < uploadContentItems.size(); i++) {
                if ("img".equals(uploadContentItems.get(i).getType())) {
                    ContributeContentItem item = uploadContentItems.get(i);
                    //替换上传成功后的远程服务器path
                    item.setValue(uploadedFiles.get(index).getUrl());
                    // Each img item's local path is replaced by the URL of the next file in order,
                    // so the content JSON refers only to server files.
                    uploadContentItems.set(i, item);
                    index++;
                }
            }
            String content = FastJsonTools.createJsonString(uploadContentItems);
            // An empty coverId string is sent when there is no cover.
            sendContribution(coverId, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRetrySendDialog(final String coverJson, final String contentJson) {
        String title, message, positiveText, negativeText;
        // Title and message depend on whether this was a draft save or a submit. Null button texts
        // are passed to the dialog helper.
        title = "0".equals(status) ? getString(R.string.contribution_draft_continue) : getString(R.string.contribution_send_continue);
        message = "0".equals(status) ? getString(R.string.sure_save_draft) : getString(R.string.sure_send_edit);
        positiveText = null;
        negativeText = null;
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(title, message, positiveText, negativeText, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                // Resends the same JSON built before the failure, without a new upload.
                sendContribution(coverJson, contentJson);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
                // Declining the retry closes the screen.
                finishActi(ContributeEditActivity.this, 1);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showExitDialog() {
        // Closes at once only when the title, body and cover are all empty. Anything entered
        // brings up the save, discard or cancel choice.
        if (StringUtils.isEmpty(titleEdit.getText().toString()) && StringUtils.isEmpty(contentEdit.getText().toString()) && StringUtils.isEmpty(coverPath)) {
            finishActi(this, 1);
        } else {
            // Kept in a field so onClick can dismiss it from the save and cancel items.
            selectDialog = new Dialog(this, R.style.dialog);
            selectDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.contribute_select_dialog, null);
            // The three items route back into onClick instead of having their own listeners.
            view.findViewById(R.id.item_save).setOnClickListener(this);
            view.findViewById(R.id.item_not_saved).setOnClickListener(this);
            view.findViewById(R.id.item_cancel).setOnClickListener(this);
            selectDialog.setContentView(view);
            Window dialogWindow = selectDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    private void goToMyContribution() {
        // Passes contributionId on to the list screen; it is -1 when this screen got no extras.
        finish();
        Intent intent = new Intent(this, MyContributionActivity.class);
        intent.putExtra("contributionID", contributionId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Calculates a scaled size of the image
     * by width and height of the view
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        // Dimensions come from a bounds-only decode, so outHeight and outWidth are filled in but
        // no pixels are loaded.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > viewHeight || width > viewWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) viewHeight);
            final int widthRatio = Math.round((float) width / (float) viewWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // For example, 3000x4000 against 480x800 gives a widthRatio of round(6.25) = 6 and a
        // heightRatio of 5, so 5 is returned. Images within the bounds get 1.
        return inSampleSize;
    }

    public Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, which is needed to pick the sample rate before the
        // full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);

        // The width and height arguments only guide sampling. The result is rescaled to the screen
        // width minus two 15dp margins.
        width = getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2);
        // Keeps the aspect ratio. For example, a decoded 750x1000 bitmap with a 990 px target
        // becomes 990 by 1000*990/750 = 1320 px.
        height = bitmap.getHeight() * width / bitmap.getWidth();

        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return scaleBitmap;
    }

}
