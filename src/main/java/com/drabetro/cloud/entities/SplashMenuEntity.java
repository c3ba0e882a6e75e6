/*
 * Serializable wrapper around a list of MenuEntity items.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 启动数据里的菜单
 */
public class SplashMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MenuEntity> menu;

    /**
     * Leaves menu null, so callers must set it before reading.
     */
    public SplashMenuEntity() {
    }

    /**
     * Keeps the given list reference as is.
     */
    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
