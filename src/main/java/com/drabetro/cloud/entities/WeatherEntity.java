/*
 * Wraps one Weather object holding a city's conditions: the city, the date in two forms, a PM2.5
 * reading and four numbered groups of fields. Each group n, from 1 to 4, has codeN, weatherN,
 * windN, tempN and weekN. They are kept as flat fields rather than a list, so reading the groups
 * in a loop means calling each numbered getter by hand. Every field is a plain value filled by a
 * setter, with no checks or conversions.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setWeather is called, so getWeather().getCity() on a fresh entity throws a
     * NullPointerException.
     */
    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public static class Weather implements Serializable {

        private static final long serialVersionUID = 1L;

        private String city;
        /**
         * date and date_nl are both kept as strings and are not parsed here.
         */
        private String date;
        // 农历日期
        private String date_nl;
        /**
         * pm25 is kept as a string, so a numeric comparison needs parsing first.
         */
        private String pm25;
        /**
         * First of the four groups. The code is an int that reads 0 when never set, while weather,
         * wind, temp and week are strings that stay null.
         */
        private int code1;
        private String weather1;
        private String wind1;
        /**
         * The temperature is a string, not a number, so any unit or range text is stored exactly
         * as given.
         */
        private String temp1;
        private String week1;
        /**
         * Second group, same shape as the first: an int code, then weather, wind, temperature and
         * week strings.
         */
        private int code2;
        private String weather2;
        private String wind2;
        private String temp2;
        private String week2;
        /**
         * Third group, same layout as the first two.
         */
        private int code3;
        private String weather3;
        private String wind3;
        private String temp3;
        private String week3;
        /**
         * Fourth and last group; there is no fifth.
         */
        private int code4;
        private String weather4;
        private String wind4;
        private String temp4;
        private String week4;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate_nl() {
            return date_nl;
        }

        public void setDate_nl(String date_nl) {
            this.date_nl = date_nl;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public int getCode1() {
            return code1;
        }

        public void setCode1(int code1) {
            this.code1 = code1;
        }

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWind1() {
            return wind1;
        }

        public void setWind1(String wind1) {
            this.wind1 = wind1;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getWeek1() {
            return week1;
        }

        public void setWeek1(String week1) {
            this.week1 = week1;
        }

        public int getCode2() {
            return code2;
        }

        public void setCode2(int code2) {
            this.code2 = code2;
        }

        public String getWeather2() {
            return weather2;
        }

        public void setWeather2(String weather2) {
            this.weather2 = weather2;
        }

        public String getWind2() {
            return wind2;
        }

        public void setWind2(String wind2) {
            this.wind2 = wind2;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getWeek2() {
            return week2;
        }

        public void setWeek2(String week2) {
            this.week2 = week2;
        }

        public int getCode3() {
            return code3;
        }

        public void setCode3(int code3) {
            this.code3 = code3;
        }

        public String getWeather3() {
            return weather3;
        }

        public void setWeather3(String weather3) {
            this.weather3 = weather3;
        }

        public String getWind3() {
            return wind3;
        }

        public void setWind3(String wind3) {
            this.wind3 = wind3;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public String getWeek3() {
            return week3;
        }

        public void setWeek3(String week3) {
            this.week3 = week3;
        }

        public int getCode4() {
            return code4;
        }

        public void setCode4(int code4) {
            this.code4 = code4;
        }

        public String getWeather4() {
            return weather4;
        }

        public void setWeather4(String weather4) {
            this.weather4 = weather4;
        }

        public String getWind4() {
            return wind4;
        }

        public void setWind4(String wind4) {
            this.wind4 = wind4;
        }

        public String getTemp4() {
            return temp4;
        }

        public void setTemp4(String temp4) {
            this.temp4 = temp4;
        }

        public String getWeek4() {
            return week4;
        }

        public void setWeek4(String week4) {
            this.week4 = week4;
        }
    }
}
