/*
 * One typed piece of a body. The two-argument constructor sets both fields at once, and the empty
 * one leaves both null for setters to fill. Nothing checks that type is "p" or "img".
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 投稿正文的一段：type 为 "p" 时 value 是文字，为 "img" 时是图片地址
 */
public class ContributeContentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;

    public ContributeContentItem() {
    }

    public ContributeContentItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
