/*
 * First verification step: the user photographs the front (side 0) and back (side 1) of the ID
 * card. Once both paths exist, both are submitted, and the handheld-photo screen opens. The side
 * field records which slot was tapped. When the camera returns, the shared capture path is copied
 * into positivePath or negativePath, and a worker thread decodes that file to test its
 * orientation. The worker posts a message to a main-looper handler. The handler sizes and shows
 * the preview, then colors the next button grey or theme-colored depending on whether both paths
 * are set. An AccountEntity event reaching afterVerified through EventBus closes the screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.CameraHelper;
import app.crypto.ImageLoaderUtils;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.io.File;

import de.greenrobot.event.EventBus;

public class UploadIDCardPhotoActivity extends BaseActivity {
	private TextView titleRightView;

	private RelativeLayout positiveLayout;
	private TextView positiveCenterText;
	private ImageView positiveCenterImage;
	private RelativeLayout negativeLayout;
	private TextView negativeCenterText;
	private ImageView negativeCenterImage;
	private ImageView positiveImage;
	private ImageView negativeImage;
	private Button nextButton;

	private AccountEntity account;
	/**
	 * 0 means the front slot and 1 the back. It is set when a slot is tapped and read when the
	 * camera result arrives.
	 */
	private int side;
	/**
	 * Null until the front capture returns. The button color and the next-step check test it with
	 * StringUtils.isEmpty.
	 */
	private String positivePath;
	private String negativePath;
	private Dialog progressDialog;

	/**
	 * Message id that handleMessage matches; other what values are ignored.
	 */
	private final int uploadMessageWhat = 123456;
	/**
	 * Bound to the main looper so the view changes in handleMessage run on the UI thread, even
	 * though the message is sent from the worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == uploadMessageWhat) {
				// obj holds the Boolean autoboxed by the worker; it is unboxed here.
				boolean isMaxSize = (boolean) msg.obj;
				// The slot is chosen from side as it was when decoding started, carried in arg1.
				if (msg.arg1 == 0) {
					showPositiveImage("file://" + positivePath, isMaxSize);
				} else {
					showNegativeImage("file://" + negativePath, isMaxSize);
				}
			}
		}
	};

	/**
	 * 检测图片文件是否存在，并判断图片宽度是否不小于高度（横向）
	 */
	private void verifyImageFileAsync(final String path) {
		// Captures side now and sends it back in arg1. If the user taps the other slot while
		// decoding runs, the result still goes to the slot it was taken for.
		final int targetSide = side;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isMaxSize = false;
				File file = new File(path);
				// A missing file or an undecodable image leaves isMaxSize false, so the preview
				// falls back to portrait sizing.
				if (file.exists()) {
					// Decodes the whole image only to read its width and height, off the main
					// thread.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// Integer division gives 0 only when width < height. For example,
						// 4000x3000 gives 1 (landscape), 3000x4000 gives 0 (portrait), and a
						// square 3000x3000 gives 1, so it counts as landscape.
						if (width / height != 0) {
							isMaxSize = true;
						}
					}
				}
				// Message.obtain takes a message from the shared pool instead of allocating one.
				Message msg = Message.obtain();
				msg.what = uploadMessageWhat;
				msg.obj = isMaxSize;
				msg.arg1 = targetSide;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置图片的大小，传入true 使用横向的固定大小，传入false 使用竖向的固定大小
	 */
	private void setImageSize(ImageView target, boolean isMaxSize) {
		if (isMaxSize) {
			// Landscape box: 204dp by 153dp, centered in its RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.DIMEN_204DP),
					getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			target.setLayoutParams(params);
		} else {
			// Portrait box: 115dp wide with the same 153dp height, so both orientations line up
			// vertically.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.DIMEN_115DP),
					getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			target.setLayoutParams(params);
		}
	}

	/**
	 * Shows the back-side preview: sizes the image, greys the slot background, loads the photo
	 * with the back-card placeholder, and hides the prompt icon and text.
	 */
	private void showNegativeImage(String path, boolean isMaxSize) {
		setImageSize(negativeImage, isMaxSize);
		negativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		ImageLoaderUtils.displayImage(activity, path, negativeImage,
				R.drawable.id_card_photo_negative, ImageOptionsUtils.getListOptions(12));
		negativeCenterImage.setVisibility(View.GONE);
		negativeCenterText.setVisibility(View.GONE);
		
		// Reads both path fields, so whichever side is shown second turns the button
		// theme-colored. The color is only visual; onClick still checks both paths before
		// submitting.
		if (StringUtils.isEmpty(positivePath) || StringUtils.isEmpty(negativePath)) {
			TagStyler.setDrawableColor((GradientDrawable) nextButton.getBackground(),
					getResources().getColor(R.color.color_bdbdbd));
		}
		else {
			TagStyler.setDrawableColor((GradientDrawable) nextButton.getBackground(),
				ActivityUtils.getThemeColor(this));
		}
	}

	/**
	 * Same steps as showNegativeImage, but for the front slot and with the generic loading
	 * placeholder.
	 */
	private void showPositiveImage(String path, boolean isMaxSize) {
		setImageSize(positiveImage, isMaxSize);
		positiveLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		ImageLoaderUtils.displayImage(activity, path, positiveImage,
				R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
		positiveCenterImage.setVisibility(View.GONE);
		positiveCenterText.setVisibility(View.GONE);
		
		if (StringUtils.isEmpty(positivePath) || StringUtils.isEmpty(negativePath)) {
			TagStyler.setDrawableColor((GradientDrawable) nextButton.getBackground(),
					getResources().getColor(R.color.color_bdbdbd));
		}
		else {
			TagStyler.setDrawableColor((GradientDrawable) nextButton.getBackground(),
				ActivityUtils.getThemeColor(this));
		}
	}

	/**
	 * Submits the front and back paths with a null handheld path. As in the handheld screen, a
	 * visible dialog means a request is running, so the call returns.
	 */
	private void submitIDCardPhotos() {
		if (progressDialog.isShowing()) {
			return;
		}

		progressDialog.show();
		CTMediaCloudRequest.getInstance().uploadIDCardPhoto(account.getMemberid(), positivePath, negativePath, null, new UploadSubscriber() {
			@Override
			public void onFailure(Throwable e) {
				// On failure the dialog is dismissed and both paths are kept, so tapping next
				// retries with the same files.
				progressDialog.dismiss();
				ToastUtils.show(activity, getResources().getString(R.string.requestfail));
			}

			@Override
			public void onSuccess(Object object) {
				progressDialog.dismiss();
				// This screen stays on the back stack until the verification event finishes it.
				startActivity(new Intent(UploadIDCardPhotoActivity.this,
						UploadHandheldIDCardActivity.class));
			}

			@Override
			public void onLoading(long progress, long total) {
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
		// Sets CameraHelper's static idCardCapture flag before preparing the helper, once the
		// views exist.
		CameraHelper.idCardCapture = true;
		CameraHelper.prepare(this, null, false, null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		account = AccountUtils.getAccountEntity(this);

		progressDialog =  DialogUtils.getInstance(this).createProgressDialog(null);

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
		
		positiveLayout = findView(R.id.rl_id_card_photo_positive);
		positiveImage = findView(R.id.id_card_photo_positive);
		positiveCenterImage = findView(R.id.id_card_photo_positive_center_iv);
		positiveCenterText = findView(R.id.id_card_photo_positive_center_tv);
		negativeLayout = findView(R.id.rl_id_card_photo_negative);
		negativeCenterImage = findView(R.id.id_card_photo_negative_center_iv);
		negativeCenterText = findView(R.id.id_card_photo_negative_center_tv);
		negativeImage = findView(R.id.id_card_photo_negative);
		
		positiveLayout.setOnClickListener(this);
		negativeLayout.setOnClickListener(this);
		nextButton = findView(R.id.next_step);
		nextButton.setOnClickListener(this);
		// The button starts grey because neither side has a photo yet.
		TagStyler.setDrawableColor((GradientDrawable) nextButton.getBackground(),
				getResources().getColor(R.color.color_bdbdbd));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the paths and previews unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CameraHelper.REQUEST_CAMERA: // 拍照返回
					MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName);
					// Both sides are captured to the same AppConfig.IMAGE_FLODER_PATH +
					// CameraHelper.photoName path. Side picks which field stores it before the
					// orientation check starts.
					if (side == 0) {
						positivePath = AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName;
						verifyImageFileAsync(positivePath);
					} else {
						negativePath = AppConfig.IMAGE_FLODER_PATH + CameraHelper.photoName;
						verifyImageFileAsync(negativePath);
					}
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
				Intent intent = new Intent(this, LinkActivity.class);
				intent.putExtra("isShareVisi", false);
				intent.putExtra("html", account.getCert_html());
				intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
				startActivity(intent);
				break;
			case R.id.rl_id_card_photo_positive:
				// Side must be set before the camera opens, because onActivityResult reads it to
				// pick the slot.
				side = 0;
				CameraHelper.takePhoto(activity, null, true);
				break;
			case R.id.rl_id_card_photo_negative:
				side = 1;
				CameraHelper.takePhoto(activity, null, true);
				break;
			case R.id.next_step:
				// The front is checked first, so with both missing only the front prompt is shown.
				if (StringUtils.isEmpty(positivePath)) {
					ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_positive));
				} else if (StringUtils.isEmpty(negativePath)) {
					ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_negative));
				} else {
					submitIDCardPhotos();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the register call in initData.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_upload_id_card_photo;
	}
}
