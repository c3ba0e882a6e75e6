/*
 * Lets the user record a video with the camera or pick videos from the device's MediaStore grouped
 * by folder, and hands the choice back to the caller. initData reads the preselected videos, the
 * limit and the mode from the intent. afterViewInit then either launches the recorder, or adds the
 * two gallery fragments, checks storage access and runs LoadMediaTask to build the folder list.
 * Taps toggle entries in selectedVideos, and in step in mediaIndexes, up to maxVideoCount.
 * finishWithResult either returns both lists through setResult when isFromNewsBrokeEdit is set, or
 * posts a video or cancel message to an ArticleJsBridge handler.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import app.fragment.GalleryGroupFragment2;
import app.fragment.GalleryItemFragment;
import app.fragment.GalleryItemFragment2;
import app.share.ArticleJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUploadActivity extends BaseFragmentActivity implements GalleryItemFragment.ItemActionListener, AdapterView.OnItemClickListener {
    /**
     * The chosen videos, seeded from the "list" extra and matched by path; taps never grow the
     * list past maxVideoCount.
     */
    private ArrayList<VideoEntity> selectedVideos;
    /**
     * Selection limit taken from the "videoCount" extra, or 1 when that extra is absent.
     */
    private int maxVideoCount;
    private TitleView titleView;
    private Button submitButton;
    private Button previewButton;
    /**
     * Index into folders of the folder that videoFragment shows; after loading, 0 is the
     * all-videos folder.
     */
    private int currentFolderIndex;
    private FragmentManager fragmentManager;
    private FrameLayout galleryLayout;
    private boolean isRecord;
    private ImageView gallerySelectView;
    /**
     * True while the folder list is shown or after recording starts; handleBack then finishes
     * instead of switching fragments.
     */
    private boolean inVideoList;
    private boolean fromNewsBrokeEdit;
    /**
     * Media index list shared with the caller; this screen adds or removes only its TYPE_VIDEO
     * entries.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;
    private LoadingView loadingView;
    private GalleryItemFragment2 videoFragment;
    private GalleryGroupFragment2 folderFragment;
    /**
     * Replaced with a new list in onPreExecute and filled on the task's background thread; it is
     * null until the first load starts.
     */
    private List<GalleryFolder> folders;
    /**
     * Stays true for the whole of a LoadMediaTask run so the retry listener does not start a
     * second load.
     */
    private boolean loading = false;
    /**
     * Registered at construction, since the result API needs registration before the activity
     * starts; returning from the all-files settings screen calls onManageStorageResult.
     */
    private final ActivityResultLauncher<Intent> manageStorageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onManageStorageResult);

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void afterViewInit() {
        if (isRecord) {
            recordVideo();
        } else {
            setupFragments();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        currentFolderIndex = 0;
        selectedVideos = getIntent().getParcelableArrayListExtra("list");
        maxVideoCount = getIntent().getIntExtra("videoCount", 1);
        if (selectedVideos == null) {
            selectedVideos = new ArrayList();
        }
        mediaIndexes = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaIndexes == null) {
            mediaIndexes = new ArrayList();
        }
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        // Kept in a field for LoadMediaTask and for the thumbnail lookup in onActivityResult.
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Enabled state and colours follow the selection size from the start, so preselected
        // videos enable the button at once.
        updateSubmitButton();
        submitButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                if (!loading) loadMediaContent();
            }
        });
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        gallerySelectView = (ImageView) findView(R.id.gallery_select);
        submitButton.setText(getString(R.string.certain));
        previewButton.setVisibility(View.GONE);
        gallerySelectView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code that recordVideo passes to MediaUtils.recordVideo.
        if (requestCode != 200) return;
        // Any non-OK result from the recorder, cancel included, finishes as a failure.
        if (resultCode != Activity.RESULT_OK) {
            finishWithResult(false);
            return;
        }

        try {

            Uri mVideoUri = data.getData();
            // The returned content URI is queried for the file path, duration and row id, and the
            // id is used to fetch a micro thumbnail.
            Cursor cursor = this.getContentResolver().query(mVideoUri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Bitmap videoBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                VideoEntity video = new VideoEntity();
                video.setPath(path);
                video.setDuration(duration);
                video.setBitmap(videoBitmap);
                selectedVideos.add(video);
                // The recording goes into both lists, so either return path in finishWithResult
                // sees it.
                mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, video.getPath(), video.getBitmap()));
                cursor.close();
                // A recording returns straight to the caller without showing the gallery.
                finishWithResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.video_record_fail);
            finishWithResult(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                handleBack();
                break;
            case R.id.gallery_submit:
                // The submit button is enabled only when at least one video is selected, which
                // finishWithResult relies on when it reads the first entry.
                finishWithResult(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes through handleBack so it can step from a folder's videos to the folder list
        // before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A folder was tapped in the folder list: position indexes folders, where 0 is the
        // all-videos entry.
        currentFolderIndex = position;
        inVideoList = false;
        videoFragment.setGalleryData(folders.get(position).getVideos(), selectedVideos);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(folderFragment).show(videoFragment).commit();

        titleView.setTitleText(folders.get(currentFolderIndex).getName());
    }

    @Override
    public void onItemClicked(int position) {
        // Selection is matched by file path, so a file chosen through one folder also counts as
        // selected when reached through another.
        VideoEntity path = folders.get(currentFolderIndex).getVideos().get(position);
        boolean isRemove = false;
        int removeIndex = 0;
        for (int i = 0, count = selectedVideos.size(); i < count; i++) {
            if (path.getPath().equals(selectedVideos.get(i).getPath())) {
                isRemove = true;
                removeIndex = i;
                break;
            }
        }

        // With maxVideoCount 1 and one video selected, tapping that video removes it, while
        // tapping another returns early and leaves both lists and the button unchanged.
        if (isRemove) {
            selectedVideos.remove(removeIndex);
        } else {
            if (selectedVideos.size() >= maxVideoCount) {
                if (fromNewsBrokeEdit) showToast(R.string.video_not_gt_three);
                return;
            }
            selectedVideos.add(path);
        }
        videoFragment.refreshGalleryData(selectedVideos);

        updateSubmitButton();
        // Runs only after a real change to the selection, keeping mediaIndexes in step with
        // selectedVideos.
        toggleMediaIndex(path.getPath());
    }

    @Override
    public void onItemRemoved(int i) {

    }

    /**
     * Finds the first TYPE_VIDEO entry whose path matches ignoring case and removes it; if there
     * is none, it appends a new video entry built from the path alone.
     */
    private void toggleMediaIndex(String path) {
        boolean isSelect = false;
        int i = 0;
        int index = -1;
        for (; i < mediaIndexes.size(); i++) {
            if (mediaIndexes.get(i).getType() == BrokeMediaIndex.TYPE_VIDEO
                    && path.equalsIgnoreCase(mediaIndexes.get(i).getPath())) {
                index = i;
                isSelect = true;
                break;
            }
        }
        if (isSelect) mediaIndexes.remove(index);
        else mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, path));
    }


    private void recordVideo() {
        inVideoList = true;
        // The current time in milliseconds gives each recording its own file name; setting
        // inVideoList makes a later back press finish the screen.
        String mFile = "video_" + System.currentTimeMillis() + ".mp4";
        MediaUtils.recordVideo(this, null, 200, mFile);
    }


    /**
     * Builds folders off the UI thread and shows them in onPostExecute; onPreExecute runs first on
     * the UI thread and resets folders.
     */
    private class LoadMediaTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            List<VideoEntity> list = new ArrayList();
            // Rows come sorted by title, which sets the order of videos within each folder and the
            // order in which folders first appear.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            String folderName;
            GalleryFolder gallery;
            Bitmap videoThumbnail;
            long id;
            // Maps each bucket display name to its GalleryFolder, so later rows join the folder
            // that the bucket's first row created.
            Map<String, GalleryFolder> map = new HashMap();
            if (cursor == null || !cursor.moveToFirst()) {

            } else
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    List<VideoEntity> videos = new ArrayList();
                    VideoEntity video = new VideoEntity();
                    // The stored folder is the same object already held in folders, so adding to
                    // its list updates that entry in place.
                    if (map.containsKey(folderName)) {
                        gallery = map.remove(folderName);
                        int location = 0;
                        if (folders.contains(gallery)) {
                            location = folders.indexOf(gallery);
                        }
                        video.setPath(path);
                        videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        video.setDuration(duration);
                        video.setBitmap(videoThumbnail);
                        (gallery.getVideos()).add(video);
                        folders.set(location, gallery);
                        map.put(folderName, gallery);
                    } else {
                        gallery = new GalleryFolder();
                        videos.clear();
                        video.setPath(path);
                        videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        video.setDuration(duration);
                        video.setBitmap(videoThumbnail);
                        videos.add(video);
                        // A folder's cover is the thumbnail of its first video in title order.
                        gallery.setBitmap(videoThumbnail);
                        gallery.setName(folderName);
                        gallery.setVideos(videos);
                        folders.add(gallery);
                        map.put(folderName, gallery);
                    }
                    list.add(video);
                } while (cursor.moveToNext());
            // an "all videos" folder goes first
            if (list.size() > 0) {
                // For a.mp4 and c.mp4 in Camera and b.mp4 in Download, folders ends as [all
                // videos: a, b, c], [Camera: a, c], [Download: b], and a's thumbnail becomes the
                // all-videos cover; an empty query leaves folders empty.
                gallery = new GalleryFolder();
                videoThumbnail = (list.get(0)).getBitmap();
                gallery.setBitmap(videoThumbnail);
                gallery.setName(getString(R.string.gallery_allvideo));
                gallery.setVideos(list);
                folders.add(0, gallery);
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loading = false;
            // An empty result hides the gallery and shows the loading view's no-data state.
            if (folders == null || folders.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.showNoData();
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                // Each completed load resets the view to the all-videos folder.
                currentFolderIndex = 0;
                videoFragment.setGalleryData(folders.get(currentFolderIndex).getVideos(), selectedVideos);
                folderFragment.showGroups(folders);
                titleView.setTitleText(folders.get(currentFolderIndex).getName());
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            folders = new ArrayList();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }
    }

    private ContentResolver contentResolver;
    /**
     * Receives the outcome of the permission check. An empty list loads the media. Otherwise, when
     * the system will not show a rationale for the first listed permission, a dialog explains the
     * need, and both of its buttons only dismiss it.
     */
    PermissionCallback permissionCallback = perms -> {
        if (perms.size() == 0) {
            loadMediaContent();
        } else {
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity, perms.get(0))) {
                ActivityUtils.showPermDialog(this.activity, R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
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

    private void setupFragments() {
        // videoFragment is shown and folderFragment hidden, so the screen opens on the video grid
        // and the first back press shows the folder list.
        this.videoFragment = new GalleryItemFragment2();
        this.videoFragment.setItemClickListener(this);
        this.folderFragment = new GalleryGroupFragment2();
        this.folderFragment.setItemClickListener(this);
        this.inVideoList = false;
        this.fragmentManager.beginTransaction().add(R.id.gallery_layout, this.videoFragment).add(R.id.gallery_layout, this.folderFragment).hide(this.folderFragment).show(this.videoFragment).commit();
        this.setPermissionCallback(this.permissionCallback);
        this.checkStoragePermission();
    }

    private void checkStoragePermission() {
        boolean granted;
        // From API 30, all-files access must be held before the read and write permissions are
        // checked; without it, the settings screen for this package opens.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                granted = checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
                if (granted) this.loadMediaContent();
            } else {
                // ask for all-files access, then check again
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                manageStorageLauncher.launch(intent);
            }
        } else {
            granted = this.checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
            if (granted) this.loadMediaContent();
        }

    }

    private void onManageStorageResult(ActivityResult result) {
        // The ActivityResult is ignored; the check reads the current state of access again
        // instead.
        this.checkStoragePermission();
    }

    private void loadMediaContent() {
        new LoadMediaTask().execute();
    }

    private void finishWithResult(boolean success) {
        // A new bridge is created on each call, used only for its handler.
        ArticleJsBridge bridge = new ArticleJsBridge(this, new CmsWebView(this));
        // When isFromNewsBrokeEdit is set, a failure sets no result, so the caller receives the
        // activity's default canceled result.
        if (fromNewsBrokeEdit) {
            if (success) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("list", selectedVideos);
                data.putParcelableArrayListExtra("mediaList", mediaIndexes);
                setResult(Activity.RESULT_OK, data);
            }
        } else {
            Message message = bridge.handler.obtainMessage();
            if (success) {
                // Only the first selected video is posted to the bridge, and its thumbnail is
                // cleared first.
                VideoEntity video = selectedVideos.get(0);
                video.setBitmap(null);
                message.what = ArticleJsBridge.MSG_VIDEO;
                message.obj = video;
                bridge.handler.sendMessage(message);

            } else {
                // A cancel or failure becomes a videoSelect JSON reply with status cancel; if
                // serialising throws, no message is sent.
                JsSdkEntity entity = new JsSdkEntity();
                entity.setMethod("videoSelect");
                JsSdkPictureEntity jpe = new JsSdkPictureEntity();
                jpe.setStatus("cancel");
                entity.setData(jpe);
                try {
                    String json = FastJsonTools.createJsonString(entity);
                    message.what = ArticleJsBridge.MSG_RESULT;
                    message.obj = json;
                    bridge.handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        finishActi(this, 1);
    }

    private void updateSubmitButton() {
        // An empty selection disables the button in grey; otherwise it turns green and shows the
        // count between the two gallery_submit strings, as in certain + left + 2 + right.
        if (selectedVideos.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(R.string.certain);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            String submitStr = getResources().getString(R.string.certain) + getResources().getString(R.string.gallery_submit_left)
                    + selectedVideos.size() + getResources().getString(R.string.gallery_submit_right);
            submitButton.setText(submitStr);
        }
    }

    private void handleBack() {
        // With no folders loaded there is nothing to step back to, so back finishes as a cancel.
        if (inVideoList || (folders == null || folders.isEmpty())) {
            finishWithResult(false);
        } else {
            inVideoList = true;
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).hide(videoFragment).show(folderFragment).commit();
            titleView.setTitle(R.string.video_gallery);
        }
    }

    /**
     * Holds one bucket of videos: its display name, cover thumbnail and video list; the all-videos
     * entry uses the same type.
     */
    public class GalleryFolder {
        private Bitmap bitmap;
        private String name;
        private List<VideoEntity> videos;

        public GalleryFolder() {
        }

        public Bitmap getBitmap2() {
            return this.bitmap;
        }

        public String getName() {
            return this.name;
        }

        public List<VideoEntity> getVideos() {
            return this.videos;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVideos(List<VideoEntity> videos) {
            this.videos = videos;
        }
    }
}
