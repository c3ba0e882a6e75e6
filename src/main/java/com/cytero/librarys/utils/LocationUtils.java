package com.cytero.librarys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Keeps the device's last location fix for the whole app. location() asks for one fix; the
 * request stops after the first good one, which is kept and handed to the listener.
 */
public class LocationUtils implements TencentLocationListener {
    /**
     * One instance, so the single stored fix and listener are shared by every caller.
     */
    private static LocationUtils instance;
    private TencentLocation location;
    private LocationChangedListener listener;
    private TencentLocationManager manager;

    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Starts locating at the admin-area level (3), which gives province, city and district names.
     */
    public void location(Context context) {
        manager = TencentLocationManager.getInstance(context.getApplicationContext());
        manager.requestLocationUpdates(TencentLocationRequest.create().setRequestLevel(3), this);
    }

    /**
     * The last fix, or null before the first one.
     */
    public TencentLocation getLocation() {
        return location;
    }

    /**
     * Only one listener is kept; setting one replaces the previous, and null clears it.
     */
    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The area of the last fix sent with requests as "province,city,district", skipping empty and
     * "Unknown" parts; "" before the first fix.
     */
    public String getAreas() {
        if (location == null) {
            return "";
        }
        StringBuilder areas = new StringBuilder();
        for (String part : new String[]{location.getProvince(), location.getCity(), location.getDistrict()}) {
            // Parts that are empty or the literal "Unknown" are left out; e.g. "Guangdong",
            // "Unknown", "Tianhe" gives "Guangdong,Tianhe".
            if (!TextUtils.isEmpty(part) && !"Unknown".equals(part)) {
                if (areas.length() > 0) {
                    areas.append(',');
                }
                areas.append(part);
            }
        }
        return areas.toString();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A failed fix is ignored and updates keep running, so the request goes on until one
        // succeeds.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        location = tencentLocation;
        // Removing updates after the first good fix makes location() a one-shot request; call it
        // again for a fresh fix.
        if (manager != null) {
            manager.removeUpdates(this);
        }
        // location is stored before the callback, so getLocation and getAreas already return this
        // fix inside it.
        if (listener != null) {
            listener.locationChanged(tencentLocation);
        }
    }

    /**
     * Status changes are not used.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
