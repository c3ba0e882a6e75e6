package com.drabetro.cloud.listener;

/**
 * 直播间、聊天室列表向上层报告新内容
 */
public interface LiveListener {
    /**
     * type 1 直播间，2 聊天室；show 为 true 时提示有新内容
     */
    void showNewContentTip(int type, boolean show);

    /**
     * 聊天室收到的最新文字，用作弹幕
     */
    void onReceiveTexts(String[] texts);
}
