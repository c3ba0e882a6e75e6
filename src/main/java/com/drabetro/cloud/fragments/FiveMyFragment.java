/*
 * Customizes the shared profile screen and adds avatar changing. Tapping the avatar while logged
 * in offers camera or album. The camera path first passes a CAMERA permission check, and both
 * results are cropped square into a png named from photoTime. The crop result is then decoded,
 * saved again under a fresh timestamp on a background thread and uploaded; a successful upload
 * updates the stored account's thumb, redisplays the avatar and posts a login event. The screen
 * also shows an unread dot for important news, cleared when that entry is opened, and hides the
 * account cancellation row while logged out.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.activities.UserAgreementPrivacyActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FiveMyFragment extends MyFragment {

    private TextView importantNewsIndicator;
    private View importantNewsView;

    /**
     * Millisecond timestamp set when the camera option is picked; it names both the camera's jpg
     * and the crop output png in the image folder, so it must stay unchanged until the crop result
     * is handled.
     */
    private long photoTime;
    private Dialog progressDialog;
    /**
     * Crop output location, rebuilt from photoTime on every activity result before the request
     * code is checked; saveAvatarBitmap reads the cropped image from it.
     */
    private Uri imageUri;

    /**
     * Receives the outcome of the permission request made through checkPerms. An empty denied list
     * means the camera is allowed, so the capture is started here with the same request code and
     * file name the picker uses.
     */
    BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                MediaUtils.startCamera(FiveMyFragment.this, 600, photoTime + ".jpg");
            } else {
                // When the system will no longer show a rationale for the first denied permission,
                // a camera-permission dialog is shown, and both of its buttons only dismiss it. If
                // a rationale can still be shown, nothing happens and the user can retry from the
                // picker.
                boolean neverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, deniedPerms.get(0));
                if (neverAsk) {
                    ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog alertDialog, View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog alertDialog, View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs after the crop succeeds. saveAvatarBitmap decodes the cropped png before it returns, so
     * deleting that file right afterwards does not affect the pending save, which works on the
     * decoded bitmap and writes its own new file.
     */
    private void cleanupTempImage() {
        saveAvatarBitmap();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + photoTime + ".png");
    }

    private void saveAvatarBitmap() {
        // The saved copy is named by the current time, not photoTime, so it does not collide with
        // the crop file that cleanupTempImage deletes.
        final String fileName = "" + System.currentTimeMillis();
        Bitmap bitmap = null;
        if (imageUri != null) {
            // A missing or undecodable image leaves bitmap null, and the user then sees the
            // failure toast below.
            try {
                bitmap = BitmapFactory.decodeStream(currentActivity.getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // The progress dialog stays up through saving and uploading; it is dismissed in the
            // save-failure branch and in the upload callbacks.
            progressDialog.show();
            final Bitmap bitmapToSave = bitmap;
            // File writing runs off the main thread; the upload and every UI change are posted
            // back with runOnUiThread, because views and the dialog must be touched on the UI
            // thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(currentActivity, bitmapToSave, fileName);
                        // The bitmap is recycled once written, since only the saved file is used
                        // from here on.
                        bitmapToSave.recycle();
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The upload path is built as image folder + fileName + ".png", so
                                // it must match where saveBitmapToFile writes.
                                uploadAvatar(AppConfig.IMAGE_FLODER_PATH + fileName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    private void updatePushIndicator() {
        // Shows the red dot while the push list is not marked read in shared preferences; onClick
        // sets the flag when the important-news entry is opened.
        boolean isReaded = SharePreferenceHelper.getPushListReaded(currentActivity);
        importantNewsIndicator.setVisibility(isReaded ? View.GONE : View.VISIBLE);
    }

    private void showAvatarPickerDialog() {
        // Option 0 opens the camera and option 1 the album; request codes 600 and 601 route their
        // results in onActivityResult.
        DialogUtils.getInstance(currentActivity).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int position) {
                switch (position) {
                    case 0:
                        // A new timestamp for each capture attempt gives each photo and its crop
                        // output a distinct file name.
                        photoTime = System.currentTimeMillis();
                        // If the permission is not yet granted, the capture is not started here;
                        // permissionCallback starts it once the request reports no denied
                        // permissions.
                        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
                            MediaUtils.startCamera(FiveMyFragment.this, 600, photoTime + ".jpg");
                        }
                        break;
                    case 1:
                        MediaUtils.selectImageFromAlbum(FiveMyFragment.this, 601);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_my;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Replaces the base header styling with white backgrounds and an accent text color.
        headerLayout.setBackgroundColor(Color.WHITE);
        avatarImage.setBackgroundColor(Color.WHITE);
        accentText.setTextColor(getResources().getColor(R.color.color_e84827));
        findView(R.id.my_follow_layout).setOnClickListener(this);
        importantNewsIndicator = (TextView) findView(R.id.my_important_news_indicator);
        // Builds the unread indicator as a solid red circle; both gradient colors are the same, so
        // the orientation has no visible effect.
        final int cornerRadius = 6;
        Drawable dotDrawable = ShapeUtils.createCircleGradientDrawable(cornerRadius, cornerRadius, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT);
        importantNewsIndicator.setBackground(dotDrawable);
        importantNewsView = findView(R.id.my_important_news);
        importantNewsView.setOnClickListener(this);
        findView(R.id.my_cancellation_layout).setOnClickListener(this);
        TextView textView = (TextView) findView(R.id.my_cancellation_right);
        BgTool.setTextColorAndIcon(currentActivity, textView, R.string.text_icon_scroll_right);
        TextView rightText = (TextView) findView(R.id.my_important_news_right);
        BgTool.setTextColorAndIcon(currentActivity, rightText, R.string.text_icon_scroll_right);
        // Avatar taps lead to login when signed out; only a logged-in user reaches the picker and
        // the upload.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    showAvatarPickerDialog();
                }
            }
        });
        // Created once per view setup and reused for the whole save-and-upload sequence.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // Registers the callback that resumes the camera capture after a permission request.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void openCollectNews() {
        openActivity(FiveCollectsNewsActivity.class);
    }

    // request codes: 600 camera, 601 album, 602 crop
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imageUri is reset on every result, including cancelled ones and unrelated request codes,
        // using the current photoTime.
        imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTime + ".png"));
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: the captured jpg is cropped at a 1:1 aspect into imageUri.
                case 600:
                    Uri sourceUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTime + ".jpg"));
                    MediaUtils.startUCrop(this, 602, sourceUri, imageUri, 1, 1, true);
                    break;
                case 601:
                    // Album result: the picked content Uri from the returned intent is cropped
                    // into the same png target.
                    MediaUtils.startUCrop(this, 602, data.getData(), imageUri, 1, 1, true);
                    break;
                case 602:
                    // Crop result: the square png at imageUri is decoded, saved under a new name
                    // and uploaded.
                    cleanupTempImage();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_important_news:
                // Opening important news marks the push list read and stores the open time in
                // seconds. It then hides the dot at once instead of waiting for the next onResume.
                startActivity(new Intent(currentActivity, FiveImportNewsActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                SharePreferenceHelper.setPushListReaded(currentActivity, true);
                SharePreferenceHelper.setPushListStartDate(currentActivity, System.currentTimeMillis() / 1000);
                importantNewsIndicator.setVisibility(View.GONE);
                break;
            case R.id.my_cancellation_layout:
                // Cancellation requires login; a signed-out tap goes to login and skips the
                // agreement screen.
                if (!ActivityUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                    return;
                }
                Intent intent = new Intent(currentActivity, UserAgreementPrivacyActivity.class);
                intent.putExtra("title", 3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the dot and the cancellation row on each resume, since the read flag and the
        // login state can change while another screen is open.
        updatePushIndicator();
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
    }

    @Override
    protected DisplayImageOptions getImageOptions() {
        return ImageOptionsUtils.getOptions(R.drawable.person);
    }

    @Override
    protected void setDefaultAvatar() {
        avatarImage.setImageResource(R.drawable.person);
    }

    @Override
    protected void showLoginHint() {
        // Besides the login prompt, applies the same login-dependent visibility of the
        // cancellation row that onResume uses.
        userNameText.setText(R.string.click_to_login);
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideExtraView() {
        extraView.setVisibility(View.GONE);
    }

    private void uploadAvatar(String path) {
        // An empty path shows a toast and returns without starting the upload.
        if (StringUtils.isEmpty(path)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        // Uploads the file for the current member id. Both callbacks dismiss the progress dialog
        // shown in saveAvatarBitmap, and progress updates are ignored.
        CTMediaCloudRequest.getInstance().uploadAccountThumb(AccountUtils.getMemberId(currentActivity), path,
                ThumbEntity.class, new UploadSubscriber<ThumbEntity>() {
                    @Override
                    public void onLoading(long total, long current) {
                    }

                    @Override
                    public void onSuccess(ThumbEntity result) {
                        progressDialog.dismiss();
                        // Only the thumb field of the stored account entity changes before it is
                        // saved back.
                        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
                        entity.setThumb(result.getThumb());
                        imageLoader.displayImage(result.getThumb(), avatarImage);
                        // save profile
                        saveAccountEntity(entity);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }
                });
    }

    /**
     * Persists the updated account, then posts a LoginAccountEntity login event on the default
     * EventBus so its subscribers receive the change.
     */
    private void saveAccountEntity(AccountEntity entity) {
        AccountUtils.setAccountEntity(currentActivity, entity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }
}
