/*
 * Customizes an inherited "mine" screen. It sets the default avatar, shows or hides the
 * account-cancellation entry by login state, wires the follow, important-news and cancellation
 * entries, and runs an avatar-change flow. Tapping the avatar while logged in opens a
 * camera/gallery chooser, and a granted permission starts the capture at once; otherwise
 * permissionCallback resumes it. The captured or picked image is cropped to a square png, decoded,
 * saved again on a worker thread and uploaded. On success the stored account thumb is updated and
 * a login event is posted on EventBus. fromCamera, photoTimestamp and cropUri carry state from the
 * chooser through the permission callback into onActivityResult.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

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
import java.io.InputStream;
import java.util.List;

public class MyFragment extends MineFragment {

    @Override
    protected DisplayImageOptions getHeadImageOptions() {
        // Avatar image options fall back to the same person drawable that resetUserIcon shows.
        return ImageOptionsUtils.getOptions(R.drawable.person);
    }

    @Override
    protected void resetUserIcon() {
        userIconView.setImageResource(R.drawable.person);
    }

    @Override
    protected void resetNickname() {
        // The cancellation entry is shown only to logged-in users; onResume repeats this check so
        // the entry stays in step after a login or logout made elsewhere.
        nicknameView.setText(R.string.click_to_login);
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideIntegral() {
        integralView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        // Runs the parent setup first, since the inherited views restyled below are used right
        // after it.
        super.initView(view);
        userLayout.setBackgroundColor(Color.WHITE);//用戶信息界面白色
        userIconView.setBackgroundColor(Color.WHITE);
        logoutButton.setTextColor(getResources().getColor(R.color.color_e84827));//白色背景下退出登录按钮的颜色
        //关注
        findView(R.id.my_follow_layout).setOnClickListener(this);
        //重要新闻
        importantNewsDot = (TextView) findView(R.id.my_important_news_indicator);
        // A 6x6 circle with both gradient stops red, so the unread dot is a solid red circle.
        importantNewsDot.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        importantNewsLayout = findView(R.id.my_important_news);
        importantNewsLayout.setOnClickListener(this);
        // Clicks on the follow, important-news and cancellation entries are all routed to onClick
        // in this class.
        findView(R.id.my_cancellation_layout).setOnClickListener(this);

        TextView rightAngleView = (TextView) findView(R.id.my_cancellation_right);
        BgTool.setTextColorAndIcon(currentActivity, rightAngleView, R.string.text_icon_scroll_right);

        TextView rightAngleView2 = (TextView) findView(R.id.my_important_news_right);
        BgTool.setTextColorAndIcon(currentActivity, rightAngleView2, R.string.text_icon_scroll_right);

        // When logged out, an avatar tap opens login instead of the picker, because an upload
        // needs the member id from AccountUtils.
        userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    showAvatarPicker();
                }
            }
        });
        // Created once and reused for every upload; processSelectedImage shows it, and it is
        // dismissed on upload success, upload failure or a failed save.
        uploadProgressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // checkPerms results that are not granted at once are delivered to permissionCallback.
        setPermissionCallback(permissionCallback);
    }

    /**
     * Red unread marker; hidden once the push list is marked read, see updateImportantNewsDot.
     */
    private TextView importantNewsDot;
    private View importantNewsLayout;

    @Override
    protected void openCollects() {
        startActivityWithAnimation(FiveCollectsNewsActivity.class);
    }

    /**
     * Which chooser option was picked last; permissionCallback reads it to resume the right action
     * and to pick the dialog message.
     */
    private boolean fromCamera;
    /**
     * Set only when the camera option is picked; it names both the camera jpg and the crop png,
     * e.g. 12345 gives IMAGE_FLODER_PATH + "12345.jpg" and "12345.png". Choosing the gallery keeps
     * the previous value.
     */
    private long photoTimestamp;
    /**
     * Crop output target, rebuilt on every activity result and read by processSelectedImage.
     */
    private Uri cropUri;

    private Dialog uploadProgressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Built before the switch so that the crop request and the later 602 result both use the
        // same png path.
        cropUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".png"));
        // Results that are not RESULT_OK, such as a cancelled pick, camera or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery pick result: crops the chosen image into cropUri at a 1:1 ratio, and the
                // crop reports back as 602.
                case 601:
                    Uri sourceUri = data.getData();
                    MediaUtils.startUCrop(this, 602, sourceUri, cropUri, 1, 1, true);
                    break;
                // Camera result: the photo was saved under the timestamped jpg name that was
                // passed to startCamera at 600.
                case 600:
                    Uri cameraUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".jpg"));
                    MediaUtils.startUCrop(this, 602, cameraUri, cropUri, 1, 1, true);
                    break;
                // Crop finished: the cropped png is decoded, uploaded and then deleted.
                case 602:
                    cleanupTempFile();
                    break;
            }
        }
    }

    private void cleanupTempFile() {
        // The bitmap is decoded synchronously inside processSelectedImage before its worker thread
        // starts, so deleting the crop png right after it returns does not affect the upload.
        processSelectedImage();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".png");
    }

    private void processSelectedImage() {
        // A new millisecond timestamp names the re-saved file, separate from photoTimestamp, so
        // the crop png can be deleted without touching the file that gets uploaded.
        final String timestamp = System.currentTimeMillis() + "";
        Bitmap photoOfThumb = null;
        if (cropUri != null) {
            try {
                InputStream inputStream = currentActivity.getContentResolver().openInputStream(cropUri);
                photoOfThumb = BitmapFactory.decodeStream(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The bitmap stays null when cropUri is null, the file cannot be opened, or decodeStream
        // cannot read it.
        if (photoOfThumb == null) {
            showToast(R.string.select_photo_fail);
            return;
        }

        uploadProgressDialog.show();
        final Bitmap thumbBitmap = photoOfThumb;
        // The file write runs off the UI thread; each dialog change, toast and upload is posted
        // back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The upload path below is built as IMAGE_FLODER_PATH + timestamp + ".png", so
                    // it relies on this save using that same folder and name.
                    ImageLoaderUtil.saveBitmapToFile(currentActivity, thumbBitmap, timestamp);
                    // The bitmap is recycled once written; only the file path is used after this.
                    thumbBitmap.recycle();
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAvatar(AppConfig.IMAGE_FLODER_PATH + timestamp + ".png");
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed save closes the progress dialog and skips the upload.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadProgressDialog.dismiss();
                            showToast(R.string.select_photo_fail);
                        }
                    });
                }
            }
        }.start();
    }


    @Override
    public void onClick(final View v) {
        // The parent handles its own clicks first; the switch below covers only this layout's
        // entries.
        super.onClick(v);
        switch (v.getId()) {
            // The follow entry has a click listener but takes no action here.
            case R.id.my_follow_layout:
                break;
            case R.id.my_important_news:
                startActivity(new Intent(currentActivity, FiveImportNewsActivity.class));
                // Marks the push list read and records the start time in seconds, so
                // updateImportantNewsDot keeps the dot hidden on later resumes.
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                //相应推送消息操作
                SharePreferenceHelper.setPushListReaded(currentActivity, true);
                //记录当前时间戳(秒)
                SharePreferenceHelper.setPushListStartDate(currentActivity, System.currentTimeMillis() / 1000);
                // The dot is hidden at once instead of waiting for the next onResume.
                importantNewsDot.setVisibility(View.GONE);
                break;
            case R.id.my_cancellation_layout:
                //注销账号
                if (!ActivityUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    Intent accountSerialVocationIntent = new Intent(currentActivity, UserAgreementPrivacyActivity.class);
                    accountSerialVocationIntent.putExtra("title", 3);
                    startActivity(accountSerialVocationIntent);
                }
                break;
        }
    }

    /**
     * Dot visibility comes only from the stored read flag: read hides it, unread shows it.
     */
    private void updateImportantNewsDot() {
        boolean readed = SharePreferenceHelper.getPushListReaded(currentActivity);
        importantNewsDot.setVisibility(readed ? View.GONE : View.VISIBLE);
    }

    private void showAvatarPicker() {
        DialogUtils.getInstance(currentActivity)
                .showAlertDialogOption(getString(R.string.open_camera)
                        , getString(R.string.open_gallery)
                        , true
                        , new DialogUtils.OnAlertDialogOptionListener() {
                            @Override
                            public void onClickOption(int which) {
                                switch (which) {
                                    case 0:
                                        // fromCamera and the timestamp are set before the
                                        // permission check, so permissionCallback can start the
                                        // camera with the same file name.
                                        fromCamera = true;
                                        photoTimestamp = System.currentTimeMillis();
                                        // When checkPerms returns false, starting the camera is
                                        // left to permissionCallback.
                                        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
                                            MediaUtils.startCamera(MyFragment.this, 600, photoTimestamp + ".jpg");
                                        }
                                        break;
                                    case 1:
                                        fromCamera = false;
                                        // The gallery path asks for both storage permissions
                                        // before opening the album.
                                        if (checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                , Manifest.permission.READ_EXTERNAL_STORAGE})) {
                                            MediaUtils.selectImageFromAlbum(MyFragment.this, 601);
                                        }
                                        break;
                                }

                            }
                        });
    }

    private void uploadAvatar(String avatarPath) {
        // The path from processSelectedImage is always non-empty, because it is built by
        // concatenation; this guard covers other callers.
        if (StringUtils.isEmpty(avatarPath)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        // Uploads the file for the logged-in member, and the response is parsed as a ThumbEntity
        // carrying the new thumb URL.
        CTMediaCloudRequest.getInstance().uploadAccountThumb(AccountUtils.getMemberId(currentActivity), avatarPath, ThumbEntity.class, new UploadSubscriber<ThumbEntity>() {
            @Override
            public void onSuccess(ThumbEntity thumbEntity) {
                uploadProgressDialog.dismiss();
                // Reads the stored account, replaces only its thumb, shows the new image and
                // writes the account back.
                AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
                account.setThumb(thumbEntity.getThumb());
                imageLoader.displayImage(thumbEntity.getThumb(), userIconView);
                saveAccount(account);
            }

            @Override
            public void onFailure(Throwable t) {
                uploadProgressDialog.dismiss();
                showToast(R.string.requestfail);
            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }

    /**
     * Persists the updated account, then posts a login event so that subscribers refresh their
     * account display.
     */
    private void saveAccount(AccountEntity entity) {
        AccountUtils.setAccountEntity(currentActivity, entity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    /**
     * Despite its name, an empty denied list means every permission was granted, and the chosen
     * action resumes. When the first denied permission should show no rationale, a dialog explains
     * the need, and both of its buttons only dismiss it. When a rationale should be shown, nothing
     * happens.
     */
    BaseFragment.PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                if (fromCamera) {
                    MediaUtils.startCamera(MyFragment.this, 600, photoTimestamp + ".jpg");
                } else {
                    MediaUtils.selectImageFromAlbum(MyFragment.this, 601);
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, deniedPerms.get(0))) {
                ActivityUtils.showPermDialog(currentActivity, fromCamera ? R.string.camera_perm_dialog_msg : R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
            }

        }
    };


    @Override
    protected boolean isIconFontEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the unread dot and the cancellation entry, since both depend on
        // state that can change while the screen is hidden.
        updateImportantNewsDot();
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
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.five_fragment_my;
    }
}
