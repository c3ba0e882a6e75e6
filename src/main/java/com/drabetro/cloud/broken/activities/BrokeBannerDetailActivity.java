/*
 * Shows the name, description and phone number of the menu item passed in the launching Intent,
 * and lets the user dial that number. A tap on the call button copies the item's phone into
 * phoneNumber and opens a confirm dialog built by createAlertDialog. Its positive button checks
 * the CALL_PHONE permission: if the check passes, the call starts at once; otherwise the call can
 * only start from permissionCallback, which is registered in initData and dials when its list of
 * missing permissions is empty. phoneNumber is the state these paths share, so it must be set by a
 * tap before any of them reads it.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

import java.util.List;

public class BrokeBannerDetailActivity extends BaseActivity {
    /**
     * Stays null when the Intent lacks the "menuItem" extra; initView and onClick both check for
     * null before reading it.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private TextView bannerTitle;
    private TextView bannerDescription;
    private TextView bannerPhone;
    private ImageView callButton;
    /**
     * Written only in onClick, so callPhone, whether run from the dialog or from the permission
     * callback, uses the number from the most recent tap.
     */
    private String phoneNumber;
    /**
     * Receives the permissions that are still denied; an empty list means everything asked for is
     * granted.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> noPermission) {
            if (noPermission.size() == 0) {
                callPhone();
            } else {
                // When the platform says no rationale should be shown for the first denied
                // permission, a dialog with the call-permission message is shown instead; when a
                // rationale is due, this branch does nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeBannerDetailActivity.this, noPermission.get(0))) {
                    ActivityUtils.showPermDialog(BrokeBannerDetailActivity.this, R.string.callphone_perm_dialog_msg
                            , new DialogUtils.OnAlertDialogListener() {
                                @Override
                                public void onNegativeClick(Dialog alertDialog, View view) {

                                }

                                @Override
                                public void onPositiveClick(Dialog alertDialog, View view) {
                                    alertDialog.dismiss();
                                }
                            }
                    );
                }
            }
        }
    };

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        // Registered during data setup so it is in place before any button tap can trigger a
        // permission check.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_banner_detail);

        bannerTitle = (TextView) findViewById(R.id.broke_banner_title);
        bannerDescription = (TextView) findViewById(R.id.broke_banner_description);
        bannerPhone = (TextView) findViewById(R.id.broke_banner_phone);
        callButton = (ImageView) findViewById(R.id.broke_banner_call);

        // With no menu item, the three text views keep whatever text the layout gives them.
        if (menuItem != null) {
            bannerTitle.setText(menuItem.getName());
            bannerDescription.setText(menuItem.getDesc());
            bannerPhone.setText(menuItem.getPhone());
        }

        // The activity itself is the listener; see onClick, which matches on this view's id.
        callButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_banner_layout;
    }

    /**
     * Builds the dialog but does not show it. A null or whitespace-only title hides the title row
     * and the same for the message, while blank button labels keep the layout's text. With a
     * listener, both buttons delegate to it, and dismissal becomes the listener's job; without
     * one, each button only dismisses. Example: createAlertDialog(null, "12345", "Call", "Cancel",
     * l) gives a dialog with no title and "12345" as its message.
     */
    public Dialog createAlertDialog(String title, String message, String certain, String cancel, final DialogUtils.OnAlertDialogListener alertListener) {

        View alertDialogContent = LayoutInflater.from(this)
                .inflate(R.layout.view_alertdialog, null); //取得dialog内容布局
        TextView alertDialogTitleTextView = (TextView) alertDialogContent.findViewById(R.id.alertdialog_title);
        TextView alertDialogMessageTextView = (TextView) alertDialogContent.findViewById(R.id.alertdialog_message);
        final TextView alertDialogCancelBtn = (TextView) alertDialogContent.findViewById(R.id.alertdialog_cancel);
        final TextView alertDialogCertainBtn = (TextView) alertDialogContent.findViewById(R.id.alertdialog_certain);
        //Dialog顶部标题的设置
        if (title != null && !title.trim().equals("")) {
            alertDialogTitleTextView.setText(title);
        } else {
            alertDialogTitleTextView.setVisibility(View.GONE);
        }
        //Dialog中间消息栏的设置
        if (message != null && !message.trim().equals("")) {
            alertDialogMessageTextView.setVisibility(View.VISIBLE);
            alertDialogMessageTextView.setText(message);
        } else {
            alertDialogMessageTextView.setVisibility(View.GONE);
        }
        //Dialog确定按钮的显示内容
        if (certain != null && !certain.trim().equals("")) {
            alertDialogCertainBtn.setText(certain);
        }
        //Dialog取消按钮的显示内容
        if (cancel != null && !cancel.trim().equals("")) {
            alertDialogCancelBtn.setText(cancel);
        }

        // Uses the custom_dialog style with the inflated layout as the whole content.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);    //创建原生态的dialog定制弹出窗口
        dialog.setContentView(alertDialogContent);  //设置内容布局

        //为按钮绑定点击事件监听器
        alertDialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //自定义取消按钮的点击事件
                if (alertListener != null) {
                    alertListener.onNegativeClick(dialog, view);
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        alertDialogCertainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //自定义确定按钮的点击事件
                if (alertListener != null) {
                    alertListener.onPositiveClick(dialog, view);
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Does nothing when phoneNumber is null. ACTION_CALL dials straight away without the dialer's
     * own confirmation and needs the CALL_PHONE permission to be granted.
     */
    private void callPhone() {
        if (phoneNumber != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    private void checkPermissionAndCall() {
        // Only a true result dials here; a false result leaves the call to permissionCallback.
        if (checkPerms(new String[]{Manifest.permission.CALL_PHONE})) {
            callPhone();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.broke_banner_call) {
            // Re-read on every tap and set to null when there is no menu item.
            phoneNumber = menuItem != null ? menuItem.getPhone() : null;
            showCallConfirm();
        }
    }

    private void showCallConfirm() {
        // isEmpty covers both null and "", so a missing number shows a toast instead of an empty
        // confirm dialog.
        if(TextUtils.isEmpty(phoneNumber)){
            showToast(R.string.no_phone_number);
            return;
        }
        // The number becomes the dialog's message and the title is left out, so the title row is
        // hidden.
        Dialog dialog = createAlertDialog(null, phoneNumber, getResources().getString(R.string.broke_call)
                , getResources().getString(R.string.broke_cancel), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog alertDialog, View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog alertDialog, View view) {
                        // The permission check runs before the dialog is dismissed.
                        checkPermissionAndCall();
                        alertDialog.dismiss();
                    }
                });
        dialog.show();
    }
}
