/*
 * Carries only the recording status string, with no check that it is one of the expected values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 录音的结果：status 为 complete、cancel 或 failed
 */
public class JsSdkAudioEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
