/*
 * Holds a located area and its weather. areaname and long_name name the place, types is a list of
 * strings that comes with it, and weather, degrees and thumb describe the conditions. degrees is
 * text, not a number, so comparing temperatures needs parsing.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 定位得到的地区和当地天气
 */
public class LocationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaname;
    private String long_name;
    /**
     * Null unless set; check before iterating.
     */
    private List<String> types;
    private String weather;
    private String degrees;
    private String thumb;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
