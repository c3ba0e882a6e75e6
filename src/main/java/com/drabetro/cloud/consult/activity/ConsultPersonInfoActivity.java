/*
 * Collects the sender's name, phone number and SMS code for a consultation, then uploads its
 * attachments and submits it. The title, content, visibility flag and three attachment lists
 * arrive as intent extras and are shared by the whole flow. The flow is a chain of callbacks: the
 * confirm click validates input, verifyMobileCode checks the SMS code, showSubmitConfirm asks for
 * confirmation, startUploadOrSubmit uploads files one at a time through uploadNextFile, and
 * submitConsult sends everything and opens the completion screen. Pressing back hands the three
 * lists back to the caller instead.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.SensitiveWordUtils;
import app.crypto.ScreenUtils;

import app.consult.ConsultPageHelper;
import app.upload.UploadTask;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDataInfoEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultPersonInfoActivity extends BaseActivity implements android.widget.CompoundButton.OnCheckedChangeListener {
    private TitleView titleView;
    private TextView aboutText;
    private EditText nameEdit,phoneEdit,codeEdit;
    private TextView noteText;
    private CheckBox agreeCheckBox;
    private Button confirmButton;
    private String userName,phoneNumber,verifyCode;
    /**
     * Attachments not yet uploaded. Index 0 is the next one sent, and it is removed only after its
     * upload succeeds.
     */
    private ArrayList<UploadFileEntity> pendingFiles;
    /**
     * Paths of attachments whose upload has started and not failed. A path is appended before each
     * upload and popped again on failure.
     */
    private ArrayList<String> uploadPaths;
    /**
     * Server entities for finished uploads, each tagged with its local path and type;
     * submitConsult builds the attachment list from these.
     */
    private ArrayList<FileEntity> uploadedFiles;
    /**
     * loadingDialog covers code checks and the SMS request, submitDialog covers the final send,
     * and uploadDialog is built on first use by showUploadProgress.
     */
    private Dialog loadingDialog,uploadDialog,submitDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText,deleteNoteText;
    /**
     * Number of attachments when uploading began. It stays fixed while pendingFiles shrinks, so
     * the progress percentage keeps a stable denominator.
     */
    private int uploadTotal;
    private RelativeLayout noticeLayout;
    private WebView noteWebView;
    private TextView getCodeText;
    /**
     * Seconds left before another SMS code can be requested.
     */
    private int codeCountdown;
    private Handler handler;
    /**
     * Sent to the server as "1" or "0".
     */
    private boolean isPublic=false;
    private String consultTitle,consultContent;
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_info_acticity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
        submitDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        pendingFiles = getIntent().getParcelableArrayListExtra("uploadFiles");
        uploadPaths = getIntent().getStringArrayListExtra("uploadPaths");
        uploadedFiles = getIntent().getParcelableArrayListExtra("uploadSuccessFiles");
        isPublic = getIntent().getBooleanExtra("isPublic",false);
        // Concatenation with "" turns a missing extra into the text "null" rather than a null
        // reference.
        consultTitle=""+getIntent().getStringExtra("title");
        consultContent=""+getIntent().getStringExtra("content");
        account = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initView() {

        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(ConsultPageHelper.getConsultTitle(this));
        aboutText= (TextView) findView(R.id.about_consult);
        aboutText.setText(ConsultPageHelper.getConsultTitle(this)+ getString(R.string.aboutConsult));
        nameEdit= (EditText) findView(R.id.name_consult_et);
        phoneEdit= (EditText) findView(R.id.phone_consult_et);
        codeEdit= (EditText) findView(R.id.code_consult_et);
        noteText= (TextView) findView(R.id.consult_note);
        noteText.setText(ConsultPageHelper.getConsultTitle(this)+ getString(R.string.aboutConsult));
        agreeCheckBox=(CheckBox) findView(R.id.cb_consult);
        confirmButton= (Button) findView(R.id.confirm_consult);
        noticeLayout= (RelativeLayout) findView(R.id.notice_consult_rl);
        deleteNoteText= (TextView) findView(R.id.delete_consult_note);
        noteWebView= (WebView) findView(R.id.consult_note_wv);


        getCodeText= (TextView) findView(R.id.get_code);
    }

    @Override
    protected void afterViewInit() {
        setupNoteWebView();
        loadNoticeContent();
        agreeCheckBox.setOnCheckedChangeListener(this);
        getCodeText.setOnClickListener(this);
        deleteNoteText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, deleteNoteText, R.string.txicon_top_close, com.zt.player.R.color.color_999999);
        confirmButton.setOnClickListener(this);
        noteText.setOnClickListener(this);
        // Pre-fills the phone field from the stored account when it has a mobile number.
        if(!StringUtils.isEmpty(account.getMobile())){
            phoneEdit.setText(account.getMobile());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The confirm button is enabled only while the agreement box is checked; onClick still
        // checks the box again before sending.
        if(isChecked){
            confirmButton.setEnabled(true);
        }else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The fields are read on every click, so the get_code branch also validates against the
        // current name and phone.
        userName=nameEdit.getText().toString().trim();
        phoneNumber=phoneEdit.getText().toString().trim();
        verifyCode=codeEdit.getText().toString().trim();
        switch (v.getId()){
            case R.id.confirm_consult:
                // Checks run in order: name, phone, code, phone format, agreement. The first
                // failing check shows its toast and stops.
                if(StringUtils.isEmpty(userName)){
                    showToast(R.string.null_name);
                    return;
                }
                if(StringUtils.isEmpty(phoneNumber)){
                    showToast(R.string.input_phonenum);
                    return;
                }

                if(StringUtils.isEmpty(verifyCode)){
                    showToast(R.string.input_verificationcode);
                    return;
                }

                if (!StringUtils.isMobileNO(phoneNumber)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }


                if (!StringUtils.isMobileNO(phoneNumber)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }

                if(!agreeCheckBox.isChecked()){
                    showToast(String.format(getString(R.string.null_consult_note),ConsultPageHelper.getConsultTitle(this)));
                    return;
                }
                // The loading dialog stays up until verifyMobileCode's callback dismisses it.
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                verifyMobileCode();
                break;
            case R.id.get_code:
                showCaptchaThenRequestCode();
                break;
            case R.id.delete_consult_note:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.consult_note:
                noticeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadNoticeContent(){
        CTMediaCloudRequest.getInstance()
                .requestConsultSettingData(NewsBrokeSettingItem.class, new CmsSubscriber<NewsBrokeSettingItem>(this) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem data) {
                        if (data != null) {
                            // A null base URL is used, and the "" + prefix means a missing notice
                            // renders as the text "null"; on failure nothing is loaded.
                            noteWebView.loadDataWithBaseURL(null, "" + data.getNotice(), "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onFailure(String errorString) {

                    }
                });

    }

    /**
     * Requests the SMS code with the captcha token, or with null when the captcha was skipped.
     * Success starts a 60-second lockout of the get-code link; failure shows the server message
     * and re-enables the link.
     */
    private void requestSmsCode(String token) {
        CTMediaCloudRequest.getInstance()
                .requestConsultVerificationCode(phoneNumber, token, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        loadingDialog.dismiss();
                        codeCountdown = 60;
                        startCodeCountdown();
                    }

                    @Override
                    public void onFailure(String errorString) {
                        loadingDialog.dismiss();
                        showToast(errorString);
                        getCodeText.setEnabled(true);
                        getCodeText.setTextColor(getResources().getColor(R.color.color_2589ff));
                    }
                });
    }

    /**
     * Needs a name and a valid phone number before any captcha appears. onLoadStart hides the
     * loading dialog once the captcha starts, onVerified shows it again and disables the link
     * while the SMS request runs, and onLoadFailed restores the link.
     */
    private void showCaptchaThenRequestCode(){
        if (StringUtils.isEmpty(userName)) {
            showToast(R.string.null_name);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNumber)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        loadingDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, phoneNumber);
        verificationCodeDialog.setVerificationListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onVerified(String randstr) {
                loadingDialog.show();
                getCodeText.setEnabled(false);
                getCodeText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestSmsCode(randstr);
            }

            @Override
            public void onLoadFailed() {
                loadingDialog.dismiss();
                getCodeText.setEnabled(true);
                getCodeText.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onCaptchaSkipped() {
                getCodeText.setEnabled(false);
                getCodeText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestSmsCode(null);
            }

            @Override
            public void onLoadStart() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Re-posts itself every second through handler: each call shows the remaining seconds and
     * schedules a decrement. Starting from 60, the link reads 60 down to 1 over 60 seconds, then
     * the call at 0 re-enables it and restores its label. onDestroy removes any pending post.
     */
    private void startCodeCountdown(){
        if (codeCountdown > 0) {
            getCodeText.setText(String.format(getResources().getString(R.string.after_second_restart), codeCountdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeCountdown--;
                    startCodeCountdown();
                }
            }, 1000);
        }else {
            getCodeText.setEnabled(true);
            getCodeText.setTextColor(getResources().getColor(R.color.color_2589ff));
            getCodeText.setText(R.string.get_verification_code);
        }
    }

    private void setupNoteWebView(){
        // Renders the notice HTML in a single column with JavaScript and DOM storage on; images
        // are unblocked once a page finishes loading.
        noteWebView.setInitialScale(250);
        noteWebView.clearCache(true);
        noteWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        noteWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        noteWebView.getSettings().setAllowFileAccess(true);
        noteWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        noteWebView.getSettings().setDomStorageEnabled(true);
        noteWebView.getSettings().setLoadWithOverviewMode(true);
        noteWebView.getSettings().setJavaScriptEnabled(true);
        noteWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!noteWebView.getSettings().getLoadsImagesAutomatically()) {
                    noteWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                noteWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped in the notice open inside this same WebView instead of being handed
                // to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Asks the server to confirm the entered SMS code for the phone number. Any failure shows the
     * same wrong-code toast whatever the server message, and only success leads to the submit
     * confirmation.
     */
    private void verifyMobileCode(){
        CTMediaCloudRequest.getInstance()
                .requestConfirmMobileverify(phoneNumber, verifyCode,
                        new CmsSubscriber<String>(this) {
                            @Override
                            public void onSuccess(String data) {
                                loadingDialog.dismiss();
                                showSubmitConfirm();
                            }

                            @Override
                            public void onFailure(String errorString) {
                                loadingDialog.dismiss();
                                showToast(R.string.verificationcode_error);
                            }
                        });
    }

    private void showSubmitConfirm(){
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.gallery_submit)+ConsultPageHelper.getConsultTitle(this),
                ConsultPageHelper.getConsultTitle(this)+getString(R.string.consult_send), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        startUploadOrSubmit();
                    }
                });
        // Only the buttons can close this dialog; a tap outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startUploadOrSubmit(){

        // 如果没有附件则直接提交
        if (pendingFiles.isEmpty()) {
            submitConsult();
        } else {
            // On Wi-Fi uploading starts at once. On other networks a warning dialog comes first,
            // and only its positive button starts the same upload sequence.
            uploadTotal = pendingFiles.size();
            if (AppUtil.isWifi(this)) {
                showUploadProgress();
                uploadProgressBar.setProgress(0);
                uploadProgressText.setText(getString(R.string.aleady_upload)+"0%");
                uploadNextFile();

            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi),
                        getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                showUploadProgress();
                                uploadProgressBar.setProgress(0);
                                uploadProgressText.setText(getString(R.string.aleady_upload)+"0%");
                                uploadNextFile();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void uploadNextFile() {
        // Always works on the head of pendingFiles. Its path is recorded first and popped again on
        // failure, so uploadPaths keeps only attempts that did not fail.
        uploadPaths.add(pendingFiles.get(0).getPath());
        new UploadTask(this, pendingFiles.get(0), -4, new UploadSubscriber<FileEntity>() {

            @Override
            public void onFailure(Throwable e) {
                // The failed file stays at the head of the queue, so the retry dialog can name it
                // and uploadNextFile sends it again.
                uploadDialog.dismiss();
                uploadPaths.remove(uploadPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onSuccess(FileEntity data) {
                // Copies the local path and type onto the server result; submitConsult chooses
                // between id and vid by that type.
                data.setPath(pendingFiles.get(0).getPath());
                data.setFile_identifier(pendingFiles.get(0).getType());
                uploadedFiles.add(data);
                // Dequeues a file only after it succeeds. After the last one, the backup media
                // files are deleted and the consultation is sent; otherwise the next file starts.
                pendingFiles.remove(0);
                if (pendingFiles.isEmpty()) {
                    uploadDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    submitConsult();
                } else {
                    uploadNextFile();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                // The overall percent is this file's share plus the share of finished files, in
                // integer arithmetic. With 3 files, one done (2 pending) and 50 of 100 bytes sent:
                // 5000 / 300 = 16, plus (3 - 2) * 100 / 3 = 33, giving 49.
                float percent = ((current * 100) / (total * uploadTotal))
                        + ((uploadTotal - pendingFiles.size()) * 100 / uploadTotal);
                uploadProgressBar.setProgress((int) percent);
                uploadProgressText.setText(getString(R.string.aleady_upload)+(int) percent + "%");
            }
        }).start();
    }

    private void submitConsult(){
        submitDialog.show();
        String id,identify,fileId;
        List<ConsultDataInfoEntity> consultDataInfoEntityList =new ArrayList<ConsultDataInfoEntity>();
        // Images are referenced by id and audio by vid; any other type is sent as video with its
        // vid.
        for(FileEntity entity :uploadedFiles){
            identify=entity.getFile_identifier();
            if(identify.equals("image")){
                id=entity.getId();
                consultDataInfoEntityList.add(new ConsultDataInfoEntity("image",id));
            }else if(identify.equals("audio")){
                fileId=entity.getVid();
                consultDataInfoEntityList.add(new ConsultDataInfoEntity("audio",fileId));
            }else {
                fileId=entity.getVid();
                consultDataInfoEntityList.add(new ConsultDataInfoEntity("video",fileId));
            }
        }
        String flies ="";
        // If JSON serialization throws, the consultation is still sent, with an empty attachment
        // string.
        try {
            flies=FastJsonTools.createJsonString(consultDataInfoEntityList) ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        CTMediaCloudRequest.getInstance()
                .sendConsult(consultTitle,consultContent, account.getMemberid(),
                        isPublic?"1":"0",flies,userName, phoneNumber, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
                    @Override
                    public void onSuccess(ReplySensitive data) {
                        submitDialog.dismiss();
                        // A result with hasSensitive equal to 1 was accepted but flagged for
                        // sensitive words, so a different toast is shown.
                        if (data.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            showToast(R.string.send_success);
                        }
                        // After the result is set and the CONSULT_ADD event is posted, this screen
                        // closes and the completion screen opens.
                        setResult(Activity.RESULT_OK);
                        EventBus.getDefault().post(ContentEditEnum.CONSULT_ADD);
                        finishActi(ConsultPersonInfoActivity.this, 1);
                        openCompleteActivity();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        submitDialog.dismiss();
                        // Errors, including sensitive-word rejections, are shown through
                        // SensitiveWordUtils.
                        SensitiveWordUtils.showError(activity, error);
                    }
                });
    }

    private void showUploadFailDialog() {
        // Describes the head of the queue, which is the file that just failed. Its index is shown
        // one-based, so index 0 reads as attachment 1.
        String type = pendingFiles.get(0).getType();
        int index = pendingFiles.get(0).getIndex() + 1;
        String message;
        if (type.equals("image")) {
            message = String.format(getString(R.string.image_attach_upload_fail), index);
        } else if (type.equals("audio")) {
            message = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else {
            message = String.format(getString(R.string.video_attach_upload_fail), index);
        }
        Dialog alert = DialogUtils.getInstance(this).createAlertDialog(null, message,
                getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // A retry reuses the progress dialog and sends the same head file again;
                        // the negative button leaves the queue as it is.
                        showUploadProgress();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                });
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showUploadProgress(){
        // Built on first use and reused for later uploads and retries. The bar is 50dp narrower
        // than the screen, and the dialog cannot be cancelled.
        if(uploadDialog==null){
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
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

    private void openCompleteActivity(){
        // Forwards the three lists to the completion screen, which is started with request code
        // 520.
        Intent intent=new Intent(this, ConsultCompleteActivity.class);
        intent.putParcelableArrayListExtra("uploadFiles",
                pendingFiles);
        intent.putStringArrayListExtra("uploadPaths", uploadPaths);
        intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadedFiles);
        intent.putExtra("consult_title",ConsultPageHelper.getConsultTitle(this));
        startActivityForResult(intent,520);
    }

    /**
     * Returns the current lists with RESULT_CANCELED, so the caller receives what is still
     * pending, what has been uploaded and the recorded paths.
     */
    private void returnUploadResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("uploadFiles", pendingFiles);
        intent.putStringArrayListExtra("uploadPaths", uploadPaths);
        intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadedFiles);
        ConsultPersonInfoActivity.this.setResult(Activity.RESULT_CANCELED, intent);
        finishActi(activity, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is Android's KEYCODE_BACK. After the lists are returned, the key still goes on to the
        // default handling.
        int KEY_BACK = 4;
        if (keyCode == KEY_BACK) {
            returnUploadResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown posts so none run after the screen is destroyed.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
