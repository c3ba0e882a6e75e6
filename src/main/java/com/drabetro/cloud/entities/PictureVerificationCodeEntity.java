/*
 * Serializable pair of an int step and an imgflow string, each with a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 图形验证码：step 为 1 时要先输入图中的字，imgflow 是 Base64 图片
 */
public class PictureVerificationCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 if unset; no other values are checked here.
     */
    private int step;
    private String imgflow;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getImgflow() {
        return imgflow;
    }

    public void setImgflow(String imgflow) {
        this.imgflow = imgflow;
    }
}
