/*
 * Declares eight no-argument callbacks, one per menu item, each returning void.
 */
package com.drabetro.cloud.listener;

/**
 * 分享菜单中设置项的点击：字号、亮度、下载、刷新、收藏、复制链接、点赞、评论
 */
public interface ShareMenuListener {
    void onChangeTextSize();

    void onLightSetting();

    void onDownload();

    void onRefresh();

    void onCollect();

    void onCopyLink();

    void onZan();

    void onComment();
}
