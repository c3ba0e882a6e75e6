package com.wondertek.cj_yun;

/**
 * 本客户端的界面开关
 */
public class CjYunConfig {
    /**
     * 引导页最后一页显示"进入"按钮（为 false 时点击图片翻页）
     */
    public static boolean showEnterButton = true;
    /**
     * 引导页图片不响应点击
     */
    public static boolean slideClickDisabled = false;
}
