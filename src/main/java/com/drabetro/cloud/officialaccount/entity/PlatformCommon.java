/*
 * Wraps the single int result of an operation; an instance whose data was never set reads 0.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * 订阅、点赞等操作的应答；data 为 1 时成功
 */
public class PlatformCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
