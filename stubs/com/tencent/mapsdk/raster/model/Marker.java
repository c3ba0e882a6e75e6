// Stand-in for Tencent maps' Marker: a marker on a MapView, whose title shows in its info window.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Marker {
    private final MarkerOptions options;
    private final View mapView;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, View mapView) {
        this.options = options;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
