/*
 * Collects a feedback report (description, problem type, optional email and phone, up to nine
 * images) and sends it to the server. Problem types load first and fill a single-choice grid,
 * falling back to built-in types if the load fails. Images come from the camera or gallery after a
 * permission check, are queued in pendingUploads, and upload one at a time; each success moves the
 * head of the queue into uploadedFiles and uploadedPaths, so a retry or a second submit skips what
 * is already uploaded. Once the queue is empty, submitFeedback posts the text fields, the selected
 * type key and a JSON list of uploaded file ids and urls, and then swaps the input form for the
 * success layout.
 */
package com.drabetro.cloud.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeListEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;

import app.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈首页
 *
 */
public class FeedBackHomeActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, FeedbackImageAdapter.OnAddImageListener{

    /**
     * Created lazily with uploadDialog in showUploadDialog, so it is null until the first upload
     * starts.
     */
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * Upload queue rebuilt on each commit from selectedPhotos not yet in uploadedPaths; index 0 is
     * always the image being uploaded, and it is removed only after its upload succeeds.
     */
    private ArrayList<UploadFileEntity> pendingUploads;
    /**
     * Queue size captured when uploads start, so the progress math keeps a fixed total while
     * pendingUploads shrinks.
     */
    private int totalUploadCount;

    private Dialog uploadDialog;
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * 反馈框输入反馈内容的最大字数
     */
    private int maxWordCount = 1000;

    /**
     * 网络错误等待界面
     **/
    private LoadingView loadingView;
    /**
     * 手机型号
     **/
    private TextView phoneModelView;
    /**
     * 手机系统
     **/
    private TextView systemVersionView;
    /**
     * 应用版本
     **/
    private TextView appVersionView;
    /**
     * 反馈框
     **/
    private EditText suggestionEdit;
    /**
     * 反馈内容剩余字数提醒
     **/
    private TextView remainingCountView;
    /**
     * 添加图片框
     **/
    private RecyclerView imagesRecycler;
    /**
     * 问题类型框
     **/
    private ScrollViewGridView typeGridView;
    /**
     * 邮箱框
     **/
    private EditText emailEdit;
    /**
     * 手机框
     **/
    private EditText phoneEdit;
    /**
     * 错误提示
     **/
    private TextView emailErrorView, phoneErrorView;
    /**
     * 提交按钮
     **/
    private Button commitButton;
    /**
     * 提交中弹框
     **/
    private Dialog submitDialog;
    /**
     * 标题右侧TextView：我的反馈记录
     **/
    private TextView rightTitleView;

    /**提交后界面**/
    private LinearLayout successLayout;

    /**输入界面**/
    private ScrollView inputLayout;

    /**
     * Set only after the server accepts a submission; after that, back and the title back button
     * close the page without the discard prompt.
     */
    private boolean submitted = false;

    /**
     * 请求文件上传
     */
    private ArrayList<FileEntity> uploadedFiles;
    /**
     * Source paths of images already uploaded or now uploading, kept in step with uploadedFiles; a
     * path is added before its upload starts and removed again if that upload fails.
     */
    private ArrayList<String> uploadedPaths;

    /**
     * 问题类型Adapter
     **/
    private ProblemTypeAdapter typeAdapter;

    /**
     * Camera file name kept between launching the camera and onActivityResult, which rebuilds the
     * full path from it.
     */
    private String cameraPhotoName;

    /**
     * Remembers which source was chosen while the permission request is pending, so the permission
     * callback opens the same picker.
     */
    private boolean isOpenCamera;

    /**
     * The same list object is given to imageAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the image grid.
     */
    private ArrayList<String> selectedPhotos;
    private FeedbackImageAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Progress dialog reused for every submit call; submitFeedback shows it only if it is not
        // already showing.
        submitDialog = DialogUtils.getInstance(this).createProgressDialog("");
        uploadedFiles = new ArrayList<FileEntity>();
        uploadedPaths = new ArrayList<String>();
        // Built here because afterViewInit hands this list to the image adapter and the picker.
        selectedPhotos = new ArrayList<String>();
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.feedback);
        findView(R.id.title_left).setOnClickListener(this);

        rightTitleView = findView(R.id.title_right);
        rightTitleView.setVisibility(View.VISIBLE);

        loadingView = findView(R.id.loading_view);
        phoneModelView = findView(R.id.phone_model_tv_feedback);
        systemVersionView = findView(R.id.phone_system_tv_feedback);
        appVersionView = findView(R.id.app_version_tv_feedback);
        suggestionEdit = findView(R.id.suggestion_text_et_feedback_home);
        remainingCountView = findView(R.id.remaining_word_count_tv_feedback_home);
        imagesRecycler = findView(R.id.images_rv_feedback_home);
        typeGridView = findView(R.id.suggestion_type_gv_feedback_one);
        emailEdit = findView(R.id.email_et_feedback_home);
        emailErrorView = findView(R.id.email_error_notice);
        phoneEdit = findView(R.id.telephone_et_feedback_home);
        phoneErrorView = findView(R.id.phone_error_notice);
        commitButton = findView(R.id.commit_bt_feedback_home);

        inputLayout = findView(R.id.feedback_input_layout);
        successLayout = findView(R.id.feedback_submit_success_layout);
        // Hidden until a submit succeeds, when it replaces inputLayout.
        successLayout.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        rightTitleView.setText(R.string.my_feedback);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightTitleView.setOnClickListener(this);

        phoneModelView.setText(String.format(getString(R.string.phone_model_feedback), Build.MODEL));
        systemVersionView.setText(String.format(getString(R.string.phone_system_feedback), Build.VERSION.RELEASE));
        appVersionView.setText(String.format(getString(R.string.app_version_feedback), "6.2.3"));

        suggestionEdit.addTextChangedListener(contentWatcher);
        // maxWordCount is also the limit used by contentWatcher when it counts the remaining
        // characters.
        suggestionEdit.setMaxEms(maxWordCount);
        // Lets onTouch decide whether the enclosing ScrollView may steal scroll gestures from this
        // field.
        suggestionEdit.setOnTouchListener(this);

        // Four columns; GridSpacingDecoration assumes the same column count when it removes left
        // spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        imagesRecycler.setLayoutManager(layoutManager);
        imageAdapter = new FeedbackImageAdapter(this, selectedPhotos, true);
        imageAdapter.setOnAddListener(this);
        imagesRecycler.setAdapter(imageAdapter);
        imagesRecycler.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));

        typeAdapter = new ProblemTypeAdapter(this);
        typeGridView.setAdapter(typeAdapter);
        typeGridView.setFocusable(false);
        typeGridView.setOnItemClickListener(this);

        // Both contact fields share the activity's own onTextChanged, which re-checks the email
        // and phone fields together.
        emailEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

        commitButton.setOnClickListener(this);
        setPermissionCallback(permissionCallback);

        // Started at the end, after typeAdapter exists, because the load callbacks bind data to
        // it.
        loadProblemTypes();
    }

    @Override
    public void onAddClick() {
        showImageSourceDialog();
    }

    /**
     * Receives the result of checkPerms. An empty denied list means everything was granted, so the
     * chosen picker opens. Otherwise, if the system will no longer show the request for the first
     * denied permission, a denied camera permission gets a dialog and any other denial gets a
     * toast.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> deniedList) {
            if (deniedList.size() == 0) {//权限申请成功
                openImagePicker(isOpenCamera);
            } else {//其中包含请求失败的权限
                boolean needSetting = false;
                for (int i = 0; i < deniedList.size(); i++) {
                    // Loops over every denied permission, so camera is found wherever it appears
                    // in the list.
                    if (deniedList.get(i).equals(Manifest.permission.CAMERA)) {//相机权限失败
                        needSetting = true;
                    }
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedList.get(0))) {//应用不再弹出权限请求对话框
                    if (needSetting) {
                        ActivityUtils.showPermDialog(FeedBackHomeActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                            }

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtils.show(activity, R.string.no_permission_msg);
                    }
                }
            }
        }
    };

    /**
     * Stops at nine selected images with a toast; otherwise offers camera (option 0) or gallery
     * (option 1).
     */
    private void showImageSourceDialog(){
        if (selectedPhotos.size() == 9) {
            ToastUtils.show(this, activity.getString(R.string.audio_not_gt_nine));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_camera),
                activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int selectedPosition) {
                        switch (selectedPosition) {
                            case 0:// 相机
                                checkPermissionAndPick(true);
                                break;
                            case 1:// 从相册中选择
                                checkPermissionAndPick(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Camera needs CAMERA and gallery needs READ_EXTERNAL_STORAGE. When checkPerms returns false,
     * the picker is opened later from permissionCallback using isOpenCamera.
     */
    private void checkPermissionAndPick(boolean isCamera){
        isOpenCamera = isCamera;
        String[] permissions;
        if (isCamera) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (checkPerms(permissions)) {
            openImagePicker(isCamera);
        }
    }

    private void openImagePicker(boolean isCamera){
        if (isCamera) {// 打开相机
            // Time-based name, for example "1700000000000.jpg", so each shot gets its own file
            // under AppConfig.IMAGE_FLODER_PATH.
            cameraPhotoName = System.currentTimeMillis() + ".jpg";
            // Request codes 103 (camera) and 104 (gallery) must match the branches in
            // onActivityResult.
            MediaUtils.startCamera(this, 103, cameraPhotoName);
        } else {// 打开相册
            // Passes the current selection so the gallery screen starts with it; its result
            // replaces selectedPhotos entirely.
            ActivityUtils.startSelectImageActivity(this, selectedPhotos, 104);
        }
    }

    /**
     * Removes a deselected image from both upload records. The loop walks a copy but removes by
     * index from the original; this works because it stops right after the first match.
     */
    private void removeUploadedFile(String path){
        uploadedPaths.remove(path);
        List<FileEntity> fileEntities = new ArrayList<FileEntity>(uploadedFiles);
        for (int i = 0; i < fileEntities.size(); i++) {
            if (fileEntities.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Runs on each edit of the description. It shows the remaining count only near the limit and
     * turns the commit button on or off depending on whether the trimmed text is empty.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            String currentText = suggestionEdit.getText().toString().trim();
            // Counts the trimmed text. For example, 995 characters leave 1000 - 995 = 5, which is
            // at most 10, so "5" is shown; at 989 characters 11 remain and the hint is hidden.
            if (!StringUtils.isEmpty(currentText) && maxWordCount - currentText.length() <= 10) {
                // 问题描述中实时显示用户还可以输入多少字
                remainingCountView.setVisibility(View.VISIBLE);
                remainingCountView.setText(String.format(getString(R.string.remaining_word_count_feedback),
                        maxWordCount - currentText.length()));
            } else {
                remainingCountView.setVisibility(View.GONE);
            }
            // An empty or whitespace-only description disables the button and greys it out; any
            // text enables it in the theme colour.
            if (StringUtils.isEmpty(currentText)) {
                commitButton.setEnabled(false);
                commitButton.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
            } else {
                commitButton.setEnabled(true);
                commitButton.setBackgroundColor(ActivityUtils.getThemeColor(FeedBackHomeActivity.this));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Single-choice list of problem types for the grid. selectedIndex starts at 0, and select()
     * redraws every row so that only the row at selectedIndex stays checked.
     */
    class ProblemTypeAdapter extends ItemListAdapter<FeedbackProblemTypeEntity> {

        public ProblemTypeAdapter(Context context) {
            this.context = context;
        }

        class ProblemTypeViewHolder {

            RadioButton radioButton;
        }

        @Override
        protected View createItemView(int position, View itemView, ViewGroup parent) {
            ProblemTypeViewHolder viewHolder;
            // Standard view-holder reuse: a recycled row keeps its RadioButton in the tag, so
            // inflate and findViewById run only for new rows.
            if (itemView == null) {
                itemView = View.inflate(context, R.layout.aty_feedback_home_syggestion_item, null);
                viewHolder = new ProblemTypeViewHolder();
                viewHolder.radioButton = (RadioButton) itemView.findViewById(R.id.suggestion_type_bug_rb_feedback);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ProblemTypeViewHolder) itemView.getTag();
            }
            FeedbackProblemTypeEntity bean = items.get(position);
            viewHolder.radioButton.setText(bean.getName());
            // 设置点击事件
            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            // The checked state is set on every bind because recycled rows may still show the
            // state of another position.
            if (selectedIndex == position) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }

            return itemView;
        }

        private int selectedIndex;

        /**
         * Returns the type whose key submitFeedback sends; showProblemTypes always binds a
         * non-empty list and selects index 0 first.
         */
        public FeedbackProblemTypeEntity getSelected() {
            return items.get(selectedIndex);
        }

        public void select(int selectedPosition) {
            selectedIndex = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results are handled; a cancelled camera or gallery screen leaves the
        // selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                // 图片 拍照
                MediaUtils.afterCamera(FeedBackHomeActivity.this, AppConfig.IMAGE_FLODER_PATH
                        + cameraPhotoName);
                // The camera result is appended to the current selection, unlike the gallery
                // result, which replaces it.
                selectedPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraPhotoName);
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == 104) {

                // Starts from every uploaded path and drops those the user kept, so what remains
                // are uploaded images that were deselected. For example, uploaded {a, b} and new
                // selection {b, c} leave {a}, which is then removed.
                List<String> uploadedSourcePaths = new ArrayList<>(uploadedPaths);
                List<String> selectPhotoPaths = data.getStringArrayListExtra("selectPhotos");
                for (String selectPhotoPath : selectPhotoPaths) {
                    if (uploadedPaths.contains(selectPhotoPath)) {
                        uploadedSourcePaths.remove(selectPhotoPath);
                    }
                }
                
                for (String removePath : uploadedSourcePaths) {
                    removeUploadedFile(removePath);
                }

                // The gallery returns the full selection, so the list is replaced rather than
                // extended; new paths are uploaded on the next commit.
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                imageAdapter.notifyDataSetChanged();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载问题分类
     */
    private void loadProblemTypes() {
        // Skips a second request while one is in progress, using the loading view's state as the
        // flag.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestFeedbackProblemType(FeedbackProblemTypeListEntity.class, new
                CmsSubscriber<FeedbackProblemTypeListEntity>(this) {

                    @Override
                    public void onSuccess(FeedbackProblemTypeListEntity dataList) {
                        // A null response body is passed on as null, so showProblemTypes uses the
                        // built-in types.
                        List<FeedbackProblemTypeEntity> entities = dataList == null ? null : dataList.getInfos();
                        showProblemTypes(entities);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showProblemTypes(null);
                    }
                });
    }

    /**
     * 显示问题分类
     *
     * @param originalData 服务器返回的分类，为null时使用默认分类
     */
    private void showProblemTypes(List<FeedbackProblemTypeEntity> originalData) {
        List<FeedbackProblemTypeEntity> data = null;
        // A failed request, a null body or an empty list falls back to six built-in types with
        // keys 1 to 6.
        if (originalData == null || originalData.isEmpty()) {
            data = new ArrayList<FeedbackProblemTypeEntity>();
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_bug_feedback), 1));
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_feature_feedback), 2));
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_content_feature_feedback), 3));
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_ad_feedback), 4));
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_network_feedback), 5));
            data.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_others_feedback), 6));
        } else {
            data = originalData;
        }
        // Runs on both success and failure, since both callbacks end up here.
        loadingView.hideLoading();
        typeAdapter.bindData(this, data);
        // Defaults to the first type, so getSelected has a value even if the user never taps one.
        typeAdapter.select(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        typeAdapter.select(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // After a successful submit there is nothing left to lose, so the page closes
                // without asking.
                if (submitted) {
                    finishActi(this, 1);
                } else {
                    confirmExit();
                }
                break;
            case R.id.title_right:
                startActi(MyFeedbackActivity.class);
                break;
            case R.id.commit_bt_feedback_home:
                String content = suggestionEdit.getText().toString().trim();
                String email = emailEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // A submission needs either a description or at least one image.
                if (TextUtils.isEmpty(content) && selectedPhotos.size() == 0) {
                    // 问题描述没有输入任何内容
                    showToast(R.string.feedback_content_isnotnull);
                    return;
                }
                // Email and phone are optional: an empty field passes, a filled one must match its
                // pattern, and a failed check shows the inline error and stops the submit.
                if (TextUtils.isEmpty(email) || isValidEmail(email)) {
                } else {
                    // 电子邮箱地址错误
                    emailErrorView.setVisibility(View.VISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(phone) || isValidPhone(phone)) {
                } else {
                    // 手机号码错误
                    phoneErrorView.setVisibility(View.VISIBLE);
                    return;
                }

                // Images whose path is already in uploadedPaths are skipped, so after a failed or
                // partial run only the remaining images upload again. Each entry keeps its
                // position i in selectedPhotos for the failure message.
                pendingUploads = new ArrayList<>();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (!uploadedPaths.contains(selectedPhotos.get(i))) {
                        pendingUploads.add(new UploadFileEntity(selectedPhotos.get(i), "image", i));
                    }
                }
                checkWifiAndUpload();
                break;
        }
    }

    /**
     * Only the three text fields are checked; if all are empty the page closes at once, otherwise
     * a confirm dialog asks before discarding.
     */
    private void confirmExit(){
        if (TextUtils.isEmpty(suggestionEdit.getText()) && TextUtils.isEmpty(emailEdit.getText())
                && TextUtils.isEmpty(phoneEdit.getText())) {
            finishActi(this, 1);
        } else {
            DialogUtils.getInstance(this).createFilletAlertDialog(getString(R.string.cancel_dialog_notice),
                    getString(R.string.yes), getString(com.zt.player.R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            finishActi(FeedBackHomeActivity.this, 1);
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the page closes only through finishActi or the confirm
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (submitted) {
                finishActi(this, 1);
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 校验邮箱地址
     *
     * @param email 输入的email
     * @return true:符合email标准 false:不符合
     */
    private static boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 提交反馈到服务器
     */
    private void submitFeedback() {
        // Guarded because the retry path can reach this method again while the dialog is still up
        // from an earlier call.
        if (!submitDialog.isShowing()) {
            submitDialog.show();
        }
        // Only server ids and urls of uploaded images are sent, serialized as a JSON array; if
        // serialization throws, an empty string is sent instead.
        List<BrokeImageDataEntity> entities = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            entities.add(new BrokeImageDataEntity(entity.getId(), entity.getUrl()));
        }
        String jsonString = "";
        try {
            jsonString = FastJsonTools.createJsonString(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = suggestionEdit.getText().toString().trim();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        // The type key comes from typeAdapter's current selection and the member id from
        // AccountUtils.
        CTMediaCloudRequest.getInstance().requestFeedback(email, content, phone, typeAdapter.getSelected().getKey(),
                AccountUtils.getMemberId(this), jsonString, new CmsSubscriber(this) {
            @Override
            public void onFailure(String errorMsg) {
                submitDialog.dismiss();
                showToast(R.string.data_upload_fail);
            }

            @Override
            public void onSuccess(Object t) {
                submitDialog.dismiss();
                // A null response counts as neither success nor failure: the dialog closes but the
                // form stays visible.
                if (t != null) {
                    submitted = true;
                    closeKeyboard();
                    inputLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    MediaUtils.deleteBakFile();
                }
            }
        });
    }

    /**
     * Shared by the email and phone fields. Any change re-validates both, shows an error only for
     * non-empty invalid input, and resets the commit button from the description, the same way
     * contentWatcher does.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        if (!StringUtils.isEmpty(emailEdit.getText().toString().trim()) && !isValidEmail(emailEdit.getText().toString()
                .trim())) {
            emailErrorView.setVisibility(View.VISIBLE);
        } else {
            emailErrorView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(phoneEdit.getText().toString().trim()) && !isValidPhone(phoneEdit.getText()
                .toString().trim())) {
            phoneErrorView.setVisibility(View.VISIBLE);
        } else {
            phoneErrorView.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(suggestionEdit.getText().toString().trim())) {
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
        } else {
            commitButton.setEnabled(true);
            commitButton.setBackgroundColor(ActivityUtils.getThemeColor(FeedBackHomeActivity.this));
        }
    }

    /**
     * 判断用户是否需要在WiFi环境下上传
     */
    private void checkWifiAndUpload() {
        // With nothing to upload, the feedback is posted straight away.
        if (pendingUploads.isEmpty()) {
            submitFeedback();
        } else {
            totalUploadCount = pendingUploads.size();
            // On Wi-Fi the upload starts at once; otherwise a dialog recommends Wi-Fi and
            // uploading starts only if the user confirms.
            if (AppUtil.isWifi(this)) {
                // Must come before the progress calls, because showUploadDialog creates
                // uploadProgressBar and uploadProgressText the first time it runs.
                showUploadDialog();
                uploadProgressBar.setProgress(0);
                uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                startUpload();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null,
                        getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new
                                DialogUtils.OnAlertDialogListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog, View v) {
                                        dialog.dismiss();
                                        showUploadDialog();
                                        uploadProgressBar.setProgress(0);
                                        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                                        startUpload();
                                    }

                                    @Override
                                    public void onNegativeClick(Dialog dialog, View v) {
                                        dialog.dismiss();
                                    }
                                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Message 300 is the trigger sent from MediaUtils.startTransformImageTask to start the
     * sequential uploads.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    uploadNextImage();
                    break;
            }
        }
    };

    /**
     * 上传图片到服务器
     */
    private void uploadNextImage() {
        // Recorded before the request so the path counts as handled; onFailure removes this last
        // entry again.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        CTMediaCloudRequest.getInstance().uploadFile("image", pendingUploads.get(0).getPath(), TemplateManager
                        .getApiVersion(FeedBackHomeActivity.this), FileEntity.class,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity data) {
                        // The response only gives server data, so the local path and type are
                        // copied in; removeUploadedFile later matches entries by this path.
                        data.setPath(pendingUploads.get(0).getPath());
                        data.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(data);

                        // The head is removed only after success, so a failed image stays first in
                        // the queue for the retry.
                        pendingUploads.remove(0);
                        if (pendingUploads.isEmpty()) {
                            uploadDialog.dismiss();
                            submitFeedback();
                        } else {
                            uploadNextImage();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        uploadDialog.dismiss();
                        // Removes the entry added at the start of this call, which is always the
                        // last one in the list.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailDialog();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                        // Overall progress is the share of finished images plus this file's share
                        // of one image. For example, with 3 images and 1 done, current 50 of total
                        // 100 gives 50*100/(100*3) = 16 (long division) plus 1*100/3 = 33, so 49%.
                        float percent = (float) (current * 100 / (total * totalUploadCount) +
                                (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount);
                        uploadProgressBar.setProgress((int) percent);
                        uploadProgressText.setText(getString(R.string.aleady_upload) + (int) percent + "%");
                    }
                });
    }

    /**
     * 根据条件开始上传图片
     */
    private void startUpload() {
        // pendingUploads is handed to MediaUtils, which signals uploadHandler with message 300
        // when the uploads may begin.
        MediaUtils.startTransformImageTask(pendingUploads, 300, uploadHandler);
    }


    /**
     * tryIndex is 1-based, so an image at index 0 of selectedPhotos is reported as number 1.
     */
    private void showUploadFailDialog() {
        int tryIndex = pendingUploads.get(0).getIndex() + 1;
        String message = String.format(getString(R.string.image_attach_upload_fail), tryIndex);

        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message,
                getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        showUploadDialog();
                        // The retry goes straight to uploadNextImage for the same head of the
                        // queue, without another MediaUtils pass.
                        uploadNextImage();
                    }
                });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示上传框
     */
    private void showUploadDialog() {
        // Built once and reused: later calls only show it again, so the progress bar and text stay
        // the same objects.
        if (uploadDialog == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // 水平进度条对话框
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            // 调整ProgressDialog的宽度
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) uploadProgressBar
                    .getLayoutParams();
            // The bar is as wide as the screen minus the DIMEN_100DP margin. For example, 1080 px
            // minus 300 px (100dp at density 3) gives 780 px.
            mLayoutParams.width = (int) (display.getWidth() - getResources().getDimension(R.dimen
                    .DIMEN_100DP));
            uploadProgressBar.setLayoutParams(mLayoutParams);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);

            uploadProgressText = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            // Cannot be dismissed by back or an outside tap; only the upload callbacks close it.
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the description field is handled. While it can still scroll, the parent is told not
        // to intercept touches, and that is lifted again on ACTION_UP.
        if (v.getId() == R.id.suggestion_text_et_feedback_home) {
            if (canScroll(suggestionEdit)) {
                // 禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 重新允许父控件拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the EditText process the event itself, so cursor placement and
        // scrolling still work.
        return false;
    }

    /**
     * Returns true when the text is taller than the field's inner area and the view is not at the
     * bottom edge. An empty range, or text shorter than the field, returns false.
     */
    private boolean canScroll(EditText edt) {
        int scrollY = edt.getScrollY();
        // 文字内容超出可见区域的高度
        int scrollRange = edt.getLayout().getHeight()
                - (edt.getHeight() - edt.getCompoundPaddingTop() - edt.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        // With range 240, scrollY 0 gives 0 < 239, which is true; scrollY 239 is greater than 0,
        // which is also true; shorter text gives a negative range, and both tests fail at scrollY
        // 0.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * 验证手机号码
     *
     * @param num 手机号码
     * @return false 不是。
     */
    public static boolean isValidPhone(String num) {
        // Eleven digits starting with 13, 14, 15, 17 or 18; for example "13812345678" matches,
        // while "16812345678" or a 10-digit number does not.
        String regex = "^(13|14|15|17|18)\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(num);
        return m.matches();
    }

    /**
     * Adds left and bottom spacing between image cells, except that the first cell of each row
     * gets no left spacing.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int leftSpacing;
        private int bottomSpacing;

        public GridSpacingDecoration(int leftSpacing, int bottomSpacing) {
            this.leftSpacing = leftSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftSpacing;
            outRect.bottom = bottomSpacing;
            // Positions 0, 4, 8 are first in their row of the four-column grid; for example
            // position 5 % 4 = 1, so it keeps its left spacing.
            if (parent.getChildAdapterPosition(view) % 4 == 0) {
                // Remove left spacing
                outRect.left = 0;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }
}
