/*
 * Serializable holder of one int position, set by the constructor and changeable through
 * setPosition.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 切到首页第 position 个标签的事件
 */
public class TabChangeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int position;

    /**
     * The only constructor, so every instance starts with a position.
     */
    public TabChangeEntity(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
