// Stand-in for Tencent maps' BitmapDescriptor: the look of a marker, here just its colour.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
