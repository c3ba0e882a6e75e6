/*
 * Loads a local news list that depends on the device position or on a chosen city. A refresh first
 * checks whether any location is known. If none is known, it checks the location permission and
 * starts Tencent location updates. The first successful fix stores longitude and latitude as
 * strings, stops the updates and re-runs the refresh, which then falls through to the parent's
 * paging logic. Both page requests send the same city and coordinates, with the page number kept
 * by the parent. The first page also fills the city, weather and temperature header, and
 * PositionHolder events from EventBus mark items as read.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.NewsListAdapter;
import app.comment.NewsDataLoader;
import app.comment.NewsDataLoader.ItemActionListener;
import app.dao.ReadedItemDao;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.PositionHolder;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.meizhou.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class LocalListFragment<T extends View> extends MenuListFragment<T>
        implements TencentLocationListener {

    /**
     * Set from the city picker result. A non-empty value alone is enough for refreshIfNeeded to
     * skip locating.
     */
    protected String cityName;
    /**
     * Strings made by Double.toString. They stay null until a fix arrives, and both being null
     * together with an empty city is what triggers a location request.
     */
    protected String longitude;
    protected String latitude;
    protected TencentLocationManager locationManager;
    protected TencentLocationRequest locationRequest;
    protected NewsListAdapter adapter;
    protected TextView cityButton;
    protected TextView weatherIcon;
    protected ImageView weatherImage;
    protected TextView degrees;
    protected float downX;
    protected float downY;
    private RelativeLayout locationLayout;
    /**
     * The parent joins this with the channel id to form the preferences key for the last refresh
     * time; for example, channel 12 gives lbs_list_refresh_12. filePrefix does the same for the
     * cache file name.
     */
    public static String keyPrefix = "lbs_list_refresh_";
    public static String filePrefix = "lbs_list_file_";
    private BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermissions) {
            // With no denied permissions, a pull refresh starts after a 500 ms delay. With any
            // denied permission, the empty state is shown instead.
            if (deniedPermissions.size() == 0) {
                listView.doPullRefreshing(true, 500L);
            } else {
                loadingView.showNoData();
            }
        }
    };

    protected abstract void onLocationFound();

    private void requestLocation() {
        locationManager =
                TencentLocationManager.getInstance(currentActivity);
        // This stored request is used again only in onLocationChanged. The request actually
        // registered below is a separate object with an interval of 5 * 60 * 1000 = 300000 ms.
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        locationManager.requestLocationUpdates(
                TencentLocationRequest.create()
                        .setInterval(5 * 60 * 1000)
                        .setRequestLevel(3),
                this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * These three methods delegate to the adapter, so the adapter must be assigned before the
     * parent calls any of them.
     */
    @Override
    protected NewItem getItem(int pos) {
        return adapter.getItem(pos);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected int getCount() {
        return adapter.getCount();
    }

    @Override
    public String getKeyPrefix() {
        return keyPrefix;
    }

    @Override
    protected String getFilePrefix() {
        return filePrefix;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void requestFirstPage(ItemActionListener listener) {
        // Same call as requestNextPage. Which page is fetched depends only on the page field,
        // which loadFirstPage resets to 1 and onDataLoaded advances.
        NewsDataLoader.getInstance().requestLocalNews(currentActivity, channel, page, pageSize,
                cityName, longitude, latitude, listener);
    }

    @Override
    protected void requestNextPage(ItemActionListener listener) {
        NewsDataLoader.getInstance().requestLocalNews(currentActivity, channel, page, pageSize,
                cityName, longitude, latitude, listener);
    }

    @Override
    protected void refreshIfNeeded(boolean hasData) {
        // loading location first
        if (longitude == null && latitude == null && TextUtils.isEmpty(cityName)) {
            // Loading is shown only when checkPerms returns false, but the location request is
            // made either way. Returning here keeps the parent from refreshing before any location
            // is known.
            if (!checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                loadingView.showLoading();
            }
            requestLocation();
            return;
        }
        super.refreshIfNeeded(hasData);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Paired with the unregister in onDestroy; onEventMainThread receives PositionHolder
        // events only while this registration lasts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void addItems(List<NewItem> items) {
        adapter.appendItems(items);
    }

    @Override
    protected void showFirstPage(MenuListEntity entity) {
        super.showFirstPage(entity);
        // The location may be null. The city label keeps its old text when no area name arrives,
        // weather and degrees are cleared to empty text, and the image is replaced only when a
        // thumbnail URL is present.
        LocationEntity location = entity.getLocation();
        // display weather info
        if (location != null && !TextUtils.isEmpty(location.getAreaname())) {
            cityButton.setText(location.getAreaname());
        }
        weatherIcon.setText(location == null || TextUtils.isEmpty(location.getWeather())
                ? "" : location.getWeather());
        degrees.setText(location == null || TextUtils.isEmpty(location.getDegrees())
                ? "" : location.getDegrees());
        if (location != null && !TextUtils.isEmpty(location.getThumb())) {
            imageLoader.displayImage(location.getThumb(), weatherImage,
                    ImageOptionsUtils.getListOptions(9));
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        locationLayout = (RelativeLayout) findView(R.id.location_layout);
        weatherImage = (ImageView) findView(R.id.weather_image);
        degrees = (TextView) findView(R.id.degrees);
        weatherIcon = (TextView) findView(R.id.weather_icon);
        cityButton = (TextView) findView(R.id.btn_city);
        findView(R.id.city_switch_layout).setOnClickListener(this);
        setPermissionCallback(permissionCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the picker started in onClick. A cancelled picker or an empty
        // city name leaves the current list unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            cityName = data.getStringExtra("cityName");
            if (!TextUtils.isEmpty(cityName)) {
                // A set cityName passes the location check in refreshIfNeeded even without
                // coordinates, so this forced refresh goes straight to the parent.
                refreshIfNeeded(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.city_switch_layout) {
            Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
            // These keys, including the spelling longitue, must match what the receiving activity
            // reads. The coordinates are still null when no fix has arrived yet.
            intent.putExtra("strCatID", channelId);
            intent.putExtra("longitue",longitude);
            intent.putExtra("latitude",latitude);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // locationManager is created only in requestLocation, so it stays null when no location
        // was ever requested.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Redraws the rows after an item changed. A subclass that shows its own adapter redraws that one.
     */
    protected void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PositionHolder holder) {
        // The event position indexes the full adapter item list. An item whose content id is
        // already in the read set is left alone; otherwise it is saved as read, flagged 1 and the
        // rows are redrawn through notifyItemsChanged.
        NewItem item = getItems().get(holder.position);
        if (!ReadedItemUtils.getInstance()
                .getAllReadStrings(currentActivity).contains(item.getContentid())) {
            ReadedItemDao.saveReadedItem(currentActivity,
                    new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            notifyItemsChanged();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Fixes with any other code are ignored and the updates stay registered, so the next
        // interval tries again.
        if (i == TencentLocation.ERROR_OK) {
            longitude = Double.toString(tencentLocation.getLongitude());
            latitude = Double.toString(tencentLocation.getLatitude());
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                TencentLocationRequest.copy(locationRequest, locationRequest);
                return;
            }
            // Updates are removed after the first usable fix, so later moves do not refresh the
            // list. refreshIfNeeded(true) now passes the location check because both coordinates
            // are set.
            loadingView.hideLoading();
            locationManager.removeUpdates(this);
            onLocationFound();
            refreshIfNeeded(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                float disX = event.getRawX() - downX;
                float disY = event.getRawY() - downY;
                // Only mainly vertical gestures toggle the location bar. For example, down at y
                // 400 and up at y 520 with a 30 px horizontal drift gives disY 120 > 30, and
                // because the value is positive the bar is shown; an upward swipe hides it.
                if (Math.abs(disY) > Math.abs(disX)) {
                    locationLayout.setVisibility(disY > 0 ? View.VISIBLE : View.GONE);
                }
                break;
        }
        // The parent handler's result is returned, so this method never consumes the event on its
        // own.
        return super.onTouch(v, event);
    }

    @Override
    protected void clearData() {
        adapter.clearItems();
    }

}
