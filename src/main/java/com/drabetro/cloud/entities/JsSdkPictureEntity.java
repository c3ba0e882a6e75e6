/*
 * Carries only a status string for the picture result, stored as received.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 选图上传的结果
 */
public class JsSdkPictureEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
