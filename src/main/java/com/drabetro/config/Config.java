package com.drabetro.config;

/**
 * 新首页（newhome）的界面开关
 */
public class Config {
    /**
     * 新闻首页标题显示第一个频道名
     */
    public static boolean showChannelTitle = true;
}
