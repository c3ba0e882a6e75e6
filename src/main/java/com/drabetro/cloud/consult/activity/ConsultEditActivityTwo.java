/*
 * Screen for composing a consult submission: a title, body text and attached media of up to nine
 * images, five audio clips and three videos. Each item is picked or recorded in another activity
 * started for a result, and comes back through onActivityResult by request code 101–107. The media
 * lists are the shared state: each change rebuilds the matching tile rows, whose generated view
 * ids (100, 200 or 300 plus the index) route taps back through onClick to preview or delete
 * screens, and each rebuild re-evaluates whether Next is enabled. Camera, video and speech input
 * first pass a permission check, with the pending action kept in requestType and the pending flags
 * so the permission callback can resume it. Next runs a sensitive-word check on title and body,
 * then hands files not yet uploaded to ConsultPersonInfoActivity; if that screen is cancelled, its
 * upload bookkeeping is taken back so those files stay out of the next upload list.
 */
package com.drabetro.cloud.consult.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.comment.SensitiveWordUtils;
import app.consult.ConsultPageHelper;
import app.crypto.AppLogger;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeAudioActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimeUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入最多三个视频，五个音频
 */
public class ConsultEditActivityTwo extends BaseActivity implements View.OnFocusChangeListener {

    private TitleView titleView;
    //下一步
    private TextView nextButton;
    //标题
    private EditText titleEdit;
    //内容
    private EditText contentEdit;
    //标题字数统计
    private TextView titleSizeText;
    //是否公开发布
    private boolean isPublic = false;
    //百姓撰稿的类型
    private TextView typeText;
    //存放音频的线性布局
    private LinearLayout audioRow1;
    /**
     * Second audio row; it only ever holds the fifth clip, while the first four go in audioRow1.
     */
    private LinearLayout audioRow2;
    //存放视频的线性布局
    private LinearLayout videoContainer;
    //存放图片的线性布局
    private LinearLayout imageRow1;
    /**
     * imageRow1 holds image tiles 0–3, imageRow2 tiles 4–7 and imageRow3 any tile from index 8 on.
     */
    private LinearLayout imageRow2;
    private LinearLayout imageRow3;
    //本地相机文件地址
    private String cameraFileName = "";
    //当前请求类型，图片、视频或语音识别
    private int requestType;
    /**
     * For requestType 0, whether the pending image action is the camera rather than the gallery;
     * the permission callback reads it once CAMERA is granted.
     */
    private boolean pendingCamera;
    /**
     * For requestType 1, whether the pending video action is recording rather than picking; read
     * by the permission callback the same way.
     */
    private boolean pendingRecord;
    /**
     * Recorded clips in tile order; a tile's id minus 200 is its index here. startAudioRecord
     * refuses a new recording once five are held.
     */
    private List<AudioEntity> audioList;
    /**
     * Replaced wholesale by the list the video picker returns under request 101;
     * showVideoSourceDialog refuses to open once three are held.
     */
    private ArrayList<VideoEntity> videoList;
    /**
     * Local image paths in tile order; a tile's id minus 300 is its index. Replaced wholesale when
     * the gallery or preview returns under request 104.
     */
    private ArrayList<String> imagePaths;
    private DisplayImageOptions imageOptions;
    //上传的文件与上传成功的文件
    private ArrayList<UploadFileEntity> uploadFiles;
    /**
     * Uploaded entries reported by the next screen; request 104 treats entries whose identifier is
     * audio or video as not being images.
     */
    private ArrayList<FileEntity> uploadSuccessFiles;
    /**
     * Paths already uploaded: submitConsult leaves them out of uploadFiles, and removeUploadedFile
     * drops a path when its media is deleted here.
     */
    private ArrayList<String> uploadPaths;

    /**
     * typeLayout and bottomLayout are hidden while speech is captured; rootLayout is watched for
     * size changes in afterViewInit.
     */
    private LinearLayout rootLayout, bottomLayout, typeLayout, asrLayout;
    private TextView clearTitleButton, asrHintText, timeText;
    private ImageView asrButton;

    /**
     * Built in initData and started either from the speech button directly or from the permission
     * callback after RECORD_AUDIO is granted.
     */
    private SpeechRecognizer speechRecognizer;

    /**
     * Receives the outcome of checkPerms; the name notwithstanding, it is called both when
     * permissions are missing and when none are.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            // An empty list means nothing is missing, so the action recorded before the check is
            // resumed: requestType 0 is the image source, 1 the video source, 2 speech input.
            if (permissions.size() == 0) {
                if (requestType == 0) {
                    openImagePicker(pendingCamera);
                } else if (requestType == 1) {
                    openVideoPicker(pendingRecord);
                } else if (requestType == 2) {
                    asrLayout.setVisibility(View.VISIBLE);
                    speechRecognizer.startListening(recognizerListener);
                }
            } else {
                // The permission dialog appears only when the system will not show a rationale for
                // the first denied permission; its positive button closes this screen and its
                // negative button does nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ConsultEditActivityTwo.this, permissions.get(0))) {
                    ActivityUtils.showPermDialog(ConsultEditActivityTwo.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the activity; used only to tick the speech
     * timer.
     */
    private Handler handler = new Handler() {
    };
    /**
     * Recreated by each startTimer call; removed on end of speech, on error and in onDestroy so it
     * stops rescheduling itself.
     */
    private Runnable timerTask;
    /**
     * Milliseconds since capture began, grown in 100 ms steps by timerTask.
     */
    private int elapsedMillis = 0;
    private RecognizerListener recognizerListener = new RecognizerListener() {
        // Holds the existing content plus the latest recognised text. It is written to the content
        // field on each result.
        private StringBuffer resultBuffer;

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        // Switches to capture mode: the button is locked so listening cannot be restarted
        // mid-capture, the type and bottom bars give way to the hint, and the timer restarts from
        // zero.
        @Override
        public void onBeginOfSpeech() {
            //更改动画
            asrButton.setImageResource(R.drawable.record_consult_started);
            asrButton.setClickable(false);
            typeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            asrHintText.setVisibility(View.VISIBLE);
            startTimer();
        }

        // Reverses everything onBeginOfSpeech changed and also hides the recognizer panel that the
        // click or permission callback showed.
        @Override
        public void onEndOfSpeech() {
            // The timer is stopped first so no later tick overwrites the reset "00:00" text.
            handler.removeCallbacks(timerTask);
            asrButton.setClickable(true);
            timeText.setText("00:00");
            asrLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            asrHintText.setVisibility(View.INVISIBLE);
            asrButton.setImageResource(R.drawable.record_consult);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // A null result is only logged, leaving the body text as it was.
            if (recognizerResult != null) {
                // The buffer is rebuilt on every result from the current trimmed content plus the
                // new text, and written back to the content field, so later segments are appended.
                resultBuffer = new StringBuffer();
                AppLogger.log("xunfei", "recognizer result：" + recognizerResult.getResultString());
                resultBuffer.append(contentEdit.getText().toString().trim());
                resultBuffer.append(ActivityUtils.parseGrammarResult(ConsultEditActivityTwo.this, recognizerResult.getResultString()));
                contentEdit.setText(resultBuffer.toString());
                contentEdit.setSelection(resultBuffer.length());
            } else {
                AppLogger.log("xunfei", "recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            AppLogger.log("xunfei", "error:" + speechError.getPlainDescription(true));
            // An error ends the input as the end of speech does.
            onEndOfSpeech();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consultedit_2;
    }

    /**
     * Creates the empty media and upload lists that later methods use without null checks, starts
     * in anonymous mode and builds the recognizer.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        uploadSuccessFiles = new ArrayList<>();
        uploadPaths = new ArrayList<>();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        imagePaths = new ArrayList<>();
        imageOptions = ImageOptionsUtils.getListOptions(1);
        isPublic = false;
        // The recognizer comes from a shared helper; recognizerListener is passed only when
        // listening starts.
        speechRecognizer = ActivityUtils.initAsr(this);
    }

    /**
     * Binds the views and routes every clickable view to this activity's onClick, which switches
     * on view id.
     */
    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(ConsultPageHelper.getConsultTitle(this));

        nextButton = (TextView) findView(R.id.consultedit_next);
        nextButton.setOnClickListener(this);

        titleEdit = (EditText) findView(R.id.consultedit_title);
        contentEdit = (EditText) findView(R.id.consultedit_content);
        titleSizeText = (TextView) findView(R.id.consultedit_titlesize);

        typeText = (TextView) findView(R.id.consultedit_type);
        typeText.setOnClickListener(this);

        audioRow1 = (LinearLayout) findView(R.id.consultedit_audio_layout1);
        audioRow2 = (LinearLayout) findView(R.id.consultedit_audio_layout2);
        videoContainer = (LinearLayout) findView(R.id.consultedit_video_layout);

        imageRow1 = (LinearLayout) findView(R.id.consultedit_image_layout1);
        imageRow2 = (LinearLayout) findView(R.id.consultedit_image_layout2);
        imageRow3 = (LinearLayout) findView(R.id.consultedit_image_layout3);
        // One variable is reused for the three media buttons since only their click listeners are
        // needed.
        View view = findView(R.id.consultedit_video);
        view.setOnClickListener(this);
        view = findView(R.id.consultedit_audio);
        view.setOnClickListener(this);
        view = findView(R.id.consultedit_image);
        view.setOnClickListener(this);

        // All media rows start hidden; each update method shows only the rows its list needs.
        videoContainer.setVisibility(View.GONE);
        audioRow1.setVisibility(View.GONE);
        audioRow2.setVisibility(View.GONE);
        imageRow1.setVisibility(View.GONE);
        imageRow2.setVisibility(View.GONE);
        imageRow3.setVisibility(View.GONE);
        rootLayout = (LinearLayout) findView(R.id.ll);

        clearTitleButton = (TextView) findView(R.id.delete_title_consult);
        clearTitleButton.setOnClickListener(this);

        asrButton = (ImageView) findView(R.id.video_asr);
        asrLayout = (LinearLayout) findView(R.id.video_ll);
        timeText = (TextView) findView(R.id.video_time);

        asrButton.setOnClickListener(this);
        // timeText is wired to the same click handler as the speech button, though onClick has no
        // case of its own for it.
        timeText.setOnClickListener(this);

        typeLayout = (LinearLayout) findView(R.id.ll_edit_type);
        bottomLayout = (LinearLayout) findView(R.id.ll_edit_bottom);
        asrHintText = (TextView) findView(R.id.consult_audio_about);

        // Registers the callback that receives checkPerms results, so permission outcomes come
        // back to this screen.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        // The speech button is shown only when the startup configuration enables speech input; see
        // isAsrEnabled.
        if (isAsrEnabled()) {
            asrButton.setVisibility(View.VISIBLE);
        } else {
            asrButton.setVisibility(View.GONE);
        }
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts untrimmed characters against a limit of 25: 20 characters show green "5"
                // remaining, 30 characters show red "5" over the limit.
                int num = titleEdit.getText().toString().length();
                if (num > 25) {
                    titleSizeText.setTextColor(Color.RED);
                    titleSizeText.setText(num - 25 + "");
                } else {
                    titleSizeText.setTextColor(getResources().getColor(R.color.color_04be02));
                    titleSizeText.setText(25 - num + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is hidden while the title is blank after trimming, so
                // whitespace-only titles show no clear button.
                if (titleEdit.getText().toString().trim().length() == 0) {
                    clearTitleButton.setVisibility(View.INVISIBLE);
                } else {
                    clearTitleButton.setVisibility(View.VISIBLE);
                }
                // Each title change re-evaluates Next, since an empty title always disables it.
                updateNextButton();
            }
        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Body edits can also toggle Next when no media is attached.
                updateNextButton();
            }
        });
        // Runs on every layout pass of the window, so it re-evaluates the speech button each time
        // the content height changes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gap between the full root view height and this layout's height, in pixels.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                // With a gap of at most 100 pixels the button reappears if speech is enabled; a
                // larger gap hides both the button and any open recognizer panel.
                if (heightDiff <= 100 && isAsrEnabled()) {
                    asrButton.setVisibility(View.VISIBLE);
                } else {
                    asrLayout.setVisibility(View.GONE);
                    asrButton.setVisibility(View.GONE);
                }
            }
        });
        // Initial state: Next disabled because the title is still empty, counter at the full 25
        // and the anonymous label matching isPublic false.
        closeKeyboard();
        updateNextButton();
        titleSizeText.setText("25");
        typeText.setText(R.string.type_anonymity_publish);
    }

    /**
     * Fixed view ids go through the named cases; generated tile ids fall to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultedit_type: {
                //百姓撰稿类型
                showPublishTypeDialog();
                break;
            }
            // The consultedit_video button starts audio recording, while consultedit_audio below
            // opens the video choices.
            case R.id.consultedit_video: {
                //录制音频
                startAudioRecord();
                break;
            }
            case R.id.consultedit_image: {
                //图片
                showImageSourceDialog();
                break;
            }
            case R.id.consultedit_audio: {
                //视频
                showVideoSourceDialog();
                break;
            }
            case R.id.consultedit_next: {
                //下一步
                if (titleEdit.getText().toString().trim().length() > 25) {
                    showToast(R.string.title_not_gt_36);
                    return;
                }
                // Title and body are joined with a space only for the sensitive-word check; the
                // next screen receives them separately.
                submitConsult(titleEdit.getText().toString().trim() + " " + contentEdit.getText().toString().trim());
                break;
            }
            case R.id.tx_indicatorright: {
                //右上角的叉
                showExitDialog();
                break;
            }
            case R.id.delete_title_consult: {
                //删除标题
                titleEdit.setText("");
                break;
            }
            // requestType 2 is recorded before the check so a later grant resumes listening; when
            // checkPerms returns true the panel opens and listening starts at once.
            case R.id.video_asr: {
                requestType = 2;
                if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
                    asrLayout.setVisibility(View.VISIBLE);
                    speechRecognizer.startListening(recognizerListener);
                }
                break;
            }
            default: {
                // Tile ids encode type and index: videos use 100 plus index, audio 200 plus index,
                // images 300 plus index.
                if (v.getId() >= 0 && v.getId() < 200) {
                    //删除视频
                    Intent intent = new Intent(this, NewsBrokeVideoActivity.class);
                    // Tile id 102 gives position 2; the delete screen returns this position under
                    // request 106.
                    intent.putExtra("position", v.getId() % 100);
                    intent.putExtra("path", videoList.get(v.getId() % 100).getPath());
                    startActivityForResult(intent, 106);
                    AnimationUtil.setActivityAnimation(this, 0);
                } else if (v.getId() < 300 && v.getId() >= 200) {
                    //删除音频
                    Intent intent = new Intent(this, NewsBrokeAudioActivity.class);
                    // Position, path and duration let the audio screen play the clip and return
                    // the position under request 105.
                    intent.putExtra("position", v.getId() % 200);
                    intent.putExtra("path", audioList.get(v.getId() % 200).getPath());
                    intent.putExtra("time", audioList.get(v.getId() % 200).getAudioTime());
                    startActivityForResult(intent, 105);
                    AnimationUtil.setActivityAnimation(this, 0);
                } else if (v.getId() >= 300 && v.getId() < 400) {
                    //查看或删除图片
                    Intent intent = new Intent(this, PicPreviewActivity.class);
                    // The preview screen gets the whole image list and the tapped index, and
                    // returns the resulting selection under request 104.
                    intent.putStringArrayListExtra("photoList", imagePaths);
                    intent.putExtra("index", v.getId() % 300);
                    intent.putExtra("isFromNewsBrokeEdit", true);
                    intent.putExtra("appid", -4);
                    startActivityForResult(intent, 104);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            }
        }
    }

    /**
     * audio录制完毕
     */
    private void updateAudioViews() {
        // Tiles are rebuilt from scratch on each call, so ids and indexes always match the current
        // audioList order.
        audioRow1.setVisibility(View.GONE);
        audioRow2.setVisibility(View.GONE);
        audioRow1.removeAllViews();
        audioRow2.removeAllViews();
        // One to four clips need only the first row; five need both rows; zero leaves both hidden.
        if (audioList.size() <= 4 && audioList.size() > 0) {
            audioRow1.setVisibility(View.VISIBLE);
        } else if (audioList.size() > 4) {
            //最多五个音频，超过四个换行
            audioRow1.setVisibility(View.VISIBLE);
            audioRow2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < audioList.size(); i++) {
            LinearLayout rl = new LinearLayout(this);
            // The id 200 plus index is how onClick finds this clip again.
            rl.setId(200 + i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());
            // Every tile except index 3, the last of the first row, gets right-hand spacing.
            if (i != 3) {
                params.setMargins(0, 0, getItemSpacing(), 0);
            }
            rl.setLayoutParams(params);
            rl.setOrientation(LinearLayout.VERTICAL);
            rl.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            rl.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_30DP), (int) getResources().getDimension(R.dimen.DIMEN_30DP)));
            imageView.setImageResource(R.drawable.icon_sound_0);
            rl.addView(imageView);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(getResources().getColor(R.color.color_ffffff));
            textView.setTextSize(getResources().getDimension(R.dimen.DIMEN_7DP));
            textView.setText(audioList.get(i).getAudioTime() + "\"");
            rl.addView(textView);

            rl.setOnClickListener(this);

            // Only index 4 goes to the second row; indexes above 4 are added to no row, and
            // startAudioRecord stops at five clips.
            if (i < 4) {
                audioRow1.addView(rl);
            } else if (i == 4) {
                audioRow2.addView(rl);
            }
        }
        updateNextButton();
    }

    /**
     * image选择完毕
     */
    private void updateImageViews() {
        // Rows are cleared and hidden first so removed images leave no stale tiles.
        imageRow1.setVisibility(View.GONE);
        imageRow2.setVisibility(View.GONE);
        imageRow3.setVisibility(View.GONE);
        imageRow1.removeAllViews();
        imageRow2.removeAllViews();
        imageRow3.removeAllViews();

        // One to four images show one row and five to eight show two; any other size, zero
        // included, makes all three rows visible.
        if (imagePaths.size() <= 4 && imagePaths.size() > 0) {
            imageRow1.setVisibility(View.VISIBLE);
        } else if (imagePaths.size() <= 8 && imagePaths.size() > 4) {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.VISIBLE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.VISIBLE);
            imageRow3.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView item = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());
            // Indexes 3, 7 and 11 end a row of four, so they get no right-hand spacing.
            if (i != 3 && i != 7 && i != 11) {
                params.setMargins(0, 0, getItemSpacing(), 0);
            }
            item.setLayoutParams(params);
            // The id 300 plus index is how onClick opens the preview at this image.
            item.setId(300 + i);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.displayImage(activity, "file://" + imagePaths.get(i), item, R.drawable.loading_more_default_bg, imageOptions);
            item.setOnClickListener(this);
            if (i < 4 && i >= 0) {
                imageRow1.addView(item);
            } else if (i < 8 && i >= 4) {
                imageRow2.addView(item);
            } else {
                imageRow3.addView(item);
            }
        }
        updateNextButton();
    }

    /**
     * video录制完毕
     */
    private void updateVideoViews() {
        // Videos share one row; the three-video cap keeps it from overflowing.
        videoContainer.setVisibility(View.GONE);
        videoContainer.removeAllViews();
        if (videoList.size() > 0) {
            videoContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < videoList.size(); i++) {
            RelativeLayout rl = new RelativeLayout(this);
            // The id 100 plus index routes a tap to the video delete screen at this index.
            rl.setId(100 + i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());
            // Unlike the audio and image rows, every video tile gets right-hand spacing.
            params.setMargins(0, 0, getItemSpacing(), 0);
            rl.setLayoutParams(params);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The thumbnail bitmap comes with the entity returned by the video picker.
            imageView.setImageBitmap(videoList.get(i).getBitmap());
            rl.addView(imageView);

            ImageView playView = new ImageView(this);
            RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_30DP), (int) getResources().getDimension(R.dimen.DIMEN_30DP));
            playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playView.setLayoutParams(playParams);
            playView.setImageResource(R.drawable.ic_live_video_play);
            rl.addView(playView);

            rl.setOnClickListener(this);
            videoContainer.addView(rl);
        }
        updateNextButton();
    }

    /**
     * The counter shows while the title has focus and hides when the body gets it; losing focus
     * changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        //对标题与内容的焦点变化进行监听
        if (b) {
            if (view.getId() == R.id.consultedit_title) {
                titleSizeText.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.consultedit_content) {
                titleSizeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation through the exit dialog rather than leaving directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK is ignored, except a cancel from the next screen under request
        // 107.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101: {
                    //底部视频选择，返回数据
                    if (intent == null) {
                        return;
                    }
                    // The picker was given the current list, so its returned list replaces this
                    // one entirely.
                    videoList = intent.getParcelableArrayListExtra("list");
                    updateVideoViews();
                    break;
                }
                case 102: {
                    //底部音频记录，返回结果
                    if (intent == null) {
                        return;
                    }
                    // Missing extras give a duration of 0 and a null path.
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setAudioTime(intent.getIntExtra("time", 0));
                    audioEntity.setPath(intent.getStringExtra("path"));
                    audioList.add(audioEntity);
                    updateAudioViews();
                    break;
                }
                case 103: {
                    //相机
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    // cameraFileName was stored when the camera started, so the same full path is
                    // rebuilt here; no intent is read for this request.
                    imagePaths.add(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    updateImageViews();

                    break;
                }
                case 104: {
                    //图片选择或预览返回结果
                    if (intent == null) return;
                    // Finds uploaded images the user dropped: with uploadPaths [a.jpg, b.jpg,
                    // v.mp4], selection [a.jpg] and v.mp4 uploaded as video, only b.jpg is left to
                    // remove.
                    List<String> deletePaths = new ArrayList<>(uploadPaths);
                    ArrayList<String> selectPhotos = intent.getStringArrayListExtra("selectPhotos");
                    for (String path : selectPhotos) {
                        if (uploadPaths.contains(path)) {
                            deletePaths.remove(path);
                        }
                    }
                    // Uploaded audio and video paths are taken out so only images are dropped by
                    // this image result.
                    for (FileEntity entity : uploadSuccessFiles) {
                        if (entity.getFile_identifier().equals("audio") || entity.getFile_identifier().equals("video")) {
                            deletePaths.remove(entity.getPath());
                        }
                    }
                    for (String path : deletePaths) {
                        removeUploadedFile(path);
                    }
                    // The returned selection becomes the full image list in its returned order.
                    imagePaths.clear();
                    imagePaths.addAll(intent.getStringArrayListExtra("selectPhotos"));
                    updateImageViews();
                    break;
                }
                case 105: {
                    if (intent == null) {
                        return;
                    }
                    // The upload record is removed before the list entry, because the path is read
                    // from the entry still in the list.
                    removeUploadedFile(audioList.get(intent.getIntExtra("position", 0)).getPath());
                    audioList.remove(intent.getIntExtra("position", 0));
                    updateAudioViews();
                    break;
                }
                case 106: {
                    if (intent == null) {
                        return;
                    }
                    // Same order as for audio: drop the upload record first, then the video at the
                    // returned position.
                    removeUploadedFile(videoList.get(intent.getIntExtra("position", 0)).getPath());
                    videoList.remove(intent.getIntExtra("position", 0));
                    updateVideoViews();
                    break;
                }
                case 107: {
                    // A successful submission on the next screen closes this editor too.
                    finishActi(activity, 1);
                    break;
                }
            }
        } else {
            // Taking back the upload state lets the next attempt skip files the next screen
            // already uploaded.
            if (resultCode == RESULT_CANCELED && requestCode == 107) {
                if (intent == null) {
                    return;
                }
                uploadFiles = intent.getParcelableArrayListExtra("uploadFiles");
                uploadPaths = intent.getStringArrayListExtra("uploadPaths");
                uploadSuccessFiles = intent.getParcelableArrayListExtra("uploadSuccessFiles");
            }
        }
    }

    /**
     * Square tile side, from a dimension resource, shared by all three media types.
     */
    private int getItemSize() {
        return (int) getResources().getDimension(R.dimen.DIMEN_70DP);
    }

    private int getItemSpacing() {
        return (int) getResources().getDimension(R.dimen.DIMEN_10DP);
    }

    /**
     * Speech input is on only when the startup config lists an app key with index 99; missing
     * config or an empty list means off.
     */
    private boolean isAsrEnabled() {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(this);
        if (startEntity == null || startEntity.getConfig() == null || startEntity.getConfig().getAppkey().size() == 0) {
            return false;
        }
        for (SplashStartEntity.Config.Appkey key : startEntity.getConfig().getAppkey()) {
            if (key.getIndex() == 99) {
                return true;
            }
        }
        return false;
    }

    private void updateNextButton() {
        // Since && binds tighter than ||, Next is disabled when the title is empty, or when the
        // body is empty and no image, audio or video is attached.
        if (StringUtils.isEmpty(titleEdit.getText().toString()) || StringUtils.isEmpty(contentEdit.getText().toString()) && imagePaths.isEmpty() && audioList.isEmpty() && videoList.isEmpty()) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            nextButton.setEnabled(true);
            // Enabled text color depends on the app template: template 5 uses dark text, all
            // others white.
            if (TemplateManager.getTemplates(this) == 5) {
                nextButton.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            }
        }
    }

    /**
     * 敏感词判断
     */
    private void submitConsult(String content) {
        // Nothing is uploaded until the server check of the combined text succeeds.
        CTMediaCloudRequest.getInstance().isContainSensitiveWord(content, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
            @Override
            public void onSuccess(ReplySensitive data) {
                uploadFiles = new ArrayList<>();
                // Each list contributes only paths not in uploadPaths, tagged with its type and
                // its index within that list; two images with the first already uploaded give one
                // image entry with index 1.
                for (int i = 0; i < imagePaths.size(); ++i) {
                    if (!uploadPaths.contains(imagePaths.get(i))) {
                        uploadFiles.add(new UploadFileEntity(imagePaths.get(i), "image", i));
                    }
                }
                for (int i = 0; i < audioList.size(); ++i) {
                    if (!uploadPaths.contains(audioList.get(i).getPath())) {
                        uploadFiles.add(new UploadFileEntity(audioList.get(i).getPath(), "audio", i));
                    }
                }
                for (int i = 0; i < videoList.size(); ++i) {
                    if (!uploadPaths.contains(videoList.get(i).getPath())) {
                        uploadFiles.add(new UploadFileEntity(videoList.get(i).getPath(), "video", i));
                    }
                }
                // The upload lists travel to the next screen so it can continue uploading and
                // return its progress if cancelled.
                Intent intent = new Intent(activity, ConsultPersonInfoActivity.class);
                intent.putParcelableArrayListExtra("uploadFiles", uploadFiles);
                intent.putStringArrayListExtra("uploadPaths", uploadPaths);
                intent.putExtra("isPublic", isPublic);
                intent.putExtra("consult_title", ConsultPageHelper.getConsultTitle(activity));
                intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadSuccessFiles);
                intent.putExtra("title", titleEdit.getText().toString());
                intent.putExtra("content", contentEdit.getText().toString());
                // Request 107 is handled in onActivityResult: OK finishes this screen and a cancel
                // takes back the upload state.
                startActivityForResult(intent, 107);
                AnimationUtil.setActivityAnimation(activity, 0);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed check leaves all state unchanged; the error is shown by the shared
                // helper.
                SensitiveWordUtils.showError(activity, throwable);
            }
        });

    }

    /**
     * 从已上传文件集合中删除
     */
    private void removeUploadedFile(String path) {
        // Drops the path from uploadPaths and the first uploaded entry with the same path, if any.
        uploadPaths.remove(path);
        // The copy is only iterated; because the loop breaks right after removing, index i still
        // matches the original list.
        List<FileEntity> uploadSuccess = new ArrayList<>(uploadSuccessFiles);
        for (int i = 0; i < uploadSuccess.size(); ++i) {
            if (uploadSuccess.get(i).getPath().equals(path)) {
                uploadSuccessFiles.remove(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the speech timer so it does not keep rescheduling after the screen is gone.
        handler.removeCallbacks(timerTask);
    }

    /**
     * 切换百姓撰稿提交类型（实名与匿名）
     */
    private void showPublishTypeDialog() {
        // Option 0 publishes under the real name and option 1 anonymously; isPublic is passed on
        // to the next screen.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.type_public_publish), getString(R.string.type_anonymity_publish), false, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int index) {
                switch (index) {
                    case 0:
                        isPublic = true;
                        typeText.setText(R.string.type_public_publish);
                        break;
                    case 1:
                        isPublic = false;
                        typeText.setText(R.string.type_anonymity_publish);
                        break;
                }

            }
        });
    }

    private void showImageSourceDialog() {
        // Nine images is the cap, matching the gallery's max of 9 passed in openImagePicker.
        if (imagePaths.size() == 9) {
            showToast(R.string.audio_not_gt_nine);
            return;
        }
        // Option 0 uses the camera and option 1 the gallery; both go through the CAMERA permission
        // check in requestImage.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int index) {
                switch (index) {
                    case 0:
                        requestImage(true);
                        break;
                    case 1:
                        requestImage(false);
                        break;
                }

            }
        });
    }

    private void showVideoSourceDialog() {
        // Three videos is the cap, matching the videoCount passed to the picker.
        if (videoList.size() == 3) {
            showToast(R.string.video_not_gt_three);
            return;
        }
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int index) {
                switch (index) {
                    case 0:
                        requestVideo(true);
                        break;
                    case 1:
                        requestVideo(false);
                        break;
                }
            }
        });
    }

    private void showExitDialog() {
        // Confirming closes the editor and discards the draft; cancelling just dismisses.
        DialogUtils.getInstance(this).createAlertDialog(getString(com.zt.player.R.string.cancel) + ConsultPageHelper.getConsultTitle(this), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                finishActi(ConsultEditActivityTwo.this, 1);
            }
        }).show();
    }

    /**
     * 开始视频录制与底部视频的选择
     */
    private void requestVideo(boolean isRecord) {
        // The pending action is stored before the check so the permission callback can resume it
        // after a grant.
        requestType = 1;
        pendingRecord = isRecord;
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openVideoPicker(isRecord);
        }
    }

    private void openVideoPicker(boolean isRecord) {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", videoList);
        // The picker receives the current list and the cap of 3, and returns the full new list
        // under request 101.
        intent.putExtra("videoCount", 3);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Restarts from zero each capture; with 15 ticks elapsedMillis reaches 1500 and the text is
     * refreshed each time.
     */
    private void startTimer() {
        elapsedMillis = 0;
        timerTask = new Runnable() {
            @Override
            public void run() {
                elapsedMillis += 100;
                timeText.setText(TimeUtils.convertMilliSecondToMinute2(elapsedMillis));
                // The task reschedules itself, so it runs until removeCallbacks is called.
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(timerTask, 100);
    }

    private void startAudioRecord() {

        // Five clips is the cap; recording needs no permission check here.
        if (audioList.size() == 5) {
            showToast(R.string.audio_not_gt_five);
            return;
        }
        // The recorder returns its duration and path under request 102, where a new AudioEntity is
        // appended.
        Intent intent = new Intent(this, BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * requestType 0 and the camera flag are recorded so a later CAMERA grant reopens the right
     * source.
     */
    private void requestImage(boolean isCamera) {
        requestType = 0;
        pendingCamera = isCamera;
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openImagePicker(isCamera);
        }
    }

    private void openImagePicker(boolean isCamera) {
        if (isCamera) {
            // The millisecond timestamp gives each photo a new name, kept in cameraFileName for
            // the result under request 103.
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraFileName);
        } else {
            //选取图片
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // The gallery gets the current selection and returns the full new selection under
            // request 104, which replaces imagePaths.
            intent.putExtra("max", 9);
            intent.putStringArrayListExtra("selectPhotos", imagePaths);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

}
