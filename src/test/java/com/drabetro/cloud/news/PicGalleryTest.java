package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picking a photo from the phone's pictures: the grid of all photos, the preview, and the picked
 * paths handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

    /**
     * The phone's pictures: two photos in the Camera bucket.
     */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    @Test
    public void pickedPhotoIsHandedBack() throws Exception {
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        // The phone's storage, with the user's grant to read it.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityUtils.startSelectImageActivity(host, new ArrayList<String>(), 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        final GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        NewsTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        gallery.findViewById(R.id.gallery_select).performClick();
        gallery.findViewById(R.id.gallery_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/Camera/b.jpg"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("selectPhotos"));
    }
}
