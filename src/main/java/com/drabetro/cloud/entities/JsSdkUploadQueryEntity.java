/*
 * Answers a transcoding status query with the queried id and its status, both kept as strings
 * exactly as received.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 转码状态查询的结果
 */
public class JsSdkUploadQueryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
