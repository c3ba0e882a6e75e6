/*
 * Serializable pair of a city name and its weather code; values come only through the two-argument
 * constructor, and the no-argument one leaves both null.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 当前城市：名字和天气代码
 */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String weatherId;

    public CityInfo() {
    }

    public CityInfo(String name, String weatherId) {
        this.name = name;
        this.weatherId = weatherId;
    }

    public String getName() {
        return name;
    }

    public String getWeatherId() {
        return weatherId;
    }
}
