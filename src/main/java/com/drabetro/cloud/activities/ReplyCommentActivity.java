/*
 * A reply and comment composer that takes text typed on the keyboard, picked from an emoji pager
 * or dictated through an iFlytek SpeechRecognizer, and sends it through CommentHelper to the Cyan
 * comment SDK, which reports back through this class's CyanRequestListener methods. The flags
 * panelHidden, emojiShown and voiceShown, together with view visibility, decide whether the soft
 * keyboard, the emoji pager or the voice panel is showing. Tapping send first checks for text,
 * then for a logged-in account; a login started from here returns through the EventBus method
 * afterLogin. checkAccountThenSubmit then checks certification and mobile binding before
 * submitComment runs. finishActi hands the trimmed text back as a "draft" result, so the caller
 * can reopen the composer with it.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.comment.CommentHelper;
import app.comment.SensitiveWordUtils;
import app.comment.StatusBarUtils2;
import app.track.PageTrackManager;
import app.crypto.AppLogger;
import app.crypto.ZmyAnalytics;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 回复畅言评论
 */
public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<SubmitResp>,
        EmojiViewPager.EmojiItemClickListener, TextWatcher, CommentVoiceView.VoiceInputCallback {

    /**
     * Log tag used for the speech recognizer's debug output.
     */
    protected static final String TAG = ReplyCommentActivity.class.getSimpleName();

    protected EditText contentEdit;
    protected TextView emojiIcon;
    protected TextView voiceIcon;
    protected EmojiViewPager emojiPager;
    private CommentVoiceView voiceView;
    protected TextView sendView;
    protected LinearLayout bgLayout;
    /**
     * Topic and reply ids come from the intent and default to 0; a replyId above 0 switches the
     * hint to "reply" plus replyNick in afterViewInit.
     */
    protected long topicId;
    protected long replyId;
    protected String replyNick;
    protected Dialog progressDialog;
    /**
     * Allocated here but never read in this class.
     */
    protected Rect windowRect = new Rect();
    /**
     * Fetched in initData and used by both panel toggles to hide the keyboard when a panel opens
     * and to show it again when returning to text.
     */
    private InputMethodManager inputManager;
    //    当前面板状态:true当前隐藏
    private boolean panelHidden = true;
    /**
     * Mirrors the emoji pager's state: setEmojiMode(false) sets this to true, and toggleVoicePanel
     * reads it to swap panels directly.
     */
    private boolean emojiShown = false;
    /**
     * Mirrors the voice panel's state, set only through setVoiceMode; toggleEmojiPanel reads it.
     */
    private boolean voiceShown = false;
    protected String contentId;
    protected int appId;
    protected String shareSiteId;
    /**
     * Null until a login is known; onClick routes to the login screen while it is null, and
     * submitComment reads its member id.
     */
    private AccountEntity account;

    /**
     * Created in initData by ActivityUtils.initAsr and destroyed in onDestroy; toggleVoicePanel
     * and onVoiceStop stop it.
     */
    protected SpeechRecognizer recognizer;

    /**
     * Registered in initData and runs when a permission check reports denied permissions.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> perms) {
            // When RECORD_AUDIO was denied and Android will no longer show its rationale, the
            // dialog offers a route to the app settings; a denial for other permissions starts
            // listening anyway.
            if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this,
                        Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDialog(getString(R.string.record_perm_dialog_msg),
                            getString(R.string.storage_dialog_positive));
                }
            } else {
                recognizer.startListening(recognizerListener);
            }
            // The progress dialog is dismissed whichever branch ran.
            dismissProgress();
        }
    };

    /**
     * Receives dictation events; each result string is parsed and inserted at the cursor, and both
     * the end of speech and errors reset the voice view.
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            voiceView.stopVoiceInput();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            if (recognizerResult != null) {
                AppLogger.debug(TAG, "recognizer result：" + recognizerResult.getResultString());
                // The recognizer's raw result string is converted to plain text by
                // ActivityUtils.parseGrammarResult before it is inserted.
                insertText(ActivityUtils.parseGrammarResult(ReplyCommentActivity.this,
                        recognizerResult.getResultString()));
            } else {
                AppLogger.debug(TAG, "recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            AppLogger.debug(TAG, "error:" + speechError.getPlainDescription(true));
            voiceView.stopVoiceInput();
        }

        @Override
        public void onEvent(int i, int i2, int i3, Bundle bundle) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    /**
     * When the voice panel is open, it is swapped for the emoji pager and panelHidden stays the
     * same, because a panel is still showing. Otherwise the call flips between the emoji pager and
     * the keyboard and inverts panelHidden.
     */
    private void toggleEmojiPanel() {
        if (voiceShown) {
            setEmojiMode(false);
            emojiPager.setVisibility(View.VISIBLE);
            setVoiceMode(true);
            voiceView.setVisibility(View.GONE);
        } else {
            setVoiceMode(true);
            voiceView.setVisibility(View.GONE);
            if (panelHidden) {
                setEmojiMode(false);
                emojiPager.setVisibility(View.VISIBLE);
                // The keyboard is closed so the pager takes its place instead of stacking under
                // it.
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 隐藏系统键盘
            } else {
                setEmojiMode(true);
                emojiPager.setVisibility(View.GONE);
                inputManager.showSoftInput(contentEdit, 0);
            }

            panelHidden = !panelHidden;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Uses the EventBus API that names the handler method, so afterLogin is called with
        // LoginAccountEntity events until onDestroy unregisters this activity.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        StatusBarUtils2.setStatusBarColor(this, Color.TRANSPARENT, true);
        recognizer = ActivityUtils.initAsr(getApplicationContext());
        setPermissionCallback(permissionCallback);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The account is read from local storage; it may be null, and onClick handles that case.
        account = AccountUtils.getAccountEntity(this);

    }

    @Override
    protected void initView() {
        bgLayout = (LinearLayout) findView(R.id.reply_comment_bg);
        bgLayout.setOnClickListener(this);
        sendView = (TextView) findView(R.id.reply_comment_send);
        sendView.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        // Tapping the text box returns to typing mode and hides both panels, without changing
        // panelHidden.
        contentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEmojiMode(true);
                setVoiceMode(true);
                emojiPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
            }
        });
        voiceIcon = (TextView) findView(R.id.reply_comment_voice);
        voiceIcon.setOnClickListener(this);
        voiceIcon.setTypeface(BgTool.getTypeFace(this, true));
        // Both icons start in "show the other mode" state. setEmojiMode needs emojiIcon assigned
        // first because it writes the icon text.
        setVoiceMode(true);
        emojiIcon = (TextView) findView(R.id.reply_comment_emoji_tv_icon);
        emojiIcon.setOnClickListener(this);
        emojiIcon.setTypeface(BgTool.getTypeFace(this, true));
        setEmojiMode(true);
        emojiPager = (EmojiViewPager) findView(R.id.reply_comment_emoji_viewpager);
        emojiPager.setOnEmojiItemClick(this);

        // The emoji icon is shown only when ActivityUtils.isOpenSysComment returns true.
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiIcon.setVisibility(View.VISIBLE);
        } else {
            emojiIcon.setVisibility(View.GONE);
        }

        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        voiceView = (CommentVoiceView) findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);

        //        初始化草稿
        String content = getIntent().getStringExtra("draft");
        contentEdit.setText(TextUtils.isEmpty(content) ? "" : content);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    public void onVoiceStop() {
        // Called by CommentVoiceView when the user ends recording; the recognizer then delivers
        // its final result to recognizerListener.
        recognizer.stopListening();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 604 is the request code used by showBindMobileDialog, so after the bound-mobile screen
        // returns, the stored account is read again.
        if (requestCode == 604) {
            account = AccountUtils.getAccountEntity(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap outside the composer closes it and still returns the draft.
            case R.id.reply_outsite_layout:
                finishActi(this, 1);
                break;
            case R.id.reply_comment_voice:
                toggleVoicePanel();
                break;
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_send:
                // An empty box shows a toast and stops here, before any login or account check.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    Toast.makeText(this, R.string.input_comment_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.account == null) {
                    // With no account, login starts here and sending resumes in afterLogin once
                    // the login event arrives.
                    ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                } else {
                    checkAccountThenSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any running dictation is stopped first. The panel logic mirrors toggleEmojiPanel: if the
     * emoji pager is open it is swapped for the voice panel, otherwise the call flips between the
     * voice panel and the keyboard.
     */
    private void toggleVoicePanel() {
        voiceView.stopVoiceInput();
        recognizer.stopListening();
        if (emojiShown) {
            setEmojiMode(true);
            emojiPager.setVisibility(View.GONE);
            setVoiceMode(false);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            setEmojiMode(true);
            emojiPager.setVisibility(View.GONE);
            if (panelHidden) {
                setVoiceMode(false);
                voiceView.setVisibility(View.VISIBLE);
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 隐藏系统键盘
            } else {
                setVoiceMode(true);
                voiceView.setVisibility(View.GONE);
                inputManager.showSoftInput(contentEdit, 0);
            }

            panelHidden = !panelHidden;
        }
    }

    /**
     * True means keyboard mode: emojiShown becomes false and the icon shows the emoji glyph; false
     * means the pager is active and the icon shows the keyboard glyph.
     */
    private void setEmojiMode(boolean emojiMode) {
        emojiShown = !emojiMode;
        emojiIcon.setText(emojiMode ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    /**
     * Same inversion as setEmojiMode: true means the voice panel is hidden.
     */
    private void setVoiceMode(boolean voiceMode) {
        voiceShown = !voiceMode;
        voiceIcon.setText(voiceMode ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        recognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back closes the emoji pager first, then the voice panel, and only then closes the keyboard
     * and finishes the activity; it is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按钮
            if (emojiPager.getVisibility() == View.VISIBLE) {
                setEmojiMode(true);
                emojiPager.setVisibility(View.GONE);
                panelHidden = true;
                return true;
            } else if (voiceView.getVisibility() == View.VISIBLE) {
                setVoiceMode(true);
                voiceView.setVisibility(View.GONE);
                panelHidden = true;
                return true;
            } else {
                closeKeyboard();
                finishActi(this, 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On success, the comment is reported to analytics, the points call ActivityUtils.getIntegarl
     * runs, and an event is tracked. The text is cleared before finishActi so the returned draft
     * is empty.
     */
    @Override
    public void onRequestSucceeded(SubmitResp info) {
        ZmyAnalytics.reportComment(this, contentId);
        dismissProgress();
        ActivityUtils.getIntegarl(this, "SYS_COMMENT");

        // An error_code of -1 on a successful response picks the "sent, but contains sensitive
        // words" toast instead of the normal success toast.
        if (info != null && info.error_code == -1) {
            showToast(R.string.commit_reply_success_but_sensitive_words);
        } else {
            showToast(R.string.cyan_login_success);
        }
        contentEdit.setText("");
        finishActi(this, 1);
        PageTrackManager.getInstance().trackEvent(this, "comment", contentId, shareSiteId, "", topicId + "", appId, null);
    }

    @Override
    public void onRequestFailed(CyanException e) {
        dismissProgress();
        // For code -1 the sensitive-word dialog is shown with the server message and the method
        // returns; other codes go to handleRequestError.
        if (e.error_code == -1) // 敏感词
        {
            try {
                SensitiveWordUtils.showSensitiveDialog(activity, e.error_msg);
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                handleRequestError(e);
            }
        }
        handleRequestError(e);
    }


    private void handleRequestError(CyanException e) {
        // A not-logged-in error resubmits the comment and increments the shared
        // CommentHelper.loginStatus counter; once the counter reaches 4, the error is shown
        // instead. For example, from 3 one more retry runs and the next failure shows a toast.
        if (e.error_code == CyanException.CE_NOT_LOGIN && CommentHelper.loginStatus < 4) {
            CommentHelper.loginStatus = CommentHelper.loginStatus + 1;
            submitComment();
        } else {
            // Falls back to the generic failure string when the server sent no message.
            this.showToast(TextUtils.isEmpty(e.error_msg) ? getResources().getString(R.string.cyan_login_fail) : e.error_msg);
        }
        e.printStackTrace();
    }

    /**
     * Expects progressDialog to have been created in initData.
     */
    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rechecks the text and allows at most 200 characters: 200 passes and 201 is rejected. It
     * expects account to be non-null because it reads the member id, which its callers in this
     * class ensure.
     */
    protected void submitComment() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
            return;
        }

        if (content.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }

        // The dialog is shown only when it is not already showing, because a resubmit from
        // handleRequestError can reach here while it is still up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CommentHelper.submitComment2(activity, topicId, content, replyId, contentId, appId, account.getMemberid(), this);
    }

    /**
     * Posts an EBVideoPlayStatusEntity carrying this activity before recording. If checkPerms
     * returns true, listening starts at once; otherwise only permissionCallback can start it.
     */
    @Override
    public void onVoiceStart() {
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
            recognizer.startListening(recognizerListener);
        }
    }

    /**
     * Reacts only to successful logins tagged REPLYCOMMENT, so logins started elsewhere are
     * ignored; it then reloads the account and continues the send.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.loginType == LoginType.REPLYCOMMENT) {
            if (loginAccountEntity.isSuccess) {
                this.account = AccountUtils.getAccountEntity(this);
                checkAccountThenSubmit();

            }
        }
    }

    @Override
    protected void afterViewInit() {
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        // Sets the send button colors for any draft already restored in initView.
        updateSendButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int emojiUnicode, boolean delImgURLflag) {
        // The delete cell sends a synthetic DEL key press so the text box deletes the character
        // before the cursor, as a keyboard key press would.
        if (delImgURLflag) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(event);
        } else {
            String emojiString = EmojiUtils.getEmojiStringByUnicode(emojiUnicode);
            // The current text is trimmed before the emoji is appended, so "hi " becomes "hi" plus
            // the emoji, and the cursor is then moved to the end of the trimmed text.
            contentEdit.setText(contentEdit.getText().toString().trim() + emojiString);
        }

        contentEdit.setSelection(contentEdit.getText().toString().trim().length());
    }

    /**
     * The single exit path in this class: it sets RESULT_OK with the trimmed text as "draft" and
     * applies the animation unless animId is -1.
     */
    @Override
    protected void finishActi(Activity activity, int animId) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        if (animId != -1)
            AnimationUtil.setActivityAnimation(this, animId);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recolors the send button on each edit so it matches whether the box is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
    }

    /**
     * One dialog serves two flows. If btnText equals the storage_dialog_positive string, the
     * positive button opens the app settings and closes the composer; any other text asks for
     * RECORD_AUDIO again. The negative button always closes the composer.
     */
    private void showPermissionDialog(String msg, final String btnText) {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getResources().getString(R.string.audioString),
                msg, btnText, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        if (getString(R.string.storage_dialog_positive).equals(btnText)) {
                            ActivityUtils.startApplicationMannager(ReplyCommentActivity.this);
                            finishActi(ReplyCommentActivity.this, 1);
                        } else {
                            checkPerms(new String[]{Manifest.permission.RECORD_AUDIO});
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        finishActi(ReplyCommentActivity.this, 1);
                    }
                }
        );
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示绑定手机号提示dialog
     */
    private void showBindMobileDialog() {
        Dialog dialog = DialogUtils.getInstance(this).createToVerifiedAlertDialog(getResources().getString(R.string.to_bound_mobile),
                getResources().getString(R.string.confirm), getResources().getString(com.zt.player.R.string.cancel),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        // The current account goes to BoundMobileActivity, and request code 604
                        // makes onActivityResult reload the account when that screen returns.
                        Intent intent = new Intent(activity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        startActivityForResult(intent, 604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {

                    }
                });

        dialog.show();
    }

    /**
     * 显示实名认证提示dialog
     */
    private void showCertificationDialog() {
        // Shown only for an account whose cert_state is not 1.
        if (account != null && account.getCert_state() != 1) {
            Dialog dialog = DialogUtils.getInstance(this).createToVerifiedAlertDialog(getResources().getString(R.string.to_certification_notice),
                    getResources().getString(R.string.to_certification), getResources().getString(com.zt.player.R.string.cancel),
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            ActivityUtils.startVerifiedActivity(activity);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {

                        }
                    });
            dialog.show();
        }

    }

    /**
     * 检查用户名是否绑定手机或实名认证
     */

    private void checkAccountThenSubmit() {
        // Certification is checked before mobile binding. When certification is on and cert_state
        // is not 1, the member record is refreshed and nothing is sent on this path, so the user
        // must tap send again. A missing mobile shows the binding dialog; in all other cases the
        // comment is sent.
        if (ActivityUtils.isOpenMemberCert(activity) && account.getCert_state() != 1) {
            fetchMemberInfo();
        } else if (ActivityUtils.isOpenMemberMobile(activity) && StringUtils.isEmpty(account.getMobile())) {
            showBindMobileDialog();
        } else {
            submitComment();
        }
    }

    private void updateSendButton() {
        // hasInput is true when the box has text. Then the theme's second gradient color is used
        // for the button; otherwise gray.
        boolean hasInput = !TextUtils.isEmpty(contentEdit.getText());

        int gradentColor = TemplateManager.getGradientThemeColor(this)[1];
        int bgColor = hasInput ? gradentColor : getResources().getColor(R.color.color_dedede);
        int textColor = hasInput ? gradentColor : getResources().getColor(com.zt.player.R.color.color_999999);

        // Pixel sizes for a rounded rectangle with a white 1dp border around the chosen fill
        // color.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int borderSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, bgColor, Color.WHITE, borderSize));
        sendView.setTextColor(textColor);
    }

    /**
     * Loads the member record from the server, replaces and stores the local account, and asks for
     * certification if cert_state is still not 1; a failure leaves the account unchanged.
     */
    private void fetchMemberInfo() {
        CTMediaCloudRequest.getInstance().getMember(account.getMemberid(), SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity info) {
                if (info != null && info.getInfo() != null) {
                    account = info.getInfo();
                    AccountUtils.setAccountEntity(activity, account);
                    if (account.getCert_state() != 1) {
                        showCertificationDialog();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }

        });
    }

    /**
     * Null or empty text is ignored. A cursor inside the text inserts there: "abc" with the cursor
     * at 1 gives "a" + text + "bc". A cursor at the end or no selection (-1) appends.
     */
    protected void insertText(String recognized) {
        if (recognized == null || recognized.length() == 0) return;
        int position = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        if (position >= 0 && position < editable.length()) {
            editable.insert(position, recognized);
        } else {
            editable.append(recognized);
        }
    }
}
