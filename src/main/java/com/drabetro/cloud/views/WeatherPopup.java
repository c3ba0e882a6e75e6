/*
 * Shows a full-width weather popup with today's weather for a city and a grid of menu shortcuts,
 * starting a weather request as soon as it is constructed. The city code is read from XmlUtils
 * under "citycode", and when it is empty the request falls back to the device location or a fixed
 * default code. A loading flag and the LoadingView track the request: the weather block stays
 * hidden until showWeather fills it, and a failed load offers a retry that is ignored while a
 * request is running. selectCity stores a new code, reloads and reopens the popup at the last
 * anchor; tapping the weather block opens WeatherActivity, and tapping a grid item launches the
 * activity for that menu's id.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.MenuGridAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.util.List;

public class WeatherPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private Activity activity;
    private TextView cityView;
    private TextView sizeView;
    private TextView temperatureDiffView;
    private TextView dateView;
    private TextView pmView;
    private TextView stateView;
    private TextView windView;
    private TextView locationView;
    private TextView iconView;
    private GridView menuGrid;
    /**
     * Anchor from the last show call, reused by selectCity to reopen the popup.
     */
    private View anchor;
    private RelativeLayout weatherLayout;
    private MenuGridAdapter menuAdapter;
    private List<MenuEntity> menuList;
    private String cityCode;
    private WeatherEntity weatherEntity;
    private LoadingView loadingView;
    /**
     * True from the start of requestWeather until either callback runs; the retry listener checks
     * it so a second request is not started.
     */
    private boolean loading;
    /**
     * "latitude:longitude" text sent with the request when no city code is stored; once filled it
     * is still sent on later requests.
     */
    private String location;

    public WeatherPopup(Activity activity) {
        this.activity = activity;
        // An empty default means no city has been chosen, which requestWeather turns into a
        // location or default-code lookup.
        cityCode = XmlUtils.getInstance(activity).getKeyStringValue("citycode", "");
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ppw_weather, null);
        // Tapping the popup's background closes it, while the clickable children handle their own
        // taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cityView = (TextView) contentView.findViewById(R.id.pop_weather_c);
        cityView.setTextColor(ActivityUtils.getThemeColor(activity));
        sizeView = (TextView) contentView.findViewById(R.id.pop_weather_size);
        sizeView.setTextColor(ActivityUtils.getThemeColor(activity));
        temperatureDiffView = (TextView) contentView.findViewById(R.id.pop_weather_temperature_difference);
        dateView = (TextView) contentView.findViewById(R.id.pop_weather_date);
        pmView = (TextView) contentView.findViewById(R.id.pop_weather_pm);
        stateView = (TextView) contentView.findViewById(R.id.pop_weather_state);
        windView = (TextView) contentView.findViewById(R.id.pop_weather_wind);
        locationView = (TextView) contentView.findViewById(R.id.pop_weather_location);
        locationView.setOnClickListener(this);
        iconView = (TextView) contentView.findViewById(R.id.pop_weather_icon);
        menuGrid = (GridView) contentView.findViewById(R.id.pop_weather_gridview);
        weatherLayout = (RelativeLayout) contentView.findViewById(R.id.pop_view_weather);
        weatherLayout.setOnClickListener(this);
        loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                if (!loading)
                    requestWeather();
            }
        });
        // Weather is requested before the popup window exists; the reply arrives later and only
        // touches views already found above.
        requestWeather();
        // Must run before setAdapter, since it creates menuAdapter.
        loadMenus();
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);
        popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void loadMenus() {
        menuList = TemplateManager.getKitConfiguration(activity);
        menuAdapter = new MenuGridAdapter(activity, menuList);
    }

    private void requestWeather() {
        loading = true;
        weatherLayout.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        // Without a stored code and without a location, the default code is kept in cityCode but
        // not saved, so later requests reuse it; with a location such as latitude 24.3 and
        // longitude 116.1, the request sends "24.3:116.1" with an empty city code.
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                location = LocationUtils.getInstance().getLocation().getLatitude() + ":" + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }
        CTMediaCloudRequest.getInstance().requestWeather(cityCode, location, WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(activity) {
                    @Override
                    public void onSuccess(WeatherEntity weatherEntity) {
                        loading = false;
                        if (weatherEntity != null) {
                            // The city name comes from the response and replaces any label set by
                            // selectCity.
                            showWeather(weatherEntity, weatherEntity.getWeather().getCity());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(activity, activity.getString(R.string.dataisfail));
                        // The weather block stays hidden and the loading view switches to its
                        // failed state, whose retry calls requestWeather again.
                        loading = false;
                        weatherLayout.setVisibility(View.INVISIBLE);
                        loadingView.showLoadFailed();
                    }
                });
    }

    public void selectCity(CityEntity.CityGroup.City city) {
        locationView.setText(city.getName());
        cityCode = city.getWeatherid();
        // Saved so the next WeatherPopup constructed reads this city from XmlUtils.
        XmlUtils.getInstance(activity).saveKey("citycode", cityCode);
        requestWeather();
        // Reopens at the anchor saved by the last show call when the popup is closed.
        if (!popupWindow.isShowing()) {
            show(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * A null bean switches the loading view to its no-data state; a non-null bean reveals the
     * weather block even when its Weather part is null, in which case the fields keep their
     * previous text.
     */
    public void showWeather(WeatherEntity bean, String cityName) {
        this.weatherEntity = bean;
        if (!StringUtils.isEmpty(cityName)) {
            locationView.setText(cityName);
        }
        if (bean != null) {
            loadingView.hideLoading();
            weatherLayout.setVisibility(View.VISIBLE);
            WeatherEntity.Weather today = bean.getWeather();
            if (today == null) {
                return;
            }
            dateView.setText(today.getDate() + " " + today.getWeek1() + " " + today.getDate_nl());
            // The large figure drops the degree sign, so "25℃" becomes "25", while the full text
            // goes to a view that is then hidden.
            sizeView.setText(today.getTemp1().replace("℃", ""));
            temperatureDiffView.setText(today.getTemp1());
            temperatureDiffView.setVisibility(View.INVISIBLE);
            stateView.setText(today.getWeather1());
            windView.setText(today.getWind1());
            BgTool.setWeatherIcon(activity, iconView, R.color.color_262626, today.getCode1());
            pmView.setText("PM2.5  " + today.getPm25());

        } else {
            weatherLayout.setVisibility(View.INVISIBLE);
            loadingView.showNoData();
        }
    }

    public void show(View anchor) {
        this.anchor = anchor;
        // The anchor is stored even when the popup is already showing or missing, so selectCity
        // can use it later.
        if (popupWindow == null || popupWindow.isShowing()) return;
        popupWindow.update();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_weather_location:
            case R.id.pop_view_weather:
                // Both the location label and the weather block open WeatherActivity with the
                // current entity once data is visible, using request code 600; before that only
                // the location label reacts, with a loading toast.
                if (weatherLayout.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, WeatherActivity.class);
                    intent.putExtra("WeatherEntity", weatherEntity);
                    activity.startActivityForResult(intent, 600);
                    AnimationUtil.setActivityAnimation(activity, 0);
                } else if (v.getId() == R.id.pop_weather_location) {
                    ToastUtils.show(activity, activity.getString(R.string.loading));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index straight into menuList, the same list the adapter was built from.
        MenuEntity entity = menuList.get(position);
        int menuid = entity.getMenuid();
        ActivityUtils.startActivityForMenu(activity, menuid);
    }
}
