/*
 * Wraps a single PlatformQAEntity under data, which stays null until it is set.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * 问答详情应答
 */
public class PlatformQADetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PlatformQAEntity data;

    public PlatformQAEntity getData() {
        return data;
    }

    public void setData(PlatformQAEntity data) {
        this.data = data;
    }
}
