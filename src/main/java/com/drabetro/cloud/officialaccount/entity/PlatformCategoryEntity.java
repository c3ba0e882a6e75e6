/*
 * Holds one article category of an account as two plain strings, an id and a display name; both
 * start null and are set through the setters or, for the name only, through the one-argument
 * constructor.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * 公众号的一个文章分类
 */
public class PlatformCategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
