/*
 * Second verification step: the user photographs themselves holding the ID card, and that photo is
 * uploaded with the member id. On success the verified-ending screen opens. The camera result
 * arrives in onActivityResult, which runs MediaUtils.afterCamera on the file at the shared
 * CameraHelper path and then uploads it. The progress dialog also serves as a guard against
 * starting a second upload while one is running. The screen subscribes to EventBus in initData and
 * unsubscribes in onDestroy; an AccountEntity event delivered to afterVerified closes it.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.comment.CameraHelper;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class UploadHandheldIDCardActivity extends BaseActivity {

	private Button openCameraButton;
	private TextView titleRightView;
	private TextView noticeView;

	private AccountEntity account;
	private Dialog progressDialog;

	/**
	 * Uploads only the handheld photo: both card-side paths are passed as null, and the file is
	 * AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName, the same path onActivityResult just
	 * processed. If the dialog is already showing, a request is in flight and the call returns
	 * without sending another.
	 */
	private void uploadHandheldPhoto() {
		if (progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
		CTMediaCloudRequest.getInstance().uploadIDCardPhoto(account.getMemberid(), null, null, AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName, new UploadSubscriber() {
			@Override
			public void onFailure(Throwable t) {
				// Dismissing the dialog on failure reopens the guard, so the user can tap the
				// camera button and try again.
				progressDialog.dismiss();
				ToastUtils.show(activity, getResources().getString(R.string.requestfail));
			}

			@Override
			public void onLoading(long progress, long total) {
			}

			@Override
			public void onSuccess(Object object) {
				progressDialog.dismiss();
				Intent intent = new Intent(UploadHandheldIDCardActivity.this, VerifiedEndingActivity.class);
				// The boolean extra tells VerifiedEndingActivity it was reached from this screen.
				// This activity is not finished here; it closes later through afterVerified.
				intent.putExtra("isFromUploadHandheldIDCardActivity", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 认证事件回调（按方法名注册到EventBus），收到后关闭页面
	 */
	public void afterVerified(AccountEntity account) {
		finish();
	}

	@Override
	protected void afterViewInit() {
		openCameraButton.setOnClickListener(this);
		// Tints the button's shape with the theme color. The cast requires the layout to give the
		// button a GradientDrawable background, or it throws ClassCastException.
		TagStyler.setDrawableColor((GradientDrawable) openCameraButton.getBackground(), ActivityUtils.getThemeColor(this));
		// Parses the layout's notice text as HTML, so markup in the string resource is rendered
		// instead of shown literally.
		noticeView.setText(Html.fromHtml(noticeView.getText().toString()));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Later code depends on this: both the upload and the help link call methods on account.
		account = AccountUtils.getAccountEntity(this);

		progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

		EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
	}

	@Override
	protected void initView() {
		TitleView titleView = findView(R.id.title_view);
		titleView.setTitle(R.string.Verified);

		titleRightView = findView(R.id.title_right);
		titleRightView.setOnClickListener(this);
		BgTool.setTextBgIcon(this, titleRightView, R.string.txicon_top_back_48);
		BgTool.setTextColorAndIcon(this, titleRightView, R.string.text_icon_common_problem, R.color.color_ffffff, true);

		openCameraButton = findView(R.id.open_camera);
		noticeView = findView(R.id.notice_handheld_id_card);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture is ignored, so no upload starts.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CameraHelper.REQUEST_CAMERA: // 拍照返回
					MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName);
					uploadHandheldPhoto();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right:
				// Opens the common-problems page with the account's cert_html as content and
				// sharing hidden.
				Intent intent = new Intent(this, LinkActivity.class);
				intent.putExtra("isShareVisi", false);
				intent.putExtra("html", account.getCert_html());
				intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
				startActivity(intent);
				break;
			case R.id.open_camera:
				// The captured photo is handled in onActivityResult under
				// CameraHelper.REQUEST_CAMERA.
				CameraHelper.takePhoto(activity, null, true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so a closed screen no longer receives
		// verification events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_upload_handheld_id_card_photo;
	}
}
