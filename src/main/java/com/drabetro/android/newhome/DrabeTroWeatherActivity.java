/*
 * Shows current conditions, a forecast list and a refresh control for a city. onCreate applies a
 * style, finds the views, prepares the scroll root and starts WeatherFetchTask on a new thread;
 * onResume starts CityWeatherTask for the stored city when the last update is ten or more minutes
 * old or never happened. The city picker, DrabeTroChooseCity, returns a result with code 5 that
 * starts CityWeatherTask for the chosen city. The refresh button spins the icon and sends message
 * 3 to uiHandler, a WeatherHandler built on this activity.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.android.DrabeTroChooseCity;
import com.drabetro.android.R;
import com.drabetro.model.CityInfo;
import com.drabetro.model.WeatherData;
import com.drabetro.util.ActivityTransitionUtils;
import com.drabetro.util.AppUtils;
import com.drabetro.util.TipUtils;
import com.drabetro.view.MyRelativeLayout;

public class DrabeTroWeatherActivity extends DrabeTroAbscractActivity implements View.OnClickListener {
    /**
     * Temperature
     */
    TextView temperatureView;
    /**
     * Humidity
     */
    TextView humidityView;
    /**
     * Air quality index
     */
    TextView pm25View;
    /**
     * Update time
     */
    TextView updateTimeView;
    /**
     * tip
     */
    TextView tipView;
    /**
     * Wind
     */
    TextView windView;
    /**
     * Weather conditions
     */
    TextView conditionView;
    /**
     * City title
     */
    TextView cityTitleView;
    WeatherData weatherData;
    ListView forecastList;
    View contentView;
    ImageView refreshIcon;
    ProgressBar loadingBar;
    /**
     * Set first in onCreate; initViews and every utility call use it, so it must be assigned
     * before them.
     */
    Activity hostActivity;
    private Animation refreshAnimation;
    /**
     * Static and shared by all instances; linear, so the refresh icon turns at constant speed.
     */
    static final Interpolator interpolator = new LinearInterpolator();

    boolean dataLoaded = false;

    /**
     * Created with this activity at field initialization, before onCreate runs.
     */
    Handler uiHandler = new WeatherHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        TipUtils.applyStyle(hostActivity, 2131230734);
        // Runs after hostActivity is set, since the tip calls inside initViews pass it.
        initViews();
        contentView = findViewById(R.id.weather_scroll_root);
        AppUtils.setupView(hostActivity, contentView);
        ((MyRelativeLayout) findViewById(R.id.weather_scroll_root)).setActivity(hostActivity);

        // Logs the current time in milliseconds followed by a fixed text.
        AppUtils.log(System.currentTimeMillis() + "\u8df3\u8f6c\u554a");
        // Fetching runs off the main thread; on a first launch onResume can also start
        // CityWeatherTask.
        new Thread(new WeatherFetchTask(this)).start();
    }

    private void initViews() {
        cityTitleView = (TextView) findViewById(R.id.title_name_tv);
        // A fixed default title, shown until other code changes it.
        cityTitleView.setText("\u5317\u4eac");
        refreshIcon = (ImageView) findViewById(R.id.refresh_img);
        // Two full turns, 720 degrees, about the icon's center.
        refreshAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setInterpolator(interpolator);
        // Example: 720 degrees every 1200 ms is 600 degrees per second, repeated from 0 without
        // end until the animation is cleared.
        refreshAnimation.setDuration(1200);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView cityView = (TextView) findViewById(R.id.more_tv);
        TextView backView = (TextView) findViewById(R.id.back_tv);
        TipUtils.setViewText(hostActivity, backView, R.string.back_view_tip);
        TipUtils.setViewText(hostActivity, cityView, R.string.refresh_tip);
        //Back and city buttons
        backView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        //Weather info
        RelativeLayout weatherInfoLayout = (RelativeLayout) findViewById(R.id.weather_detail_layout);
        conditionView = (TextView) weatherInfoLayout.findViewById(R.id.condition_tv);
        temperatureView = (TextView) weatherInfoLayout.findViewById(R.id.temperAtuRe_tv);
        windView = (TextView) weatherInfoLayout.findViewById(R.id.wind_tv);
        humidityView = (TextView) weatherInfoLayout.findViewById(R.id.humidity_tv);
        forecastList = (ListView) findViewById(R.id.weather_forecast_lv);
        // Disabled so the forecast rows do not react to touches.
        forecastList.setEnabled(false);
        pm25View = (TextView) weatherInfoLayout.findViewById(R.id.pm25_tv);
        updateTimeView = (TextView) weatherInfoLayout.findViewById(R.id.update_time_tv);
        tipView = (TextView) weatherInfoLayout.findViewById(R.id.tip_tv);
        findViewById(R.id.refresh_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code, 1 from the more_tv click, is not.
        switch (resultCode) {
            case 5:
                // Both the city name and weather id extras must be non-empty, otherwise nothing is
                // fetched.
                if (!AppUtils.isEmpty(data.getStringExtra("cityName")) && !AppUtils.isEmpty(data.getStringExtra("cityWeatherid"))) {
                    String cityWeatherid = data.getStringExtra("cityWeatherid");
                    String cityName = data.getStringExtra("cityName");
                    new CityWeatherTask(DrabeTroWeatherActivity.this, cityWeatherid, cityName).start();
                }
                break;
        }
        // The superclass sees every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Exits with transition 1, the same as the back_tv button.
            ActivityTransitionUtils.overrideTransition(hostActivity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                ActivityTransitionUtils.overrideTransition(hostActivity, 1);
                break;
            case R.id.more_tv:
                Intent intent = new Intent();
                intent.setClass(hostActivity, DrabeTroChooseCity.class);
                // Request code 1; the picker's answer arrives in onActivityResult.
                hostActivity.startActivityForResult(intent, 1);
                // Transition 0 on opening the picker, versus 1 on leaving this screen.
                ActivityTransitionUtils.overrideTransition(hostActivity, 0);
                break;
            case R.id.refresh_tv:
                refreshIcon.startAnimation(refreshAnimation);
                // The icon starts spinning before message 3 is sent to uiHandler.
                AppUtils.sendMessage(uiHandler, 3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one just after onCreate.
        CityInfo cityInfo = AppUtils.getCityInfo(hostActivity);
        long lastUpdateTime = AppUtils.getLastUpdateTime(hostActivity);
        long systemTime = System.currentTimeMillis();
        // Integer division truncates: 599999 ms gives 9 minutes and no refresh, while 600000 ms
        // gives 10 and starts one.
        long interval = systemTime - lastUpdateTime;
        //Refresh when the last update is at least 10 minutes old or never happened
        if (interval / 1000 / 60 >= 10 || lastUpdateTime == 0) {
            new CityWeatherTask(DrabeTroWeatherActivity.this, cityInfo.getWeatherId(), cityInfo.getName()).start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
