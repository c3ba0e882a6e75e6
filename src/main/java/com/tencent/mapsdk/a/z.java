/*
 * Converts between screen pixel positions and geographic coordinates by handing each request to
 * helpers reached through the object passed to the constructor, and derives the visible region
 * from the four screen corners. No state is kept besides that object, so the methods can be called
 * in any order.
 */
package com.tencent.mapsdk.a;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

public final class z {
    public w a;

    protected z(w mapEngine) {
        this.a = mapEngine;
    }

    /**
     * Fills an m_2 from the pixel position, then passes its field b first and its field a second
     * to the LatLng constructor.
     */
    private LatLng a(Point point) {
        m_2 mapLanLng = new m_2();
        a.a(point.x, point.y, mapLanLng);
        return new LatLng(mapLanLng.b, mapLanLng.a);
    }

    public final float a(double distanceInMeters, double lat) {
        return a.a_21().a_11.a(distanceInMeters, lat);
    }

    public final float a(float zoom) {
        return a.a_21().a_11.a(zoom);
    }

    /**
     * @return location in screen
     */
    public final Point a(GeoPoint point, Point out) {
        q mapPoint = new q(point.getLatitudeE6(), point.getLongitudeE6());
        return a.a_21().a_11.a(mapPoint, out);
    }

    /**
     * Converts a screen position to a geo point, or returns null if it cannot be converted.
     */
    public final GeoPoint a(int x, int y) {
        q pt = a.a_21().a_11.a(x, y);
        // A null result from the helper yields null instead of a GeoPoint.
        return (null != pt ? new GeoPoint((int) pt.a, (int) pt.b) : null);
    }

    /**
     * Builds the region covered by the four screen corners.
     */
    public final com.tencent.mapsdk.raster.model.c_2 a() {
        int W = a.d();
        int H = a.e_5();

        LatLng leftTop = a(new Point(0, 0));
        LatLng rightTop = a(new Point(W, 0));
        LatLng leftBottom = a(new Point(0, H));
        LatLng rightBottom = a(new Point(W, H));

        // The builder is given all four corners, so the bounds enclose each of them whichever
        // corner is the extreme one.
        LatLngBounds bounds = LatLngBounds.builder()
                .a(leftBottom).a(rightBottom).a(leftTop).a(rightTop).a();

        // The corners go to c_2 in the same order they were added to the builder.
        return new com.tencent.mapsdk.raster.model.c_2(leftBottom, rightBottom, leftTop, rightTop, bounds, (byte) 0);
    }
}
