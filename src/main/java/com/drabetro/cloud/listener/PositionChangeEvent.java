/*
 * Carries one public int position, set in the constructor and read directly.
 */
package com.drabetro.cloud.listener;

/**
 * 详情页切换到列表中另一条新闻时发出，列表据此把该位置的新闻标为已读
 */
public class PositionChangeEvent {
    public int position;

    public PositionChangeEvent(int position) {
        this.position = position;
    }
}
