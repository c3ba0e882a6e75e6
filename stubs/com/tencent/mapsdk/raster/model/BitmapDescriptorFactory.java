// Stand-in for Tencent maps' BitmapDescriptorFactory.
package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {

    /**
     * Only a red colour here, not the pin image that Tencent's default marker shows.
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(Color.RED);
    }
}
