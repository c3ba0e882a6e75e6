// Stand-in for Tencent maps' MapView. Map tiles come from the vendor's tile server, which is not
// here: the view shows its markers (with their titles once the info window is shown) on a plain
// background, placed around the centre at the current zoom.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    int zoom = 10;
    GeoPoint center = new GeoPoint(0, 0);
    private final MapController controller = new MapController(this);
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public MapController getController() {
        return controller;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 256 pixels span the whole world at zoom 0, doubling with each zoom step.
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360.0;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            LatLng position = marker.getOptions().getPosition();
            if (position == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + (position.getLongitude() - center.getLongitudeE6() / 1e6) * pixelsPerDegree);
            float y = (float) (getHeight() / 2.0 - (position.getLatitude() - center.getLatitudeE6() / 1e6) * pixelsPerDegree);
            paint.setColor(marker.getOptions().getIcon().getColor());
            canvas.drawCircle(x, y, radius, paint);
            if (marker.isInfoWindowShown() && marker.getOptions().getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getOptions().getTitle(), x + radius * 1.5f, y, paint);
            }
        }
    }

    /**
     * Empty in this stub, as are onPause and onStop; the vendor's MapView does its own lifecycle
     * work when the activity forwards these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        markers.clear();
    }
}
