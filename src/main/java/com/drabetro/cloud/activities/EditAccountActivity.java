/*
 * Shows the signed-in member's profile, lets the user edit each field, and keeps the server, the
 * locally stored account and this screen in step. The profile loads through getMember into a list
 * of rows. Tapping a row does one of three things: it opens a child screen whose result comes back
 * with a request code in onActivityResult, it opens an in-place dialog (sex, birthday, area) that
 * sends one field through editAccount, or it starts the avatar flow (camera or gallery, then
 * permissions, crop, decode, a background save and an upload). accountEntity is the single
 * in-memory copy every path reads and replaces, and saveAccountAndNotify persists it and announces
 * the change on EventBus.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.AreaPickerDialog;
import com.drabetro.cloud.views.DatePickerDialogHelper;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑账号界面
 */
public class EditAccountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Hidden while a non-silent load runs and shown again when a member record arrives.
     */
    private ScrollView scrollView;
    private TextView mobileArrow;
    private TextView emailArrow;
    private TextView nicknameIcon;
    private TextView birthdayIcon;
    private TextView sexArrow;
    private TextView thumbArrow;
    private TextView passwordIcon;
    private TextView areaIcon;
    private TextView addressIcon;
    private TextView verifiedIcon;
    private TextView mobileText;
    private TextView emailText;
    private TextView nicknameText;
    private TextView birthdayText;
    private TextView sexText;
    private TextView areaText;
    private TextView addressText;
    private TextView verifiedStatusText;

    private ImageView thumbImage;
    private LoadingView loadingView;
    private AccountEntity accountEntity;
    /**
     * Set only when the camera option is chosen, and used to name both the camera output
     * "<captureTime>.jpg" and the crop output "<captureTime>.png". For gallery picks it keeps its
     * previous value, which is 0 before the camera is ever used.
     */
    private long captureTime;
    /**
     * The decoded cropped avatar, shared with the background thread that writes it to disk and
     * then recycles it.
     */
    private Bitmap bitmap;
    /**
     * Crop destination, rebuilt from captureTime at the start of every onActivityResult call.
     */
    private Uri imageUri;
    /**
     * One progress dialog shared by the field edits and the avatar flow; the paths that show it
     * dismiss it in both their success and failure callbacks.
     */
    private Dialog progressDialog;
    /**
     * Records which avatar source was picked, so permissionCallback can resume the same action
     * after permissions are granted.
     */
    private boolean fromCamera;
    /**
     * When true, loadAccountInfo keeps the current content on screen and skips the loading,
     * no-data and failed states. Both request callbacks reset it.
     */
    private boolean silentReload = false;
    private ImageView verifiedOval;
    /**
     * Mirrors the "isFirstVerified" preference (default true) and decides whether the badge on the
     * verification row is shown.
     */
    private boolean firstVerified;
    private DatePickerDialogHelper datePickerDialog;
    private Calendar calendar;
    private AreaPickerDialog areaPicker;
    /**
     * True while a getMember request is outstanding, so a retry tap does not start a second one.
     */
    private boolean loading;

    /**
     * Handles the result of a permission request made through checkPerms. An empty denied list
     * means everything was granted, and the camera or album launch chosen in
     * showAvatarSourceDialog is repeated using fromCamera and captureTime.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> denyPermissions) {
            progressDialog.dismiss();
            if (denyPermissions.size() == 0) {//权限都允许
                if (fromCamera) {
                    MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
                } else {
                    MediaUtils.selectImageFromAlbum(activity, 601);
                }
            } else {
                // Only the first denied permission is checked. When the system will no longer show
                // a rationale for it, for example after "don't ask again", a dialog explains which
                // permission is needed, and both of its buttons just close it.
                String denyPermission = denyPermissions.get(0);
                //不询问,弹框
                if (!ActivityCompat.shouldShowRequestPermissionRationale(EditAccountActivity.this, denyPermission)) {
                    ActivityUtils.showPermDialog(EditAccountActivity.this, fromCamera ? R.string.camera_perm_dialog_msg : R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };
    private RelativeLayout passwordLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaccount;
    }

    @Override
    protected void initView() {
        // Finds every row and indicator and gives all ten indicators the same icon and color. This
        // activity is the click handler for every row, the verification badge follows
        // firstVerified, and the permission callback is installed.
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.edit_account);
        scrollView = findView(R.id.editaccount_scrollview);

        mobileArrow = findView(R.id.editaccount_boundmobile_righticon);
        emailArrow = findView(R.id.editaccount_boundemail_righticon);
        nicknameIcon = findView(R.id.editaccount_nickname_lefticon);
        birthdayIcon = findView(R.id.editaccount_birthday_lefticon);
        sexArrow = findView(R.id.editaccount_sex_righticon);
        thumbArrow = findView(R.id.editaccount_thumb_righticon);
        passwordIcon = findView(R.id.editaccount_password_lefticon);
        areaIcon = findView(R.id.editaccount_area_lefticon);
        addressIcon = findView(R.id.editaccount_address_lefticon);
        verifiedIcon = findView(R.id.editaccount_verified_lefticon);

        BgTool.setTextBgIcon(this, mobileArrow, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, emailArrow, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, nicknameIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, birthdayIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, sexArrow, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, thumbArrow, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, passwordIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, areaIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, addressIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, verifiedIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);

        mobileText = findView(R.id.editaccount_boundmobile_name);
        emailText = findView(R.id.editaccount_boundemail_name);
        nicknameText = findView(R.id.editaccount_nickname_name);
        birthdayText = findView(R.id.editaccount_birthday_name);
        sexText = findView(R.id.editaccount_sex_name);
        areaText = findView(R.id.editaccount_area_name);
        addressText = findView(R.id.editaccount_address_name);
        thumbImage = findView(R.id.editaccount_thumb_image);
        verifiedStatusText = findView(R.id.editaccount_verified_status);

        loadingView = findView(R.id.loading_view);
        // A retry only starts a load when none is in flight, so repeated taps on the failed view
        // do not stack requests.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                if (!loading) {
                    loadAccountInfo();
                }
            }
        });


        findView(R.id.editaccount_boundmobile).setOnClickListener(this);
        findView(R.id.editaccount_boundemail).setOnClickListener(this);
        findView(R.id.editaccount_nickname).setOnClickListener(this);
        findView(R.id.editaccount_thumb).setOnClickListener(this);
        findView(R.id.editaccount_sex).setOnClickListener(this);
        findView(R.id.editaccount_birthday).setOnClickListener(this);
        findView(R.id.editaccount_area).setOnClickListener(this);
        findView(R.id.editaccount_address).setOnClickListener(this);
        findView(R.id.editaccount_verified).setOnClickListener(this);

        // Kept as a field because loadAccountInfo shows or hides this row depending on whether the
        // account is bound.
        passwordLayout = findView(R.id.editaccount_password);
        passwordLayout.setOnClickListener(this);

        verifiedOval = findView(R.id.editaccount_verified_oval);
        verifiedOval.setVisibility(firstVerified ? View.VISIBLE : View.INVISIBLE);

        setPermissionCallback(permissionCallback);
    }

    /**
     * Selection changes are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts from the locally stored account so that its memberid is available for the first
        // getMember call.
        accountEntity = AccountUtils.getAccountEntity(this);
        // Captured once and treated as "today", both for the birthday picker's default date and
        // for the not-in-the-future check.
        calendar = Calendar.getInstance();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        firstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        // Subscribes the method named afterVerified to AccountEntity events. The subscription is
        // removed in onDestroy.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void afterViewInit() {
        // Runs only after initView has bound loadingView and scrollView, which loadAccountInfo
        // uses straight away.
        loadAccountInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilt before the switch so that the crop launch (600/601) and the crop result (602)
        // point at the same file. For example, captureTime 42 gives a camera file "42.jpg" and a
        // crop file "42.png".
        imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png"));
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 600:
                    // The camera wrote "<captureTime>.jpg". Cropping it to a 1:1 image at imageUri
                    // comes back here as 602.
                    MediaUtils.startUCrop(this, 602, Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".jpg")), imageUri, 1, 1, true);
                    break;
                case 601:
                    // For a gallery pick, the chosen image's uri comes from the result intent
                    // rather than from captureTime.
                    MediaUtils.startUCrop(this, 602, data.getData(), imageUri, 1, 1, true);
                    break;
                case 603:
                    // Starts a background refresh of the whole account without the loading screen,
                    // and meanwhile applies the returned email locally. When the refresh succeeds,
                    // its server copy replaces accountEntity.
                    silentReload = true;
                    loadAccountInfo();
                    String email = data.getStringExtra("email");
                    accountEntity.setEmail(email);
                    emailText.setText(email);
                    saveAccountAndNotify();
                    break;
                case 604:
                    String mobile = data.getStringExtra("mobile");
                    accountEntity.setMobile(mobile);
                    // The new mobile number is stored in full but shown masked.
                    mobileText.setText(maskMobile(mobile));
                    saveAccountAndNotify();
                    break;
                case 605:
                    String nickName = data.getStringExtra("nickName");
                    accountEntity.setNickname(nickName);
                    nicknameText.setText(nickName);
                    saveAccountAndNotify();
                    break;
                case 602:
                    // The crop finished and its file is at imageUri.
                    finishAvatarUpdate();
                    break;
                case 606:
                    String sex = data.getStringExtra("sex");
                    // A gender request is sent only when the value differs from the current one.
                    // The account is saved and announced either way.
                    if (!sex.equals(accountEntity.getGender())) {
                        updateGender(sex);
                    }
                    saveAccountAndNotify();
                    break;
                case 607:
                    String address = data.getStringExtra("address");
                    accountEntity.setAddress(address);
                    addressText.setText(address);
                    saveAccountAndNotify();
                    break;
            }
        }
    }

    /**
     * saveAvatarToFile decodes the crop file on the calling thread before returning, and the
     * background thread works only on that decoded bitmap, so the temporary crop file can be
     * deleted right away.
     */
    private void finishAvatarUpdate() {
        saveAvatarToFile();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    /**
     * Decodes the image at imageUri; if there is no uri or decoding fails, it shows a toast and
     * stops. Otherwise a worker thread writes the bitmap under a fresh millisecond name, then
     * returns to the UI thread to upload IMAGE_FLODER_PATH + name + ".png". The progress dialog
     * stays up until the upload callbacks or the IOException path dismiss it.
     */
    private void saveAvatarToFile() {
        final String fileName = System.currentTimeMillis() + "";
        bitmap = null;
        if (imageUri != null) {
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            progressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(EditAccountActivity.this, bitmap, fileName);
                        // The bitmap is recycled once written, because only the saved file is used
                        // from this point on.
                        bitmap.recycle();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatar(AppConfig.IMAGE_FLODER_PATH + fileName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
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

    /**
     * 弹出地区选择框
     */
    private void showAreaPicker() {
        // A new picker is built on each tap and preselected with the account's current province,
        // city and area.
        areaPicker = new AreaPickerDialog(this);
        areaPicker.setListener(new AreaPickerDialog.AreaPickerListener() {
            @Override
            public void onIndexesSelected(Dialog dialog, int proviceIndex, int cityIndex, int countyIndex) {
                // The three chosen indexes are remembered in preferences under separate keys.
                XmlUtils.getInstance(activity).saveKey("proviceIndex", proviceIndex);
                XmlUtils.getInstance(activity).saveKey("cityIndex", cityIndex);
                XmlUtils.getInstance(activity).saveKey("countyIndex", countyIndex);
            }

            @Override
            public void onNamesSelected(Dialog dialog, String proviceName, String cityName, String countyName) {
                // An empty county is left out, so "P", "C", "" becomes "P-C", while "P", "C", "X"
                // becomes "P-C-X".
                String area = proviceName + "-" + cityName + (TextUtils.isEmpty(countyName) ? "" : "-" + countyName);
                updateArea(area);
            }
        });
        areaPicker.show(accountEntity.getProvince(), accountEntity.getCity(), accountEntity.getArea());
        WindowManager.LayoutParams params = areaPicker.getWindowAttributes();
        // Widened to full screen width after show, once the window attributes exist.
        params.width = ScreenUtils.getScreenWidth(this);//设置弹层宽度为全屏
        areaPicker.setWindowAttributes(params);
    }

    /**
     * Sends the joined area string as the "area" field. The picker is dismissed only on success,
     * so after a failure it stays open with the toast. On success only accountEntity's area is
     * set, to the joined string.
     */
    private void updateArea(final String area) {
        if (TextUtils.isEmpty(area)) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(),
                "area", area, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        areaPicker.dismiss();
                        accountEntity.setArea(area);
                        areaText.setText(area);
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    /**
     * 弹出生日选择框
     */
    private void showBirthdayPicker() {
        int year;
        int month;
        int day;
        // The initial date comes from the stored year, month and day when all three are non-empty,
        // with the month stored 1-based. Otherwise it is today from calendar, with 1 added because
        // Calendar months start at 0.
        if (!TextUtils.isEmpty(accountEntity.getYear()) && !TextUtils.isEmpty(accountEntity.getMonth()) && !TextUtils.isEmpty(accountEntity.getDay())) {
            year = Integer.parseInt(accountEntity.getYear());
            month = Integer.parseInt(accountEntity.getMonth());
            day = Integer.parseInt(accountEntity.getDay());
        } else {
            year = calendar.get(Calendar.YEAR);
            month = 1 + calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The dialog and its listener are created once and reused; each later tap only shows it
        // with a new initial date.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialogHelper(EditAccountActivity.this);
            datePickerDialog.setListener(new DatePickerDialogHelper.DatePickerCallback() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }

                @Override
                public void onConfirm(Dialog dialog, DatePicker datePicker) {
                    int year = datePicker.getYear();
                    // DatePicker months are 0-based, so 1 is added to match the stored 1-based
                    // form.
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    // 生日不能晚于今天
                    if (year >= calendar.get(Calendar.YEAR)
                            && (year != calendar.get(Calendar.YEAR)
                            || month >= calendar.get(Calendar.MONTH) + 1)
                            && (year != calendar.get(Calendar.YEAR)
                            || month != calendar.get(Calendar.MONTH) + 1
                            || day > calendar.get(Calendar.DATE))) {
                        showToast(R.string.birthday_lt_nowdate);
                        return;
                    }

                    // The dialog closes only for an accepted date; a rejected date leaves it open
                    // with the toast.
                    datePickerDialog.dismissDialog();
                    updateBirthday("" + datePicker.getYear(), "" + month, "" + datePicker.getDayOfMonth());
                }
            });
        }
        datePickerDialog.showDate(year, month, day);
    }

    /**
     * 弹出性别选择框
     */
    private void showSexDialog() {
        // Bottom-anchored dialog with male, female and cancel options that all share one handler.
        // Every tap closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.sex_choose_dialog_layout, null);
        dialog.setContentView(view);
        // setContentView has already attached layout params to the view, so they can be read here
        // and set to full screen width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The localized "man" or "woman" string is both what is sent to the server and
                // what is stored as the gender. Cancel leaves mSex null, so no request is sent,
                // but the account is still saved and announced.
                String mSex = null;
                switch (v.getId()) {
                    case R.id.male_text:
                        mSex = getString(R.string.man);
                        break;
                    case R.id.female_text:
                        mSex = getString(R.string.woman);
                    default:
                        break;
                }
                if (mSex != null && !mSex.equals(accountEntity.getGender())) {
                    updateGender(mSex);
                }
                saveAccountAndNotify();
            }
        };
        view.findViewById(R.id.male_text).setOnClickListener(clickListener);
        view.findViewById(R.id.female_text).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel_text).setOnClickListener(clickListener);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void showAvatarSourceDialog() {
        // Option 0 is the camera and option 1 the gallery. A fresh captureTime is taken only for
        // the camera, so that the jpg and the later png share a name.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                switch (which) {
                    case 0:
                        fromCamera = true;
                        captureTime = System.currentTimeMillis();
                        // When checkPerms returns false nothing launches here; permissionCallback
                        // performs the same launch if its denied list comes back empty.
                        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
                            MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
                        }
                        break;
                    case 1:
                        fromCamera = false;
                        if (checkPerms(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                            MediaUtils.selectImageFromAlbum(activity, 601);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 更新生日
     *
     * @param year
     * @param month
     * @param day
     */
    private void updateBirthday(final String year, final String month, final String day) {
        // Skips the request when the formatted date already matches what is displayed. On success
        // the raw parts are stored (the month unpadded) while the padded string is displayed.
        final String birthday = formatBirthday(year, month, day);
        if (birthday.equals(birthdayText.getText().toString())) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(),
                "birthday", birthday, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        accountEntity.setYear(year);
                        accountEntity.setMonth(month);
                        accountEntity.setDay(day);
                        birthdayText.setText(birthday);
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    /**
     * 更新性别
     *
     * @param gender
     */
    private void updateGender(final String gender) {
        // Sends one gender field and, on success, stores it, shows it and persists it. The
        // callers' own saveAccountAndNotify runs before this response arrives, so the new gender
        // is persisted only from here.
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(),
                "gender", gender, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        accountEntity.setGender(gender);
                        sexText.setText(gender);
                        saveAccountAndNotify();
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }


    /**
     * The progress dialog was already shown by saveAvatarToFile and is dismissed in both
     * callbacks. On success the server's thumb URL replaces the local one, is displayed and is
     * persisted. Upload progress is ignored.
     */
    private void uploadAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        CTMediaCloudRequest.getInstance().uploadAccountThumb(accountEntity.getMemberid(), path,
                ThumbEntity.class, new UploadSubscriber<ThumbEntity>() {
                    @Override
                    public void onSuccess(ThumbEntity entity) {
                        progressDialog.dismiss();
                        accountEntity.setThumb(entity.getThumb());
                        imageLoader.displayImage(entity.getThumb(), thumbImage);
                        saveAccountAndNotify();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }

                    @Override
                    public void onLoading(long fileSize, long uploadSize) {
                    }
                });
    }

    /**
     * Passes the current account to the child screen as "accountEntity" and waits for its result
     * under requestCode. The transition animation is applied after the launch.
     */
    private void startEditActivity(Class<?> activityClass, int requestCode) {
        Intent mIntent = new Intent(this, activityClass);
        mIntent.putExtra("accountEntity", accountEntity);
        startActivityForResult(mIntent, requestCode);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Writes the in-memory account to local storage and posts a login event so that other EventBus
     * subscribers refresh. It is called after local changes.
     */
    private void saveAccountAndNotify() {
        AccountUtils.setAccountEntity(this, accountEntity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    /**
     * Marks a load as in flight and, unless the reload is silent, swaps the content for the
     * loading view. It then fetches the member record by memberid.
     */
    private void loadAccountInfo() {
        loading = true;
        if (!silentReload) {
            loadingView.showLoading();
            scrollView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(),
                SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The mode is captured before the reset so that the outcome is shown
                        // according to how this request began.
                        boolean wasSilent = silentReload;
                        loading = false;
                        silentReload = false;
                        // A success with no member info counts as "no data" rather than as a
                        // failure.
                        if (entity == null || entity.getInfo() == null) {
                            if (!wasSilent) {
                                loadingView.showNoData();
                            }
                            return;
                        }
                        // The server copy replaces accountEntity completely, including any field
                        // applied locally while a silent reload was running.
                        accountEntity = entity.getInfo();
                        loadingView.hideLoading();
                        scrollView.setVisibility(View.VISIBLE);
                        if (entity.isBind()) {
                            passwordLayout.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the row's space in the layout.
                            passwordLayout.setVisibility(View.INVISIBLE);
                        }
                        refreshViews();
                        saveAccountAndNotify();
                    }

                    @Override
                    public void onFailure(String error) {
                        boolean wasSilent = silentReload;
                        loading = false;
                        silentReload = false;
                        if (!wasSilent) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    /**
     * Maps cert_state to a label and one color used for both the text and a 4dp rounded outline:
     * -1 is failed, 1 is verified, 2 is waiting, and any other value, such as 0, is not certified.
     */
    private void updateCertStatus() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.DIMEN_4DP));
        int certState = accountEntity.getCert_state();
        switch (certState) {
            case -1:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setText(getResources().getString(R.string.certification_failed));
                break;

            case 1:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setText(getResources().getString(R.string.verified));
                break;

            case 2:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setText(getResources().getString(R.string.waiting_for_certification));
                break;

            default:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setText(getResources().getString(R.string.not_certified));
                break;
        }
        verifiedStatusText.setBackground(gradientDrawable);
    }

    private void refreshViews() {
        // An empty mobile or email shows the "bound" string instead of the value.
        mobileText.setText(TextUtils.isEmpty(accountEntity.getMobile()) ? getString(R.string.bound) : maskMobile(accountEntity.getMobile()));
        emailText.setText(TextUtils.isEmpty(accountEntity.getEmail()) ? getString(R.string.bound) : accountEntity.getEmail());
        nicknameText.setText(TextUtils.isEmpty(accountEntity.getNickname()) ? "" : accountEntity.getNickname());
        sexText.setText(TextUtils.isEmpty(accountEntity.getGender()) ? "" : accountEntity.getGender());
        birthdayText.setText(formatBirthday(accountEntity.getYear(), accountEntity.getMonth(), accountEntity.getDay()));
        // Province is required before anything is shown; city and area are each added with "-"
        // when present. For example, province "P", an empty city and area "A" gives "P-A".
        areaText.setText(TextUtils.isEmpty(accountEntity.getProvince()) ? "" : accountEntity.getProvince() + (TextUtils.isEmpty(accountEntity.getCity()) ? "" : "-" + accountEntity.getCity()) + (TextUtils.isEmpty(accountEntity.getArea()) ? "" : "-" + accountEntity.getArea()));
        addressText.setText(TextUtils.isEmpty(accountEntity.getAddress()) ? "" : accountEntity.getAddress());
        imageLoader.displayImage(accountEntity.getThumb(), thumbImage);
        updateCertStatus();
    }


    /**
     * Uses YYYY, MM or DD for each missing part. A month or day below 10 is re-rendered with a
     * leading zero after parsing, so "3" and "03" both become "03", while values from 10 up are
     * appended as given. For example, empty, "3", "12" gives "YYYY-03-12".
     */
    private String formatBirthday(String year, String month, String day) {
        String mBirth = "";
        mBirth = TextUtils.isEmpty(year) ? "YYYY-" : year + "-";
        if (TextUtils.isEmpty(month)) {
            mBirth += "MM-";
        } else {
            if(Integer.parseInt(month)<10){
                mBirth += "0" +  Integer.parseInt(month) + "-";
            }else {
                mBirth += month + "-";
            }
        }

        if (TextUtils.isEmpty(day)) {
            mBirth += "DD";
        } else {
            if(Integer.parseInt(day)<10){
                mBirth += "0" +  Integer.parseInt(day);
            }else {
                mBirth += day;
            }
        }
        return mBirth;
    }

    /**
     * For strings of 11 or more characters, the four characters at indexes 3 to 6 become "****",
     * so "ABCDEFGHIJK" becomes "ABC****HIJK". replace swaps every occurrence of those four
     * characters. Shorter strings are returned unchanged.
     */
    private String maskMobile(String oldMobile) {
        String newMobile = oldMobile;
        if (newMobile.length() >= 11) {
            newMobile = newMobile.replace(newMobile.substring(3, 7), "****");
        }
        return newMobile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editaccount_boundmobile:
                startEditActivity(BoundMobileActivity.class, 604);
                break;
            case R.id.editaccount_boundemail:
                startEditActivity(BoundEmailActivity.class, 603);
                break;
            case R.id.editaccount_password:
                // The password screen is opened without a request code, because nothing comes back
                // from it.
                Intent mIntent = new Intent(this, EditPasswordActivity.class);
                mIntent.putExtra("accountEntity", accountEntity);
                startActivity(mIntent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.editaccount_nickname:
                startEditActivity(EditNickNameActivity.class, 605);
                break;
            case R.id.editaccount_sex:
                showSexDialog();
                break;
            case R.id.editaccount_thumb:
                showAvatarSourceDialog();
                break;
            case R.id.editaccount_birthday:
                showBirthdayPicker();
                break;
            case R.id.editaccount_area:
                showAreaPicker();
                break;
            case R.id.editaccount_address:
                startEditActivity(EditAddressActivity.class, 607);
                break;
            case R.id.editaccount_verified:
                // The flag is cleared before launching so that onResume, on return, reads false
                // and hides the badge.
                XmlUtils.getInstance(this).saveKey("isFirstVerified", false);
                ActivityUtils.startVerifiedActivity(activity);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus handler registered by name in initData. A non-null account replaces the local one,
     * is persisted and redraws only the certification label. A null event is ignored.
     */
    public void afterVerified(AccountEntity entity) {
        if (entity != null) {
            accountEntity = entity;
            saveAccountAndNotify();
            updateCertStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because tapping the verification row clears the preference.
        firstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        verifiedOval.setVisibility(firstVerified ? View.VISIBLE : View.INVISIBLE);
        // Reloads on each return unless the account is already verified (cert_state 1), so pending
        // or failed states pick up server changes.
        if (accountEntity != null && accountEntity.getCert_state() != 1) {
            loadAccountInfo();
        }

    }
}
