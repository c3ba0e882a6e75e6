/*
 * Collects up to a maximum number of photo paths from the camera or from a gallery screen, then
 * hands the chosen paths back when it closes. afterViewInit opens the camera or the gallery
 * straight away, depending on the "isCamera" extra. Each returned result updates two shared lists.
 * allPhotos is every path shown in the horizontal strip, and selectedPhotos is the ticked subset;
 * both are pushed to the adapter through setData. On closing, the selection goes back either as an
 * activity result (head-icon editing) or as a message posted to a web bridge's handler.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.PictureListAdapter2;
import app.fragment.GalleryItemFragment;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.views.HorizontalListView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PicUploadActivity extends BaseFragmentActivity implements GalleryItemFragment.ItemActionListener {

    /**
     * Every path shown in the strip. It is bound to the adapter once, then only cleared and
     * refilled in place, so the adapter keeps the same list instance.
     */
    private List<String> allPhotos;
    /**
     * Paths that will be sent. Its size is compared with maxCount before the camera or gallery
     * opens and before a strip item is ticked. It is an ArrayList so it can go into an intent
     * extra.
     */
    private ArrayList<String> selectedPhotos;
    private PictureListAdapter2 photoAdapter;
    /**
     * Set to the current time in milliseconds plus ".jpg" each time the camera opens, and read
     * back under request code 100 to build the saved file's path.
     */
    private String cameraFileName = "";
    /**
     * Overwritten from the "max" extra, which falls back to the same 9.
     */
    private int maxCount = 9;

    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private HorizontalListView photoListView;
    private TextView cancelText;
    private TextView sendText;
    private LinearLayout sendLayout;
    /**
     * Chooses the result route in finishWithResult: an activity result when true, a bridge message
     * when false.
     */
    private boolean isEditHeadIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_camerapic;
    }

    @Override
    protected void afterViewInit() {
        // Both lists must exist before the adapter is bound and before a picker can add to them.
        selectedPhotos = new ArrayList<>();
        allPhotos = new ArrayList<>();
        photoAdapter = new PictureListAdapter2();
        photoAdapter.bindData(this, allPhotos);
        photoListView.setAdapter(photoAdapter);
        if (getIntent().getBooleanExtra("isCamera", false))
            openCamera();
        else
            openGallery();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        maxCount = getIntent().getIntExtra("max", 9);
        isEditHeadIcon = getIntent().getBooleanExtra("isEditHeadIcon",false);
    }

    @Override
    protected void initView() {
        cameraLayout = (LinearLayout) findView(R.id.pictureupload_camera);
        galleryLayout = (LinearLayout) findView(R.id.pictureupload_gallery);
        photoListView = (HorizontalListView) findView(R.id.pictureupload_list);
        cancelText = (TextView) findView(R.id.pictureupload_cancel);
        sendText = (TextView) findView(R.id.pictureupload_send);
        sendLayout = (LinearLayout) findView(R.id.pictureupload_send_layout);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

    public void showMaxCountToast() {
        // The toast text is built from two string resources around the limit.
        ToastUtils.show(this, getString(R.string.select_image_left) + maxCount + getString(R.string.select_image_right));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera shot: the full path is the image folder plus the stored file name. It is
                // added to both lists, so the new photo appears already selected.
                case 100:
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    selectedPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    allPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    photoAdapter.setData(this, allPhotos, selectedPhotos, this);
                    break;
                // The gallery was given the current selection and returns the whole set under
                // "selectPhotos", so both lists are replaced rather than merged. Camera shots left
                // out of the returned set drop out of the strip.
                case 101:
                    selectedPhotos.clear();
                    allPhotos.clear();
                    selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    allPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    photoAdapter.setData(this, allPhotos, selectedPhotos, this);
                    break;
            }
        } else {
            // A cancelled picker closes this screen only when nothing is selected yet; otherwise
            // the user stays with the existing selection.
            if (selectedPhotos.isEmpty()) {
                finishWithResult(false);
            }
        }
        updateSendButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictureupload_camera:
                openCamera();
                break;
            case R.id.pictureupload_gallery:
                openGallery();
                break;
            case R.id.pictureupload_cancel:
                finishWithResult(false);
                break;
            case R.id.pictureupload_send_layout:
                finishWithResult(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like Cancel; returning true consumes the key so the default finish does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(boolean isPicked) {
        // A new bridge around a new CmsWebView is created on each call. Only its handler is used,
        // and only in the non-head-icon route.
        ArticleJsBridge jsBridge = new ArticleJsBridge(this, new CmsWebView(this));
        if (isEditHeadIcon) {
            if (isPicked) {
                Intent intent = new Intent();
                // The result key here is "strSelectPhotos", not the "selectPhotos" key used with
                // the gallery screen.
                intent.putStringArrayListExtra("strSelectPhotos",selectedPhotos);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            Message message = jsBridge.handler.obtainMessage();
            if (isPicked) {
                // Picked: the selection list itself travels as the message object under
                // MSG_PHOTOS.
                message.what = ArticleJsBridge.MSG_PHOTOS;
                message.obj = selectedPhotos;
                jsBridge.handler.sendMessage(message);
            } else {
                // Cancelled: a "photoSelect" entity with status "cancel" is serialised to JSON and
                // sent as MSG_RESULT. If serialisation throws, no message is sent, but the screen
                // still closes below.
                JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<>();
                entity.setMethod("photoSelect");
                JsSdkPictureEntity sdkPictureEntity = new JsSdkPictureEntity();
                sdkPictureEntity.setStatus("cancel");
                entity.setData(sdkPictureEntity);
                String json = "";
                try {
                    json = FastJsonTools.createJsonString(entity);
                    message.what = ArticleJsBridge.MSG_RESULT;
                    message.obj = json;
                    jsBridge.handler.sendMessage(message);
                } catch (Exception e) {e.printStackTrace();}
            }
        }
        // Runs on every route, so each call ends the activity.
        finishActi(PicUploadActivity.this, 1);
    }

    private void updateSendButton() {
        // With nothing selected, the send area is disabled and grey. Otherwise it is green and
        // shows the count: with 3 selected, the label becomes the submit text, the left text, "3"
        // and the right text.
        if (selectedPhotos.isEmpty()) {
            sendLayout.setEnabled(false);
            sendText.setTextColor(getResources().getColor(R.color.color_262626));
            sendText.setText(getString(R.string.gallery_submit));
        } else {
            sendLayout.setEnabled(true);
            sendText.setTextColor(getResources().getColor(R.color.color_04be02));
            sendText.setText(getString(R.string.gallery_submit) + getString(R.string.gallery_submit_left) + selectedPhotos.size() + getString(R.string.gallery_submit_right));
        }
    }

    private void openCamera() {
        // Below the limit only. With the default of 9 and 9 already selected, the toast shows
        // instead of the camera.
        if (selectedPhotos.size() < maxCount) {
            // Request code 100 must match the camera case in onActivityResult.
            MediaUtils.startCamera(this, 100, cameraFileName = System.currentTimeMillis() + ".jpg");
        } else {
            showMaxCountToast();
        }
    }

    private void openGallery() {
        if (selectedPhotos.size() < maxCount) {
            Intent picIntent = new Intent(PicUploadActivity.this, PicGalleryActivity.class);
            picIntent.putExtra("max", maxCount);
            // The gallery receives the current selection and the limit, and answers under request
            // code 101.
            picIntent.putStringArrayListExtra("selectPhotos", selectedPhotos);
            startActivityForResult(picIntent, 101);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            showMaxCountToast();
        }
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onItemRemoved(int position) {
        // Toggles the photo at this strip position in the selection; it stays in allPhotos either
        // way. Adding is refused at the limit, and removing is always allowed. Matching is by
        // string equality.
        String photo = allPhotos.get(position);
        if (selectedPhotos.size() >= maxCount && !selectedPhotos.contains(photo)) {
            showMaxCountToast();
        } else {
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
            } else {
                selectedPhotos.add(photo);
            }
            updateSendButton();
        }
    }
}
