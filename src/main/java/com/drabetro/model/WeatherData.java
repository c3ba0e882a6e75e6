package com.drabetro.model;

import java.io.Serializable;

/**
 * 天气页的数据
 */
public class WeatherData implements Serializable {

    private static final long serialVersionUID = 1L;

}
