/*
 * Adds one icon String to everything NewItem carries, and keeps its own serialVersionUID apart
 * from the parent's.
 */
package com.drabetro.cloud.entities;

/**
 * 问政列表顶部的焦点图
 */
public class ConsultSlideNewItem extends NewItem {

    private static final long serialVersionUID = 1L;

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
