/*
 * Lets a user compose a report with a title, body text, a category from a spinner, a location, a
 * public or anonymous flag, and any number of image, audio and video attachments, then uploads the
 * attachments and posts the report. Attachments live in two views at once: mediaList holds them in
 * display order for the grid adapter, while photoPaths, audioList and videoList hold them by type
 * for the preview and picker activities. Child activities return their edits through
 * onActivityResult, keyed by request codes 101 to 109, and each result keeps these lists in step.
 * Submitting runs validateAndSubmit, then a confirm dialog, then an optional Wi-Fi prompt, then an
 * image transform signalled through handler. After that the files in pendingUploads are uploaded
 * one at a time, and sendReport posts the form with the upload results collected in uploadedFiles.
 * uploadedPaths and uploadedFiles persist across attempts, so a retried or repeated submit skips
 * files that are already on the server.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecyclerBaseAdapter;
import app.core.common.broke.adapter.BrokeMediaAdapter;
import app.comment.SensitiveWordUtils;
import app.upload.UploadTask;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own focus listener for both text fields and as the title's word-count watcher. It
 * also receives item clicks and deletes from the media grid, and location updates from
 * LocationUtils.
 */
public class BrokeEditActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher, BrokeMediaAdapter.OnItemDeleteListener, RecyclerBaseAdapter.OnItemClickListener, LocationUtils.LocationChangedListener {

    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressMessageView;
    private TextView wordCountView;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView clearView;
    private TextView locationIconView;
    private TextView locationView;
    private TextView typeView;
    private TextView imageButton;
    private TextView audioButton;
    private TextView videoButton;
    private BrokeMediaAdapter mediaAdapter;
    /**
     * All attachments in display order, shared with the picker activities through intent extras.
     * Results 101 and 104 replace this list with the one the child activity returns, so the
     * adapter is handed the new list again each time.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    private TextView rightTitleView;
    private TencentLocation location;
    private String longitude;
    private String latitude;
    /**
     * Sent to the server as "1" for public and "0" for anonymous. Result 109 changes it.
     */
    private boolean isPublic = true;
    private AccountEntity accountEntity;
    private Dialog uploadDialog;
    private CmsSpinner menuSpinner;
    private List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    /**
     * Per-type list of attached videos. NewsBrokeVideoActivity receives an index into this list,
     * and result 106 removes the entry at that index.
     */
    private ArrayList<VideoEntity> videoList;
    private List<AudioEntity> audioList;
    /**
     * Per-type list of image paths. Its order is the one PicPreviewActivity indexes into, and
     * result 104 replaces its whole contents.
     */
    private ArrayList<String> photoPaths;
    /**
     * Server results of finished uploads, each tagged with its local path and its type ("image",
     * "audio" or "video"). sendReport builds its payload only from this list.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Paths whose upload has started or finished. uploadNextFile adds an entry before the upload
     * starts and removes it again if the upload fails.
     */
    private List<String> uploadedPaths;
    /**
     * Name of the file the camera writes to. openImageSource sets it before launching the camera,
     * and result 103 reads it to build the full path.
     */
    private String imageFileName = "";
    /**
     * Set asynchronously by checkBlackList. It stays false until a response arrives, and also if
     * the request fails; validateAndSubmit reads it.
     */
    private boolean inBlackList = false;
    /**
     * Blocks a second validateAndSubmit while the send-confirm dialog is open. Every outcome of
     * that dialog resets it to false.
     */
    private boolean isSubmitting = false;
    /**
     * Size of pendingUploads when the batch starts. It stays fixed while the queue shrinks, so
     * onLoading can use it as the denominator for overall progress.
     */
    private int uploadTotal;
    /**
     * Upload queue whose head, index 0, is always the file currently being uploaded or the one
     * that just failed.
     */
    private List<UploadFileEntity> pendingUploads;

    /**
     * Created on the activity's thread, so messages are handled there. Message 300 is the one
     * startImageTransform asks the transform task to send, and it moves the flow on to uploading.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    onTransformFinished();
                    break;
            }
        }
    };

    /**
     * Records which action a permission request was made for: 0 is image, 1 is video, and -1 means
     * none yet. The callback uses it to resume that action once every permission is granted.
     */
    private int pendingPermissionType = -1;
    private boolean isCameraRequest; // true=拍照, false=选择
    private boolean isVideoCameraRequest; // true=录像, false=选择

    /**
     * Receives the permissions still denied after a request. An empty list means everything was
     * granted, so the action recorded by requestImageSource or requestVideoSource runs with its
     * saved camera or gallery choice.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> noPermissions) {
            if (noPermissions.size() == 0) {
                if (pendingPermissionType == 0) {
                    openImageSource(isCameraRequest);
                } else if (pendingPermissionType == 1) {
                    openVideoSource(isVideoCameraRequest);
                }
                return;
            }
            // Looks through the whole denied list for CAMERA, so a denied camera permission gets
            // its own dialog even when it is not listed first.
            boolean isCamera = false;
            for (int i = 0; i < noPermissions.size(); i++) {
                if (noPermissions.get(i).equals(Manifest.permission.CAMERA)) {
                    isCamera = true;
                }
            }
            // Only the first denied permission decides this. When the system will not show a
            // rationale for it, the user gets the camera dialog or a generic toast; otherwise
            // nothing is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, noPermissions.get(0))) {
                if (isCamera) {
                    ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                        }
                    });
                } else {
                    ToastUtils.show(activity, R.string.no_permission_msg);
                }
            }
        }
    };

    /**
     * Uses the head of pendingUploads, which is the file that failed. Its per-type index is
     * zero-based, so adding one gives a number for display: the second image queued in this batch
     * has index 1 and is shown as 2. Continue reopens the progress dialog and retries from that
     * same head. Dismissing leaves the queue as it is; the next submit rebuilds it and skips the
     * files already uploaded.
     */
    private void showUploadFailDialog() {
        String uploadType = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        // Any type other than "image" or "audio" gets the video message.
        String uploadFailInfo = uploadType.equals("image") ? String.format(getString(R.string.image_attach_upload_fail), index) : uploadType.equals("audio") ? String.format(getString(R.string.audio_attach_upload_fail), index) : String.format(getString(R.string.video_attach_upload_fail), index);

        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, uploadFailInfo, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                showProgressDialog();
                uploadNextFile();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes at once when the title, the content and the grid are all empty. If any one of them
     * has something, the user must confirm discarding the draft first.
     */
    private void confirmExit() {
        boolean isEmpty = titleEdit.getText() == null || titleEdit.getText().length() <= 0;
        isEmpty = isEmpty && (contentEdit.getText() == null || contentEdit.getText().length() <= 0);
        if (mediaAdapter != null) {
            isEmpty = isEmpty && mediaAdapter.getItemCount() <= 0;
        }
        if (isEmpty) {
            finishActi(this, 1);
        } else {
            DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {

                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    finishActi(BrokeEditActivity.this, 1);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Finds the position of a path in audioList, ignoring case. It returns 0 both for a match at
     * the first position and for no match or null or empty input, so callers cannot tell these
     * cases apart.
     */
    private int indexOfAudio(String path) {
        if (audioList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup as indexOfAudio, over photoPaths. The result is both the preview start index and
     * the index removed on delete.
     */
    private int indexOfPhoto(String path) {
        if (photoPaths == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over videoList. It gives NewsBrokeVideoActivity the position that result 106
     * later sends back for removal.
     */
    private int indexOfVideo(String path) {
        if (videoList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_layout;
    }

    /**
     * Adds a second title watcher on top of the word-count watcher attached in initView. This one
     * shows the clear button and re-evaluates the submit button; the content watcher re-evaluates
     * the submit button only.
     */
    @Override
    protected void afterViewInit() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trims before checking, so a title of only spaces hides the clear button.
                // updateSubmitButton does not trim, so that same title still enables submit.
                if (titleEdit.getText().toString().trim().equals("")) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

                updateSubmitButton();
            }
        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

                updateSubmitButton();
            }
        });
        // Runs updateSubmitButton once at start so the submit button begins disabled when the form
        // is empty.
        closeKeyboard();
        updateSubmitButton();
        typeView.setText(R.string.type_public_publish);
    }

    /**
     * The local RecyclerView is also called mediaList, which hides the field of the same name.
     * That is why the adapter is given this.mediaList.
     */
    private void setupResourceList() {
        RecyclerView mediaList = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        mediaList.setNestedScrollingEnabled(false);
        mediaList.setItemAnimator(new DefaultItemAnimator());
        mediaAdapter = new BrokeMediaAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // Reads the adapter's item at each position. Audio items span all three columns; images
        // and videos take one cell each. Three images followed by an audio item therefore make one
        // full row of images and then one row for the audio.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // audio items take the whole row
                if (mediaAdapter.getItems().get(position).getType() == BrokeMediaIndex.TYPE_AUDIO) {
                    return 3;
                }
                return 1;
            }
        });
        mediaList.setLayoutManager(layoutManager);
        mediaAdapter.setItems(this, this.mediaList);
        mediaAdapter.setOnItemClickListener(this);
        mediaAdapter.setOnItemDeleteListener(this);
        mediaList.setAdapter(mediaAdapter);
    }

    /**
     * Without any menu items the spinner is never looked up, so menuSpinner stays null and
     * updateSubmitButton keeps submit disabled. A blank name also ends setup early: the spinner is
     * assigned but never gets a list or a click listener.
     */
    private void setupMenuSpinner() {
        if (menuItems == null || menuItems.size() < 1) {
            return;
        }
        menuSpinner = (CmsSpinner) findView(R.id.spinner);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            String title = menuItems.get(i).getName();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // The spinner's labels are added in menuItems order, and sendReport depends on that.
            // It uses the spinner's selected position directly as an index into menuItems to get
            // the category id.
            list.add(title);
        }
        menuSpinner.setList(list);
        menuSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a category is one of the submit conditions, so the button state is
                // checked again on every selection.
                updateSubmitButton();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Category list for the spinner. setupMenuSpinner and sendReport both index into it.
        menuItems = AppData.getInstance().getBrokeMenu(this);
        // Registers this activity with LocationUtils. The location read just below is only a
        // snapshot and may be null; later fixes arrive through locationChanged.
        LocationUtils.getInstance().setOnLocationChangedListener(this);
        if (getIntent() != null) {
            // Category the editor was opened from. openReportDetail uses its id and page source
            // after a successful send.
            menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        mediaList = new ArrayList<>();
        location = LocationUtils.getInstance().getLocation();
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        photoPaths = new ArrayList<>();
        isPublic = true;
        accountEntity = AccountUtils.getAccountEntity(this);
        // Progress dialog created with a null message and kept for reuse. It covers the image
        // transform and the final sendReport request.
        uploadDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        checkBlackList();
        // Posts an EBAudioServiceEntity carrying SERVICE_RELEASE on the default EventBus when the
        // editor opens.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    /**
     * Shown when the account has no mobile number. Confirming opens BoundMobileActivity with
     * request 108, whose result stores the number on the account.
     */
    private void showBoundMobileDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                Intent intent = new Intent(BrokeEditActivity.this, BoundMobileActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                startActivityForResult(intent, 108);
                AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Submit is enabled only when the title is non-empty, there is body text or at least one
     * attachment, the spinner exists and an item is selected. Example: title "x", no body and one
     * photo enables it; the same title with no body and no attachments disables it. Attachments
     * are counted from the per-type lists, not from mediaList.
     */
    private void updateSubmitButton() {

        if (TextUtils.isEmpty(titleEdit.getText().toString()) || (TextUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.isEmpty() && audioList.isEmpty() && videoList.isEmpty()) || menuSpinner == null || (menuSpinner.getSelectedItemPosition() == -1)) {
            rightTitleView.setEnabled(false);
            rightTitleView.setAlpha(0.5f);
        } else {
            rightTitleView.setEnabled(true);
            rightTitleView.setAlpha(1f);
        }
    }

    /**
     * If nothing needs uploading, for example when every file went up in an earlier attempt, the
     * report is sent straight away. Otherwise the batch size is recorded before uploading. Off
     * Wi-Fi the user must confirm, and declining stops the send without any reset, since
     * isSubmitting was already cleared by the confirm dialog.
     */
    private void checkNetworkAndUpload() {
        if (pendingUploads.isEmpty()) {
            sendReport();
        } else {
            uploadTotal = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        startImageTransform();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Searches from the end and removes the last entry whose path matches, ignoring case, then
     * tells the adapter which row went. Callers pass a path taken from the media lists, so a match
     * is expected.
     */
    private void removeMediaIndex(String pathToRemove) {
        int removeIndex = -1;
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            if (pathToRemove.equalsIgnoreCase(mediaList.get(i).getPath())) {
                removeIndex = i;
                break;
            }
        }
        mediaList.remove(removeIndex);
        mediaAdapter.notifyItemRemoved(removeIndex);
    }

    /**
     * Forgets a file's upload so it is neither sent nor counted as done. It removes the first
     * matching path from uploadedPaths, then the first FileEntity with an exactly equal path. The
     * loop reads a copy, but the indices still match uploadedFiles because it stops after the
     * first removal.
     */
    private void removeUploadedFile(String pathToRemove) {
        uploadedPaths.remove(pathToRemove);
        List<FileEntity> temFileEntities = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < temFileEntities.size(); i++) {
            if (temFileEntities.get(i).getPath().equals(pathToRemove)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Asks the server whether the member is blacklisted. The answer only sets inBlackList, which
     * is checked when the user submits.
     */
    private void checkBlackList() {
        CTMediaCloudRequest.getInstance().requestBrokeBlackListData(accountEntity.getMemberid(), BrokePublish.class, new CmsSubscriber<BrokePublish>(this) {
            @Override
            public void onSuccess(BrokePublish publish) {
                if (publish.isIs_in_blacklist()) {
                    inBlackList = true;
                } else {
                    inBlackList = false;
                }
            }

            @Override
            public void onFailure(String content) {
                inBlackList = false;
            }
        });
    }

    /**
     * The location text is filled here only when checkPerms returns true. Otherwise the text is
     * set after onRequestPermissionsResult runs.
     */
    private void requestLocationPermission() {
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            updateLocationText();
        }
    }

    /**
     * The type screen receives the current flag and sends back the new choice as result 109.
     */
    private void openTypeSelect() {
        Intent intent = new Intent(BrokeEditActivity.this, BrokeEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    /**
     * Every way out of the dialog clears isSubmitting: confirm, the negative button, and cancel
     * with the back key. The re-entry guard therefore only lasts while the dialog is showing.
     * Confirm moves on to the network check and the uploads.
     */
    private void showSendConfirmDialog() {

        Dialog confirmDialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                isSubmitting = false;
                checkNetworkAndUpload();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                isSubmitting = false;
            }
        });
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isSubmitting = false;
            }
        });
        confirmDialog.show();
    }

    /**
     * Joins province, city, district, street and street number with no separators, skipping any
     * part that is empty or "Unknown". Example: "P", "Unknown", "D", "", "7" gives "PD7". If every
     * part is skipped, the not-located text is shown. Coordinates are taken from the fix as
     * decimal strings.
     */
    private void updateLocationText() {
        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            StringBuilder locationText = new StringBuilder();
            locationText.append(("Unknown".equals(location.getProvince()) || TextUtils.isEmpty(location.getProvince())) ? "" : location.getProvince());
            locationText.append(("Unknown".equals(location.getCity()) || TextUtils.isEmpty(location.getCity())) ? "" : location.getCity());
            locationText.append(("Unknown".equals(location.getDistrict()) || TextUtils.isEmpty(location.getDistrict())) ? "" : location.getDistrict());
            locationText.append(("Unknown".equals(location.getStreet()) || TextUtils.isEmpty(location.getStreet())) ? "" : location.getStreet());
            locationText.append(("Unknown".equals(location.getStreetNo()) || TextUtils.isEmpty(location.getStreetNo())) ? "" : location.getStreetNo());
            String temp = locationText.toString();
            temp = TextUtils.isEmpty(temp) ? getResources().getString(R.string.not_location) : temp;
            locationView.setText(temp);
        } else {
            longitude = "360";
            latitude = "360";
            locationView.setText(getResources().getString(R.string.not_location));
        }
    }

    /**
     * Wires the title bar: the left button goes through confirmExit and the right one is the
     * submit button. It also sets up the form fields, the attachment buttons, the category spinner
     * and the media grid, then checks location permission and installs the permission callback.
     */
    @Override
    protected void initView() {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.send_newsbroke);
        View leftTitle = titleView.findViewById(R.id.title_left);
        leftTitle.setOnClickListener(this);
        rightTitleView = (TextView) findView(R.id.title_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(R.string.certain);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        rightTitleView.setOnClickListener(this);

        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleEdit.setOnFocusChangeListener(this);

        wordCountView = (TextView) findView(R.id.title_left_sum);
        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        contentEdit.setOnFocusChangeListener(this);

        locationIconView = (TextView) findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextColorAndIcon(this, locationIconView, R.string.text_icon_comment_location, R.color.color_507DAF, true);
        locationView = (TextView) findView(R.id.newsbrokeedit_location);
        View selectLocationView = findView(R.id.newsbrokeedit_location_layout);
        selectLocationView.setOnClickListener(this);
        typeView = (TextView) findView(R.id.newsbrokeedit_type);
        typeView.setOnClickListener(this);

        // This activity's own afterTextChanged keeps the remaining-characters counter; only the
        // title field is attached to it.
        titleEdit.addTextChangedListener(this);

        clearView = (TextView) findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, clearView, R.string.text_icon_clear, R.color.color_dddddd, true);
        clearView.setOnClickListener(this);
        clearView.setVisibility(View.GONE);

        imageButton = (TextView) findView(R.id.newsbrokeedit_image);
        imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, imageButton, R.string.text_icon_broke_edit_image, com.zt.player.R.color.color_999999, true);

        audioButton = (TextView) findView(R.id.newsbrokeedit_audio);
        audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, audioButton, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);

        videoButton = (TextView) findView(R.id.newsbrokeedit_video);
        videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, videoButton, R.string.text_icon_broke_edit_video, com.zt.player.R.color.color_999999, true);

        setupMenuSpinner();
        setupResourceList();
        requestLocationPermission();
        setPermissionCallback(permissionCallback);
    }

    /**
     * Only RESULT_OK results change state. updateSubmitButton runs after any result, including
     * cancels, but not after the early returns for missing data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data == null) {
                        return;
                    }
                    // 101: the video screen returns the complete video list and media list, and
                    // both replace the current ones.
                    videoList = data.getParcelableArrayListExtra("list");
                    mediaList = data.getParcelableArrayListExtra("mediaList");
                    mediaAdapter.setItems(this, mediaList);
                    break;

                case 102:
                    if (data == null) {
                        return;
                    }
                    // 102: the recorder returns a path and a duration, defaulting to 0. The clip
                    // is appended to audioList and to the end of the grid.
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setAudioTime(data.getIntExtra("time", 0));
                    audioEntity.setPath(data.getStringExtra("path"));
                    audioList.add(audioEntity);
                    mediaList.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_AUDIO, audioEntity.getPath(), audioEntity.getAudioTime()));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;

                case 104:
                    if (data == null) {
                        return;
                    }
                    // 104: the gallery or preview returns the full photo selection. Images that
                    // were uploaded but are no longer selected must be dropped. Starting from
                    // uploadedPaths, the code removes paths that are still selected and paths of
                    // uploaded audio or video; what remains is deselected images. Example:
                    // uploaded [a.jpg, b.jpg, v.mp4] with selection [a.jpg] leaves [b.jpg], whose
                    // upload record is then removed.
                    List<String> temData = new ArrayList<>(uploadedPaths);
                    List<String> selectData = data.getStringArrayListExtra("selectPhotos");
                    for (String path : selectData) {
                        if (uploadedPaths.contains(path)) {
                            temData.remove(path);
                        }
                    }
                    for (FileEntity fileEntity : uploadedFiles) {
                        if (fileEntity.getFile_identifier().equals("audio") || fileEntity.getFile_identifier().equals("video")) {
                            temData.remove(fileEntity.getPath());
                        }
                    }
                    for (String path : temData) {
                        removeUploadedFile(path);
                    }

                    // The selection then replaces photoPaths, and the returned media list replaces
                    // the grid's contents.
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaList = data.getParcelableArrayListExtra("mediaList");
                    mediaAdapter.setItems(this, mediaList);
                    break;

                case 103:
                    // 103: the camera wrote to the folder and name chosen in openImageSource, so
                    // no intent data is needed. The photo is appended to both lists.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + imageFileName);
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + imageFileName);
                    mediaList.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, AppConfig.IMAGE_FLODER_PATH + imageFileName));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;

                case 106:
                    if (data == null) {
                        return;
                    }
                    // 106: the video screen returns the videoList position to delete. The path is
                    // read before the removal so the upload record and the grid entry can be
                    // matched by it.
                    String path = videoList.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedFile(path);
                    videoList.remove(data.getIntExtra("position", 0));
                    removeMediaIndex(path);
                    break;

                case 105:
                    if (data == null) {
                        return;
                    }
                    // 105: same deletion steps as 106, applied to audioList.
                    String audioPath = audioList.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedFile(audioPath);
                    audioList.remove(data.getIntExtra("position", 0));
                    removeMediaIndex(audioPath);
                    break;

                case 107:
                    if (data == null) {
                        return;
                    }
                    // 107: a missing lng or lat becomes "0", and a missing address keeps the text
                    // already shown.
                    longitude = TextUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                    latitude = TextUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                    String address = TextUtils.isEmpty(data.getStringExtra("address")) ? locationView.getText().toString() : data.getStringExtra("address");
                    locationView.setText(address);
                    break;

                case 108:
                    if (data == null) {
                        return;
                    }
                    // 108: stores and persists the bound mobile number, so the next submit passes
                    // the mobile check in onClick.
                    accountEntity.setMobile(data.getStringExtra("mobile"));
                    AccountUtils.setAccountEntity(this, accountEntity);

                    break;

                case 109:
                    if (data == null) {
                        return;
                    }
                    // 109: if the extra is missing, the default is false, which means anonymous.
                    isPublic = data.getBooleanExtra("isPublic", false);
                    typeView.setText(isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                    break;

            }
        }
        updateSubmitButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_left:
                confirmExit();
                break;

            case R.id.title_right:
                // Submitting needs a bound mobile number on the account; without one the user is
                // sent to bind it first.
                if (TextUtils.isEmpty(accountEntity.getMobile())) {

                    showBoundMobileDialog();
                } else {
                    validateAndSubmit();
                }
                break;

            case R.id.broke_edit_clean:
                // Clearing the title fires both title watchers, which hide the clear button and
                // disable submit.
                titleEdit.setText("");
                break;

            case R.id.newsbrokeedit_audio:
                openAudioRecorder();
                break;

            case R.id.newsbrokeedit_image:
                showImageSourceDialog();
                break;

            case R.id.newsbrokeedit_location_layout:
                // The map picker's result arrives as 107 and carries coordinates and an address.
                startActivityForResult(new Intent(BrokeEditActivity.this, NewsBrokeMapActivity.class), 107);
                AnimationUtil.setActivityAnimation(this, 0);
                break;

            case R.id.newsbrokeedit_type:
                openTypeSelect();
                break;

            case R.id.newsbrokeedit_video:
                showVideoSourceDialog();
                break;

        }
    }

    /**
     * Shows how many of the 36 allowed title characters are left and never goes below 0. A
     * 30-character title shows "6", and a 40-character title shows "0"; validateAndSubmit rejects
     * the latter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 36) {
            wordCountView.setText((36 - s.length()) + "");
        } else {
            wordCountView.setText("0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The counter is visible only while the title has focus. Focus moving to the body hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {

            case R.id.newsbrokeedit_title:
                if (hasFocus) {
                    wordCountView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.newsbrokeedit_content:
                if (hasFocus) {
                    wordCountView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The back key goes through the same exit check as the title-bar button and is consumed, so
     * the activity never closes without that check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openAudioRecorder() {
        Intent audioIntent = new Intent(BrokeEditActivity.this, BrokeAudioRecordActivity.class);
        audioIntent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(audioIntent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Option 0 is the camera and option 1 is the gallery. Both go through requestImageSource so
     * the permission callback can resume the same choice.
     */
    private void showImageSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                switch (which) {
                    case 0:
                        requestImageSource(true);
                        break;
                    case 1:
                        requestImageSource(false);
                        break;
                }
            }
        });
    }

    private void showVideoSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                switch (which) {
                    case 0:
                        requestVideoSource(true);
                        break;
                    case 1:
                        requestVideoSource(false);
                        break;
                }
            }
        });
    }

    /**
     * Saves the choice and the pending type before checking, because if permission is missing the
     * callback replays it later. The camera needs CAMERA and the gallery needs
     * READ_EXTERNAL_STORAGE.
     */
    private void requestImageSource(boolean isCamera) {
        isCameraRequest = isCamera;
        pendingPermissionType = 0;
        if (checkPerms(isCamera ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            openImageSource(isCamera);
        }
    }

    private void openImageSource(boolean isCamera) {
        if (isCamera) {
            // Names the photo after the current time in milliseconds, so each shot gets a new file
            // name.
            imageFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, imageFileName);
        } else {
            Intent photoIntent = new Intent(this, PicGalleryActivity.class);
            // No selection limit. The gallery receives the current photos and media list and
            // returns the full new selection as result 104.
            photoIntent.putExtra("max", Integer.MAX_VALUE);
            photoIntent.putStringArrayListExtra("selectPhotos", photoPaths);
            photoIntent.putParcelableArrayListExtra("mediaList", mediaList);
            startActivityForResult(photoIntent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * Same pattern as requestImageSource, with pending type 1 for video.
     */
    private void requestVideoSource(boolean isCamera) {
        pendingPermissionType = 1;
        isVideoCameraRequest = isCamera;
        if (checkPerms(isCamera ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            openVideoSource(isCamera);
        }
    }

    /**
     * One screen handles both recording and picking. It receives the current videos with no count
     * limit and returns both lists as result 101.
     */
    private void openVideoSource(boolean isCamera) {
        Intent videoIntent = new Intent(this, VideoUploadActivity.class);
        videoIntent.putExtra("isRecord", isCamera);
        videoIntent.putExtra("isFromNewsBrokeEdit", true);
        videoIntent.putParcelableArrayListExtra("list", videoList);
        videoIntent.putParcelableArrayListExtra("mediaList", mediaList);
        videoIntent.putExtra("videoCount", Integer.MAX_VALUE);
        startActivityForResult(videoIntent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Stops on a blacklisted account, a title over 36 characters, or a submit already in progress.
     * It then queues every file in mediaList that is not yet uploaded, in display order. Each type
     * has its own counter that only advances when a file is queued. Example: [image already
     * uploaded, audio, image] queues ("audio", 0) and ("image", 0).
     */
    private void validateAndSubmit() {
        if (inBlackList) {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
            return;
        }
        if (titleEdit.getText() != null && titleEdit.getText().length() > 36) {
            showToast(R.string.word_count_hint);
            return;
        }
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        pendingUploads = new ArrayList<>();
        int imageNumber = 0;
        int audioNumber = 0;
        int videoNumber = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            int type = mediaList.get(i).getType();
            String path = mediaList.get(i).getPath();
            switch (type) {
                case BrokeMediaIndex.TYPE_IMAGE:
                    // A file counts as uploaded if its path is in uploadedPaths or
                    // SensitiveWordUtils.containsPath finds it in uploadedFiles.
                    if (!uploadedPaths.contains(path) && !SensitiveWordUtils.containsPath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "image", imageNumber));
                        imageNumber++;
                    }
                    break;

                case BrokeMediaIndex.TYPE_AUDIO:
                    if (!uploadedPaths.contains(path) && !SensitiveWordUtils.containsPath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "audio", audioNumber));
                        audioNumber++;
                    }
                    break;

                case BrokeMediaIndex.TYPE_VIDEO:
                    if (!uploadedPaths.contains(path) && !SensitiveWordUtils.containsPath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "video", videoNumber));
                        videoNumber++;
                    }
                    break;

            }
        }
        showSendConfirmDialog();
    }

    /**
     * Passes the queue, message code 300 and handler to the transform task. handleMessage maps 300
     * to onTransformFinished, which starts the uploads.
     */
    private void startImageTransform() {
        uploadDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, handler);
    }

    /**
     * Swaps the spinner for the horizontal progress dialog and resets it to 0% before the first
     * upload.
     */
    private void onTransformFinished() {
        uploadDialog.dismiss();
        showProgressDialog();
        progressBar.setProgress(0);
        progressMessageView.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    /**
     * Built once on first use and reused for every batch. The bar is the screen width minus 50dp
     * and runs from 0 to 100. The dialog cannot be cancelled by back or by touching outside, so an
     * upload cannot be dismissed part-way through.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View progressView = inflater.inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) progressView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(layoutParams);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessageView = (TextView) progressView.findViewById(R.id.horizontal_progress_message);
            progressDialog = new Dialog(this, R.style.custom_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(progressView);
        }
        progressDialog.show();
    }

    /**
     * The payload comes only from uploadedFiles: images carry their id and url, audio and anything
     * else carry the vid, tagged "audio" or "video". If JSON conversion throws, the payload stays
     * empty and the report is still sent. Title and body are trimmed, and the location text is
     * sent as shown.
     */
    private void sendReport() {
        uploadDialog.show();
        List<BrokeDataInfoEntity> imageVideoEntities = new ArrayList<>();
        for (FileEntity fileEntity : uploadedFiles) {
            String fileIdentifier = fileEntity.getFile_identifier();
            if (fileIdentifier.equals("image")) {
                BrokeImageDataEntity imgDataInfo = new BrokeImageDataEntity(fileEntity.getId(), fileEntity.getUrl());
                imageVideoEntities.add(new BrokeDataInfoEntity("image", imgDataInfo));
            } else if (fileIdentifier.equals("audio")) {
                imageVideoEntities.add(new BrokeDataInfoEntity("audio", fileEntity.getVid()));
            } else {
                imageVideoEntities.add(new BrokeDataInfoEntity("video", fileEntity.getVid()));
            }
        }
        String uploadData = "";
        try {
            uploadData = FastJsonTools.createJsonString(imageVideoEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String catid = menuItems.get(menuSpinner.getSelectedItemPosition()).getId();

        CTMediaCloudRequest.getInstance().sendReport(titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), accountEntity.getMemberid(), locationView.getText().toString(), longitude, latitude, isPublic ? "1" : "0", catid, uploadData, BrokePublish.class, new ErrorInfoSubscriber<BrokePublish>(this) {

            @Override
            public void onSuccess(BrokePublish brokePublish) {

                // A hasSensitive value of 1 means the report was accepted but contains flagged
                // words, and a different toast says so.
                if (brokePublish != null && brokePublish.getHasSensitive() == 1) {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                } else {
                    showToast(R.string.send_success);
                }
                uploadDialog.dismiss();
                // Announces the new report on EventBus and closes the editor. The detail screen
                // opens only when the server returned a result.
                EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                finishActi(BrokeEditActivity.this, 1);
                if (brokePublish != null) {
                    openReportDetail(brokePublish);
                }
            }

            @Override
            public void onFailure(Throwable e) {

                uploadDialog.dismiss();
                // The spinner dialog is closed and the upload records are kept, so resubmitting
                // only sends the report again without uploading the files again.
                SensitiveWordUtils.showError(BrokeEditActivity.this.activity, e);
            }
        });
    }

    /**
     * Opens the detail of the report just created, using the returned report id and the category
     * passed in when the editor was opened. Without a network connection it only shows a toast.
     */
    private void openReportDetail(BrokePublish info) {
        if (AppUtil.isNetworkAvailable(BrokeEditActivity.this)) {
            BrokeItem brokeItem = new BrokeItem();
            brokeItem.setReportid(info.getReportid());
            Intent intent = new Intent(BrokeEditActivity.this, BrokeDetailActivity.class);
            brokeItem.setBrand_id(menuItem.getId());
            intent.putExtra("pageSource", menuItem.getPageSource());
            intent.putExtra("entity", brokeItem);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            ToastUtils.show(BrokeEditActivity.this, getString(R.string.nonet));
        }
    }

    /**
     * Uploads the head of pendingUploads. Its path is added to uploadedPaths before the request,
     * and onFailure takes that last entry off again. The callbacks chain the next upload, so only
     * one file is in flight at a time.
     */
    private void uploadNextFile() {
        uploadedPaths.add(pendingUploads.get(0).getPath());
        new UploadTask(this, pendingUploads.get(0), 210, new UploadSubscriber<FileEntity>() {
            @Override
            public void onLoading(long current, long total) {

                // progress of the current file plus the share of the files already uploaded
                float totalProgress = (current * 100 / (total * uploadTotal)) + ((uploadTotal - pendingUploads.size()) * 100 / uploadTotal);
                // Worked example, all in integer arithmetic before the float: with uploadTotal 4
                // and 3 files still pending, 50 of 100 bytes gives 5000/400 = 12, and the done
                // files give 1*100/4 = 25, so the bar shows 37%.
                progressBar.setProgress((int) totalProgress);
                progressMessageView.setText(getString(R.string.aleady_upload) + (int) totalProgress + "%");
            }

            @Override
            public void onSuccess(FileEntity fileEntity) {


                // Path and type are recorded on the server result. The removal helpers match on
                // the path, and sendReport and result 104 match on the type.
                fileEntity.setPath(pendingUploads.get(0).getPath());
                fileEntity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(fileEntity);
                // The head is dequeued only after its result is recorded. A retry after a failure
                // therefore resumes at the failed file, not after it.
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    // After the last file, the progress dialog closes, MediaUtils.deleteBakFile
                    // runs and the report is sent.
                    progressDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    sendReport();
                } else {
                    uploadNextFile();
                }
            }

            @Override
            public void onFailure(Throwable e) {

                // The failed file stays at the head of the queue, and the dialog offers to retry
                // it.
                progressDialog.dismiss();
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }
        }).start();
    }

    @Override
    public void onItemClick5(View view, int position) {
        switch (mediaAdapter.getItems().get(position).getType()) {

            case BrokeMediaIndex.TYPE_IMAGE:
                Intent photoIntent = new Intent(this, PicPreviewActivity.class);
                photoIntent.putStringArrayListExtra("photoList", photoPaths);
                photoIntent.putExtra("index", indexOfPhoto(mediaAdapter.getItems().get(position).getPath()));
                photoIntent.putExtra("isFromNewsBrokeEdit", true);
                photoIntent.putParcelableArrayListExtra("mediaList", mediaList);
                startActivityForResult(photoIntent, 104);
                AnimationUtil.setActivityAnimation(this, 0);
                break;

            case BrokeMediaIndex.TYPE_VIDEO:
                Intent videoIntent = new Intent(BrokeEditActivity.this, NewsBrokeVideoActivity.class);
                videoIntent.putExtra("position", indexOfVideo(mediaAdapter.getItems().get(position).getPath()));
                videoIntent.putExtra("path", mediaAdapter.getItems().get(position).getPath());
                startActivityForResult(videoIntent, 106);
                AnimationUtil.setActivityAnimation(this, 0);
                break;

        }
    }

    @Override
    public void onItemDelete(View view, int position) {
        String path = mediaAdapter.getItems().get(position).getPath();
        switch (mediaAdapter.getItems().get(position).getType()) {

            case BrokeMediaIndex.TYPE_AUDIO:
                audioList.remove(indexOfAudio(path));
                break;

            case BrokeMediaIndex.TYPE_IMAGE:
                photoPaths.remove(indexOfPhoto(path));
                break;

            case BrokeMediaIndex.TYPE_VIDEO:
                videoList.remove(indexOfVideo(path));
                break;

        }
        removeUploadedFile(path);
        removeMediaIndex(path);
    }

    @Override
    public void locationChanged(TencentLocation location) {
        // Each fix replaces the stored location and rewrites the coordinates and address text. A
        // location picked on the map is therefore overwritten by the next fix.
        this.location = location;
        updateLocationText();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationUtils.getInstance().location(this);
            } else {
                updateLocationText();
            }
        }
    }
}
