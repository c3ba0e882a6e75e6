/*
 * Opens the full-screen preview in edit mode with two photo paths and an empty media list. It
 * deletes the picture shown first, a.jpg, leaves the screen, and checks for RESULT_OK with only
 * b.jpg handed back under selectPhotos.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The full-screen picture preview in edit mode (as the report editor opens it): deleting the shown
 * picture hands back the pictures that are left.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPreviewTest {

    /**
     * Builds the edit-mode intent for the given screen class: photoList with two paths, an empty
     * mediaList, and isFromNewsBrokeEdit set.
     */
    private static Intent editing(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putStringArrayListExtra("photoList", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")))
                .putParcelableArrayListExtra("mediaList", new ArrayList<BrokeMediaIndex>())
                .putExtra("isFromNewsBrokeEdit", true);
    }

    private static void deleteFirstAndLeave(FragmentActivity preview) {
        // title_right deletes the shown picture, and title_left leaves, which sets the result
        // checked below.
        preview.findViewById(R.id.title_right).performClick();
        preview.findViewById(R.id.title_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/b.jpg"), shadowOf(preview).getResultIntent().getStringArrayListExtra("selectPhotos"));
    }

    @Test
    public void deletedPictureIsLeftOut() {
        deleteFirstAndLeave(Robolectric.buildActivity(PicPreviewActivity.class, editing(PicPreviewActivity.class)).setup().get());
    }
}
