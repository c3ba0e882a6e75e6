/*
 * A thread that asks the media cloud for the weather of one weather id and reports to the weather
 * screen through its uiHandler. On a usable answer it stores a WeatherData in activity.weatherData
 * and saves the city, named from the answer, before posting message 1, so WeatherHandler finds the
 * data ready. An empty answer or a failure posts 2. WeatherFetchTask calls run directly, while
 * WeatherHandler starts it as a thread.
 */
package com.drabetro.android.newhome;

import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.model.CityInfo;
import com.drabetro.model.WeatherData;
import com.drabetro.util.AppUtils;

/**
 * Loads the weather of one city for the weather screen. On success the city is kept as the
 * screen's city and the handler gets message 1; on failure message 2.
 */
class CityWeatherTask extends Thread {
    private final DrabeTroWeatherActivity activity;
    private final String weatherId;
    private final String cityName;

    CityWeatherTask(DrabeTroWeatherActivity activity, String weatherId, String cityName) {
        this.activity = activity;
        this.weatherId = weatherId;
        this.cityName = cityName;
    }

    @Override
    public void run() {
        CTMediaCloudRequest.getInstance().requestWeather(weatherId, "", WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(activity) {
                    @Override
                    public void onSuccess(WeatherEntity entity) {
                        // A missing entity or a missing weather part is reported the same way as a
                        // request failure.
                        if (entity == null || entity.getWeather() == null) {
                            AppUtils.sendMessage(activity.uiHandler, 2);
                            return;
                        }
                        activity.weatherData = new WeatherData(entity.getWeather());
                        AppUtils.saveCityInfo(activity, new CityInfo(entity.getWeather().getCity(), weatherId));
                        AppUtils.sendMessage(activity.uiHandler, 1);
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppUtils.sendMessage(activity.uiHandler, 2);
                    }
                });
    }
}
