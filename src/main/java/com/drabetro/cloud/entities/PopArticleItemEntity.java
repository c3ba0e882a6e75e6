/*
 * Serializable menu item built through its only constructor from a name, an int id and an int
 * index_position; the setters can change each value later.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 详情页弹出菜单的一项：图标资源 id、名字和它代表的操作
 */
public class PopArticleItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int id;
    private int index_position;

    /**
     * There is no no-argument constructor, so every instance needs all three values up front.
     */
    public PopArticleItemEntity(String name, int id, int index_position) {
        this.name = name;
        this.id = id;
        this.index_position = index_position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex_position() {
        return index_position;
    }

    public void setIndex_position(int index_position) {
        this.index_position = index_position;
    }
}
