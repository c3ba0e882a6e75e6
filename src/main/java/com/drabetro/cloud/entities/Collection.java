/*
 * Holds one boolean, false until set; the getter keeps the field's own name, is_collected().
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 收藏接口的应答：是否已收藏
 */
public class Collection implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean is_collected;

    public boolean is_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
