/*
 * Implements FlycoTabLayout's CustomTabEntity with text only: the constructor title is the label
 * and both icon getters return 0.
 */
package com.drabetro.cloud.entities;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.io.Serializable;

/**
 * 协议页标签：只有文字
 */
public class TabEntity implements Serializable, CustomTabEntity {

    private static final long serialVersionUID = 1L;

    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    // 没有图标
    public int getTabSelectedIcon() {
        return 0;
    }

    /**
     * Same as the selected icon, so both states report 0.
     */
    public int getTabUnselectedIcon() {
        return 0;
    }
}
