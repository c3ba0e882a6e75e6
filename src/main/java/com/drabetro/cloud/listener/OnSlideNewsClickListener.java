package com.drabetro.cloud.listener;

/**
 * 轮播图点击
 */
public interface OnSlideNewsClickListener {
    void onSlideClick(int position);
}
