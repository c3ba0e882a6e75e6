/*
 * Saves and reads per-site cache times for share data and the start page through the XmlUtils
 * key-value store. Each key joins a fixed prefix and the site id with an underscore, so site "12"
 * uses "app_cachetime_12" for share and "start_cachetime_12" for the start page. Times are kept as
 * strings, and reads fall back to the default "0".
 */
package com.drabetro.ctmediacloud.config;

import android.content.Context;

import com.cytero.librarys.utils.XmlUtils;

/**
 * 配置配置文件
 */
public class AppConfig {

    public static final String SHARE_CACHETIME = "app_cachetime";
    public static final String START_CACHETIME = "start_cachetime";

    /**
     * 获取分享缓存时间的键
     */
    public static String getShareCacheTimeKey(String siteid) {
        return SHARE_CACHETIME + "_" + siteid;
    }

    /**
     * 获取分享的缓存时间
     */
    public static String getShareCachetime(Context context, String siteid) {
        return XmlUtils.getInstance(context).getKeyStringValue(getShareCacheTimeKey(siteid), "0");
    }

    /**
     * 获取启动页缓存时间的键
     */
    public static String getStartCacheTimeKey(String siteid) {
        return START_CACHETIME + "_" + siteid;
    }

    /**
     * 获取启动页缓存时间
     */
    public static String getStartCachetime(Context context, String siteid) {
        return XmlUtils.getInstance(context).getKeyStringValue(getStartCacheTimeKey(siteid), "0");
    }


    /**
     * 保存磁盘缓存时间
     */
    public static void saveShareCacheTime(Context context, String siteId, String value) {
        XmlUtils.getInstance(context).saveKey(getShareCacheTimeKey(siteId), value);
    }

    /**
     * 保存磁盘缓存时间
     */
    public static void saveStartCacheTime(Context context, String siteId, String value) {
        XmlUtils.getInstance(context).saveKey(getStartCacheTimeKey(siteId), value);
    }

}
