/*
 * Flattens a WeatherEntity.Weather into a fixed, serializable snapshot for the weather page.
 * Today's values are copied as they are from the day-1 getters. Days 2 to 4 are each joined into
 * one display line. Every field is final and set once in the constructor.
 */
package com.drabetro.model;

import com.drabetro.cloud.entities.WeatherEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气页的数据：今天的天气和后三天的预报
 */
public class WeatherData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String city;
    private final String condition;
    private final String temperature;
    private final String wind;
    private final String pm25;
    private final String date;
    private final String lunarDate;
    private final List<String> forecast = new ArrayList<String>();

    public WeatherData(WeatherEntity.Weather weather) {
        city = weather.getCity();
        condition = weather.getWeather1();
        temperature = weather.getTemp1();
        wind = weather.getWind1();
        pm25 = weather.getPm25();
        date = weather.getDate();
        lunarDate = weather.getDate_nl();
        // Each line is week, weather, temperature and wind joined by single spaces; for example
        // "Mon", "Sunny", "20", "Breeze" give "Mon Sunny 20 Breeze", and a null part shows as
        // "null".
        forecast.add(weather.getWeek2() + " " + weather.getWeather2() + " " + weather.getTemp2() + " " + weather.getWind2());
        forecast.add(weather.getWeek3() + " " + weather.getWeather3() + " " + weather.getTemp3() + " " + weather.getWind3());
        forecast.add(weather.getWeek4() + " " + weather.getWeather4() + " " + weather.getTemp4() + " " + weather.getWind4());
    }

    public String getCity() {
        return city;
    }

    public String getCondition() {
        return condition;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWind() {
        return wind;
    }

    public String getPm25() {
        return pm25;
    }

    public String getDate() {
        return date;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    /**
     * Returns the live list, not a copy, so a caller's change alters this object; it holds three
     * entries unless a caller changes it.
     */
    public List<String> getForecast() {
        return forecast;
    }
}
