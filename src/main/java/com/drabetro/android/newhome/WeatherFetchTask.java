package com.drabetro.android.newhome;

import com.drabetro.model.CityInfo;
import com.drabetro.util.AppUtils;

/**
 * The weather screen's first load: the weather of the stored city.
 */
class WeatherFetchTask implements Runnable {
    private final DrabeTroWeatherActivity activity;

    WeatherFetchTask(DrabeTroWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CityInfo city = AppUtils.getCityInfo(activity);
        // run() is called, not start(), so the weather loads on whatever thread runs this task.
        new CityWeatherTask(activity, city.getWeatherId(), city.getName()).run();
    }
}
