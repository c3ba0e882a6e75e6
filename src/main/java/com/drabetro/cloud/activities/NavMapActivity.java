/*
 * Shows a map centred on the latitude and longitude passed in the intent, with a marker titled
 * with the address, and offers navigation there through one of two external map apps. The nav
 * button opens an option dialog. Option 0 builds an intent URI for the package com.baidu.BaiduMap
 * and uses the device's current location as the start. Option 1 builds a URI for
 * com.autonavi.minimap that carries the destination coordinates. Each launch first checks that the
 * target package is installed and shows a toast if it is not.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.net.URISyntaxException;

/**
 * 腾讯地图，开启导航
 */
@SuppressWarnings("deprecation")
public class NavMapActivity extends BaseMapActivity {

    private MapView mapView;
    private String address;
    private TextView navView;
    /**
     * Given in degrees by the intent; both latitude and longitude default to 0.0 when the extra is
     * missing.
     */
    private double latitude;
    private double longitude;
    private MapController mapController;
    private Marker marker;

    /**
     * Checked before each launch, since starting an intent bound to an absent package would throw
     * ActivityNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        // Treats the app as installed when the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 显示导航对话框
     */
    private void showNavDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_nav_baidu),
                getString(R.string.open_nav_gaode), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int option) {
                        // Option indexes follow the order of the two strings passed above: 0 for
                        // the first, 1 for the second.
                        switch (option) {
                        case 0:
                            navigateByBaidu();
                            break;
                        case 1:
                            navigateByGaode();
                            break;
                        }

                    }
                });
    }

    private void navigateByBaidu() {
        if (isAppInstalled("com.baidu.BaiduMap")) {
            TencentLocation location = LocationUtils.getInstance().getLocation();
            // The start point needs a fix from LocationUtils; without one the launch is dropped
            // with a toast.
            if (location == null) {
                showToast(R.string.location_fail);
                return;
            }

            // The origin is one name made by joining the location's address parts with no
            // separator, and the destination is the address text, also given by name.
            String baiduUri = "intent://map/direction?origin=name:" + location.getNation()
                    + location.getProvince() + location.getCity() + location.getDistrict()
                    + location.getTown() + location.getVillage() + location.getStreet()
                    + location.getStreetNo() + "&destination=name:" + address
                    + "&mode=driving&src=" + getString(com.zt.player.R.string.app_name)
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Logger.i(baiduUri);
            try {
                Intent baiduIntent = Intent.getIntent(baiduUri);
                startActivity(baiduIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.no_baidu_app);
        }
    }

    private void navigateByGaode() {
        // Unlike the other branch, this URI carries the destination coordinates and needs no
        // current location.
        String amapUri = "androidamap://navi?sourceApplication=" + getString(com.zt.player.R.string.app_name)
                + "&poiname=" + address + "&lat=" + latitude + "&lon=" + longitude
                + "&dev=1&style=2";

        Logger.i(amapUri);
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent amapIntent = new Intent("android.intent.action.VIEW", Uri
                    .parse(amapUri));
            amapIntent.setPackage("com.autonavi.minimap");
            startActivity(amapIntent);
        } else {
            showToast(R.string.no_gaode_app);
        }
    }

    @Override
    protected void afterViewInit() {
        // 设置默认放大倍数
        mapView.getController().setZoom(15);
        mapController = mapView.getController();

        // Converts degrees to integer millionths for GeoPoint, truncating toward zero: 24.5
        // becomes 24,500,000 and -0.0000015 becomes -1.
        int latE6 = (int) (latitude * Math.pow(10, 6));
        int lonE6 = (int) (longitude * Math.pow(10, 6));
        GeoPoint geoPoint = new GeoPoint(latE6, lonE6);
        mapController.setCenter(geoPoint);
        mapView.invalidate();
        mapController.animateTo(geoPoint);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude)).title(address)
                .icon(BitmapDescriptorFactory.defaultMarker()).draggable(true);
        marker = mapView.addMarker(markerOptions);
        // Opens the info window so the address title shows without a tap.
        marker.showInfoWindow();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_navmap;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.location);
        mapView = (MapView) findView(R.id.navmap_mapview);
        navView = (TextView) findView(R.id.navmap_nav);
        navView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navmap_nav:
            showNavDialog();
            break;
        default:
            break;
        }
    }

    /**
     * 随 Activity 的生命周期管理 MapView
     */
    @Override
    protected void onDestroy() {
        // MapView.onDestroy runs before the superclass teardown, and the other lifecycle methods
        // below follow the same order.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }
}
