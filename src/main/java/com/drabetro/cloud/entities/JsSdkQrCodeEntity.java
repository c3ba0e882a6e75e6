/*
 * Holds a scan outcome: state is a boolean flag, false unless set, and result holds the content as
 * a string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 扫码的结果
 */
public class JsSdkQrCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean state;
    private String result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
