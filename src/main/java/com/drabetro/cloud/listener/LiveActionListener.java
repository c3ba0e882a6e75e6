package com.drabetro.cloud.listener;

/**
 * 直播详情各标签页向宿主页面报告的动作
 */
public interface LiveActionListener {
    /**
     * 机位（多路直播）地址列表
     */
    void onShotUrls(String[] urls);

    /**
     * 点赞直播
     */
    void onLiveDigg();

    /**
     * 某个标签（1 视频直播，2 聊天）的内容有更新
     */
    void onTabContentUpdated(int position, boolean animate);
}
