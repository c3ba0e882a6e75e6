// Stand-in for Tencent maps' MapController: moves and zooms a MapView.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.invalidate();
    }

    public void setCenter(GeoPoint center) {
        mapView.center = center;
        mapView.invalidate();
    }

    /**
     * No animation without tiles to move: the map just centres on the point.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
