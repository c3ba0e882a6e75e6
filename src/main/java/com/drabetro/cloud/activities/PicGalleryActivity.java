/*
 * Lets the user pick up to a set number of device images, grouped by storage bucket, and hands the
 * chosen paths plus matching media index entries back to the caller. Storage permission is
 * requested once the views exist. When it is granted, a background task queries the media store
 * and builds the folder list, whose first entry collects every image. Three fragments share one
 * container and are shown or hidden by transactions, while the gridShown, previewShown and
 * folderListShown flags record which one is visible so back can step preview to grid or folders,
 * then grid to folders, before finishing. Each select or unselect updates both selectedPaths and
 * selectedMedia.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.GalleryGroupFragment;
import app.fragment.GalleryItemFragment;
import app.fragment.GalleryPreviewFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicGalleryActivity extends BaseFragmentActivity
        implements GalleryItemFragment.ItemActionListener, AdapterView.OnItemClickListener,
        GalleryPreviewFragment.PreviewPageListener {
    /**
     * Replaced with a fresh list at the start of each load and filled by LoadImagesTask. It is
     * null before the first load. When any image is found, index 0 holds the all-photos entry.
     */
    private List<FolderInfo> folders;
    /**
     * Defaults to 9 and is overwritten by the "max" extra in initData, which also defaults to 9.
     */
    private int maxSelect = 9;
    private ContentResolver cr;
    /**
     * Selected file paths in the order they were picked. Submit returns this list in the same
     * order.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Media index entries that go with the selection. Entries that are not of image type come in
     * through the intent and are never touched by toggleMediaIndex.
     */
    private ArrayList<BrokeMediaIndex> selectedMedia;
    /**
     * Position in folders of the folder the grid is showing. It is reset to 0 after every load.
     */
    private int currentFolderIndex = 0;
    private FragmentManager fm;
    private FrameLayout galleryLayout;
    private GalleryItemFragment gridFragment;
    private GalleryGroupFragment folderFragment;
    private GalleryPreviewFragment previewFragment;
    private TitleView titleView;
    private Button submitButton, previewButton;
    private ImageView selectToggle;
    private LoadingView loadingView;
    /**
     * Set in onPreExecute and cleared in onPostExecute so the retry listener cannot start a second
     * load while one is running.
     */
    private boolean loadingInProgress = false;
    /**
     * gridShown stays true while the preview covers the grid, so navigateBack knows whether to
     * return to the grid or to the folder list.
     */
    private boolean gridShown, previewShown, folderListShown;
    /**
     * The list the preview is currently paging through.
     */
    private List<String> previewUrls;
    /**
     * Registered as a field initializer so it exists before the activity starts. The result itself
     * is ignored, and onSettingsResult simply repeats the permission check.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result));

    @Override
    protected void initData(Bundle savedInstanceState) {
        cr = getContentResolver();
        fm = getSupportFragmentManager();

        // Get initially selected items
        selectedPaths = getIntent().getStringArrayListExtra("selectPhotos");
        // A missing extra becomes an empty list so later size and contains calls need no null
        // checks.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }

        // Get initially selected items
        selectedMedia = getIntent().getParcelableArrayListExtra("mediaList");
        if (selectedMedia == null) {
            selectedMedia = new ArrayList<>();
        }

        maxSelect = getIntent().getIntExtra("max", 9);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Relies on selectedPaths already being set by initData, because it reads its size to
        // choose the button state.
        refreshSubmitButtons();
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry is ignored while loadingInProgress is true.
                if (!loadingInProgress) {
                    new LoadImagesTask().execute();
                }
            }
        });
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);

        selectToggle = (ImageView) findView(R.id.gallery_select);
        selectToggle.setOnClickListener(this);
        // The select toggle is only shown while the preview is visible, and showPreview and
        // navigateBack switch it on and off.
        selectToggle.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void afterViewInit() {
        gridFragment = new GalleryItemFragment();
        gridFragment.setItemListener(this);
        folderFragment = new GalleryGroupFragment();
        folderFragment.setItemClickListener(this);
        previewFragment = new GalleryPreviewFragment();
        previewFragment.setPageListener(this);

        gridShown = true;
        folderListShown = false;
        previewShown = false;
        // All three fragments are added once and afterwards only hidden or shown, so each keeps
        // its state. The grid is visible first even though it stays empty until the load finishes.
        fm.beginTransaction().add(R.id.gallery_layout, gridFragment).add(R.id.gallery_layout, folderFragment)
                .add(R.id.gallery_layout, previewFragment).hide(folderFragment).hide(previewFragment)
                .show(gridFragment).commit();

        // The callback is installed before the request so the base class can report missing
        // permissions back through it.
        setPermissionCallback(permissionCallback);
        requestStoragePermission();
    }

    BaseFragmentActivity.PermissionCallback permissionCallback =
            new BaseFragmentActivity.PermissionCallback() {
                // Loads images when the reported list is empty. Otherwise it checks the first
                // missing permission, and when no rationale should be shown it opens a dialog
                // whose two buttons both only dismiss it, so no load is started on this path.
                @Override
                public void noPermission(List<String> perms) {
                    // 判断是否勾选禁止后不再询问
                    if (perms.size() == 0) {
                        new LoadImagesTask().execute();
                    } else {
                        boolean showRequestPermission =
                                ActivityCompat.shouldShowRequestPermissionRationale(activity, perms.get(0));
                        if (!showRequestPermission) {
                            ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg,
                                    new DialogUtils.OnAlertDialogListener() {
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
                }
            };

    /**
     * On Android 11 and later, all-files access is checked first; without it the user is sent to
     * the system settings screen and the check runs again on return. With it, or on older
     * versions, the read and write permissions are checked, and the load starts only if checkPerms
     * returns true.
     */
    private void requestStoragePermission() {
        // Android11申请权限需要动态申请权限 /storage/emulated/0文件读写权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 先获取读写权限，然后再动态申请 /storage/emulated/0文件读写权限
                String[] permissions =
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                boolean granted = checkPerms(permissions);
                if (granted) {
                    // 获取成功，执行后面流程
                    new LoadImagesTask().execute();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // 直接去跳转设置界面，让用户获取权限
                settingsLauncher.launch(intent);
            }
        } else {
            String[] permissions =
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean granted = checkPerms(permissions);
            if (granted) {
                // 获取成功，执行后面流程
                new LoadImagesTask().execute();
            }
        }

    }

    /**
     * Whatever the result code, the permission flow is simply run again.
     */
    private void onSettingsResult(ActivityResult result) {
        // 执行相关初始化应用的操作，比如申请权限等
        requestStoragePermission();
    }

    /**
     * With 0 selected, both buttons are disabled and greyed. With any selection, the submit label
     * shows the count: for 3 selected it is the certain text, the left text, "3", then the right
     * text.
     */
    private void refreshSubmitButtons() {
        if (selectedPaths.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(
                    getResources().getColor(R.color.color_cccccc));
            submitButton
                    .setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(getString(R.string.certain));
            previewButton.setEnabled(false);
            previewButton
                    .setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(
                    getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(
                    getResources().getColor(R.color.color_ffffff));
            submitButton
                    .setText(getString(R.string.certain) + getString(R.string.gallery_submit_left)
                            + selectedPaths.size() + getString(R.string.gallery_submit_right));
            previewButton.setEnabled(true);
            previewButton.setTextColor(
                    getResources().getColor(R.color.color_04be02));
        }
    }

    /**
     * Shows a 1-based page counter, so position 0 of 5 URLs reads "1/5". The toggle icon shows
     * whether that page's path is in selectedPaths.
     */
    private void updatePageState(int position, List<String> urls) {
        titleView.setTitleText((position + 1) + "/" + urls.size());
        String path = urls.get(position);
        if (selectedPaths.contains(path)) {
            selectToggle.setImageResource(R.drawable.picture_selected);
        } else {
            selectToggle.setImageResource(R.drawable.picture_no_selected);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                navigateBack();
                break;
            // Only reachable while the preview is visible, since the toggle is hidden otherwise,
            // so previewUrls is set by then.
            case R.id.gallery_select:
                // Select/unselect current photo
                String path =
                        previewUrls.get(previewFragment.getCurrentPosition());
                // At the cap only new additions are refused and unselecting still works. With
                // maxSelect 9 and 9 selected, tapping an unselected photo only shows the toast.
                if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
                    showMaxSelectToast();
                } else {
                    if (selectedPaths.contains(path)) {
                        selectedPaths.remove(path);
                        selectToggle.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        selectedPaths.add(path);
                        selectToggle.setImageResource(R.drawable.picture_selected);
                    }
                    // Keeps selectedMedia in step with the path list change just made.
                    toggleMediaIndex(path);
                    refreshSubmitButtons();
                }

                break;
            case R.id.gallery_submit:
                // Submit chosen photos
                Intent intent = new Intent();
                // Uses the same extra keys that initData reads, so the caller can pass the result
                // straight back in on the next launch.
                intent.putStringArrayListExtra("selectPhotos", selectedPaths);
                intent.putParcelableArrayListExtra("mediaList", selectedMedia);
                setResult(Activity.RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // Show preview for selected photos
                showPreview(new ArrayList<>(selectedPaths), 0);
                break;
        }
    }

    /**
     * Opens the preview on the current folder's full image list at the tapped grid position.
     */
    @Override
    public void onItemClicked(int position) {
        // Set up preview fragment
        showPreview(folders.get(currentFolderIndex).getImages(), position);
    }

    /**
     * Toggles selection of the grid item at position within the current folder, with the same cap
     * rule as the preview toggle.
     */
    @Override
    public void onItemRemoved(int position) {
        String path = folders.get(currentFolderIndex).getImages().get(position);
        if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
            showMaxSelectToast();
        } else {
            // Select/unselect current photo
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else {
                selectedPaths.add(path);
            }
            refreshSubmitButtons();
            toggleMediaIndex(path);
        }
    }

    public void showMaxSelectToast() {
        ToastUtils.show(this,
                getString(R.string.select_image_left) + maxSelect
                        + getString(R.string.select_image_right));
    }

    /**
     * Hides the folder list if it is showing and otherwise hides the grid. gridShown is left
     * unchanged so navigateBack can return to the right view. previewUrls is stored before the
     * page state is drawn because updatePageState and the select toggle read it.
     */
    private void showPreview(List<String> urls, final int position) {
        // Set up preview fragment
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);

        if (folderListShown) {
            folderListShown = false;
            transaction.hide(folderFragment);
        } else {
            transaction.hide(gridFragment);
        }
        previewUrls = urls;
        previewFragment.showPicturesAt(urls, position);
        transaction.show(previewFragment).commit();
        previewShown = true;

        previewButton.setVisibility(View.GONE);
        selectToggle.setVisibility(View.VISIBLE);
        updatePageState(position, urls);
    }

    @Override
    public void onPreviewPageChanged(int position, List<String> urls) {
        updatePageState(position, urls);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called when a folder row is tapped. It sets the current folder and shows its images in
        // the grid with the current selection marked.
        currentFolderIndex = position;

        folderListShown = false;
        gridShown = true;
        gridFragment.setTitles(folders.get(position).getImages(), selectedPaths);
        fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(folderFragment)
                .show(gridFragment).commit();

        titleView.setTitleText(folders.get(currentFolderIndex).getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void navigateBack() {
        // With no folders loaded, or from the folder list, back cancels and closes the activity.
        if (!folderListShown && folders != null && !folders.isEmpty()) {

            FragmentTransaction transaction = fm.beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);

            if (previewShown) {
                previewShown = false;
                // Clears the preview's list so it no longer holds the previous set of pages.
                previewFragment.setUrls(new ArrayList<>());
                transaction.hide(previewFragment);
                if (gridShown) {
                    // The grid is given the selection again because the user may have changed it
                    // in the preview.
                    gridFragment.setTitles(folders.get(currentFolderIndex).getImages(),
                            selectedPaths);
                    transaction.show(gridFragment);
                    titleView.setTitleText(folders.get(currentFolderIndex).getName());
                } else {
                    folderListShown = true;

                    transaction.show(folderFragment);
                    titleView.setTitle(R.string.picture_gallery);
                }
            } else {
                // From the grid, back goes to the folder list.
                gridShown = false;
                folderListShown = true;
                transaction.hide(gridFragment).show(folderFragment);
                titleView.setTitle(R.string.picture_gallery);
            }
            transaction.commit();
            previewButton.setVisibility(View.VISIBLE);
            selectToggle.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // Nothing to navigate back to
            setResult(Activity.RESULT_CANCELED);
            finishActi(this, 1);
        }
    }

    /**
     * onPreExecute resets state on the UI thread, doInBackground reads the media store into
     * folders, and onPostExecute shows the result or the no-data view.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            List<String> images = new ArrayList<>();
            // Uri to only retrieve images from External Storage
            Uri images_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // All columns are fetched, sorted by bucket display name, so images from one bucket
            // arrive together.
            Cursor cursor =
                    cr.query(images_uri, null, null, null,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            Map<String, FolderInfo> map = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Get image data
                    String image_path =
                            cursor.getString(cursor.getColumnIndex(Media.DATA));
                    String folderPath =
                            cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                    List<String> infos = new ArrayList<String>();
                    // The map holds the same FolderInfo object that is in folders, so indexOf
                    // finds its slot and set puts it back in the same place; the image is added to
                    // that object's own list.
                    if (map.containsKey(folderPath)) {
                        FolderInfo found = map.remove(folderPath);
                        int id = 0;
                        if (folders.contains(found)) {
                            id = folders.indexOf(found);
                        }
                        found.getImages().add(image_path);
                        folders.set(id, found);
                        map.put(folderPath, found);
                    } else {
                        // The first image seen for a bucket, in query order, becomes its cover.
                        FolderInfo info = new FolderInfo();
                        infos.clear();
                        infos.add(image_path);
                        info.setCoverPath(image_path);
                        info.setName(folderPath);
                        info.setImages(infos);
                        folders.add(info);
                        map.put(folderPath, info);
                    }
                    images.add(image_path);
                } while (cursor.moveToNext());
                // The all-photos entry goes to index 0 and shares the images list filled row by
                // row. For bucket A with 3 images and bucket B with 2, folders becomes [all(5),
                // A(3), B(2)].
                if (images.size() > 0) {
                    FolderInfo allFolder = new FolderInfo();
                    allFolder.setCoverPath(images.get(0));
                    allFolder.setName(getString(R.string.gallery_allphoto));
                    allFolder.setImages(images);
                    folders.add(0, allFolder);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The return value is not used; the results go through the folders field.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loadingInProgress = false;
            // On success the all-photos entry at index 0 fills the grid and gives the title. An
            // empty result hides the gallery and shows the no-data view, which allows a retry.
            if (folders != null && !folders.isEmpty()) {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                currentFolderIndex = 0;
                gridFragment.setTitles(folders.get(currentFolderIndex).getImages(), selectedPaths);
                folderFragment.setGalleryGroups(folders);
                titleView.setTitleText(folders.get(currentFolderIndex).getName());
            } else {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.showNoData();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list on each run keeps a retry from adding folders twice.
            folders = new ArrayList<>();
            loadingInProgress = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * Mutable holder for one bucket: its display name, cover image path and image paths. It is an
     * inner, non-static class, so instances are tied to the activity.
     */
    public class FolderInfo {

        private String name;
        private String coverPath;
        private List<String> images;

        public FolderInfo() {}

        public String getName() {
            return name;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public List<String> getImages() {
            return images;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }

    // Media type 2 marks a picture entry
    private void toggleMediaIndex(String path) {
        // Searches only image-type entries for the first path equal to path, ignoring case. If one
        // is found it is removed; otherwise a new image entry is added. Calling it twice with the
        // same path leaves the list as it was.
        boolean contains = false;
        int result = -1;
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (selectedMedia.get(i).getType() == BrokeMediaIndex.TYPE_IMAGE) {
                if (path.equalsIgnoreCase(selectedMedia.get(i).getPath())) {
                    contains = true;
                    result = i;
                    break;
                }
            }
        }
        if (contains) {
            selectedMedia.remove(result);
        } else {
            selectedMedia.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, path));
        }
    }
}
