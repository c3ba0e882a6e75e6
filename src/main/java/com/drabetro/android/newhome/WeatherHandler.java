/*
 * The weather screen's main-thread handler, which the CityWeatherTask threads report to. Message 1
 * copies activity.weatherData into the screen's text views and forecast list and sets dataLoaded;
 * message 2 shows a load-failed toast. Both end the loading animation. Message 3 reads the stored
 * city and starts a new CityWeatherTask for it, whose answer comes back here as 1 or 2.
 */
package com.drabetro.android.newhome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.drabetro.android.R;
import com.drabetro.model.CityInfo;
import com.drabetro.model.WeatherData;
import com.drabetro.util.AppUtils;

/**
 * The weather screen's handler: 1 shows the loaded weatherData, 2 tells that loading failed, 3
 * reloads the stored city's weather.
 */
class WeatherHandler extends Handler {
    private final DrabeTroWeatherActivity activity;

    WeatherHandler(DrabeTroWeatherActivity activity) {
        // Bound to the main looper, so messages are handled where views may be touched, whichever
        // thread sends them.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // CityWeatherTask set weatherData before it sent 1, so this is the data from that
                // answer.
                WeatherData data = activity.weatherData;
                activity.cityTitleView.setText(data.getCity());
                activity.conditionView.setText(data.getCondition());
                activity.temperatureView.setText(data.getTemperature());
                activity.windView.setText(data.getWind());
                activity.pm25View.setText(data.getPm25());
                activity.updateTimeView.setText(data.getDate());
                activity.tipView.setText(data.getLunarDate());
                activity.forecastList.setAdapter(new ArrayAdapter<String>(activity,
                        android.R.layout.simple_list_item_1, data.getForecast()));
                activity.dataLoaded = true;
                stopLoading();
                break;
            case 2:
                Toast.makeText(activity, R.string.dataisfail, Toast.LENGTH_SHORT).show();
                stopLoading();
                break;
            case 3:
                CityInfo city = AppUtils.getCityInfo(activity);
                new CityWeatherTask(activity, city.getWeatherId(), city.getName()).start();
                break;
            default:
                break;
        }
    }

    private void stopLoading() {
        activity.refreshIcon.clearAnimation();
        activity.loadingBar.setVisibility(View.GONE);
    }
}
