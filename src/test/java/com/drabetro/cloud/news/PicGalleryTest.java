/*
 * Tests the photo and video pickers against a media provider registered under the MediaStore
 * authority, which serves two photos and one video, all in the Camera bucket. Each test first
 * calls phoneMedia, then opens a picker the way the app does and waits until its grid holds the
 * expected count. It then taps through folders, items and buttons, and reads the result code and
 * the result intent's extras from the shadow. Two tests share the step of going back to the folder
 * list and opening Camera, and the last test turns the all-files app-op off to check the trip to
 * settings.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picking a photo from the phone's pictures: the grid of all photos, the preview, and the picked
 * paths handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

    /**
     * The phone's pictures: two photos in the Camera bucket; its videos: one there.
     */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric treat the provider as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Images and videos share one set of columns: path, bucket name, duration and id, with
            // duration 0 for the photos.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns._ID});
            // Video queries are told apart only by "video" in the URI path; every other URI,
            // including the image one, gets the two photos.
            if (uri.getPath().contains("video")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/c.mp4", "Camera", 4000, 3});
            } else {
                cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "Camera", 0, 1});
                cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera", 0, 2});
            }
            // Selection, arguments and sort order are ignored, so any query returns these rows
            // whatever filter the caller passes.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's media and storage, with the user's grant to read it.
     */
    private static void phoneMedia() {
        // Registering under MediaStore.AUTHORITY routes the content resolver's media queries to
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        // Adds an external storage directory to the shadow environment.
        ShadowEnvironment.addExternalDir("sdcard");
        // All three storage permissions are granted up front; the settings test denies all-files
        // access through the app-op instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Back from a grid shows the folders (all, Camera) with the counts; a tapped folder opens its grid.
     */
    private static void backToFoldersAndOpenCamera(FragmentActivity gallery) {
        // From a grid, title_left goes back to the folder list rather than leaving the screen.
        gallery.findViewById(R.id.title_left).performClick();
        ListView folders = gallery.findViewById(R.id.gallerygroup_list);
        // Two folders: the all-pictures entry and the Camera bucket.
        assertEquals(2, folders.getAdapter().getCount());
        // Position 1 is Camera, the entry after the all-pictures one.
        folders.performItemClick(null, 1, 1);
        assertTrue(NewsTestSupport.findText(gallery.findViewById(R.id.title_view), "Camera"));
    }

    @Test
    public void pickedPhotoIsHandedBack() throws Exception {
        phoneMedia();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty list means nothing is picked yet.
        ActivityUtils.startSelectImageActivity(host, new ArrayList<String>(), 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        final GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        // Two items, one for each photo row the provider returns.
        NewsTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        backToFoldersAndOpenCamera(gallery);

        // Item 1 is b.jpg, the second photo row. Tapping it, then the select control, picks it,
        // and submit finishes with RESULT_OK and the picked paths under selectPhotos.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        gallery.findViewById(R.id.gallery_select).performClick();
        gallery.findViewById(R.id.gallery_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/Camera/b.jpg"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("selectPhotos"));
    }

    @Test
    public void previewOfThePickedPhotosUnpicksTheOneShown() throws Exception {
        phoneMedia();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both photos arrive already picked, b.jpg first, so the preview opens on b.jpg.
        ActivityUtils.startSelectImageActivity(host, new ArrayList<>(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg")), 7);
        final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        NewsTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // The preview opens on the first picked photo, b.jpg; its toggle unpicks it.
        gallery.findViewById(R.id.gallery_preview).performClick();
        gallery.findViewById(R.id.gallery_select).performClick();
        gallery.findViewById(R.id.gallery_submit).performClick();
        // Only a.jpg remains after b.jpg was unpicked in the preview.
        assertEquals(Collections.singletonList("/sdcard/DCIM/Camera/a.jpg"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("selectPhotos"));
    }

    @Test
    public void pickedVideoIsHandedBackToTheReport() throws Exception {
        phoneMedia();
        // As the report editor opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class)
                .putExtra("isFromNewsBrokeEdit", true).putExtra("videoCount", Integer.MAX_VALUE);
        // The video picker shows its grid at once, like the photo picker.
        final VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, intent).setup().get();
        final GridView grid = upload.findViewById(R.id.galleryitem_grid);
        // One item, because the provider's video query returns a single row.
        NewsTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        backToFoldersAndOpenCamera(upload);

        // A null item view is enough for the video grid's click.
        grid.performItemClick(null, 0, 0);
        upload.findViewById(R.id.gallery_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Videos come back as VideoEntity parcelables under "list", not as a list of paths.
        ArrayList<VideoEntity> picked = shadowOf(upload).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals("/sdcard/DCIM/Camera/c.mp4", picked.get(0).getPath());
    }

    @Test
    public void backFromTheFilesAccessSettingsWithoutTheGrantAsksAgain() throws Exception {
        phoneMedia();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // The manage-storage app-op is set to errored, so all-files access counts as missing even
        // though the permission itself was granted.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityUtils.startSelectImageActivity(host, new ArrayList<String>(), 7);
        final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Creating the gallery without that access starts the all-files settings screen straight
        // away.
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

        // Back without the grant: the settings open again; back with it: the photos show.
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // receiveResult hands the result to the gallery as if the settings screen had returned;
        // with access still errored it asks again.
        settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is allowed before the second return, so this time the gallery goes on to load the
        // photos.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_OK, null);
        final GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        NewsTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }
}
