/*
 * Local news list whose requests send a city name and coordinates to
 * NewsDataLoader.requestLocalNews. Before refreshing with no coordinates and no city, autoRefresh
 * starts Tencent location updates instead. The first fix stores the coordinates, stops updates,
 * calls onLocated and forces a refresh. The first-page response fills the header with area name,
 * weather, degrees and icon. The city switch screen returns a chosen city through
 * onActivityResult. EventBus PositionChangeEvent messages mark items as read. Items live in
 * `adapter`, which this class reads but does not create.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.NewsDataLoader;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.adapters.BaseNewsAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.meizhou.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseLocalFragment<T extends View> extends BaseNewsItemFragment<T> implements TencentLocationListener {
    /**
     * Returned by getRefreshKeyPrefix and getCacheKeyPrefix. Both are public static and not final,
     * so a change here affects every instance.
     */
    public static String refreshKeyPrefix = "lbs_list_refresh_";
    public static String fileKeyPrefix = "lbs_list_file_";
    protected BaseNewsAdapter adapter;
    private RelativeLayout locationLayout;
    protected TextView cityText;
    protected TextView weatherText;
    protected TextView degreesText;
    protected ImageView weatherImage;
    /**
     * Raw screen coordinates of the last touch-down, used by onTouch to find the swipe direction.
     */
    protected float downX, downY;
    protected String cityName;
    protected TencentLocationManager locationManager;
    protected TencentLocationRequest locationRequest;
    /**
     * Set from Double.toString on a location fix and null before the first fix.
     */
    protected String longitude;
    protected String latitude;
    /**
     * An empty deny list triggers a refresh; any denied permission shows the empty state instead.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> denyPermissions) {
            if (denyPermissions.size() == 0) {// 什么都不拒绝
                listView.doPullRefreshing(true, 500);
            } else {// 拒绝了权限
                loadingView.showNoData();
            }
        }
    };

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registered after the parent setup; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void autoRefresh(boolean force) {
        // Locating starts only when coordinates and city are all unknown, so a city picked on the
        // switch screen skips locating.
        if (longitude == null && latitude == null && TextUtils.isEmpty(cityName)) {
            // The loading view is shown when checkPerms reports false for fine location.
            if (!this.checkPerms(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                loadingView.showLoading();
            }
            startLocating();
        } else {
            super.autoRefresh(force);
        }
    }

    private void startLocating() {
        locationManager = TencentLocationManager.getInstance(currentActivity);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);//设置定位请求级别
        // Updates use a request built inline, with a 300000 ms (five minute) interval. The
        // locationRequest field is only used again in onLocationChanged.
        locationManager.requestLocationUpdates(TencentLocationRequest.create().setInterval(300000).setRequestLevel(3), this);
    }

    protected abstract void onLocated();

    @Override
    protected void initView(View view) {
        super.initView(view);
        locationLayout = (RelativeLayout) findView(R.id.location_layout);
        weatherImage = (ImageView) findView(R.id.weather_image);
        degreesText = (TextView) findView(R.id.degrees);
        weatherText = (TextView) findView(R.id.weather_icon);
        cityText = (TextView) findView(R.id.btn_city);
        findView(R.id.city_switch_layout).setOnClickListener(this);
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void requestFirstPage(NewsDataLoader.ItemActionListener callback) {
        // First and next page requests send the same arguments, so the current `page` value alone
        // decides which page comes back.
        NewsDataLoader.getInstance().requestLocalNews(currentActivity, menuEntity, page, pageSize, cityName, longitude, latitude, callback);
    }

    @Override
    protected void requestNextPage(NewsDataLoader.ItemActionListener callback) {
        NewsDataLoader.getInstance().requestLocalNews(currentActivity, menuEntity, page, pageSize, cityName, longitude, latitude, callback);
    }

    @Override
    protected int getItemCount() {
        // Needs `adapter` to be set before the count is asked for.
        return adapter.getCount();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getCacheKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    protected void handleFirstPage(MenuListEntity entity) {
        super.handleFirstPage(entity);
        LocationEntity location = entity.getLocation();
        // The area name is overwritten only when present, while weather and degrees are cleared to
        // an empty string when missing.
        if (location != null && !TextUtils.isEmpty(location.getAreaname())) {
            cityText.setText(location.getAreaname());
        }
        weatherText.setText(location != null && !TextUtils.isEmpty(location.getWeather()) ? location.getWeather() : "");

        degreesText.setText(location != null && !TextUtils.isEmpty(location.getDegrees()) ? location.getDegrees() : "");
        // Without a thumb URL, the previous weather image stays.
        if (location != null && !TextUtils.isEmpty(location.getThumb())) {
            imageLoader.displayImage(location.getThumb(), weatherImage, ImageOptionsUtils.getListOptions(9));
        }
    }

    @Override
    protected void appendItems(List<NewItem> lists) {
        adapter.appendItems(lists);
    }

    @Override
    protected void clearItems() {
        adapter.clearItems();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when the city switch screen is opened.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            cityName = data.getStringExtra("cityName");
            // An empty result is ignored. A city forces a refresh, and the stored coordinates are
            // sent along with it.
            if (!TextUtils.isEmpty(cityName)) {
                autoRefresh(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.city_switch_layout) {
            Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
            intent.putExtra("strCatID", menuId);
            // The receiving screen must read the key "longitue" exactly as written.
            intent.putExtra("longitue", longitude);
            intent.putExtra("latitude", latitude);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onDestroy() {
        // Location updates stop before the parent teardown so no fix arrives after destruction.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(PositionChangeEvent event) {
        // event.position indexes the adapter items directly and must be in range.
        NewItem newItem = adapter.getItems().get(event.position);
        // Only unread items are saved, so repeated events for the same content add no duplicate
        // records.
        if (!ReadedItemUtils.getInstance().getAllReadStrings(currentActivity).contains(newItem.getContentid())) {
            ReadedItemDao.saveReadedItem(currentActivity, new NewReadedItem(newItem.getContentid(), 1));
            newItem.setIsReaded(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String s) {
        // Fixes with any other error code are ignored, and updates keep coming.
        if (error == TencentLocation.ERROR_OK) {//定位成功
            longitude = Double.toString(tencentLocation.getLongitude());
            latitude = Double.toString(tencentLocation.getLatitude());
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                loadingView.hideLoading();
                // Updates are removed first so only one fix triggers a refresh. onLocated runs
                // before autoRefresh, which now finds coordinates and takes the parent branch.
                locationManager.removeUpdates(this);
                onLocated();
                autoRefresh(true);
            } else {
                TencentLocationRequest.copy(locationRequest, locationRequest);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * A mostly vertical swipe toggles the location header. Example: down at y=500 and up at y=300
     * with 20 px sideways gives dY=-200, so the header hides. A downward swipe shows it, and
     * sideways swipes leave it unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dX = ev.getRawX() - downX, dY = ev.getRawY() - downY;
                if (Math.abs(dY) > Math.abs(dX)) {
                    locationLayout.setVisibility(dY > 0 ? View.VISIBLE : View.GONE);
                }
                break;
        }
        // The event is still passed to the parent handler.
        return super.onTouch(v, ev);
    }
}
