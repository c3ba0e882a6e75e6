/*
 * Holds three base URL strings as public static, non-final fields that any code can read or
 * reassign.
 */
package com.drabetro.cloud.base;

public class GlobalConfig {


    public static String URL_TJ = "http://tj.cloudnews.example/tj.gif";
    public static String URL_CDN_DETAIL = "http://cdn.m.api.cloudnews.example/v2/";
    public static String COMMON_URL = "http://m.citytv.example/zwdt";
}
