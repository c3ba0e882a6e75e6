/*
 * Opens NavMapActivity with an address and coordinates in its intent. It checks that the map shows
 * a marker titled with the address and that the marker's info window is open. It then picks an
 * entry of the navigation dialog. No matching navigation app is installed on the test device, so
 * the screen answers with the no_gaode_app toast.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.drabetro.meizhou.R;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The map is a stand-in without tiles: the place shows as a marker, and navigation needs a
 * navigation app, which this device lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NavMapTest {

    @Test
    public void thePlaceIsMarkedAndNavigationWithoutTheAppSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavMapActivity.class)
                .putExtra("address", "新区东路").putExtra("latitude", 24.28).putExtra("longitude", 116.12);
        NavMapActivity map = Robolectric.buildActivity(NavMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.navmap_mapview);
        assertEquals("新区东路", mapView.getMarkers().get(0).getOptions().getTitle());
        assertTrue(mapView.getMarkers().get(0).isInfoWindowShown());

        map.findViewById(R.id.navmap_nav).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is the second option in the dialog's list. The looper is idled afterwards so the
        // click's handling runs before the toast is read.
        options.performItemClick(options.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(map.getString(R.string.no_gaode_app), ShadowToast.getTextOfLatestToast());
    }
}
