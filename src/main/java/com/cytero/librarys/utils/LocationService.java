package com.cytero.librarys.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * Finds the device's position once and answers with a "location_action" broadcast carrying
 * state, latitude, longitude and the request's type, as LocationUtilsOld expects.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = lastKnown(manager);
            if (last != null) {
                reply(type, last, startId);
                return START_NOT_STICKY;
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    reply(type, location, startId);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    reply(type, null, startId);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no such provider: the request fails.
            reply(type, null, startId);
        }
        return START_NOT_STICKY;
    }

    private Location lastKnown(LocationManager manager) {
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private void reply(int type, Location location, int startId) {
        Intent result = new Intent("location_action");
        result.setPackage(getPackageName());
        result.putExtra("type", type);
        result.putExtra("state", location != null);
        if (location != null) {
            result.putExtra("latitude", location.getLatitude());
            result.putExtra("longitude", location.getLongitude());
        }
        sendBroadcast(result);
        stopSelf(startId);
    }
}
