/*
 * Wraps the single state string returned when a transcoding job is queried; it stays null until
 * set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 转码状态查询的应答
 */
public class UploadQueryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
