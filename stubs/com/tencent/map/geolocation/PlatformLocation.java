// Stand-in for the fixes Tencent's location SDK hands out: one platform Location, with the
// address parts of the platform Geocoder's first address ("" for a part it doesn't know).
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

class PlatformLocation implements TencentLocation {
    private final Location location;
    private Address address;

    PlatformLocation(Context context, Location location) {
        this.location = location;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            address = found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            address = null;
        }
    }

    private static String part(String value) {
        return value == null ? "" : value;
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public String getNation() {
        return address == null ? "" : part(address.getCountryName());
    }

    @Override
    public String getProvince() {
        return address == null ? "" : part(address.getAdminArea());
    }

    @Override
    public String getCity() {
        return address == null ? "" : part(address.getLocality());
    }

    @Override
    public String getDistrict() {
        return address == null ? "" : part(address.getSubLocality());
    }

    @Override
    public String getTown() {
        return address == null ? "" : part(address.getSubAdminArea());
    }

    /**
     * Always empty here, since the platform Address has no village part, whereas Tencent's own
     * location service fills this from its reverse geocoding when it knows one.
     */
    @Override
    public String getVillage() {
        return "";
    }

    @Override
    public String getStreet() {
        return address == null ? "" : part(address.getThoroughfare());
    }

    @Override
    public String getStreetNo() {
        return address == null ? "" : part(address.getSubThoroughfare());
    }
}
